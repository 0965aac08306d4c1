/*
 * A singleton Volley ImageCache with two levels: a static HashMap of decoded bitmaps and PNG files
 * in the app cache directory. Both levels use the URL as the key, with every colon replaced by a
 * dash. initilize must run before getBitmap or putBitmap, because it creates the map and sets
 * cacheDir. A memory miss falls back to the file and refreshes its modified time, so oldest-first
 * pruning in removeCache treats it as recently used. putBitmap stores the bitmap in memory at once
 * and writes the file on a new thread.
 */
package com.garrilin.zcbbbstore.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import com.android.volley.toolbox.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;

public class LruImageCacheNew implements ImageLoader.ImageCache {

    /**
     * A free-space threshold in MB, compared against the whole-MB result of freeSpaceOnSd.
     */
    private static final int FREE_SD_SPACE_NEEDED_TO_CACHE = 10;// 记录sd卡存储空间
    /**
     * A size limit in MB, used both for the total of .png files and as the lowest acceptable free
     * space.
     */
    private static final int CACHE_SIZE = 1; // 记录文件夹大小
    private static final String WHOLESALE_CONV = ".png";
    private static final int MB = 1024 * 1024;
    /**
     * Static, so one map is shared across the process and survives repeated initilize calls.
     */
    private static HashMap<String, Bitmap> memory;
    private static LruImageCacheNew cache;
    /**
     * The cache directory path, ending in a separator so keys can be appended directly; it is null
     * until initilize runs.
     */
    private String cacheDir;

    public static LruImageCacheNew getInstance() {
        if (cache == null) {
            cache = new LruImageCacheNew();
        }
        return cache;

    }

    /**
     * Creates the map only if absent, so earlier entries are kept, but it always re-points
     * cacheDir at the context's cache directory.
     */
    public void initilize(Context context) {
        if (memory == null)
            memory = new HashMap<String, Bitmap>();
        // 使用应用的缓存目录
        cacheDir = context.getCacheDir().toString() + File.separator;
    }

    @Override
    public Bitmap getBitmap(String url) {
        try {
            String key;
            key = url.replaceAll(":", "-");

            if (memory.containsKey(key)) {
                Bitmap b = memory.get(key);
                return b;
            } else {
                // A bitmap decoded from disk is returned without being added to the memory map.
                File cache = new File(cacheDir + key);
                if (cache.exists()) {
                    Bitmap bmp = BitmapFactory.decodeFile(cache.toString());
                    updateFileTime(cache.toString());
                    return bmp;
                }
            }
        } catch (Exception e) {
            // Any exception is logged and falls through to null, which Volley treats as a cache
            // miss.
            Log.d("LruImageCacheNew", e.getMessage());
        }
        return null;
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        // The limit counts entries rather than bytes, and reaching exactly 200 drops every entry
        // at once instead of evicting one.
        if (memory.size() == 200) {
            // 清空内存
            memory.clear();
        }
        String key;
        key = url.replaceAll(":", "-");
        // Replaces any earlier bitmap stored for the same key.
        memory.put(key, bitmap);
        // Each call starts its own thread, so putBitmap returns before the file exists.
        new Thread(new Runnable() {
            @Override
            public void run() {
                /**
                 * 将bitmap存到缓存目录中
                 */
                FileOutputStream b = null;
                File file = new File(cacheDir + key);
                // An existing file is never overwritten, so a newer bitmap for the same URL lives
                // only in memory.
                if (file.exists()) {
                    return;
                }
                try {
                    // The key keeps the URL's slashes, so the parent directories must be created
                    // first.
                    if (!file.getParentFile().exists()) {
                        file.getParentFile().mkdirs();
                    }
                    b = new FileOutputStream(file, false);
                    // PNG is lossless, so the quality argument of 100 has no effect here.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, b);
                    b.flush();
                    b.close();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (b != null) {
                        try {
                            b.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }).start();

    }

    @SuppressWarnings("unused")
    private boolean removeCache(String dirPath) {
        // Returns true when the directory can't be listed, and false when external storage isn't
        // mounted.
        File dir = new File(dirPath);
        File[] files = dir.listFiles();
        if (files == null) {
            return true;
        }
        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            return false;
        }
        int dirSize = 0;
        for (int i = 0; i < files.length; i++) {
            // Only files whose names contain ".png" count toward the size.
            if (files[i].getName().contains(WHOLESALE_CONV)) {
                dirSize += files[i].length();
            }
        }
        // Pruning runs when those files exceed 1 MB or free space is under 10 MB.
        if (dirSize > CACHE_SIZE * MB
                || FREE_SD_SPACE_NEEDED_TO_CACHE > freeSpaceOnSd()) {
            // Removes about 40% of the oldest entries plus one; with 10 files, (int)(4.0 + 1) = 5
            // are considered, and only the .png ones are deleted.
            int removeFactor = (int) ((0.4 * files.length) + 1);
            Arrays.sort(files, new FileLastModifSort());
            for (int i = 0; i < removeFactor; i++) {
                if (files[i].getName().contains(WHOLESALE_CONV)) {
                    files[i].delete();
                }
            }
        }

        // Reports failure when free space is still 1 MB or less after pruning.
        if (freeSpaceOnSd() <= CACHE_SIZE) {
            return false;
        }

        return true;
    }

    @SuppressWarnings("deprecation")
    private int freeSpaceOnSd() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory()
                .getPath());
        double sdFreeMB = ((double) stat.getAvailableBlocks() * (double) stat
                .getBlockSize()) / MB;
        return (int) sdFreeMB;
    }

    /**
     * Stamps the file with the current time; the boolean result of setLastModified is ignored.
     */
    public void updateFileTime(String path) {
        File file = new File(path);
        long newModifiedTime = System.currentTimeMillis();
        file.setLastModified(newModifiedTime);
    }

    /**
     * Sorts in ascending order of modified time, so the oldest files come first for pruning.
     */
    private class FileLastModifSort implements Comparator<File> {

        @Override
        public int compare(File arg0, File arg1) {
            if (arg0.lastModified() > arg1.lastModified()) {
                return 1;
            } else if (arg0.lastModified() == arg1.lastModified()) {
                return 0;
            } else {
                return -1;
            }
        }

    }

}
