package com.obvovia.libs.pttlib.transport;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class Pack {

	/**
	 * Builds one datagram, the reverse of RecvAudioThread.parser: sid (4, big-endian),
	 * speech id (4), version (1), cmd (1), seq (2), audio type (1), length (1) and the first
	 * len bytes of data.
	 */
	public static ByteArrayOutputStream pack(int sid, int speechId, char ver, char cmd,
			char audioType, short seq, byte[] data, short len) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream(14 + len);
		DataOutputStream out = new DataOutputStream(baos);
		out.writeInt(sid);
		out.writeInt(speechId);
		out.writeByte(ver);
		out.writeByte(cmd);
		out.writeShort(seq);
		out.writeByte(audioType);
		out.writeByte(len);
		out.write(data, 0, len);
		out.flush();
		return baos;
	}
}
