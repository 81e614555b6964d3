package com.mt.mtstar.common.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;

/**
 * SHA-1 digests in the LDAP form "{SHA}" + Base64. Without a salt the digest of a text is always the same, so
 * digests of data contents can be compared.
 */
public class SshaEncrypt {

	private static final SshaEncrypt instance = new SshaEncrypt();

	private SshaEncrypt() {
	}

	public static SshaEncrypt getInstance() {
		return instance;
	}

	public String createDigest(String entity) {
		try {
			MessageDigest sha = MessageDigest.getInstance("SHA-1");
			byte[] digest = sha.digest(entity.getBytes(StandardCharsets.UTF_8));
			return "{SHA}" + Base64.getEncoder().encodeToString(digest);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
