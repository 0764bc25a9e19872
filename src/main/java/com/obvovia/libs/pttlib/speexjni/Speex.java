/*
 * Wraps a native Speex codec handle: the constructor opens it for a bitrate mode, and encode,
 * decode and frame-size calls pass that handle to the native library, which is loaded when the
 * class is first used.
 */
package com.obvovia.libs.pttlib.speexjni;

public class Speex {

	public Speex(int bps)
	{
		coder = nativeOpen(bps);
	}
	
	public void close() {
		if(coder != 0)
		{
			nativeClose(coder);
		}
	}
	
	public int getFrameSize()
	{
		return nativeGetFrameSize(coder);
	}
	
	public int encode(short[] lin, int offset, int len, byte[] encoded)
	{
		return nativeEncode(coder, lin, offset, len, encoded);
	}
	
	public int decode(byte[] encoded, int len, short[] lin)
	{
		return nativeDecode(coder, encoded, len, lin);
	}

	/**
	 * Handle returned by nativeOpen; close frees it only when it is nonzero.
	 */
	private int coder = 0;
	private native int  nativeOpen(int bps);
	private native void nativeClose(int coder);
	private native int  nativeGetFrameSize(int coder);
	private native int  nativeEncode(int dec, short[] lin, int offset, int len, byte[] encoded);
	private native int  nativeDecode(int dec, byte[] encoded, int len, short[] lin);
	
	/**
	 * Mode values handed to nativeOpen; player and recorder both use the default.
	 */
	public static final int BPS_4K = 1;
	public static final int BPS_6K = 2;
	public static final int BPS_8K = 4;
	public static final int BPS_11K = 6;
	public static final int BPS_15K = 8;
	public static final int DEFAULT_BPS = BPS_6K;
	
	/** 自定义Speex文件头标志 */
	public static final String OBVOVIA_SPX_FILE_HEADER = "#!qspx\n";
	
	static {
		System.loadLibrary("speex");
	}
	
}
