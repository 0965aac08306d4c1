package libs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.cache.CacheConfig;
import app.cache.CacheManager;
import app.cache.StringCipher;
import app.event.Event;
import app.event.EventBus;
import app.worker.BoundedQueue;
import com.ym.ecpark.o2ostore.bean.VersionInfo;
import crypto.AesUtil;
import crypto.Md5Util;
import fileio.ZipUtil;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipFile;
import json.bind.JsonUtil;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilityLibrariesTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private CacheManager openCache(File dir) {
        CacheConfig config = new CacheConfig();
        config.setEncryptor(new StringCipher());
        config.setCachePath(dir.getPath() + "/");
        return new CacheManager(config);
    }

    @Test
    public void cacheKeepsEncryptedStringAndSerializableAcrossInstances() throws Exception {
        File dir = tmp.newFolder("kv");
        CacheManager cache = openCache(dir);
        cache.put("key_password", "secret-pass");
        VersionInfo info = JsonUtil.fromJson(VersionInfo.class, "{\"version\":\"1.2.0\",\"forced\":1}");
        cache.put("version", info);

        CacheManager reopened = openCache(dir);
        assertEquals("secret-pass", reopened.getString("key_password"));
        VersionInfo back = reopened.getSerializable("version");
        assertEquals("1.2.0", back.getVersion());
        assertEquals(1, back.getForced());
        for (File f : dir.listFiles()) {
            assertFalse(new String(Files.readAllBytes(f.toPath()), "ISO-8859-1").contains("secret-pass"));
        }
        reopened.put("key_password", null);
        assertNull(openCache(dir).getString("key_password"));
    }

    @Test
    public void md5AndAesRoundTrip() throws Exception {
        assertEquals("e10adc3949ba59abbe56e057f20f883e", Md5Util.md5("123456"));
        byte[] sealed = AesUtil.encrypt("pw", "hello 你好");
        assertEquals("hello 你好", AesUtil.decrypt("pw", sealed));
    }

    @Test
    public void zipPacksEveryFileOfAFolder() throws Exception {
        File src = tmp.newFolder("logs");
        Files.write(new File(src, "a.md").toPath(), "one".getBytes());
        Files.write(new File(src, "b.md").toPath(), "two".getBytes());
        File zip = ZipUtil.zipFile(src.getPath(), tmp.getRoot().getPath() + "/out.zip");
        try (ZipFile z = new ZipFile(zip)) {
            assertEquals(2, z.size());
            assertArrayEquals("two".getBytes(), z.getInputStream(z.getEntry("b.md")).readAllBytes());
        }
    }

    @Test
    public void zipKeepsSameNamedFilesOfSubfolders() throws Exception {
        File src = tmp.newFolder("logs");
        new File(src, "old").mkdir();
        Files.write(new File(src, "a.md").toPath(), "one".getBytes());
        Files.write(new File(src, "old/a.md").toPath(), "two".getBytes());
        File zip = ZipUtil.zipFile(src.getPath(), tmp.getRoot().getPath() + "/out.zip");
        try (ZipFile z = new ZipFile(zip)) {
            assertArrayEquals("two".getBytes(), z.getInputStream(z.getEntry("old/a.md")).readAllBytes());
        }
    }

    @Test
    public void fullQueueDropsOldestOrRefuses() {
        BoundedQueue<Integer> queue = new BoundedQueue<>();
        queue.setCapacity(2);
        queue.offer(1);
        queue.offer(2);
        assertFalse(queue.offer(3));
        queue.setDropOldest(true);
        assertTrue(queue.offer(3));
        assertEquals(Integer.valueOf(2), queue.poll());
        assertEquals(Integer.valueOf(3), queue.poll());
        assertNull(queue.poll());
    }

    @Test
    public void eventReachesOnlyItsTopicsSubscribers() {
        EventBus bus = new EventBus();
        List<Object> got = new ArrayList<>();
        bus.register("web", notice -> got.add(((Event) notice).getPayload()));
        bus.register("other", notice -> got.add("wrong"));
        Event event = new Event();
        event.setTopic("web");
        event.setTag("callJs");
        event.setPayload("{}");
        bus.post(event);
        assertEquals(List.of("{}"), got);
    }
}
