/*
 * Encrypts and decrypts strings with AES in CBC mode, using a key hashed from a password with
 * SHA-256 and one shared IV. The string methods derive the key and convert text to or from UTF-8,
 * then hand off to the byte methods. The byte methods build a fresh Cipher for each call, so text
 * decrypts only with the same password and IV it was encrypted with.
 */
package crypto;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesUtil {
	/**
	 * Sixteen bytes, the AES block size that an IV must match; encrypt and decrypt both pass this
	 * same array.
	 */
	public final static byte[] iv = new byte[]{0 , 0 , 0 , 0 , 0 , 0 , 0 , 0 , 0 , 0 , 0 , 0 , 0 , 0 , 0 , 0} ;

	public static String decrypt (String password , byte[] message) throws Exception {
		// Null input gives null here, while encrypt with a null argument throws.
		if (message == null || password == null) return null ;
		SecretKeySpec secret = deriveKey(password) ;
		return new String(decryptBytes(secret , iv , message) , "UTF-8") ;
	}

	public static byte[] decryptBytes (SecretKeySpec debase64 , byte[] iv , byte[] message) throws Exception {
		if (debase64 == null || iv == null || message == null) return null ;
		Cipher aes = Cipher.getInstance("AES/CBC/PKCS7Padding") ;
		aes.init(Cipher.DECRYPT_MODE , debase64 , new IvParameterSpec(iv)) ;
		return aes.doFinal(message) ;
	}

	/**
	 * Encrypt a string with AES.
	 */
	public static byte[] encrypt (String password , String message) throws Exception {
		SecretKeySpec secret = deriveKey(password) ;
		return encryptBytes(secret , iv , message.getBytes("UTF-8")) ;
	}

	public static byte[] encryptBytes (SecretKeySpec engine , byte[] iv , byte[] message) throws Exception {
		Cipher aes192 = Cipher.getInstance("AES/CBC/PKCS7Padding") ;
		aes192.init(Cipher.ENCRYPT_MODE , engine , new IvParameterSpec(iv)) ;
		return aes192.doFinal(message) ;
	}

	/**
	 * Generate a 256-bit AES key from the given String
	 */
	public static SecretKeySpec deriveKey (String password) throws Exception {
		MessageDigest digest = MessageDigest.getInstance("SHA-256") ;
		byte[] bpwds = password.getBytes("UTF-8") ;
		digest.update(bpwds , 0 , bpwds.length) ;
		// SHA-256 always yields 32 bytes, so any password becomes a 256-bit AES key.
		byte[] key = digest.digest() ;
		SecretKeySpec secret = new SecretKeySpec(key , "AES") ;
		return secret ;
	}
}
