package app.cache;

import crypto.Base64Util;
import java.io.Serializable;

/**
 * CacheManager 组合了 MemoryCache 和 DiskCache, 通过它来读写各种缓存.
*/
public final class CacheManager {
    private final LockManager lockManager;
    private final DiskCache diskCache;
    private final MemoryCache memoryCache;

    /** 初始化缓存管理器. 如果 config 为 null 则抛出异常. */
    public CacheManager(CacheConfig config) {
        if (config == null) {
            throw new NullPointerException("config can not be null !!!");
        }

        memoryCache = new MemoryCache();
        lockManager = new LockManager();
        // The encryptor must be set after construction, and it applies only to String values.
        diskCache = new DiskCache(config.getCachePath());
        diskCache.setEncryptor(config.getEncryptor());
    }

    
    /**
     * 尝试读取 Object 或者 String.
     * 
     * @param key  要读取的键
     * @param getString  true 取出 String, false 取出 Object
     * @return 值或者 null
    */
    private Object load(String key, boolean getString) {
        if (key == null) {
            return null;
        }

        // 读取内存
        Object cachedValue = readMemory(key, getString);

        // 如果缓存拿不到, 尝试读取文件
        if (cachedValue == null) {
            // Keys are Base64-encoded to give names used both as file names and as lock names. The
            // same encoding is repeated in every method so that names match.
            String name = Base64Util.getInstance().encode(key.getBytes());
            // Uses the second lock of the pair, which is separate from the first lock that guards
            // memory reads in readMemory.
            lockManager.lockRead(name);

            // 尝试读取文件
            if (getString) {
                cachedValue = diskCache.getString(name);
            } else {
                cachedValue = diskCache.get(name);
            }

            // Released unconditionally, which assumes lockRead succeeded.
            lockManager.unlockRead(name);
        }

        return cachedValue;
    }

    /**
     * 主动取出内存. 如果不存在不会读取文件.
     * 
     * @param key 键
     * @param getString  true 取出 String, false 取出 Object
     * @return 值, 如果拿不到为 null
    */
    private Object readMemory(String key, boolean getString) {
        if (key == null) {return null;}

        String name = Base64Util.getInstance().encode(key.getBytes());
            // Memory access uses the first lock of the pair, so memory and disk access for one key
            // do not block each other.
            lockManager.lockReadAlt(name);

            // 尝试从缓存中读取
            Object cachedValue = null;
            if (getString) {
                cachedValue = (Object) memoryCache.getString(name);
            } else {
                cachedValue = (Object) memoryCache.get(name);
            }

            lockManager.unlockReadAlt(name);
            return cachedValue;
    }

    /**
     * 保存 value 到内存和文件中. 当 object2 = null, string != null 时表示保存 String 类型
     * 
     * @param key  键
     * @param string  字符串
     * @param object2  序列化对象
    */
    private void save(String key, String string, Serializable object2) {
        if (key == null) {return;}

        // 保存到内存
        saveMemory(key, string, object2);

        // 保存到文件
        String name = Base64Util.getInstance().encode(key.getBytes());
        lockManager.lockWrite(name);
        // String wins when both are non-null; with both null, diskCache.put deletes the file.
        if (string != null) {
            diskCache.put(name, string);
        } else {
            diskCache.put(name, object2);
        }
        lockManager.unlockWrite(name);
    }

    /**
     * 保存 value 到内存中. 当 object2 = null, string != null 时表示保存 String 类型
     * 
     * @param key  键
     * @param string  字符串
     * @param object2  序列化对象
    */
    private void saveMemory(String key, String string, Serializable object2) {
        if (key == null) {return;}

        // 计算缓存的名字
        String name = Base64Util.getInstance().encode(key.getBytes());
        lockManager.lockWriteAlt(name);

        // 保存到缓存
        if (string != null) {
            this.memoryCache.put(name, string);
        } else {
            // A null object2 removes the memory entry.
            this.memoryCache.put(name, object2);
        }
        
        lockManager.unlockWriteAlt(name);
    }

    /**
     * 从内存中使用 Key 取得对应的值, 注意类型转换.
     * 
     * @param <T>  类的类型
     * @param key  键
     * @return 对应的值, 类型由泛型决定. 
    */
    @SuppressWarnings("unchecked")
    public <T extends Serializable> T getFromMemory(String key) {
        return (T) readMemory(key, false);
    }

    /**
     * 使用 Key 取得对应的值, 注意类型转换.
     * 
     * @param <T>  类的类型
     * @param key  键
     * @return 对应的值, 类型由泛型决定. 
    */
    @SuppressWarnings("unchecked")
    public <T extends Serializable> T getSerializable(String key) {
        return (T) load(key, false);
    }

    /**
     * 读取字符串, 建议用这个方法, 可以获取文件保存的内容.
     * 
     * @param key  键
     * @return 字符串, 可能为 null
    */
    public String getString(String key) {
        return (String) load(key, true);
    }

    /**
     * 将值存入缓存（内存和文件都会有）
     * 
     * @param key 键
     * @param object  对应的值, 字符串或者实现了 Serializable 的对象
    */
    public void put(String key, Object object) {
        // A null object goes to the Serializable branch and removes the key from both memory and
        // disk.
        if (object instanceof String) {
            save(key, (String) object, null);
        } else {
            // Non-Serializable values throw ClassCastException here, before anything is saved.
            save(key, null, (Serializable) object);
        }
    }

    /**
     * 将值存入内存缓存（不会写入到文件缓存）
     * 
     * @param key 键
     * @param object 值
    */
    public void putToMemory(String key, Serializable object) {
        // 保存到缓存
        saveMemory(key, null, object);
    }
}
