/*
 * Runs RequestDispatcher against a local test server and checks five things: parsed success
 * replies, HTTP errors, downloads without a length, the common headers, and the expired-token
 * sign-out. A Target stands in for a screen whose private methods the requests name, and the
 * dispatcher reaches those methods by name. Each test polls with StoreTestSupport.waitFor, because
 * the calls run on background threads.
 */
package app.net.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.garrilin.zcbbbstore.StoreTestSupport;
import com.sun.net.httpserver.Headers;
import com.ym.ecpark.o2ostore.AppTestSupport;
import com.ym.ecpark.o2ostore.AppVeteran;
import com.ym.ecpark.o2ostore.bean.ApiResponse;
import com.ym.ecpark.o2ostore.bean.UserInfo;
import com.ym.ecpark.o2ostore.request.ChangePasswordRequest;
import com.ym.ecpark.o2ostore.request.UserInfoRequest;
import com.ym.ecpark.o2ostore.request.VersionRequest;
import com.ym.ecpark.o2ostore.ui.activity.LoginActivity;
import com.ym.ecpark.o2ostore.ui.activity.MainActivity;

import java.io.File;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class RequestDispatcherTest {

    /** A screen-like target: the request names these private methods. */
    static class Target {
        /**
         * Both success callbacks write this one field, and both error callbacks write error.
         */
        HttpTask success;
        HttpTask error;

        private void onUpdateVersionCallBack(HttpTask task) {
            success = task;
        }

        private void onUpdateErrorCallBack(HttpTask task) {
            error = task;
        }

        private void onGetUserInfoSCB(HttpTask task) {
            success = task;
        }

        private void onLoginErrorCallBack(HttpTask task) {
            error = task;
        }
    }

    StandInServer server;

    @Before
    public void setUp() throws Exception {
        // Points the app's API address at a freshly started local server before each test.
        server = AppTestSupport.pointAtStandIn();
    }

    @Test
    public void answerReachesSuccessMethodParsedAndHttpErrorReachesErrorMethod() throws Exception {
        Target target = new Target();
        RequestDispatcher.getInstance().send(new VersionRequest(), target);
        StoreTestSupport.waitFor(() -> target.success != null);
        ApiResponse response = target.success.getResult();
        assertEquals(200, response.getCode());
        // The reply body is kept as raw JSON text in data, so the test looks for the version field
        // within it.
        assertTrue(response.getData(), response.getData().contains("\"version\":\"1.0.0\""));

        // Passing an address to the config's onFailure makes later requests go there, as the
        // assertions below show. The failing path here therefore yields an HTTP error.
        RequestDispatcher.getInstance().getConfig().onFailure(server.getBaseUrl() + "/no-such-api");
        Target missing = new Target();
        RequestDispatcher.getInstance().send(new VersionRequest(), missing);
        StoreTestSupport.waitFor(() -> missing.error != null);
        assertNull(missing.success);
        // An HTTP error reaches the error method with no parsed result.
        assertNull(missing.error.getResult());
    }

    @Test
    public void downloadWithoutContentLengthIsSavedWhole() throws Exception {
        byte[] body = new byte[50000];
        Arrays.fill(body, (byte) 'x');
        server.handle("/chunked/", ex -> {
            // Length 0 makes the JDK server use chunked transfer, so the client gets no
            // Content-Length header.
            ex.sendResponseHeaders(200, 0);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        });
        File saved = new File(RuntimeEnvironment.getApplication().getCacheDir(), "update.apk");
        HttpTask task = new HttpTask();
        task.setUrl(server.getBaseUrl() + "/chunked/update.apk");
        task.setSavePath(saved.getPath());
        RequestDispatcher.getInstance().enqueue(task);
        StoreTestSupport.waitFor(() -> task.getResult() != null);
        assertTrue(task.isSuccess());
        // All 50000 bytes are on disk, so the download read until the end of the stream rather
        // than to a declared size.
        assertEquals(body.length, saved.length());
    }

    @Test
    public void baseUrlAndCommonHeadersAreSent() throws Exception {
        UserInfo user = AppTestSupport.signIn();
        AtomicReference<Headers> seen = new AtomicReference<>();
        server.handle("/capture/", ex -> {
            seen.set(ex.getRequestHeaders());
            StandInServer.send(ex, 200, "application/json", "{\"code\":200,\"message\":\"ok\",\"data\":null}");
        });
        // Requests are sent to the capture handler, which records their headers.
        RequestDispatcher.getInstance().getConfig().onFailure(server.getBaseUrl() + "/capture");
        ChangePasswordRequest request = new ChangePasswordRequest();
        request.setOldPassword("a");
        request.setNewPassword("b");
        RequestDispatcher.getInstance().send(request, new Target());
        StoreTestSupport.waitFor(() -> seen.get() != null);
        assertEquals(user.getToken(), seen.get().getFirst("token"));
        // Only the form of sign is checked: 32 uppercase hex characters.
        assertTrue(seen.get().getFirst("sign").matches("[0-9A-F]{32}"));
        // staff01 is the account that AppTestSupport.signIn stores.
        assertEquals("staff01", seen.get().getFirst("enAccount"));
    }

    @Test
    public void unknownTokenIsFilteredToSignOutAndNotToTheTarget() throws Exception {
        AppTestSupport.signIn();
        UserInfo user = AppVeteran.getKvStore().getSerializable(UserInfo.class.getName());
        // A token the server does not know stands in for an expired sign-in.
        user.setToken("expired");
        AppVeteran.getKvStore().put(UserInfo.class.getName(), user);
        // A running MainActivity is needed so that the sign-out has an activity from which to
        // start LoginActivity.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Target target = new Target();
        RequestDispatcher.getInstance().send(new UserInfoRequest(), target);
        StoreTestSupport.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertNull(AppVeteran.getKvStore().getSerializable(UserInfo.class.getName()));
        assertNull(target.success);
        // The token failure is handled before dispatch, so neither of the target's callbacks runs.
        assertNull(target.error);
        // The saved LoginRequest survives the sign-out, so the login screen can still fill the
        // account back in.
        assertNotNull(AppVeteran.getKvStore().getSerializable("com.ym.ecpark.o2ostore.request.LoginRequest"));
    }
}
