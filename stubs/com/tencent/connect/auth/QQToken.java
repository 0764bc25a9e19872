// Stand-in for the Tencent Open SDK (QQ sign-in), which can't be had here: the token of one sign-in.
package com.tencent.connect.auth;

public class QQToken {
	private final String openId;
	private final String nickname;
	private final String accessToken;

	public QQToken(String openId, String nickname, String accessToken) {
		this.openId = openId;
		this.nickname = nickname;
		this.accessToken = accessToken;
	}

	public String getOpenId() {
		return openId;
	}

	public String getNickname() {
		return nickname;
	}

	public String getAccessToken() {
		return accessToken;
	}
}
