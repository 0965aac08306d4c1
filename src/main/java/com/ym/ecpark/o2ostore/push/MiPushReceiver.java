/*
 * Handles Mi push receiver callbacks. The command-result override records the registration token
 * when a register command succeeds. The click override opens MainActivity with the push's
 * intent_uri extra as its url, and the remaining override only defers to the base class.
 */
package com.ym.ecpark.o2ostore.push;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;
import com.ym.ecpark.o2ostore.AppVeteran;
import com.ym.ecpark.o2ostore.ui.activity.MainActivity;

import app.util.StringUtils;

import com.norvatro.ard.cactus.uiaf.ActivityStack;

import quataza.QuataZa;

import java.util.List;
import java.util.Map;

public class MiPushReceiver extends PushMessageReceiver {

	/**
	 * Only a register command with result code 0 touches the token: it passes the first argument,
	 * or null when the list is empty, to setDeviceToken. For example, arguments [t1, x] with code
	 * 0 store t1. Null input, an empty command and a null argument list return early.
	 */
	@Override
	public void a(Context context, MiPushCommandMessage miPushCommandMessage) {
		super.a(context, miPushCommandMessage);
		if (context == null || miPushCommandMessage == null) {
			return;
		}

		QuataZa.i("MiPushReceiver onCommandResult miPushCommandMessage = " + miPushCommandMessage);
		String command = miPushCommandMessage.getCommand();

		if (StringUtils.isEmpty(command)) {
			return;
		}

		List<String> argList = miPushCommandMessage.getCommandArguments();
		if (argList == null) {
			return;
		}

		String token = null;
		String secondParam = null;

		if (argList.size() > 0) {
			token = argList.get(0);

			if (argList.size() > 1) {
				secondParam = argList.get(1);
			}
		}
		long code = miPushCommandMessage.getResultCode();

		if ("register".equals(command) && code == 0) {
			QuataZa.i("MiPushReceiver onCommandResult COMMAND_REGISTER registerId = " + token);
			PushManager.getInstance().setDeviceToken(token);
		}
	}

	@Override
	public void b(Context context, MiPushMessage miPushMessage) {
		super.b(context, miPushMessage);
	}

	/**
	 * Builds a MainActivity intent carrying the extra map's intent_uri under intent_key_url, the
	 * same key that PushManager's notification intents use.
	 */
	@Override
	public void c(Context context, MiPushMessage miPushMessage) {
		super.c(context, miPushMessage);
		if (miPushMessage == null)
			return;

		Map<String, String> extMap = miPushMessage.getExtra();
		Intent intent = new Intent(AppVeteran.getContext(), MainActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("intent_key_url", extMap.get("intent_uri"));
		intent.putExtras(bundle);
		// With a live activity the intent starts from it; otherwise the application context needs
		// FLAG_ACTIVITY_NEW_TASK, which Android requires for starting an activity outside an
		// activity context.
		if (ActivityStack.getInstance().getCurrentActivity() != null) {
			ActivityStack.getInstance().getCurrentActivity().startActivity(intent);
		} else {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			AppVeteran.getContext().startActivity(intent);
		}

		QuataZa.i("MiPushReceiver onNotificationMessageClicked miPushMessage = " + miPushMessage);
	}
}
