package com.obvovia.app;

import com.minezo.api.XpathImChannel;

import org.xjson.JSONObject;

class ImMessageTask implements Runnable {
	final ObvoviaIm owner;
	final XpathImChannel channel;
	final JSONObject packet;

	ImMessageTask(ObvoviaIm owner, XpathImChannel channel, JSONObject packet) {
		this.owner = owner;
		this.channel = channel;
		this.packet = packet;
	}

	@Override
	public void run() {
		owner.handlePacket(channel, packet);
	}
}
