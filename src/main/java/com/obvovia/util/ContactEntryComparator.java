/*
 * Orders Photo objects by their index letter encoded in GB2312. A one-byte result compares by that
 * signed byte's value, and a longer one compares by its first two bytes read as an unsigned
 * big-endian code.
 */
package com.obvovia.util;

import com.obvovia.model.Photo;

import java.util.Comparator;

public class ContactEntryComparator implements Comparator {

	public int compareChinese(Photo contactEntry1, Photo contactEntry2) {
		// 获得p1和p2的描述数字
		String s1 = contactEntry1.getIndexLetter();
		String s2 = contactEntry2.getIndexLetter();
		byte[] bytes1 = null;
		byte[] bytes2 = null;
		try {
			// 转换为gb2312编码
			bytes1 = s1.getBytes("gb2312");
			bytes2 = s2.getBytes("gb2312");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// 单字节取该字节的值，否则取前两个字节组成的编码
		String s1Code = bytes1.length == 1 ? bytes1[0] + "" : ""
				+ toGbCode(bytes1);
		String s2Code = bytes2.length == 1 ? bytes2[0] + "" : ""
				+ toGbCode(bytes2);
		// For example, bytes 0xB0, 0xA1 give (176 << 8) | 161 = 45217, while "A" gives 65, so
		// ASCII letters sort before two-byte characters.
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
		Photo ce1 = (Photo) o1;
		Photo ce2 = (Photo) o2;
		return compareChinese(ce1, ce2);
	}

}
