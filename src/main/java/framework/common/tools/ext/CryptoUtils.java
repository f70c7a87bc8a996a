/*
 * Generates RSA key pairs and returns both keys as Base64 text of their standard encodings.
 */
package framework.common.tools.ext;

import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;

/**
 * 加密工具.
 */
public class CryptoUtils {

	/**
	 * Length of the RSA modulus, in bits.
	 */
	private static final int KEY_SIZE = 2048;

	/**
	 * 生成 RSA 密钥对.
	 * 
	 * @return String[]{公钥, 私钥}，均为编码后(X.509 / PKCS#8)的 Base64 文本
	 */
	public static String[] generatePublicKeyAndPrivateKey() {
		try {
			KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
			generator.initialize(KEY_SIZE);
			KeyPair pair = generator.generateKeyPair();
			Base64.Encoder encoder = Base64.getEncoder();
			return new String[] { encoder.encodeToString(pair.getPublic().getEncoded()),
					encoder.encodeToString(pair.getPrivate().getEncoded()) };
		} catch (GeneralSecurityException e) {
			// The Java SE platform requires RSA key generation at 2048 bits, so the checked
			// exception is rethrown unchecked instead of being declared.
			throw new IllegalStateException(e);
		}
	}
}
