package com.garrilin.zcbbbstore.store;

import static android.os.Looper.getMainLooper;
import static com.garrilin.zcbbbstore.StoreTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garrilin.zcbbbstore.ApplicationTool;
import com.garrilin.zcbbbstore.StoreTestSupport;
import com.garrilin.zcbbbstore.dbhelper.DBDao;
import com.garrilin.zcbbbstore.model.QandAInfo;
import com.garrilin.zcbbbstore.service.QueryNewQandAService;
import com.garrilin.zcbbbstore.store.photo.MainPhotoActivity;
import com.garrilin.zcbbbstore.store.photo.ShowImageActivity;
import com.garrilin.zcbbbstore.view.BadgeView;
import com.ym.ecpark.o2ostore.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationTool.class)
public class ChatTest {
	StandInServer server;
	Application app;

	@Before
	public void login() throws Exception {
		server = StoreTestSupport.login();
		app = RuntimeEnvironment.getApplication();
	}

	String http(String path, String form) throws Exception {
		// With a form body, setDoOutput turns the request into a POST; with null it stays a GET.
		// The whole response is decoded as UTF-8.
		HttpURLConnection c = (HttpURLConnection) new URL(server.getBaseUrl() + path).openConnection();
		if (form != null) {
			c.setDoOutput(true);
			try (OutputStream out = c.getOutputStream()) {
				out.write(form.getBytes(StandardCharsets.UTF_8));
			}
		}
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	void customerSays(String user, String text) throws Exception {
		// The JSON is built by concatenation, so user and text must hold no quotes or backslashes;
		// the whole object is then URL-encoded into one data field.
		String data = "{\"regUserId\":\"" + user + "\",\"content\":\"" + text + "\"}";
		http("/czbbb/chat.customer", "data=" + URLEncoder.encode(data, "UTF-8"));
	}

	/** The stand-in's last message of the conversation, as the customer's side sees it. */
	JSONObject last(String user) throws Exception {
		// The whole log is fetched on every call; an empty log leaves no last element to take.
		JSONArray log = JSON.parseArray(http("/czbbb/chat.log?regUserId=" + user, null));
		return log.getJSONObject(log.size() - 1);
	}

	ChatActivity openChat(Intent intent) throws Exception {
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
		// Both the loaded history and the weixinToken field, read by reflection, must be ready
		// before a test may send anything.
		waitFor(() -> chat.qalist.size() > 0 && ReflectionHelpers.getField(chat, "weixinToken") != null);
		return chat;
	}

	ChatActivity openChat(String user) throws Exception {
		// The userId extra selects which customer's conversation opens.
		return openChat(new Intent(app, ChatActivity.class).putExtra("userId", user));
	}

	boolean shows(ChatActivity chat, String text) {
		// Matches the whole content exactly, not a substring.
		for (QandAInfo q : chat.qalist)
			if (text.equals(q.getContent()))
				return true;
		return false;
	}

	@Test
	public void newMessagesBecomeNotificationAndBadgeOrAppearInTheOpenChat() throws Exception {
		Intent started;
		// Skips other started services until the poller's intent. The loop needs one to be queued,
		// because getNextStartedService returns null once the queue is empty.
		do {
			started = shadowOf(app).getNextStartedService();
		} while (!started.getComponent().getClassName().equals(QueryNewQandAService.class.getName()));
		customerSays("ru3002", "下午有空位吗？");
		// Built from the captured intent, so the service receives the extras the app gave it;
		// startCommand(0, 1) passes flags 0 and start id 1.
		ServiceController<QueryNewQandAService> poller = Robolectric.buildService(QueryNewQandAService.class, started)
				.create().startCommand(0, 1);
		DBDao db = new DBDao(app);
		// An unread count of 1 for the user shows the poller stored the injected message.
		waitFor(() -> db.getCount("ru3002") == 1);
		Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications().get(0);
		assertEquals("下午有空位吗？", n.extras.getString(Notification.EXTRA_TEXT));
		// getSavedIntent returns the intent inside the notification's PendingIntent; it is reused
		// below to open the chat as tapping the notification would.
		Intent fromNotice = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals("ru3002", fromNotice.getStringExtra("userId"));

		ChatListActivity list = Robolectric.buildActivity(ChatListActivity.class).setup().get();
		ListView lv = ((com.handmark.pulltorefresh.library.PullToRefreshListView) list.findViewById(R.id.lv_chat_list))
				.getRefreshableView();
		waitFor(() -> lv.getAdapter() != null && lv.getCount() == 4); // the list's header row, then 3
		// Position 1 is the first customer row, since position 0 is the list header.
		android.view.View row = lv.getAdapter().getView(1, null, lv);
		assertEquals("陈女士", ((TextView) row.findViewById(R.id.tv_userlist_name)).getText().toString());
		// The badge is taken as the second child of the logo's parent, so this depends on the row
		// layout placing the BadgeView next to the logo.
		BadgeView badge = (BadgeView) ((android.view.ViewGroup) row.findViewById(R.id.tv_userlist_logo).getParent()).getChildAt(1);
		assertEquals("1", badge.getText().toString());
		row.performClick();
		assertEquals("ru3002", shadowOf(list).getNextStartedActivity().getStringExtra("userId"));

		// Opening the chat from the notification must show both the history and the new message
		// and reset the unread count to 0.
		ChatActivity chat = openChat(fromNotice);
		assertTrue(shows(chat, "保养套餐多少钱？") && shows(chat, "下午有空位吗？"));
		assertEquals(0, db.getCount("ru3002"));

		// Reporting ChatActivity as the top task means the next message should go into the open
		// chat instead of counting as unread; the count must stay 0.
		ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
		top.topActivity = new ComponentName(app, ChatActivity.class);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
		customerSays("ru3002", "那我三点过来");
		waitFor(() -> shows(chat, "那我三点过来"));
		assertEquals(0, db.getCount("ru3002"));

		// The stop command travels as a broadcast carrying the permission string; idling the main
		// looper lets the receiver run.
		app.sendBroadcast(new Intent("com.garrilin.zcbbbstore.store.MainActivity.ACTION_EXIT")
				.putExtra("CMD", "CMD_STOP_SERVICE"), "com.garrilin.zcbbbstore.store.PRIVATE");
		shadowOf(getMainLooper()).idle();
		// The poller's thread is read by reflection so the test can wait for it to end.
		Thread backThread = ReflectionHelpers.getField(poller.get(), "backThread");
		waitFor(() -> !backThread.isAlive()); // the main looper keeps running meanwhile
	}

	@Test
	public void pollerStopsWhenTheServiceIsDestroyed() throws Exception {
		// Started with no intent, unlike the app's start; destroying the service alone must end
		// the polling thread.
		ServiceController<QueryNewQandAService> poller = Robolectric.buildService(QueryNewQandAService.class).create()
				.startCommand(0, 1);
		Thread backThread = ReflectionHelpers.getField(poller.get(), "backThread");
		poller.destroy();
		waitFor(() -> !backThread.isAlive());
	}

	@Test
	public void historyAndTextReply() throws Exception {
		ChatActivity chat = openChat("ru3001");
		assertTrue(shows(chat, "你好，周六可以洗车吗？"));
		ListAdapter a = chat.msglv.getAdapter();
		// Adapter position 2 in the history is a location message, whose address is shown in
		// location_info.
		android.view.View location = a.getView(2, null, chat.msglv);
		assertEquals("天河区体育西路1号", ((TextView) location.findViewById(R.id.location_info)).getText().toString());
		((EditText) chat.findViewById(R.id.et_reply)).setText("周六上午都有空");
		chat.findViewById(R.id.bt_commitreply).performClick();
		waitFor(() -> shows(chat, "周六上午都有空"));
		assertEquals(1, (int) last("ru3001").getInteger("infoType"));
		assertEquals("周六上午都有空", last("ru3001").getString("content"));
	}

	/**
	 * Stands in for the system media store: every query returns one row whose _data column is the
	 * picture path, and insert, update and delete change nothing. The photo screens therefore see
	 * exactly one image.
	 */
	public static class Album extends ContentProvider {
		/**
		 * Static, because the test sets it before Robolectric creates the provider instance; it is
		 * shared by all tests in this class.
		 */
		static String picture;

		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
			MatrixCursor c = new MatrixCursor(new String[] { "_data" });
			c.addRow(new Object[] { picture });
			return c;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues v) {
			return null;
		}

		public int delete(Uri uri, String s, String[] a) {
			return 0;
		}

		public int update(Uri uri, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	@Test
	public void pickedPictureIsUploadedAsMediaAndSent() throws Exception {
		File f = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/car.jpg");
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			// A real 64x48 JPEG is written, so the picture screens can decode the file.
			Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		Album.picture = f.getPath();
		// Registered under the authority "media", which MediaStore content URIs use, so the album
		// screens' queries reach Album.
		Robolectric.setupContentProvider(Album.class, "media");
		shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);

		ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class,
				new Intent(app, ChatActivity.class).putExtra("userId", "ru3003")).setup();
		ChatActivity chat = controller.get();
		waitFor(() -> chat.qalist.size() > 0 && ReflectionHelpers.getField(chat, "weixinToken") != null);
		chat.findViewById(R.id.photo_linearlayout).performClick();
		MainPhotoActivity albums = Robolectric.buildActivity(MainPhotoActivity.class,
				shadowOf(chat).getNextStartedActivity()).setup().get();
		ListView folders = (ListView) albums.findViewById(R.id.folder_listview);
		// The folder row shows the parent directory's name with its picture count, one here.
		assertEquals("Camera (1)", folders.getAdapter().getItem(0));
		folders.performItemClick(null, 0, 0);
		ShowImageActivity pictures = Robolectric.buildActivity(ShowImageActivity.class,
				shadowOf(albums).getNextStartedActivity()).setup().get();
		GridView grid = (GridView) pictures.findViewById(R.id.child_grid);
		grid.performItemClick(null, 0, 0);
		pictures.findViewById(R.id.submit_button).performClick();

		// Hands the picture screen's result to the open chat through onNewIntent, as the system
		// would on return.
		controller.newIntent(shadowOf(pictures).getNextStartedActivity());
		waitFor(() -> {
			try {
				return "image".equals(last("ru3003").getString("msgType"));
			} catch (Exception e) {
				return false;
			}
		});
		// uploadFlag 1 on the chat's newest row shows the upload finished on the screen's side
		// too.
		waitFor(() -> chat.qalist.get(chat.qalist.size() - 1).getUploadFlag() == 1);
	}

	@Test
	public void recordedVoiceIsSentWithItsLength() throws Exception {
		ChatActivity chat = openChat("ru3001");
		((CheckBox) chat.findViewById(R.id.voice_checkbox)).setChecked(true);
		android.view.View speak = chat.findViewById(R.id.speak_button);
		assertEquals(android.view.View.VISIBLE, speak.getVisibility());
		// ACTION_DOWN on the speak button starts the recorder; the recorder field is read by
		// reflection below.
		speak.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		// the microphone: the shadow recorder writes nothing, so the clip's bytes are put where it records
		File clip = new File(shadowOf((MediaRecorder) ReflectionHelpers.getField(chat, "recorder")).getOutputPath());
		clip.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(clip)) {
			out.write("#!AMR\n".getBytes(StandardCharsets.US_ASCII));
		}
		// Advances the main looper's clock by 3200 ms, so the ACTION_UP below falls 3.2 s after
		// the press; the assertion at the end expects a recordTime of 4 for it.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(3200));
		speak.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
		// Fetch errors count as not yet, as in the picture test.
		waitFor(() -> {
			try {
				return "voice".equals(last("ru3001").getString("msgType"));
			} catch (Exception e) {
				return false;
			}
		});
		assertEquals(4, (int) last("ru3001").getInteger("recordTime"));
	}
}
