/*
 * Holds the disk cache directory and an optional TextCipher for CacheManager to read. Setting the
 * path first creates the directory, and throws IllegalStateException, with the old path kept, when
 * it is missing and cannot be created.
 */
package app.cache;

import cache.cipher.TextCipher;
import java.io.File;

public class CacheConfig {
    private String cachePath = null;
    private TextCipher encryptor = null;

    public String getCachePath() {
        return cachePath;
    }

    public TextCipher getEncryptor() {
        return encryptor;
    }

    public void setCachePath(String path) throws IllegalStateException {
        // A null path throws NullPointerException here, from the File constructor.
        File file = new File(path);
        
        boolean exists = file.exists();
        if (!exists && !file.mkdirs()) {
            throw new IllegalStateException("Failed to create directory = " + path);
        }
        this.cachePath = path;
    }

    public void setEncryptor(TextCipher encryptor) {
        this.encryptor = encryptor;
    }
}
