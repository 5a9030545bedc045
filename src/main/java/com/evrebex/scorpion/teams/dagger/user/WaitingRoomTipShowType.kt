/*
 * Integer codes choosing which waiting-room tip is shown; @Keep stops code shrinking from removing
 * them.
 */
package com.evrebex.scorpion.teams.dagger.user

import androidx.annotation.Keep

@Keep
object WaitingRoomTipShowType {
   const val TYPE_DEFAULT = 0 // 默认
   const val TYPE_JOIN = 1 // 入会通知
   const val TYPE_CLOSE = 2 // 关闭入会通知


}
