/*
 * Stateless RSA helpers that turn Base64 key text into a key object, run a single-block RSA cipher
 * in PKCS#1 padding mode, and convert the bytes at either end. Public keys are read as X.509 and
 * private keys as PKCS#8. Decryption returns UTF-8 text and encryption returns Base64 text, so
 * callers move strings in and out.
 */
package framework.right.webservice.basic;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;

/**
 * RSA 加解密(RSA/ECB/PKCS1Padding，一个分组：2048位密钥时明文至多245字节)；密钥为 Base64 文本，公钥 X.509、私钥 PKCS#8
 * (同 CryptoUtils.generatePublicKeyAndPrivateKey).
 */
public class RSAUtils {

	/** 以私钥解密，返回 UTF-8 文本. */
	public static String decryptByPrivateKey4String(byte[] data, String privateKey) throws GeneralSecurityException {
		// The private key text is decoded from Base64 and parsed as PKCS#8 before the cipher runs.
		// The plaintext bytes are read as UTF-8, so they must have been UTF-8 text when encrypted.
		return new String(run(Cipher.DECRYPT_MODE, KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(decode(privateKey))), data),
				StandardCharsets.UTF_8);
	}

	/** 以公钥解密，返回 UTF-8 文本. */
	public static String decryptByPublicKey4String(byte[] data, String publicKey) throws GeneralSecurityException {
		return new String(run(Cipher.DECRYPT_MODE, publicKey(publicKey), data), StandardCharsets.UTF_8);
	}

	/** 以公钥加密，返回密文的 Base64 文本. */
	public static String encryptByPublicKey4String(byte[] data, String publicKey) throws GeneralSecurityException {
		// Ciphertext is as long as the key modulus, e.g. 256 bytes for a 2048-bit key, which
		// Base64 turns into 344 characters.
		return Base64.getEncoder().encodeToString(run(Cipher.ENCRYPT_MODE, publicKey(publicKey), data));
	}

	private static Key publicKey(String publicKey) throws GeneralSecurityException {
		return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(decode(publicKey)));
	}

	private static byte[] decode(String key) {
		// The MIME decoder ignores line breaks and other characters outside the Base64 alphabet,
		// so key text wrapped over several lines still decodes.
		return Base64.getMimeDecoder().decode(key);
	}

	private static byte[] run(int mode, Key key, byte[] data) throws GeneralSecurityException {
		// A new Cipher is made on each call, so calls share no cipher state. doFinal works on one
		// block, and input longer than the padding allows fails with an exception instead of being
		// split.
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(mode, key);
		return cipher.doFinal(data);
	}
}
