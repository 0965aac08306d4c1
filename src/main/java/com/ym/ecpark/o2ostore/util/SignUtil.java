/*
 * Builds an uppercase hex MD5 signature over a parameter map. sign turns the map into one string
 * with buildSignString, appends signKey and hashes the result with md5Hex. The same routine both
 * makes a signature and checks one, because any existing "sign" entry is skipped.
 */
package com.ym.ecpark.o2ostore.util;

import app.util.StringUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * md5 签名
 */
public final class SignUtil {

    private static String md5Hex(String input) {
        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // getBytes uses the platform default charset, so non-ASCII values are hashed as that
        // charset's bytes.
        digest.update(input.getBytes());
        byte[] result = digest.digest();
        return StringUtils.toHexString(result).toUpperCase();
    }

    /**
     * 生成签名或验证签名时用
     * @param signKey 签名key
     * @return null 表示参数为空
     */
    public static String sign(Map<String, Object> pairsMap, String signKey) {
        if (pairsMap == null || pairsMap.size() == 0){
            return null;
        }
        String string = buildSignString(pairsMap);
        // signKey is appended after the flattened pairs; a null key appends the text "null".
        string += signKey;
        return md5Hex(string);
    }

    /**
     * 参数名字母排序
     */
    private static String buildSignString(Map<String,Object> pairsMap) {
        // Keys are sorted in natural String order, so the map's iteration order never changes the
        // signature.
        String[] keys = pairsMap.keySet().toArray(new String[0]);
        Arrays.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            Object value = pairsMap.get(key);
            // A null value or the key sign is dropped entirely, key included.
            if (value == null) continue;
            if ("sign".equals(key)) continue;
            // Booleans become 1 or 0, nested maps are flattened after their key, and lists add the
            // key and then each index with its element; for example {a:true, b:[x,y], c:5} gives
            // a1b0x1yc5.
            if (value instanceof Boolean) {
                sb.append(key);
                sb.append(((Boolean) value)?1:0);
            } else if (value instanceof Map) {
                sb.append(key);
                // Nested keys are sorted and filtered by the same rules, which includes skipping a
                // nested sign key.
                sb.append(buildSignString((Map<String, Object>) value));
            } else if (value instanceof List) {
                List list = (List) value;
                int count = list.size();
                sb.append(key);
                for (int i = 0; i < count; i++) {
                    sb.append(i);
                    // List elements are appended with their own toString rather than flattened,
                    // and a null element prints as "null".
                    sb.append(list.get(i));
                }
            } else {
                sb.append(key);
                sb.append(value);
            }
        }
        return sb.toString();
    }
}
