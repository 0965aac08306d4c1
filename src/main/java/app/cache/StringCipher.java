/*
 * Implements TextCipher by delegating both directions to AesUtil with a fixed key string. Any
 * exception is printed and turned into a null result, so callers get null instead of an error.
 */
package app.cache;

import cache.cipher.TextCipher;
import crypto.AesUtil;

public class StringCipher implements TextCipher {
    @Override
    public byte[] encrypt(String text) {
        try {
            return AesUtil.encrypt("CHANGE_ME_AES_KEY", text);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public String decrypt(byte[] data) {
        try {
            return AesUtil.decrypt("CHANGE_ME_AES_KEY", data);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
