/*
 * Computes a URL-safe Base64 content tag from SHA-1 digests of a file or a byte array. Data up to
 * 4 MiB is hashed in one pass and prefixed with one marker byte. Larger data is split into 4 MiB
 * blocks; the SHA-1 of each block is appended in order, that concatenation is hashed again, and a
 * different marker byte is prefixed. hashFile and hashBytes run the same steps over a
 * FileInputStream or a ByteArrayInputStream, both using sha1 and base64UrlEncode, and both return
 * an empty string when the input is rejected or hashing throws.
 */
package com.ym.ecpark.o2ostore.util;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 文件 / 字节数据的 sha1 etag 计算（按 4MB 分块）
 */
public class FileHasher {

    /**
     * Lazily created shared instance; the class has no other state, so its public default
     * constructor works just as well.
     */
    private static FileHasher instance;

    public static FileHasher getInstance() {
        if (instance == null) {
            instance = new FileHasher();
        }

        return instance;
    }

    public String hashFile(File file) {
        String etag = "";
        // A missing path, a directory or an unreadable file returns "" without opening a stream.
        if (!file.exists() || !file.isFile() || !file.canRead()) {
            System.err.println("Error: File not found or not readable");
            return etag;
        }
        long length = file.length();
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(file);
            // The block size is 4 * 1024 * 1024 = 4194304 bytes; a file of exactly that size still
            // takes the single-digest branch.
            if (length <= 4 * 1024 * 1024) {
                // The whole file is buffered, so this branch holds up to 4 MiB in memory.
                byte[] buffer = new byte[(int) length];
                fileInputStream.read(buffer, 0, (int) length);
                buffer = sha1(buffer);
                // The result is 21 bytes, the marker at index 0 followed by the 20-byte SHA-1,
                // which Base64 encodes to 28 characters.
                byte[] tmp = new byte[buffer.length + 1];
                System.arraycopy(buffer, 0, tmp, 1, buffer.length);
                tmp[0] = 0x16;
                etag = base64UrlEncode(tmp);
            } else {
                // Ceiling division: a 10 MiB file gives 10 / 4 = 2 full blocks plus a remainder,
                // so blockNum becomes 3 (4, 4 and 2 MiB).
                int blockNum = (int) (length / (4 * 1024 * 1024));
                blockNum = length % (4 * 1024 * 1024) == 0 ? blockNum : blockNum + 1;
                byte[] sha1Buffer = new byte[0];
                for (int i = 0; i < blockNum; i++) {
                    byte[] buffer = new byte[4 * 1024 * 1024];
                    // readByte trims the last, shorter block, so only real data is hashed and the
                    // buffer's zero padding is not.
                    int readByte = fileInputStream.read(buffer, 0, 4 * 1024 * 1024);
                    byte[] blockData = new byte[readByte];
                    System.arraycopy(buffer, 0, blockData, 0, readByte);
                    buffer = sha1(blockData);

                    // Digests are appended in block order, so sha1Buffer grows by 20 bytes per
                    // block; three blocks give 60 bytes before the final hash.
                    byte[] tmp = new byte[sha1Buffer.length + buffer.length];
                    System.arraycopy(sha1Buffer, 0, tmp, 0, sha1Buffer.length);
                    System.arraycopy(buffer, 0, tmp, sha1Buffer.length, buffer.length);
                    sha1Buffer = tmp;
                }
                byte[] sha1 = sha1(sha1Buffer);
                byte[] tmp = new byte[sha1.length + 1];
                System.arraycopy(sha1, 0, tmp, 1, sha1.length);
                // This marker differs from the single-block one, so the tag alone shows which
                // scheme made it; the cast is needed because the value is above the signed byte
                // range.
                tmp[0] = (byte) 0x96;
                etag = base64UrlEncode(tmp);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // The stream is closed on every path; a failure to close is only printed.
            try {
                if (fileInputStream != null)
                    fileInputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return etag;
    }

    /**
     * Runs the same scheme as hashFile over an in-memory array; null or empty input returns ""
     * instead of a digest of zero bytes.
     */
    public String hashBytes(byte[] bytes) {
        String etag = "";
        if (bytes == null || bytes.length == 0) {
            System.err.println("Error: bytes must not be empty");
            return etag;
        }
        long length = bytes.length;
        ByteArrayInputStream fileInputStream = null;
        try {
            fileInputStream = new ByteArrayInputStream(bytes);
            if (length <= 4 * 1024 * 1024) {
                byte[] buffer = new byte[(int) length];
                fileInputStream.read(buffer, 0, (int) length);
                buffer = sha1(buffer);
                byte[] tmp = new byte[buffer.length + 1];
                System.arraycopy(buffer, 0, tmp, 1, buffer.length);
                tmp[0] = 0x16;
                etag = base64UrlEncode(tmp);
            } else {
                int blockNum = (int) (length / (4 * 1024 * 1024));
                blockNum = length % (4 * 1024 * 1024) == 0 ? blockNum : blockNum + 1;
                byte[] sha1Buffer = new byte[0];
                for (int i = 0; i < blockNum; i++) {
                    byte[] buffer = new byte[4 * 1024 * 1024];
                    int readByte = fileInputStream.read(buffer, 0, 4 * 1024 * 1024);
                    byte[] blockData = new byte[readByte];
                    System.arraycopy(buffer, 0, blockData, 0, readByte);
                    buffer = sha1(blockData);

                    byte[] tmp = new byte[sha1Buffer.length + buffer.length];
                    System.arraycopy(sha1Buffer, 0, tmp, 0, sha1Buffer.length);
                    System.arraycopy(buffer, 0, tmp, sha1Buffer.length, buffer.length);
                    sha1Buffer = tmp;
                }
                byte[] sha1 = sha1(sha1Buffer);
                byte[] tmp = new byte[sha1.length + 1];
                System.arraycopy(sha1, 0, tmp, 1, sha1.length);
                tmp[0] = (byte) 0x96;
                etag = base64UrlEncode(tmp);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                if (fileInputStream != null)
                    fileInputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return etag;
    }

    /**
     * A new MessageDigest is made on each call, so concurrent callers never share digest state.
     */
    public byte[] sha1(byte[] data) throws NoSuchAlgorithmException {
        MessageDigest sha1 = MessageDigest.getInstance("sha1");
        return sha1.digest(data);
    }

    /**
     * Base64 UrlSafe 编码
     */
    public String base64UrlEncode(byte[] data) {
        // Standard Base64 with no line breaks, then '+' and '/' replaced by '-' and '_'; '='
        // padding would be kept, though the 21-byte inputs here encode without any.
        return Base64.encodeToString(data, Base64.NO_WRAP).replace('+', '-').replace('/', '_');
    }
}
