package app.cache;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Plain HashMap with no internal synchronization; CacheManager guards access with per-key locks.
 */
public final class MemoryCache {
    private Map<String, Object> entries = new HashMap<String, Object>();

    /**
     * 从内存中取出 value. 如果不存在返回 null.
     * 
     * @param <T>  返回值的类型
     * @param key  传入的键
     * @return 值
    */
    @SuppressWarnings("unchecked")
    public <T extends Serializable> T get(String key) {
        if (key == null) {return null;}
        return (T) entries.get(key);
    }

    /**
     * 直接返回 String
     *
     * @param key 传入的键值
     * @return 值
    */
    public String getString(String key) {
        if (key == null) {return null;}
        // Throws ClassCastException if a non-String value is stored under this key.
        return (String) entries.get(key);
    }

    /**
     * 添加到到缓存 / 移除缓存
     * 
     * @param key  键
     * @param value  值. 如果 value = null 则移除缓存
    */
    public void put(String key, Object value) {
        if (key == null) {return;}

        if (value == null) {
            // A null value removes the entry, so null is never stored and get cannot tell absent
            // from removed.
            entries.remove(key);
        } else {
            entries.put(key, value);
        }
    }
}
