package com.igaworks.core;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts a generated PUID before it leaves the device: AES-128/CBC/PKCS5 with a key and IV taken
 * from the SHA-256 of the package's own name; Base64 (no wrap) of the cipher text.
 */
public class AESGetPuid {

	public static String encrypt(String plain) throws Exception {
		byte[] hash = MessageDigest.getInstance("SHA-256").digest(AESGetPuid.class.getName().getBytes("UTF-8"));
		byte[] key = new byte[16];
		byte[] iv = new byte[16];
		System.arraycopy(hash, 0, key, 0, 16);
		System.arraycopy(hash, 16, iv, 0, 16);
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
		return Base64.encodeToString(cipher.doFinal(plain.getBytes("UTF-8")), Base64.NO_WRAP);
	}
}
