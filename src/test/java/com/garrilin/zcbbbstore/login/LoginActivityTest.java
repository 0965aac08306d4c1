package com.garrilin.zcbbbstore.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.garrilin.zcbbbstore.ApplicationTool;
import com.garrilin.zcbbbstore.Config;
import com.garrilin.zcbbbstore.StoreTestSupport;
import com.ym.ecpark.o2ostore.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = ApplicationTool.class)
public class LoginActivityTest {

	/**
	 * Compared with the class name of the intent the login screen starts on success.
	 */
	static final String MAIN = "com.garrilin.zcbbbstore.store.MainNewActivity";
	StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = StoreTestSupport.pointAtStandIn();
	}

	static LoginActivity login(String id, String pw) {
		// setup() runs the whole create/start/resume lifecycle, so the views exist before the
		// fields are typed into; nothing is clicked here, so callers can change other views first.
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) a.findViewById(R.id.userName_et)).setText(id);
		((EditText) a.findViewById(R.id.password_et)).setText(pw);
		return a;
	}

	static Intent started(LoginActivity a) throws InterruptedException {
		// Peeking leaves the intent queued, so the take below returns the first activity the
		// screen started, not a later one.
		StoreTestSupport.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void goodLoginKeepsUserAndOpensMain() throws Exception {
		LoginActivity a = login("store01", "123456");
		((CheckBox) a.findViewById(R.id.cb_remeber)).setChecked(true);
		// The remember box is checked before the click, which is why the password is expected in
		// the preferences afterwards.
		a.findViewById(R.id.btn_login).performClick();
		assertEquals(MAIN, started(a).getComponent().getClassName());
		ApplicationTool app = ApplicationTool.getInstance();
		assertEquals("st2001", app.userInfo.getStoreId());
		assertTrue(app.userInfo.hasRight(4));
		// The login flag is polled rather than asserted, so the check does not depend on it being
		// written before the main screen starts.
		StoreTestSupport.waitFor(() -> app.spData.getBooleanValue("keyIsLoginedOrder", false));
		assertEquals("123456", app.spData.getStringValue("keyLoginPassword", ""));
		// No toast at all shows the success path raised no error.
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void badPasswordShowsServerMessage() throws Exception {
		login("store01", "wrong").findViewById(R.id.btn_login).performClick();
		StoreTestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("帐号或密码错误", ShadowToast.getTextOfLatestToast());
		// A refused login must leave userInfo unset.
		assertNull(ApplicationTool.getInstance().userInfo);
	}

	@Test
	public void emptyIdIsRefused() {
		login("", "123456").findViewById(R.id.btn_login).performClick();
		// No wait here: the empty-field toast must appear from the click itself, before any
		// request.
		assertEquals("帐号或者密码不能为空", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void hiddenServerFieldPointsCallsAtEnteredAddress() throws Exception {
		Config cfg = Config.getInstance(ApplicationTool.getInstance());
		// Saves loopback port 1 as the address, so a passing login shows the address typed into
		// the hidden field was used instead of the saved one.
		cfg.setIp("127.0.0.1", 1, "127.0.0.1", 1);
		LoginActivity a = login("store01", "123456");
		// Eleven taps on the logo reveal the mode field; the next assertion checks it became
		// visible.
		for (int i = 0; i < 11; i++)
			a.findViewById(R.id.logo_textView).performClick();
		EditText mode = a.findViewById(R.id.mode_et);
		assertEquals(View.VISIBLE, mode.getVisibility());
		mode.setText("127.0.0.1:" + server.getPort());
		a.findViewById(R.id.btn_login).performClick();
		assertEquals(MAIN, started(a).getComponent().getClassName());
		assertEquals(server.getBaseUrl() + "/czbbb/czbbb.action", cfg.server);
	}

	@Test
	public void emptyServerFieldUsesTheDefaultServerAndPort() {
		Config cfg = Config.getInstance(ApplicationTool.getInstance());
		// No screen is involved: passing the *Zhengshi constants to setIp must yield a server URL
		// built from Config.url and Config.port.
		cfg.setIp(Config.apiServerZhengshi, Config.apiPortZhengshi, Config.webServerZhengshi, Config.webPortZhengshi);
		assertEquals("http://" + Config.url + ":" + Config.port + "/czbbb/czbbb.action", cfg.server);
	}
}
