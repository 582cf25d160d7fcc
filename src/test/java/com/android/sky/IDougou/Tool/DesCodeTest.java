/*
 * Tests DesCode.uc_authcode with a key and an expiry argument: a string encoded then decoded with
 * the same key comes back unchanged. A wrong key, an expired stamp or text that is not a code all
 * decode to an empty string.
 */
package com.android.sky.IDougou.Tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class DesCodeTest {
	DesCode dc = new DesCode();

	@Test
	public void encodeThenDecodeGivesTheText() {
		// An empty operation encodes like "ENCODE"; the decode below gives the text back.
		String code = dc.uc_authcode("tom%E4%B8%AD|密码|a@b.com", "", "YOUR_KEY", 10000);
		assertNotEquals("tom%E4%B8%AD|密码|a@b.com", code);
		assertEquals("tom%E4%B8%AD|密码|a@b.com", dc.uc_authcode(code, "DECODE", "YOUR_KEY", 0));
		assertEquals("x", dc.uc_authcode(dc.uc_authcode("x", "ENCODE", "k", 0), "DECODE", "k", 0));
	}

	@Test
	public void wrongKeyExpiredStampOrGarbageGiveEmpty() throws Exception {
		assertEquals("", dc.uc_authcode(dc.uc_authcode("tom|pw", "", "YOUR_KEY", 0), "DECODE", "OTHER", 0));
		// Expiry 1, then a wait of more than two seconds, so the stamp has passed when this is
		// decoded.
		String shortLived = dc.uc_authcode("tom|pw", "", "YOUR_KEY", 1);
		Thread.sleep(2100);
		assertEquals("", dc.uc_authcode(shortLived, "DECODE", "YOUR_KEY", 0));
		assertEquals("", dc.uc_authcode("abcd!!!", "DECODE", "YOUR_KEY", 0));
	}
}
