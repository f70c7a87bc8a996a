/*
 * Tests Nonce alone, without Spring. A token from create is bound to a path and an address, passes
 * isValid once only and only for that pair, and can be made valid again by storing it back, until
 * its stored lifetime runs out.
 */
package framework.security.nonce;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class NonceTest {

	private final Nonce nonce = new Nonce();

	@Test
	void validOnceForTheSameBindingsOnly() {
		String token = nonce.create(3600, "/saveData", "127.0.0.1");
		// The token holds none of the characters that the injection filter escapes, so it passes
		// through as a request parameter unchanged.
		assertFalse(token.matches(".*[<>\"'%;()&+].*"));
		assertFalse(nonce.isValid(token, "/saveData", "10.0.0.1"));
		assertFalse(nonce.isValid(token, "/other", "127.0.0.1"));
		// The failed checks with the wrong address or path did not use up the token.
		assertTrue(nonce.isValid(token, "/saveData", "127.0.0.1"));
		assertFalse(nonce.isValid(token, "/saveData", "127.0.0.1"));
		assertFalse(nonce.isValid("forged.token", "/saveData", "127.0.0.1"));
	}

	@Test
	void restoredNonceIsValidAgainUntilItExpires() {
		String token = nonce.create(3600, "/saveData", "127.0.0.1");
		assertTrue(nonce.isValid(token, "/saveData", "127.0.0.1"));
		// Storing the token again with a fresh start makes it usable one more time.
		nonce.getStorage().store(token, 3600, System.currentTimeMillis());
		assertTrue(nonce.isValid(token, "/saveData", "127.0.0.1"));
		// A lifetime of 1 stored as starting 2000 ms ago has already lapsed.
		nonce.getStorage().store(token, 1, System.currentTimeMillis() - 2000);
		assertFalse(nonce.isValid(token, "/saveData", "127.0.0.1"));
	}
}
