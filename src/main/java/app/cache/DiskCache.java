/*
 * Stores cache entries as files named by key under one directory. Strings are written as bytes,
 * either directly or through an optional TextCipher. Other values go through FileStorage
 * serialization, and a null value deletes the file. If the constructor cannot validate or create
 * the directory, cacheDir stays null, and every later get, getString and put then returns null or
 * does nothing.
 */
package app.cache;

import cache.cipher.TextCipher;
import fileio.FileUtil;
import java.io.File;
import java.io.Serializable;
import quataza.QuataZa;
import app.util.StringUtils;

public final class DiskCache {
    private String cacheDir;
    private TextCipher encryptor = null;

    /**
     * 构造缓存, 指定存放的文件夹
     * 
     * @param cacheDir 缓存的文件夹
     */
    public DiskCache(String cacheDir) {
        // A null or empty path is only logged, so the instance is still built, but it stays
        // disabled.
        if (StringUtils.isEmpty(cacheDir)) {
            QuataZa.error("cachePath is null !");
            return;
        }
        // 如果路径不存在尝试创建创建
        File file = new File(cacheDir);
        boolean exists = file.exists();
        if (!exists && !file.mkdirs()) {
            QuataZa.error("Failed to create directory = " + cacheDir);
            return;
        }
        // 确保以 / 作为路径结尾
        if (cacheDir.endsWith("/")) {
            this.cacheDir = cacheDir;
        } else {
            this.cacheDir = cacheDir + File.separator;
        }
    }

    /**
     * 使用 Key 取得对应的值, 注意类型转换.
     * 
     * @param <T>  类的类型
     * @param key  键
     * @return 对应的值, 类型由泛型决定. 
    */
    @SuppressWarnings("unchecked")
    public <T extends Serializable> T get(String key) {
        if (key != null && cacheDir != null) {
            return (T) FileStorage.readObject(cacheDir, key);
        }
        return null;
    }

    /**
     * 直接获取 String
     * 
     * @param key  键
     * @return 字符串, 如果不存在返回 null
    */
    public String getString(String key) {
        if (key != null && cacheDir != null) {
            byte[] data = FileUtil.readBytesFromDir(cacheDir, key);

            // 执行解密
            if (encryptor != null) {
                return encryptor.decrypt(data);
            } else {
                if (data != null) {
                    return new String(data);
                } else {
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * 指定加解密的方式. 指定 null 为不加解密.
    */
    public void setEncryptor(TextCipher encryptor) {
        this.encryptor = encryptor;
    }

    /**
     * 根据 key 将值存放到文件缓存中
     * 
     * @param key  键
     * @param value  值
    */
    public void put(String key, Object value) {
        if (key == null || cacheDir == null) {
            return;
        }
        if (value != null) {
            // Strings and other values are told apart by runtime type; a non-String value must be
            // Serializable, or the cast throws ClassCastException.
            if (value instanceof String) {
                if (encryptor != null) {
                    byte[] data = encryptor.encrypt((String) value);
                    // The encrypted bytes replace the plain ones on disk, so getString only reads
                    // them back correctly with the same encryptor set.
                    FileUtil.writeFile(cacheDir, key, data);
                    return;
                } else {
                    FileUtil.writeFile(cacheDir, key, ((String) value).getBytes());
                    return;
                }
            } else {
                FileStorage.writeObject(cacheDir, key, (Serializable) value);
                return;
            }
        }

        // 如果 value 为 null, 则直接取消缓存
        FileUtil.deletePath(cacheDir + key);
    }
}
