/*
 * Encrypts and decrypts text as a token: a 4-character salt followed by unpadded base64 of a
 * stream-ciphered block. The block holds a 10-digit expiry second, the first 16 hex digits of an
 * MD5 check over the text, and then the UTF-8 text. The cipher key comes from MD5s of the caller's
 * key and the salt. Each encryption draws a fresh random salt, so the same text gives a different
 * token each time.
 */
package com.android.sky.IDougou.Tool;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Base64;

/**
 * authcode加解密：md5密钥的RC4式流加密，带10位过期时间与16位校验，base64编码。
 */
public class DesCode {
	private static final int CKEY_LENGTH = 4;

	/**
	 * operation为"DECODE"时解密，否则加密；expiry为有效秒数，0为不过期。解密失败返回""。
	 */
	public String uc_authcode(String string, String operation, String key, int expiry) {
		// Any value other than exactly DECODE encrypts.
		boolean decode = "DECODE".equals(operation);
		String md5Key = md5(key);
		// keya feeds the cipher key and keyb salts the integrity check; each is the MD5 of one
		// half of the 32-character hex MD5 of key.
		String keya = md5(md5Key.substring(0, 16));
		String keyb = md5(md5Key.substring(16, 32));
		String keyc;
		if (decode) {
			if (string == null || string.length() < CKEY_LENGTH)
				return "";
			// When decoding, the salt is the token's first four characters, sent in clear.
			keyc = string.substring(0, CKEY_LENGTH);
		} else {
			String rnd = md5(System.nanoTime() + "" + Math.random());
			keyc = rnd.substring(rnd.length() - CKEY_LENGTH);
		}
		// The cipher key is 64 ASCII hex characters: keya followed by MD5(keya + salt).
		byte[] cryptkey = (keya + md5(keya + keyc)).getBytes(StandardCharsets.ISO_8859_1);
		byte[] data;
		if (decode) {
			try {
				// Java's basic base64 decoder does not require '=' padding, so tokens with the
				// padding stripped still decode.
				data = Base64.getDecoder().decode(string.substring(CKEY_LENGTH));
			} catch (IllegalArgumentException e) {
				return "";
			}
		} else {
			byte[] text = string.getBytes(StandardCharsets.UTF_8);
			// The stamp is absolute Unix seconds; for example, expiry 3600 at time 1000000 stores
			// 0001003600, and 0 means the token never expires.
			long stamp = expiry > 0 ? expiry + System.currentTimeMillis() / 1000 : 0;
			// The header is exactly 26 bytes, 10 digits plus 16 hex characters, which the decode
			// branch relies on when it splits the block.
			byte[] head = (String.format("%010d", stamp) + md5(concat(text, keyb.getBytes(StandardCharsets.ISO_8859_1))).substring(0, 16))
					.getBytes(StandardCharsets.ISO_8859_1);
			data = concat(head, text);
		}
		byte[] result = crypt(data, cryptkey);
		if (!decode) {
			// The '=' padding is removed and the salt is prepended unencrypted.
			return keyc + Base64.getEncoder().encodeToString(result).replace("=", "");
		}
		// A block shorter than the 26-byte header cannot be a valid token.
		if (result.length < 26)
			return "";
		long stamp;
		try {
			stamp = Long.parseLong(new String(result, 0, 10, StandardCharsets.ISO_8859_1));
		} catch (NumberFormatException e) {
			return "";
		}
		byte[] text = Arrays.copyOfRange(result, 26, result.length);
		String check = new String(result, 10, 16, StandardCharsets.ISO_8859_1);
		// The token is accepted only while the current second is strictly before the stamp (or the
		// stamp is 0) and the recomputed check matches.
		if ((stamp == 0 || stamp - System.currentTimeMillis() / 1000 > 0)
				&& check.equals(md5(concat(text, keyb.getBytes(StandardCharsets.ISO_8859_1))).substring(0, 16))) {
			return new String(text, StandardCharsets.UTF_8);
		}
		return "";
	}

	/**
	 * RC4: a key schedule over the repeated key bytes, then the keystream is XORed with the data.
	 * The operation is symmetric, so the same call encrypts and decrypts under the same key.
	 */
	private static byte[] crypt(byte[] data, byte[] cryptkey) {
		int[] box = new int[256];
		int[] rndkey = new int[256];
		for (int i = 0; i < 256; i++) {
			box[i] = i;
			// Masking with 0xff turns the signed bytes into 0..255.
			rndkey[i] = cryptkey[i % cryptkey.length] & 0xff;
		}
		for (int i = 0, j = 0; i < 256; i++) {
			j = (j + box[i] + rndkey[i]) % 256;
			int tmp = box[i];
			box[i] = box[j];
			box[j] = tmp;
		}
		byte[] result = new byte[data.length];
		for (int i = 0, a = 0, j = 0; i < data.length; i++) {
			a = (a + 1) % 256;
			j = (j + box[a]) % 256;
			int tmp = box[a];
			box[a] = box[j];
			box[j] = tmp;
			result[i] = (byte) (data[i] ^ box[(box[a] + box[j]) % 256]);
		}
		return result;
	}

	private static byte[] concat(byte[] a, byte[] b) {
		byte[] c = Arrays.copyOf(a, a.length + b.length);
		System.arraycopy(b, 0, c, a.length, b.length);
		return c;
	}

	private static String md5(String s) {
		return md5(s.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Gives lower-case hex, always 32 characters, because each byte is padded to two digits.
	 */
	private static String md5(byte[] b) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte x : MessageDigest.getInstance("MD5").digest(b)) {
				sb.append(String.format("%02x", x & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide MD5, so this is not expected to be thrown.
			throw new RuntimeException(e);
		}
	}
}
