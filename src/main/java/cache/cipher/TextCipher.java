package cache.cipher;

/** Turns the cache's strings into the bytes stored on disk and back. */
public interface TextCipher {

	byte[] encrypt(String text);

	String decrypt(byte[] data);
}
