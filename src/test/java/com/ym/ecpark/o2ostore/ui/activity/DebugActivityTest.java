/*
 * Checks the debug screen reached by long-pressing the login header twice. It covers the identity
 * gate, switching the API base URL stored as "api_url" so later requests go to the new server, and
 * uploading logs as a zip the server reassembles. openDebug builds the screen from the intent the
 * login screen started, and openPastGate confirms the gate dialog first. The test that changes the
 * server restores it with pointAtStandIn.
 */
package com.ym.ecpark.o2ostore.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.CheckBox;
import android.widget.EditText;

import com.garrilin.zcbbbstore.StoreTestSupport;
import com.sun.net.httpserver.HttpServer;
import com.ym.ecpark.o2ostore.AppTestSupport;
import com.ym.ecpark.o2ostore.AppVeteran;
import com.ym.ecpark.o2ostore.R;
import com.ym.ecpark.o2ostore.dialog.IdentityCheckDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;
import java.util.zip.ZipInputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import quataza.QuataZa;

@RunWith(RobolectricTestRunner.class)
public class DebugActivityTest {

    private String base;

    @Before
    public void setUp() throws Exception {
        // Every test starts from the server's base URL, which the URL field is expected to show.
        base = AppTestSupport.pointAtStandIn().getBaseUrl();
    }

    /** Long-presses the login header twice, opens the screen it starts; returns it with its gate. */
    private static DebugActivity openDebug() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.header).performLongClick();
        login.findViewById(R.id.header).performLongClick();
        // The intent started by the long presses is taken from the login screen's queue and used
        // to build the debug screen.
        return Robolectric.buildActivity(DebugActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
    }

    private static DebugActivity openPastGate() {
        DebugActivity debug = openDebug();
        // Confirming the gate dialog lets the screen's controls be used.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvEasyDialogConfirm).performClick();
        return debug;
    }

    @Test
    public void gateCancelClosesScreen() {
        DebugActivity debug = openDebug();
        IdentityCheckDialog gate = (IdentityCheckDialog) ShadowDialog.getLatestDialog();
        gate.findViewById(R.id.tvEasyDialogCancel).performClick();
        // Cancelling the gate finishes the screen rather than leaving it open behind the dialog.
        assertTrue(debug.isFinishing());
    }

    @Test
    public void applySwitchesServerOfNextRequest() throws Exception {
        AppTestSupport.signIn();
        // Port 0 lets the system pick a free port. Every request path is recorded and answered
        // with JSON code 400, so the test only checks where requests went.
        HttpServer other = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        java.util.List<String> paths = new java.util.concurrent.CopyOnWriteArrayList<>();
        other.createContext("/", ex -> {
            paths.add(ex.getRequestURI().getPath());
            byte[] b = ("{\"code\":400,\"message\":\"other " + ex.getRequestURI().getPath() + "\"}").getBytes("UTF-8");
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        other.start();
        try {
            DebugActivity debug = openPastGate();
            assertEquals(base, ((EditText) debug.findViewById(R.id.edt_input_api_url)).getText().toString());
            String url = "http://127.0.0.1:" + other.getAddress().getPort();
            ((EditText) debug.findViewById(R.id.edt_input_api_url)).setText(url);
            debug.findViewById(R.id.btn_change_urls).performClick();
            // Applying stores the typed URL under "api_url".
            assertEquals(url, AppVeteran.getKvStore().getString("api_url"));
            AppTestSupport.login("staff01", "123456");
            // A login request arriving at the other server proves the next request used the new
            // base.
            StoreTestSupport.waitFor(() -> paths.contains("/app/user/bizuser/login"));
        } finally {
            // stop(0) closes the server without waiting for exchanges in progress.
            other.stop(0);
            AppTestSupport.pointAtStandIn();
        }
    }

    @Test
    public void logUploadSendsZipInChunksAndServerReassemblesIt() throws Exception {
        AppTestSupport.signIn();
        DebugActivity debug = openPastGate();
        ((CheckBox) debug.findViewById(R.id.ckb_log_enable)).setChecked(true);
        // Checking the box writes the string "true" under "log_enable".
        assertEquals("true", AppVeteran.getKvStore().getString("log_enable"));
        String last = "";
        // Each line carries two random UUIDs, about 80 characters, so 800 lines give roughly 64 KB
        // of poorly compressible text, enough for a zip above 10 KB.
        for (int i = 0; i < 800; i++) {
            QuataZa.info(last = "line " + i + " " + UUID.randomUUID() + UUID.randomUUID());
        }
        debug.findViewById(R.id.btn_log_upload).performClick();
        // The expected file name includes today's date in yyyy-MM-dd form.
        URL zip = new URL(base + "/files/logs/CGJ_" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + "_staff010.zip");
        byte[][] got = new byte[1][];
        // read returns null until the server serves the file, so waitFor polls until the zip is
        // complete.
        StoreTestSupport.waitFor(() -> (got[0] = read(zip)) != null);
        assertTrue("more than one 10 KB chunk", got[0].length > 10240);
        ZipInputStream in = new ZipInputStream(new java.io.ByteArrayInputStream(got[0]));
        in.getNextEntry();
        // The first entry's text must contain the last line logged, showing the chunks were joined
        // in order.
        assertTrue(new String(read(in), "UTF-8").contains(last));
    }

    private static byte[] read(URL url) {
        try (InputStream in = url.openStream()) {
            return read(in);
        } catch (Exception e) {
            // Any failure, including a missing file, turns into null so the method can be used as
            // a poll.
            return null;
        }
    }

    private static byte[] read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Copies until end of stream; closing is left to the caller.
        in.transferTo(out);
        return out.toByteArray();
    }
}
