/*
 * Reads and writes single Java-serialized objects to files, taking a FileChannel lock around each
 * access. readObject maps the whole file read-only, copies it into a byte array and deserializes
 * it. writeObject serializes into memory first, then writes those bytes from the start of the
 * file. Failures are printed and come back as null or false rather than being thrown.
 */
package app.cache;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.nio.ByteBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import app.util.BufferUtils;

public class FileStorage {
    @SuppressWarnings("unchecked")
    public static <T extends Serializable> T readObject(File file) {
        Serializable object = null;
        // A missing or zero-length file returns null without opening it.
        if (file.exists() && file.length() > 0) {
            // The file is opened "rw" because tryLock takes an exclusive lock, and that needs a
            // writable channel.
            try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
                FileChannel fc = raf.getChannel();
                FileLock fLock = null;
                boolean lockedInJvm = false;
                try {
                    // tryLock does not wait: it returns null when another process holds the lock.
                    fLock = fc.tryLock();
                } catch (OverlappingFileLockException e) {
                    // Another thread of this JVM already holds the file lock; read without it.
                    lockedInJvm = true;
                }
                // The mapping covers the whole file, from offset 0 to its current size.
                MappedByteBuffer buffer = fc.map(FileChannel.MapMode.READ_ONLY, 0, fc.size());

                if (buffer.limit() > 0) {
                    byte[] array = new byte[buffer.limit()];
                    buffer.get(array);
                    ByteArrayInputStream bais = new ByteArrayInputStream(array);
                    ObjectInputStream in = new ObjectInputStream(bais);
                    object = (Serializable) in.readObject();
                }

                BufferUtils.clean(buffer);
                // Only a lock taken by this call is released; after the overlap exception, the
                // lock belongs to another thread.
                if (!lockedInJvm) {
                    fLock.release();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return (T) object;
    }

    public static Serializable readObject(String path, String name) {
        File file = new File(path, name);
        return readObject(file);
    }

    public static boolean writeObject(File file, Serializable object) {
        boolean isSuccess = false;
        // A null file or object returns false without touching the disk.
        if (file != null && object != null) {
            File parent = file.getParentFile();
            // The mkdirs result is not checked; if the directory still does not exist, opening the
            // file below throws and the method returns false.
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            // Resources close in reverse order: the object stream, then the byte stream, then the
            // file.
            try (RandomAccessFile oSavedFile = new RandomAccessFile(file, "rw");
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    ObjectOutputStream oos = new ObjectOutputStream(baos)) {
                // Serialization runs before locking, so a non-serializable object fails with
                // NotSerializableException before any bytes are written, although opening the file
                // has already created it.
                oos.writeObject(object);
                FileChannel fc = oSavedFile.getChannel();
                FileLock fLock = fc.tryLock();
                ByteBuffer buffer = ByteBuffer.wrap(baos.toByteArray());
                fc.write(buffer);
                fLock.release();
                isSuccess = true;
                BufferUtils.clean(buffer);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return isSuccess;
    }

    public static boolean writeObject(String path, String name, Serializable object) {
        File file = new File(path, name);
        return writeObject(file, object);
    }
}
