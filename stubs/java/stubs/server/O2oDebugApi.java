/*
 * STAND-IN for the back-end pieces the o2o app's debug screen and helpers reach besides its API:
 * the file-transfer service (file meta, then chunked upload that is checked part by part and
 * reassembled into /files/logs/<fileName>), the insurance push-reminder save, and a control path
 * for tests that changes the version the API offers: POST /standin/o2o/version with VersionInfo
 * fields (an empty body restores the seed). A forced version newer than the caller's "v" header
 * makes every API call answer 30401 (see outdated).
 */
package stubs.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

final class O2oDebugApi {

    /** One announced upload: its meta and the parts received so far, by part number. */
    static final class Upload {
        JSONObject meta;
        final Map<Integer, byte[]> parts = new TreeMap<>();
    }

    final Map<String, Upload> uploads = new ConcurrentHashMap<>();

    static void register(StandInServer server, O2oApi api) {
        O2oDebugApi d = new O2oDebugApi();
        JSONObject seed = api.version.clone();
        server.handle("/standin/o2o/version", ex -> {
            String text = new String(StandInServer.readBody(ex), StandardCharsets.UTF_8);
            api.version.clear();
            api.version.putAll(seed);
            if (!text.isEmpty()) {
                api.version.putAll(JSON.parseObject(text));
            }
            StandInServer.json(ex, api.version);
        });
        server.handle("/h5/insurance/remind/save", ex -> {
            StandInServer.readBody(ex);
            StandInServer.json(ex, O2oApi.ok(null));
        });
        server.handle("/file/create-file-meta-info", ex -> {
            byte[] body = StandInServer.readBody(ex);
            if (user(api, ex) == null) {
                StandInServer.json(ex, O2oApi.fail(401, "请重新登录"));
                return;
            }
            Upload u = new Upload();
            u.meta = JSON.parseObject(new String(body, StandardCharsets.UTF_8));
            String fileId = UUID.randomUUID().toString().replace("-", "");
            d.uploads.put(fileId, u);
            StandInServer.json(ex, O2oApi.ok(O2oApi.object("fileId", fileId)));
        });
        server.handle("/file/multipart-upload", ex -> {
            byte[] chunk = StandInServer.readBody(ex);
            JSONObject x = JSON.parseObject(String.valueOf(ex.getRequestHeaders().getFirst("X-Data")));
            Upload u = x == null ? null : d.uploads.get(String.valueOf(x.getString("fileId")));
            if (user(api, ex) == null) {
                StandInServer.json(ex, O2oApi.fail(401, "请重新登录"));
            } else if (u == null || chunk.length == 0 || !etag(chunk).equals(x.getString("hash"))) {
                StandInServer.json(ex, O2oApi.fail(400, "分片无效"));
            } else {
                StandInServer.json(ex, d.receive(api, u, x.getIntValue("partId"), chunk));
            }
        });
    }

    private synchronized JSONObject receive(O2oApi api, Upload u, int partId, byte[] chunk) {
        u.parts.put(partId, chunk);
        long size = u.meta.getLongValue("size");
        long received = 0;
        for (byte[] p : u.parts.values()) {
            received += p.length;
        }
        JSONObject r = O2oApi.fail(200, "成功");
        r.put("maxPartNo", ((TreeMap<Integer, byte[]>) u.parts).lastKey());
        r.put("uploadedSize", received);
        r.put("uploadedPercentage", (size == 0 ? 0 : received * 100 / size) + "%");
        if (received >= size) {
            ByteArrayOutputStream whole = new ByteArrayOutputStream();
            for (byte[] p : u.parts.values()) {
                whole.write(p, 0, p.length);
            }
            if (!etag(whole.toByteArray()).equals(u.meta.getString("hash"))) {
                return O2oApi.fail(400, "文件校验失败");
            }
            api.files.put("/files/logs/" + u.meta.getString("fileName"), whole.toByteArray());
        }
        return r;
    }

    /** The caller of a file-transfer path: "Authorization: APP &lt;token&gt;". */
    private static O2oApi.User user(O2oApi api, HttpExchange ex) {
        String auth = String.valueOf(ex.getRequestHeaders().getFirst("Authorization"));
        return auth.startsWith("APP ") ? api.tokens.get(auth.substring(4)) : null;
    }

    /** True when the offered version is forced and newer than the caller's "v" header. */
    static boolean outdated(HttpExchange ex, JSONObject version) {
        String v = ex.getRequestHeaders().getFirst("v");
        return version.getIntValue("forced") == 1 && v != null && compare(v, version.getString("version")) < 0;
    }

    static JSONObject forceUpdate(JSONObject version) {
        JSONObject r = O2oApi.fail(30401, "请升级到最新版本");
        r.put("data", version);
        return r;
    }

    private static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    /** The file service's etag: 0x16 + SHA-1 for up to 4 MB, else 0x96 + SHA-1 of the blocks' SHA-1s. */
    static String etag(byte[] data) {
        try {
            int block = 4 * 1024 * 1024;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int off = 0; off < data.length; off += block) {
                MessageDigest md = MessageDigest.getInstance("SHA-1");
                md.update(data, off, Math.min(block, data.length - off));
                out.write(md.digest());
            }
            byte[] sha = data.length <= block ? out.toByteArray() : MessageDigest.getInstance("SHA-1").digest(out.toByteArray());
            byte[] tagged = new byte[sha.length + 1];
            tagged[0] = (byte) (data.length <= block ? 0x16 : 0x96);
            System.arraycopy(sha, 0, tagged, 1, sha.length);
            return Base64.getUrlEncoder().encodeToString(tagged);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
