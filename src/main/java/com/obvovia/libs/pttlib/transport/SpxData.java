/*
 * One received Speex packet holding its own copy of the first len data bytes, ordered by sequence
 * number for sorting.
 */
package com.obvovia.libs.pttlib.transport;

public class SpxData implements Comparable {
	
	public SpxData(int len, int seqid, byte[] data) {
		this.len = len;
		this.seqid = seqid;
		this.speex = new byte[len];
		System.arraycopy(data, 0, speex, 0, this.len);
	}
	
	private int len = 0;
	private int seqid = 0;
	byte[] speex;
	
	@Override
	public int compareTo(Object another) {
		return seqid - ((SpxData)another).seqid;
	}

	public int getLength() {
		return len;
	}
	public int getSeqid() {
		return seqid;
	}
	public byte[] getSpeexData() {
		return speex;
	}
	
}
