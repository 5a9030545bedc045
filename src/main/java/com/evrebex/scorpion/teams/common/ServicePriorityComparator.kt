/*
 * Orders services by priority, highest first: for example, 800 sorts before 500.
 */
package com.evrebex.scorpion.teams.common

// 按优先级从高到低排序
class ServicePriorityComparator<T> : Comparator<T> {
   override fun compare(o: T, o1: T): Int {
      return (o1 as ManagedService).priority.compareTo((o as ManagedService).priority)
   }
}
