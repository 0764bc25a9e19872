/*
 * Orders Thumbnail objects by the first character of the contact name, encoded in GB2312. A
 * one-byte result compares by that byte's value, and a two-byte one by both bytes read as an
 * unsigned 16-bit code.
 */
package com.obvovia.util;

import com.obvovia.model.Thumbnail;

import java.util.Comparator;

public class NameInitialComparator implements Comparator {
	/**
	 * 按名字首字的gb2312编码比较
	 */
	public int compareInitials(Thumbnail o1, Thumbnail o2) {
		// o1, o2对象名字的首字
		String s1 = o1.getContactName().substring(0, 1);
		// Both names must be non-empty, because substring(0, 1) throws on an empty string.
		String s2 = o2.getContactName().substring(0, 1);
		byte[] bytes1 = null;
		byte[] bytes2 = null;
		try {
			// 转换为gb2312编码
			bytes1 = s1.getBytes("gb2312");
			bytes2 = s2.getBytes("gb2312");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// 单字节取该字节的值，否则取两个字节组成的编码
		String s1Code = bytes1.length == 1 ? bytes1[0] + "" : ""
				+ toGbCode(bytes1);
		String s2Code = bytes2.length == 1 ? bytes2[0] + "" : ""
				+ toGbCode(bytes2);
		Integer p1 = Integer.valueOf(s1Code);
		Integer p2 = Integer.valueOf(s2Code);
		return p1.compareTo(p2);
	}

	/**
	 * 前两个字节转int型
	 */
	public int toGbCode(byte[] buf) {
		// 按无符号值进行&运算
		return ((buf[0] & 0xFF) << 8) | (buf[1] & 0xFF);
	}

	/* 重写Comparator自带的方法 */
	@Override
	public int compare(Object o1, Object o2) {
		Thumbnail ce1 = (Thumbnail) o1;
		Thumbnail ce2 = (Thumbnail) o2;
		return compareInitials(ce1, ce2);
	}

}
