package com.minezo.utils;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES encryption with a key made from the first 8 bytes (UTF-8) of a text key.
 */
public class DES {

	private static final String ALGORITHM = "DES";
	private static final String TRANSFORMATION = "DES/ECB/PKCS5Padding";

	private static SecretKey makeKey(String key) throws UnsupportedEncodingException,
			InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException {
		DESKeySpec spec = new DESKeySpec(key.getBytes("utf-8"));
		return SecretKeyFactory.getInstance(ALGORITHM).generateSecret(spec);
	}

	private static byte[] run(int mode, byte[] data, String key) throws UnsupportedEncodingException,
			InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException,
			BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(mode, makeKey(key));
		return cipher.doFinal(data);
	}

	public static byte[] encrypt(byte[] data, String key) throws UnsupportedEncodingException,
			InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException,
			BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		return run(Cipher.ENCRYPT_MODE, data, key);
	}

	public static byte[] decrypt(byte[] data, String key) throws UnsupportedEncodingException,
			InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException,
			BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		return run(Cipher.DECRYPT_MODE, data, key);
	}
}
