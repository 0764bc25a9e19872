/*
 * Reads a file's size through FileInputStream.available() and prints it with two decimals in B, K,
 * M or G, stepping at powers of 1024.
 */
package com.obvovia.util;

import java.io.File;
import java.io.FileInputStream;
import java.text.DecimalFormat;

/**
 * 用以获取文件的可读大小
 * 
 * 数字转换逻辑： 0 < A < 1024；单位是字节B 1024 < A < 1024 * 1024；单位是千字节KB 1024 * 1024 < A <
 * 1024 * 1024 * 1024；单位是兆字节MB
 * 
 * 
 */
public class FileSizeFormatter {

	public static final String formatFileSize(File file) {
		long size=0;
		try {
			// 通过输入流获取文件的大小
			FileInputStream fis = new FileInputStream(file);
			size = fis.available();
			fis.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		DecimalFormat df = new DecimalFormat("#.00");
		// For example, 1536 bytes gives "1.50K"; a failed read leaves size 0, which prints ".00B"
		// because the "#.00" pattern drops the leading zero.
		if (size < 1024) {
			return df.format((double) size) + "B";
		} else if (size < 1048576) {
			return df.format((double) size / 1024) + "K";
		} else if (size < 1073741824) {
			return df.format((double) size / 1048576) + "M";
		} else {
			return df.format((double) size / 1073741824) + "G";
		}
	}
}
