package com.minezo.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obvovia.AppTestBase;
import com.obvovia.app.Obvovia;

import org.junit.Test;
import org.xjson.JSONObject;

public class SignInTest extends AppTestBase {
	@Test
	public void registeredUserSignsInThroughSsoAndLogin() throws Exception {
		String nickname = unique("Rider");
		JSONObject reply = register(nickname.toLowerCase() + "@example.com", nickname, "secret1", "F", null);
		assertTrue(reply.toString(), reply.getBoolean("succeeded"));

		signIn(nickname.toLowerCase() + "@example.com", "secret1");

		assertEquals(nickname, Obvovia.getInstance().getCurrentUser().getNickname());
		assertTrue(Obvovia.getInstance().isAuthenticated());
	}
}
