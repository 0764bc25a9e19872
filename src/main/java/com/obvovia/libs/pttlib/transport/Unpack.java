/*
 * Reads big-endian fields from received datagrams: a 4-byte int, an unsigned byte (0 to 255) and a
 * signed 2-byte short, e.g. bytes FF FE give -2.
 */
package com.obvovia.libs.pttlib.transport;

public class Unpack {

	public static int byteArray2int(byte[] bRefArr, int start) {
		int iOutcome = 0;
		byte[] normal = new byte[4];
		for (int i = normal.length - 1, j = start + 3; i >= 0; --i, --j) {
			// Positions before index 0 read as zero.
			if (j >= 0) {
				normal[i] = bRefArr[j];
			} else {
				normal[i] = 0;
			}
		}
		iOutcome = (normal[0] & 0xFF) << (24) | (normal[1] & 0xFF) << (16)
				| (normal[2] & 0xFF) << (8) | (normal[3] & 0xFF);
		return iOutcome;
	}
	
	public static int getByte(byte[] bRefArr, int start)
	{
		return bRefArr[start]&0xFF;
	}
	
	public static short getShort(byte[] bRefArr, int start)
	{
		return (short)((bRefArr[start]<<8)|(bRefArr[start+1]&0xFF));
	}
	
}
