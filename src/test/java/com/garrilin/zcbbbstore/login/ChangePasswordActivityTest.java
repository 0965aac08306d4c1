/*
 * Runs the password reset through the SMS code from start to finish against a local test server.
 * The test requests a code for PHONE and reads the sent message from the server's outbox. It then
 * enters the first six-digit code found, with a new password typed twice, and finally logs in with
 * that password through LoginActivityTest's helpers.
 */
package com.garrilin.zcbbbstore.login;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.garrilin.zcbbbstore.ApplicationTool;
import com.garrilin.zcbbbstore.StoreTestSupport;
import com.ym.ecpark.o2ostore.R;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationTool.class)
public class ChangePasswordActivityTest {

	/**
	 * The phone number used both to request the code and to look it up in the outbox.
	 */
	static final String PHONE = "13800138002";

	static void waitForToast(String text) throws InterruptedException {
		// Polls until the latest toast shows exactly this text. An earlier toast with the same
		// text would satisfy it at once.
		StoreTestSupport.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void resetBySmsCodeThenLoginWithNewPassword() throws Exception {
		StandInServer server = StoreTestSupport.pointAtStandIn();
		ChangePasswordActivity a = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
		((EditText) a.findViewById(R.id.phone_et)).setText(PHONE);
		// The click handlers ignore their view argument here, so null can be passed in place of a
		// clicked button.
		a.getVerifyNo(null);
		waitForToast("验证码已发送，请注意查收短信");

		String sms;
		try (InputStream in = new URL(server.getBaseUrl() + "/czbbb/sms.outbox?telephone=" + PHONE).openStream()) {
			sms = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		// The first run of six digits in the outbox text is taken as the code. If none is found,
		// m.group() throws.
		Matcher m = Pattern.compile("\\d{6}").matcher(sms);
		m.find();
		((EditText) a.findViewById(R.id.verify_et)).setText(m.group());
		((EditText) a.findViewById(R.id.password_et)).setText("new-pass");
		((EditText) a.findViewById(R.id.password_et1)).setText("new-pass");
		// Submits the code and the matching new password. The success toast confirms that the
		// server accepted both.
		a.regedit(null);
		waitForToast("密码修改成功");

		LoginActivity login = LoginActivityTest.login("store02", "new-pass");
		login.findViewById(R.id.btn_login).performClick();
		// Reaching MAIN proves that the server now accepts the new password for store02.
		assertEquals(LoginActivityTest.MAIN, LoginActivityTest.started(login).getComponent().getClassName());
	}
}
