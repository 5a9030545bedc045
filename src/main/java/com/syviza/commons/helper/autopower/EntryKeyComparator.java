/*
 * Orders map entries by their keys parsed as decimal integers, so "90" comes before "600"; a key
 * that is not a number throws NumberFormatException.
 */
package com.syviza.commons.helper.autopower;

import java.util.Comparator;
import java.util.Map;

final class EntryKeyComparator implements Comparator<Map.Entry<String, String>> {
	@Override
	public int compare(Map.Entry<String, String> mapping1, Map.Entry<String, String> mapping2) {
		return Integer.valueOf(mapping1.getKey()).compareTo(Integer.valueOf(mapping2.getKey()));
	}
}
