/*
 * Receives packets in order during reception, then the sorted full list at the end.
 */
package com.obvovia.libs.pttlib.transport;

import java.util.List;

public interface IAudioUdpTransportListener {
	
	void onAudioReceiverEnd(Object param, int sid, int speechId, List data);

	void onAudioUdpPacket(Object param, int sid, int speechId, SpxData speex);

}
