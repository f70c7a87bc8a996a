/*
 * Builds a random four-character login code, each character drawn from a 31-symbol alphabet by one
 * shared SecureRandom.
 */
package framework.right.verification;

import java.security.SecureRandom;

/**
 * 登录验证码.
 */
public class VerificationCode {

	/** 去掉易混淆的 0/O、1/I/L. */
	private static final String CHARACTERS = "23456789ABCDEFGHJKMNPQRSTUVWXYZ";

	private static final SecureRandom RANDOM = new SecureRandom();

	/** 4位随机字母数字. */
	public static String getSecurityCode() {
		StringBuilder code = new StringBuilder();
		for (int i = 0; i < 4; i++) {
			// Each pick is uniform over the 31 symbols, so there are 31^4 = 923,521 possible
			// codes.
			code.append(CHARACTERS.charAt(RANDOM.nextInt(CHARACTERS.length())));
		}
		return code.toString();
	}
}
