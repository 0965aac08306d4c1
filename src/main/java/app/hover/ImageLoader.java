/*
 * A singleton whose init must run before load, since init creates the memory cache, disk directory
 * and pool that load uses. load checks the memory cache on the calling thread; otherwise a pool
 * thread reads bytes, decodes them, caches the bitmap and hands every outcome to deliver.
 */
package app.hover;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.hover.entity.ImageRequest;
import app.util.StreamUtils;
import crypto.Md5Util;
import quataza.QuataZa;
import ui.hover.image.NetworkPolicy;

/**
 * Loads images of file:// and http(s):// paths onto ImageViews. Decoded bitmaps, sampled down to
 * the view's size, are kept in a memory LRU cache; downloaded bytes are kept in a disk cache under
 * the app's cache directory. The request's NetworkPolicy decides whether the network may be used.
 * Work runs on a small thread pool; the bitmap is set on the main thread, and only if the view has
 * not been given another path meanwhile.
 */
public class ImageLoader {

    private static final ImageLoader INSTANCE = new ImageLoader();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Remembers the last path asked for each view so that a late result for an older path is not
     * shown. Weak keys let a discarded view drop out, and every access is locked since WeakHashMap
     * is not thread-safe.
     */
    private final Map<ImageView, String> viewPaths = new WeakHashMap<>();
    private LruCache<String, Bitmap> memoryCache;
    private File diskDir;
    private ExecutorService executor;
    private Context context;

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // The memory cache holds at most an eighth of the maximum heap, counted in kilobytes to
        // match sizeOf; a 256 MB heap gives 32768 KB.
        int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        memoryCache = new LruCache<String, Bitmap>(maxKb) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount() / 1024;
            }
        };
        diskDir = new File(this.context.getCacheDir(), "hover");
        diskDir.mkdirs();
        executor = Executors.newFixedThreadPool(3);
    }

    public void load(ImageRequest request) {
        if (request == null || request.getPath() == null) {
            return;
        }
        final String path = request.getPath();
        final ImageView view = request.view;
        final int[] size = targetSize(view);
        // The key includes the target size, so the same path shown at 300x200 and at 1080x1920 is
        // decoded and cached as two separate bitmaps.
        final String key = path + "#" + size[0] + "x" + size[1];
        if (view != null) {
            synchronized (viewPaths) {
                viewPaths.put(view, path);
            }
        }
        Bitmap cached = memoryCache.get(key);
        if (cached != null) {
            // A memory hit is delivered on the calling thread, so from the main thread the bitmap
            // is set before load returns.
            deliver(request, path, null, cached);
            return;
        }
        executor.execute(() -> {
            byte[] data = null;
            Bitmap bitmap = null;
            try {
                data = readBytes(path, request.networkPolicy);
                if (data != null) {
                    bitmap = request.decoder != null
                            ? request.decoder.decode(view, data, size[0], size[1])
                            : decodeSampled(data, size[0], size[1]);
                }
            } catch (Exception e) {
                QuataZa.warn("image load failed: " + path + " " + e);
            }
            if (bitmap != null) {
                memoryCache.put(key, bitmap);
            }
            // deliver is called after a failure too, so the listener hears of it with null data or
            // a null bitmap.
            deliver(request, path, data, bitmap);
        });
    }

    public void clearMemory() {
        if (memoryCache != null) {
            memoryCache.evictAll();
        }
    }

    public synchronized void release() {
        clearMemory();
        if (executor != null) {
            // shutdownNow interrupts running loads; init must run again before the next load,
            // since the executor is left null.
            executor.shutdownNow();
            executor = null;
        }
        synchronized (viewPaths) {
            viewPaths.clear();
        }
    }

    private void deliver(ImageRequest request, String path, byte[] data, Bitmap bitmap) {
        Runnable show = () -> {
            ImageView view = request.view;
            if (view != null) {
                String current;
                synchronized (viewPaths) {
                    current = viewPaths.get(view);
                }
                // A view that has since been given another path keeps its newer image; the
                // listener below is still told of this result.
                if (path.equals(current)) {
                    if (bitmap != null) {
                        view.setImageBitmap(bitmap);
                    } else if (request.errorImageRid != 0) {
                        view.setImageResource(request.errorImageRid);
                    }
                }
            }
            if (request.loadListener != null) {
                request.loadListener.onLoaded(path, view, data, bitmap);
            }
        };
        // Results from the pool are posted to the main looper, because views may only be touched
        // on the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            mainHandler.post(show);
        }
    }

    private byte[] readBytes(String path, NetworkPolicy policy) throws Exception {
        if (path.startsWith("file://")) {
            return readFile(new File(path.substring("file://".length())));
        }
        // Cached downloads are named by the MD5 of the full URL, so each URL maps to one file.
        File cacheFile = new File(diskDir, Md5Util.md5(path));
        // ONLY_NET skips the disk cache, ONLY_CACHE stops here when nothing is cached, and any
        // other policy tries the cache and then the network.
        if (policy != NetworkPolicy.ONLY_NET && cacheFile.isFile()) {
            return readFile(cacheFile);
        }
        if (policy == NetworkPolicy.ONLY_CACHE) {
            return null;
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(path).openConnection();
        connection.setConnectTimeout(30000);
        connection.setReadTimeout(30000);
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            byte[] data;
            try (InputStream in = connection.getInputStream()) {
                data = StreamUtils.readAll(in);
            }
            // The downloaded bytes are written to the disk cache before decoding, so the next load
            // of this URL reads them from disk.
            try (FileOutputStream out = new FileOutputStream(cacheFile)) {
                out.write(data);
            }
            return data;
        } finally {
            connection.disconnect();
        }
    }

    private static byte[] readFile(File file) throws Exception {
        if (!file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            return StreamUtils.readAll(in);
        }
    }

    /**
     * Reads only the bounds first, then doubles the sample size while halving again still covers
     * both target sides. For a 2000x1500 image and a 300x200 target, 2 and 4 pass but 8 gives 250
     * wide, so it decodes at 4, to 500x375.
     */
    private static Bitmap decodeSampled(byte[] data, int maxWidth, int maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= maxWidth && options.outHeight / (sample * 2) >= maxHeight) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    /** The view's size, its layout size, or the screen size, in that order. */
    private int[] targetSize(ImageView view) {
        int width = 0;
        int height = 0;
        if (view != null) {
            width = view.getWidth();
            height = view.getHeight();
            ViewGroup.LayoutParams params = view.getLayoutParams();
            // Unmeasured views report 0, and MATCH_PARENT or WRAP_CONTENT layout sizes are
            // negative, so each of these falls through to the screen size.
            if (width <= 0 && params != null) {
                width = params.width;
            }
            if (height <= 0 && params != null) {
                height = params.height;
            }
        }
        if (width <= 0) {
            width = context.getResources().getDisplayMetrics().widthPixels;
        }
        if (height <= 0) {
            height = context.getResources().getDisplayMetrics().heightPixels;
        }
        return new int[]{width, height};
    }
}
