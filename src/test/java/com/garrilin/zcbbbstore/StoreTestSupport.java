package com.garrilin.zcbbbstore;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import stubs.server.StandInServer;

/** Starts the stand-in server and points the store module at it through its own setting. */
public final class StoreTestSupport {

	private StoreTestSupport() {
	}

	public static StandInServer pointAtStandIn() throws Exception {
		keepProcessOnUncaught();
		StandInServer s = StandInServer.start(0);
		Config.getInstance(RuntimeEnvironment.getApplication()).setIp("127.0.0.1", s.getPort(), "127.0.0.1", s.getPort());
		return s;
	}

	/** Points the store module at the stand-in and logs store01 in from its saved login, as the app does. */
	public static StandInServer login() throws Exception {
		StandInServer s = pointAtStandIn();
		ApplicationTool app = ApplicationTool.getInstance();
		app.spData.setStringValue("keyLoginUserId", "store01");
		app.spData.setStringValue("keyLoginPassword", "123456");
		assertEquals(1, app.autoLoginCzbbb().getRet());
		return s;
	}

	/**
	 * A background thread's uncaught exception is printed and the test goes on: the crash reporter
	 * the app installs would end the whole test process instead.
	 */
	public static void keepProcessOnUncaught() {
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> {
			System.err.println("Uncaught in " + t.getName());
			e.printStackTrace();
		});
	}

	/** Runs the main looper until the condition holds (background threads do the network calls). */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(getMainLooper()).idle();
		}
		if (!condition.getAsBoolean())
			throw new AssertionError("timed out");
	}
}
