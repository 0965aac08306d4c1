/*
 * Checks that after the session cookie is lost, a request through bl signs in again and retries
 * once, returning the store record instead of a not-signed-in answer.
 */
package com.garrilin.zcbbbstore.util;

import static org.junit.Assert.assertEquals;

import com.garrilin.zcbbbstore.ApplicationTool;
import com.garrilin.zcbbbstore.StoreTestSupport;
import com.garrilin.zcbbbstore.model.HttpResult;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationTool.class)
public class HttpUtilTest {

	@Test
	public void notLoggedInAnswerLogsInAgainAndRetriesOnce() throws Exception {
		StoreTestSupport.login();
		ApplicationTool app = ApplicationTool.getInstance();
		app.httpClient.getCookieStore().clear(); // the session is gone
		// Command "12" with no parameters; ret 1 and the store name in the data show the retried
		// call succeeded.
		HttpResult hr = app.bl.GetResultMap(new HashMap<String, Object>(), "12");
		assertEquals(1, hr.getRet());
		assertEquals("车之宝宝体验店", ((Map<?, ?>) hr.getData()).get("name"));
	}
}
