/*
 * Maps the customer name from PropertyHelper to a root folder path, with /syviza for any
 * unrecognised name.
 */
package com.syviza.commons.constant;

/**
 * @usages 定制相关部分硬编码
 */

public class Customization {
	/**
	 * @desc 按定制客户获取根文件夹
	 */
	public static String getRootFolder() {
		String customUser = PropertyHelper.getCustomerName();
		// Calling equals on the literal keeps a null customer name safe; it simply falls through
		// to the default.
		if ("deli".equals(customUser)) {
			return "/deli";
		} else if ("openm".equals(customUser)) {
			return "/open-m";
		} else {
			return "/syviza";
		}
	}
}
