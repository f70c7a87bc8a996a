/*
 * Issues one-time tokens and checks them. Each token is a random hex head plus an HMAC-SHA256 of
 * that head and the bound values. create signs the head and registers the token in a Storage with
 * a deadline. isValid recomputes the signature from the same bindings and then asks the storage to
 * take the token, so each token passes at most once.
 */
package framework.security.nonce;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Hex;

/**
 * 防重放的一次性令牌：令牌绑定到给定的值(请求地址、客户端IP或会话)，在有效期内只能验证通过一次.
 */
public class Nonce {

	/**
	 * 令牌存储.
	 */
	public interface Storage {

		/** 登记令牌，自 createdMillis 起 expirySeconds 秒内有效. */
		void store(String nonce, int expirySeconds, long createdMillis);

		/** 取走令牌：仍登记且未过期时返回 true. */
		boolean take(String nonce);
	}

	/**
	 * One SecureRandom instance supplies both the HMAC key and every token head.
	 */
	private final SecureRandom random = new SecureRandom();

	/**
	 * A 256-bit HMAC key is generated per instance and kept only in memory, so tokens pass only on
	 * the instance that created them, and none survive a restart.
	 */
	private final byte[] key = new byte[32];

	private Storage storage = new MemoryStorage();

	public Nonce() {
		random.nextBytes(key);
	}

	public String create(int expirySeconds, Object... bindings) {
		byte[] id = new byte[16];
		random.nextBytes(id);
		String head = Hex.encodeHexString(id);
		String nonce = head + "." + sign(head, bindings);
		storage.store(nonce, expirySeconds, System.currentTimeMillis());
		return nonce;
	}

	public boolean isValid(String nonce, Object... bindings) {
		if (nonce == null) {
			return false;
		}
		int dot = nonce.indexOf('.');
		// A token with no dot or a wrong signature is rejected before the storage is touched, so
		// forged tokens never remove real entries.
		if (dot < 0 || !sign(nonce.substring(0, dot), bindings).equals(nonce.substring(dot + 1))) {
			return false;
		}
		// Taking removes the entry, so a second isValid with the same token returns false even
		// within its lifetime.
		return storage.take(nonce);
	}

	public Storage getStorage() {
		return storage;
	}

	private String sign(String head, Object... bindings) {
		try {
			// A fresh Mac per call avoids sharing Mac state between threads.
			Mac mac = Mac.getInstance("HmacSHA256");
			mac.init(new SecretKeySpec(key, "HmacSHA256"));
			mac.update(head.getBytes(StandardCharsets.UTF_8));
			for (Object binding : bindings) {
				// A zero byte comes before each binding, so ("ab", "c") and ("a", "bc") give
				// different signatures.
				mac.update((byte) 0);
				mac.update(String.valueOf(binding).getBytes(StandardCharsets.UTF_8));
			}
			return Hex.encodeHexString(mac.doFinal());
		} catch (GeneralSecurityException e) {
			// HmacSHA256 is a standard JDK algorithm, so this exception is wrapped as unchecked
			// instead of being declared.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 内存存储，登记时顺带清除过期令牌.
	 */
	static class MemoryStorage implements Storage {

		/**
		 * Maps each token to its expiry deadline in epoch milliseconds; the concurrent map allows
		 * stores and takes from many threads.
		 */
		private final Map<String, Long> deadlines = new ConcurrentHashMap<String, Long>();

		public void store(String nonce, int expirySeconds, long createdMillis) {
			long now = System.currentTimeMillis();
			// Expired entries are purged only here, on each store, so the map shrinks only when
			// new tokens arrive.
			deadlines.values().removeIf(deadline -> deadline < now);
			// The 1000L multiplier keeps the sum in long arithmetic: created 5_000 with 300
			// seconds gives deadline 305_000. With zero seconds the deadline equals the creation
			// time.
			deadlines.put(nonce, createdMillis + expirySeconds * 1000L);
		}

		public boolean take(String nonce) {
			// The entry is removed even when it has expired, and the deadline still counts as
			// valid at exactly the same millisecond.
			Long deadline = deadlines.remove(nonce);
			return deadline != null && deadline >= System.currentTimeMillis();
		}
	}
}
