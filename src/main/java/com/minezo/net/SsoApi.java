/*
 * Authenticates by building a signed parameter set from a random nonce, a millisecond timestamp,
 * an app key, a version, a method name and a secret. The signature is taken over all of these,
 * after which the secret is removed and the optional bg_imgs flag is added. The resulting map is
 * sent through the shared XpathApi singleton.
 */
package com.minezo.net;

import com.minezo.api.XpathApi;
import com.minezo.api.XpathApiTask;
import com.minezo.api.XpathApiTaskListener;
import com.minezo.utils.MD5;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;

public class SsoApi
{
	private XpathApi api = XpathApi.getInstance();

	public SsoApi()
	{
		
	}
	
	/**
	 * Draws 32 bytes from SHA1PRNG and returns their MD5 string; if that algorithm is unavailable,
	 * it returns the MD5 of the current date's GMT text.
	 */
	private static String randomNonce()
	{
		//get nonce's MD5 String
		String nonce;
		try {
			SecureRandom random = SecureRandom.getInstance("SHA1PRNG");
			byte nonceBytes[] = new byte[32];
			random.nextBytes(nonceBytes);
			nonce = MD5.getMD5(nonceBytes);
		} catch (NoSuchAlgorithmException e) {
			String fallbackNonce = new Date().toGMTString();
			nonce = MD5.getMD5(fallbackNonce.getBytes());
		}
		
		return nonce;
	}
	
	/**
	 * Sorts the keys in natural String order and joins them as name=value with '&', so {b:2, a:1}
	 * becomes "a=1&b=2", then returns the MD5 of its UTF-8 bytes, or null if that encoding fails.
	 */
	private static String sign(String method, HashMap<String, String> param)
	{
		//Read all params in an array
		ArrayList<String> pArr = new ArrayList<String>();
		for (String k : param.keySet()) {
			pArr.add(k);
		}
		
		//sort param names
		Collections.sort(pArr);
		
		//prepare toSign string
		StringBuilder sb = new StringBuilder();
		boolean first = true;
		for (String pName : pArr) {
			if (!first) {
				sb.append('&');
			} else {
				first = false;
			}
			sb.append(pName);
			sb.append('=');
			sb.append(param.get(pName));
		}
		
		//signature
		String sign = null;
		try {
			sign = MD5.getMD5(sb.toString().getBytes("utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		return sign;
	}
	
	public XpathApiTask auth(XpathApiTaskListener l, boolean withBgImgs) throws MalformedURLException
	{
		String nonce = randomNonce();
		
		// Milliseconds since the epoch, written as decimal text.
		String timestamp = new StringBuilder().append(new Date().getTime()).toString();
		
		HashMap<String, String> p = new HashMap<String, String>();
		
		p.put("key", "YOUR_APP_KEY");
		p.put("ver", "1.2");
		p.put("method", "md5");
		p.put("nonce", nonce);
		p.put("timestamp", timestamp);
		p.put("secret", "YOUR_APP_SECRET");
		
		// Signing must happen while the secret is still in the map and before bg_imgs is added, so
		// bg_imgs is not part of the signed string.
		String sign = sign("md5", p);
		
		// the secret is only part of the signature, never sent
		p.put("sign", sign);
		p.remove("secret");
		
		if (withBgImgs)
			p.put("bg_imgs", "1");
		
		return api.apiCall("api.sso.auth", new UiCallbackListener(l), "api.sso.auth", p, null, true);
	}
	
}
