/*
 * Runs a store-side chat screen with one registered user: it loads paged message history from the
 * app's own server, shows it in a two-sided list, and sends text, quick replies, camera photos,
 * album images and voice recordings. Text goes to the server from a background thread, while
 * photos and recordings are first added as pending rows and handed to UploadFileThread with the
 * Weixin access token; its listener later marks each row done or failed. Background threads report
 * back through the static handler, which updates the list and the adapter on the main thread.
 * onCreate must create the handler before the upload and duration threads, which capture it, and
 * media URLs and uploads read the token fetched by refreshWeixinToken.
 */
package com.garrilin.zcbbbstore.store;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.garrilin.pulltorefreshlistview.PullToRefreshListView;
import com.garrilin.zcbbbstore.ApplicationTool;
import com.garrilin.zcbbbstore.Config;
import com.garrilin.zcbbbstore.LruImageCache;
import com.garrilin.zcbbbstore.dbhelper.DBDao;
import com.garrilin.zcbbbstore.dbhelper.DBQandARegUserDao;
import com.garrilin.zcbbbstore.model.HttpResult;
import com.garrilin.zcbbbstore.model.LocationInfo;
import com.garrilin.zcbbbstore.model.QandAInfo;
import com.garrilin.zcbbbstore.model.QandARegUser;
import com.garrilin.zcbbbstore.model.RegUserInfo;
import com.garrilin.zcbbbstore.service.BizLogic;
import com.garrilin.zcbbbstore.store.photo.MainPhotoActivity;
import com.garrilin.zcbbbstore.util.CalculateDurationThread;
import com.garrilin.zcbbbstore.util.CameryActivity;
import com.garrilin.zcbbbstore.util.HlpUtils;
import com.garrilin.zcbbbstore.util.HttpUtil;
import com.garrilin.zcbbbstore.util.UploadFileThread;
import com.garrilin.zcbbbstore.util.Utils;
import com.garrilin.zcbbbstore.view.LoadingCircleView;
import com.garrilin.zcbbbstore.view.RecordButton;
import com.garrilin.zcbbbstore.view.RecordImp;
import com.garrilin.zcbbbstore.view.TitleBarView;
import com.renvebex.FileRequest;
import com.renvebex.NetFileCache;
import com.ym.ecpark.o2ostore.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;

/**
 * All screen state lives in fields shared by the main thread and worker threads: qalist is the one
 * message list the adapter reads, pageIndex and isFinished track history paging, and sentCount
 * counts rows appended locally since the last page load.
 */
public class ChatActivity extends Activity {
	public static final String NEW_CONSULT = "ChatActivity.new_consult";
	public static final String CONSULT_USERID = "ChatActivity.consult_USERID";
	/**
	 * A confirmed image or voice row stores its prefix followed by the Weixin media id in its
	 * content, and the row renderer strips the prefix off again before building a download URL or
	 * a cache file name.
	 */
	public static final String locationMediaIdPrefix = "locationMediaId:";
	public static final String imageMediaIdPrefix = "imageMediaId:";
	public static final String voiceMediaIdPrefix = "voiceMediaId:";
	public static final int MODE = 0x0003;
	private static final int RESULT_CAPTURE_IMAGE = 1;
	public static final int msgCodeNotifyList = 132;
	/**
	 * Results of the background user lookup in getQandARegUserList, handled in initHandler.
	 */
	final int msgGetQandARegUserOk = 1001;
	final int msgGetQandARegUserFail = 1002;
	/**
	 * Shows the Volley error text as a toast.
	 */
	Response.ErrorListener voiceErrorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError arg0) {
			HlpUtils.showToast(getApplicationContext(), arg0.getMessage());
		}
	};
	/**
	 * Codes the background tasks post to handler; each has its own case in the switch in
	 * initHandler, so all values here must stay distinct.
	 */
	public static final int msgCodeGETSTOREOK = 5342;
	public static final int msgCodeGETSTOREFAIL = 2435;
	public static final int msgCodeSENTMSGFAIL = 2035;
	public static final int msgCodeGETQAOK = 871;
	public static final int msgCodeGETQAFAIL = 872;
	/**
	 * Media upload and download endpoints; the download URL is completed per row with the access
	 * token and media id as query parameters.
	 */
	final String UploadMaterailURL = Config.getInstance(ApplicationTool.getInstance()).weixinMediaServer + "upload";
	final String DownloadURL = Config.getInstance(ApplicationTool.getInstance()).weixinMediaServer + "get?";
	/**
	 * Static, and assigned anew by each initHandler call, so the most recently created screen
	 * receives the posts of every worker that reads it.
	 */
	public static Handler handler;
	PullToRefreshListView msglv;
	EditText et_reply;
	Button bt_commitreply;
	RegUserInfo user;
	TitleBarView bt_chat_storename;
	BizLogic bl;
	BAdapater bAdapter;
	/**
	 * Id of the customer this chat is with, read from the launching intent; it selects the history
	 * page, the unread records to delete and the recipient of every sent message.
	 */
	public static String userId;
	List<QandAInfo> qalist;
	QandARegUser qandArguser;
	Drawable storebackground;
	Drawable userbackground;
	public static final int msgUploadImageOk = 10001;
	public static final int msgUploadImageError = 10002;
	public static final int msggetWeixinTokenError = 10005;

	public static final int msgSendImageOk = 10003;
	public static final int msgSendImageError = 10004;
	public static final int msgSendErrorByIO = 504;

	/**
	 * Rows requested per history page; a page shorter than this ends paging.
	 */
	int pageSize = 20;
	Dialog progressDialog_getData;
	CalculateDurationThread<QandAInfo> mCalculateDurationThread;
	LinearLayout photograph_linearlayout;
	LinearLayout sendImage_linearlayout;
	CheckBox voice_checkbox;
	CheckBox sendImage_checkbox;
	RecordButton speak_recordButton;
	Button quickReply_checkbox;
	UploadFileThread<QandAInfo> mUploadFileThread;
	/**
	 * Shared folder on external storage for both voice recordings and resized photos.
	 */
	private static String fileFolder = Environment
			.getExternalStorageDirectory().getPath() + "/CzbbbCache/";
	/**
	 * Set in ready() and reused by sendRecord and deleteOldFile, so these calls all refer to the
	 * recording most recently prepared.
	 */
	private String recordFileName;
	private MediaRecorder recorder;
	File file;
	/**
	 * Page 1 is the first load; LoadDataTask increments this before each request for an older
	 * page.
	 */
	int pageIndex = 1;
	/**
	 * Counts messages confirmed since the last page load; LoadDataTask consumes it before
	 * prepending an older page and resets it to zero.
	 */
	int sentCount = 0;
	/**
	 * Set once a page comes back shorter than pageSize; after that a pull-to-refresh only closes
	 * the spinner.
	 */
	boolean isFinished = false;
	private ImageLoader imageLoader;
	private RequestQueue mQueue;
	String fileName; // 文件名
	String saveDir; // 保存图片的目录

	/**
	 * Collects media ids, or error texts, from the single-file uploadImage4weixin; sendImage reads
	 * it and the error case clears it.
	 */
	List<String> results = new ArrayList<String>();
	/**
	 * Guards the recorder so stop() only runs after start() and start() only once per recording.
	 */
	private boolean isRecording = false;
	private boolean isCamerandRecord = false;

	/**
	 * Adapter over qalist with two row layouts: customer messages (infoType 0) use the left layout
	 * and every other row the right one; reporting two view types lets the list recycle a row only
	 * into a row of the same side.
	 */
	class BAdapater extends BaseAdapter {
		final int VIEW_TYPE = 2;
		final int VIEW_LEFT = 0;
		final int VIEW_RIGHT = 1;

		BAdapater() {
			super();
		}

		@Override
		public int getCount() {
			// Null-safe, so the list can bind before qalist is first filled.
			return qalist != null ? qalist.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return qalist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			return VIEW_TYPE;
		}

		@Override
		public int getItemViewType(int position) {
			QandAInfo qai = qalist.get(position);
			// For example a row with infoType 0 maps to VIEW_LEFT, while infoType 1, which every
			// message sent from here carries, maps to VIEW_RIGHT.
			return qai.getInfoType() == 0 ? VIEW_LEFT : VIEW_RIGHT;
		}

		@Override
		public View getView(final int position, View v, ViewGroup parent) {
			int type = getItemViewType(position);
			ViewHolder holder;
			if (v == null) {
				holder = new ViewHolder();
				switch (type) {
				case VIEW_LEFT:
					v = getLayoutInflater().inflate(R.layout.chat_msg_left,
							null);
					holder.tv_chat_date = (TextView) v
							.findViewById(R.id.tv_chat_date);
					holder.tv_chat_msg = (TextView) v
							.findViewById(R.id.tv_chat_msg);
					holder.Phote_imageView = (ImageView) v
							.findViewById(R.id.Phote_imageView);
					holder.uploadprogressView = (LoadingCircleView) v
							.findViewById(R.id.uploadprogressBar);
					holder.voice = (LinearLayout) v.findViewById(R.id.voice);
					holder.Voice_imageView = (ImageView) holder.voice
							.findViewById(R.id.Voice_imageView);
					holder.voice_time = (TextView) v
							.findViewById(R.id.voice_time);
					holder.voice_progressBar = (ProgressBar) v
							.findViewById(R.id.voice_progressBar);
					holder.location_view = (LinearLayout) v
							.findViewById(R.id.location_view);
					holder.location_info = (TextView) v
							.findViewById(R.id.location_info);
					v.setTag(holder);
					break;
				case VIEW_RIGHT:
					v = getLayoutInflater().inflate(R.layout.chat_msg_right,
							null);
					holder.tv_chat_date = (TextView) v
							.findViewById(R.id.tv_chat_date);
					holder.tv_chat_msg = (TextView) v
							.findViewById(R.id.tv_chat_msg);
					holder.Phote_imageView = (ImageView) v
							.findViewById(R.id.Phote_imageView);

					holder.uploadprogressView = (LoadingCircleView) v
							.findViewById(R.id.uploadprogressBar);
					holder.voice = (LinearLayout) v.findViewById(R.id.voice);
					holder.Voice_imageView = (ImageView) holder.voice
							.findViewById(R.id.Voice_imageView);
					holder.voice_time = (TextView) v
							.findViewById(R.id.voice_time);
					holder.voice_progressBar = (ProgressBar) v
							.findViewById(R.id.voice_progressBar);
					holder.location_view = (LinearLayout) v
							.findViewById(R.id.location_view);
					holder.location_info = (TextView) v
							.findViewById(R.id.location_info);
					v.setTag(holder);
					break;
				default:
					break;
				}
			} else {
				holder = (ViewHolder) v.getTag();
			}
			// Rebinding every time is required because a recycled view still shows the previous
			// row's visibility, image and click listeners.
			setItemResource(type, position, holder);
			return v;
		}

		/**
		 * Chooses what a row shows by uploadFlag, then side, then msgType: rows with flag 1 are
		 * drawn from their content field, any other flag marks a local pending image or voice row
		 * drawn from its sourcePath.
		 */
		private void setItemResource(final int type, final int position,
				ViewHolder holder) {
			final QandAInfo qai = qalist.get(position);
			// Each branch below sets the visibility of all four content views, because a recycled
			// view may still show another message kind.
			holder.tv_chat_date.setText(Utils.datetimeFormatter4FileName
					.format(qai.getSentDate()));
			final String content = qai.getContent();
			// A null msgType becomes empty, so the row falls through to the plain text branch.
			String msgType = qai.getMsgType() != null ? qai.getMsgType() : "";
			final int uploadFlag = qai.getUploadFlag();
			if (uploadFlag == 1) {
				switch (type) {
				case VIEW_LEFT:
					// Progress views are hidden up front since a recycled view may come from a row
					// that was still uploading.
					holder.uploadprogressView.setVisibility(View.GONE);
					holder.voice_progressBar.setVisibility(View.GONE);
					if (msgType.equals("voice")) {
						holder.tv_chat_msg.setVisibility(View.GONE);
						holder.Phote_imageView.setVisibility(View.GONE);
						holder.location_view.setVisibility(View.GONE);
						holder.voice.setVisibility(View.VISIBLE);
						// Strips the prefix by its length alone, so left-side voice content must
						// carry voiceMediaIdPrefix; "voiceMediaId:abc" gives the id "abc".
						final String id = content.substring(voiceMediaIdPrefix
								.length());
						String getUrl = DownloadURL + "access_token="
								+ weixinToken + "&media_id=" + id;
						Uri path = Uri.parse(getUrl);
						// NetFileCache maps the media id plus extension to a local file; an empty
						// path means the file has not been downloaded yet.
						final String localPath = NetFileCache.getInstance()
								.getLocalFilePath(id + ".amr");
						final ImageView voiceimageView = holder.Voice_imageView;
						final View voice_progressBar = holder.voice_progressBar;
						final TextView voice_time = holder.voice_time;
						if (HlpUtils.isEmpty(localPath)) {
							// The spinner replaces the duration label while the download runs.
							voice_progressBar.setVisibility(View.VISIBLE);
							voice_time.setVisibility(View.GONE);
							// Downloads the recording into the cache under id + ".amr"; on success
							// the play button is wired to the saved file and, if the server gave
							// no length, the duration thread measures it.
							FileRequest<String> req = new FileRequest<String>(
									id + ".amr", getUrl,
									new Response.Listener<String>() {
										@Override
										public void onResponse(String path) {
											setVoiceViewOnClicker(voiceimageView,
													path, qai.getInfoType());
											if (qai.getRecordTime() <= 0)
												mCalculateDurationThread
														.calculateDuration(
																path, qai);
										}
									}, new Response.ErrorListener() {

										@Override
										public void onErrorResponse(
												VolleyError arg0) {
											// Drops the failed cache entry so the next bind of
											// this row tries the download again.
											NetFileCache.getInstance()
													.removeFile(id + ".amr");
											voice_progressBar
													.setVisibility(View.GONE);
										}
									});
							mQueue.add(req);
							mQueue.start();
						} else {
							setVoiceViewOnClicker(holder.Voice_imageView,
									localPath, qai.getInfoType());
						}
						// The label shows whole seconds followed by a double quote, so 5 reads as
						// 5" ; without a stored length the duration thread measures the file and
						// later patches the visible row.
						if (qai.getRecordTime() > 0) {
							holder.voice_time
									.setText(qai.getRecordTime() + "\" ");
						} else {
							mCalculateDurationThread.calculateDuration(
									localPath, qai);
						}
					} else if (msgType.equals("image")) {
						holder.tv_chat_msg.setVisibility(View.GONE);
						holder.voice.setVisibility(View.GONE);
						holder.location_view.setVisibility(View.GONE);
						holder.Phote_imageView.setVisibility(View.VISIBLE);
						final String id = content.substring(imageMediaIdPrefix
								.length());
						String getUrl = DownloadURL + "access_token="
								+ weixinToken + "&media_id=" + id;
						String localPath = NetFileCache.getInstance()
								.getLocalFilePath(id + ".jpg");
						final ImageView mimageVIew = holder.Phote_imageView;
						if (HlpUtils.isEmpty(localPath)) {
							// A placeholder image stands in until the download finishes and the
							// listener swaps in the thumbnail.
							mimageVIew
									.setImageResource(R.drawable.chat_image_download);
							FileRequest<String> req = new FileRequest<String>(
									id + ".jpg", getUrl,
									new Response.Listener<String>() {
										@Override
										public void onResponse(String path) {
											Uri mUri = Uri.fromFile(new File(
													path));
											// Thumbnails are decoded at a sample size that fits
											// 200 by 120, so large photos never load at full size
											// into the list.
											mimageVIew.setImageBitmap(decodeBitmap(
													path, 200, 120));
											setImageViewOnClicker(mimageVIew,
													path);
										}
									}, new Response.ErrorListener() {

										@Override
										public void onErrorResponse(
												VolleyError arg0) {
											NetFileCache.getInstance()
													.removeFile(id + ".jpg");
										}
									});
							mQueue.add(req);
							mQueue.start();
						} else {
							Uri mUri = Uri.fromFile(new File(localPath));
							holder.Phote_imageView.setImageBitmap(decodeBitmap(
									localPath, 200, 120));
							setImageViewOnClicker(holder.Phote_imageView,
									localPath);
						}
					} else if (msgType.equals("location")) {
						holder.voice.setVisibility(View.GONE);
						holder.Phote_imageView.setVisibility(View.GONE);
						holder.tv_chat_msg.setVisibility(View.GONE);
						holder.location_view.setVisibility(View.VISIBLE);
						// Location rows keep LocationInfo as JSON in content; the label is shown
						// and a tap offers the installed map apps.
						LocationInfo locationInfo = JSON.parseObject(
								qai.getContent(), LocationInfo.class);
						holder.location_info.setText(locationInfo.getLabel());
						setLocationViewOnClicker(holder.location_view,
								locationInfo);
					} else {
						holder.voice.setVisibility(View.GONE);
						holder.Phote_imageView.setVisibility(View.GONE);
						holder.location_view.setVisibility(View.GONE);
						holder.tv_chat_msg.setVisibility(View.VISIBLE);
						holder.tv_chat_msg.setText(qai.getContent());
					}
					break;
				case VIEW_RIGHT:
					holder.uploadprogressView.setVisibility(View.GONE);
					holder.voice_progressBar.setVisibility(View.GONE);

					if (msgType.equals("voice")) {
						holder.tv_chat_msg.setVisibility(View.GONE);
						holder.Phote_imageView.setVisibility(View.GONE);
						holder.location_view.setVisibility(View.GONE);
						holder.voice.setVisibility(View.VISIBLE);
						// A recording made on this device still has its local file, so it plays
						// from sourcePath without any download.
						String sourcePath = qai.getSourcePath();
						if (sourcePath != null && sourcePath.length() > 0) {
							ImageView voiceimageView = holder.Voice_imageView;
							setVoiceViewOnClicker(voiceimageView, sourcePath,
									qai.getInfoType());
							holder.voice_time.setText(qai.getRecordTime()
									+ "\" ");
						} else {
							// Unlike the left side, the right side accepts content with or without
							// the prefix, so a bare media id also works.
							final String id = content
									.startsWith(voiceMediaIdPrefix) ? content
									.substring(voiceMediaIdPrefix.length())
									: content;
							String getUrl = DownloadURL + "access_token="
									+ weixinToken + "&media_id=" + id;
							Uri path = Uri.parse(getUrl);
							final String localPath = NetFileCache.getInstance()
									.getLocalFilePath(id + ".amr");
							final ImageView voiceimageView = holder.Voice_imageView;
							if (HlpUtils.isEmpty(localPath)) {
								FileRequest<String> req = new FileRequest<String>(
										id + ".amr", getUrl,
										new Response.Listener<String>() {
											@Override
											public void onResponse(String path) {
												setVoiceViewOnClicker(
														voiceimageView, path,
														qai.getInfoType());
												if (qai.getRecordTime() <= 0) {
													mCalculateDurationThread
															.calculateDuration(
																	path, qai);
												}
											}
										}, new Response.ErrorListener() {

											@Override
											public void onErrorResponse(
													VolleyError arg0) {
												NetFileCache.getInstance()
														.removeFile(id + ".amr");
											}
										});
								mQueue.add(req);
								mQueue.start();
							} else {
								setVoiceViewOnClicker(holder.Voice_imageView,
										localPath, qai.getInfoType());
							}
							if (qai.getRecordTime() > 0) {
								holder.voice_time.setText(qai.getRecordTime()
										+ "\" ");
							} else {
								mCalculateDurationThread.calculateDuration(
										localPath, qai);
							}
						}
					} else if (msgType.equals("image")) {
						holder.tv_chat_msg.setVisibility(View.GONE);
						holder.voice.setVisibility(View.GONE);
						holder.location_view.setVisibility(View.GONE);
						holder.Phote_imageView.setVisibility(View.VISIBLE);
						String sourcePath = qai.getSourcePath();
						// Photos sent from this device decode straight from their local file.
						if (sourcePath != null && sourcePath.length() > 0) {
							final ImageView mimageVIew = holder.Phote_imageView;
							mimageVIew.setImageBitmap(decodeBitmap(sourcePath,
									200, 120));
							setImageViewOnClicker(mimageVIew, sourcePath);
						} else {
							final String id = content
									.startsWith(imageMediaIdPrefix) ? content
									.substring(imageMediaIdPrefix.length())
									: content;
							String getUrl = DownloadURL + "access_token="
									+ weixinToken + "&media_id=" + id;
							String localPath = NetFileCache.getInstance()
									.getLocalFilePath(id + ".jpg");
							final ImageView mimageVIew = holder.Phote_imageView;
							if (HlpUtils.isEmpty(localPath)) {
								FileRequest<String> req = new FileRequest<String>(
										id + ".jpg", getUrl,
										new Response.Listener<String>() {
											@Override
											public void onResponse(String path) {
												Uri mUri = Uri.fromFile(new File(
														path));
												mimageVIew.setImageBitmap(decodeBitmap(
														path, 200, 120));
												setImageViewOnClicker(
														mimageVIew, path);
											}
										}, new Response.ErrorListener() {

											@Override
											public void onErrorResponse(
													VolleyError arg0) {
												NetFileCache.getInstance()
														.removeFile(id + ".jpg");
											}
										});
								mQueue.add(req);
								mQueue.start();
							} else {
								Uri mUri = Uri.fromFile(new File(localPath));
								holder.Phote_imageView
										.setImageBitmap(decodeBitmap(localPath,
												200, 120));
								setImageViewOnClicker(holder.Phote_imageView,
										localPath);
							}
						}
					} else {
						holder.voice.setVisibility(View.GONE);
						holder.Phote_imageView.setVisibility(View.GONE);
						holder.location_view.setVisibility(View.GONE);
						holder.tv_chat_msg.setVisibility(View.VISIBLE);
						holder.tv_chat_msg.setText(qai.getContent());
					}
					break;
				default:
					break;
				}
			} else {
				// Pending rows are drawn from the local file the user just picked or recorded,
				// since no media id exists yet.
				String uploadType = qai.getMsgType();
				if (uploadType.equals("image")) {
					holder.tv_chat_msg.setVisibility(View.GONE);
					holder.voice.setVisibility(View.GONE);
					holder.location_view.setVisibility(View.GONE);
					holder.voice_progressBar.setVisibility(View.GONE);
					String path = qai.getSourcePath();
					Uri mUri = Uri
							.fromFile(new File(qai.getSourcePath()));
					holder.Phote_imageView.setImageBitmap(decodeBitmap(path,
							200, 120));

					// Tapping a pending image opens the local file in the viewer straight away.
					holder.Phote_imageView.setVisibility(View.VISIBLE);
					setImageViewOnClicker(holder.Phote_imageView, path);

					if (uploadFlag == 0) { // 正在上传
						holder.uploadprogressView.setVisibility(View.VISIBLE);
					} else if (uploadFlag == 3) {// 上传成功,但还没收到服务器返回的消息
						holder.uploadprogressView.setVisibility(View.GONE);
					} else {
						holder.uploadprogressView.setVisibility(View.GONE);
					}
				} else if (uploadType.equals("voice")) {
					holder.tv_chat_msg.setVisibility(View.GONE);
					holder.Phote_imageView.setVisibility(View.GONE);
					holder.location_view.setVisibility(View.GONE);
					holder.uploadprogressView.setVisibility(View.GONE);
					String path = qai.getSourcePath();
					holder.voice.setVisibility(View.VISIBLE);
					setVoiceViewOnClicker(holder.Voice_imageView, path,
							qai.getInfoType());
					// The duration text is filled but kept hidden; updateSingleRow makes it
					// visible once the upload succeeds.
					holder.voice_time.setText(qai.getRecordTime() + "\" ");
					holder.voice_time.setVisibility(View.GONE);
					if (uploadFlag == 0) { // 正在上传
						holder.voice_progressBar.setVisibility(View.VISIBLE);
					} else if (uploadFlag == 3) { // 发送成功，但还没有收到服务器返回的消息
						holder.voice_progressBar.setVisibility(View.VISIBLE);
					} else {
						holder.voice_progressBar.setVisibility(View.GONE);
					}
				}
			}
		}

		/**
		 * Stored as each row view's tag, so updateSingleRow, updateProgress and
		 * updateSingleRowByVoice can patch a visible row in place without rebinding the whole
		 * list.
		 */
		public class ViewHolder {
			TextView tv_chat_date;
			TextView tv_chat_msg;
			ImageView Phote_imageView;
			ImageView Voice_imageView;
			View uploadprogressView;
			LinearLayout voice;
			View voice_progressBar;
			TextView voice_time;
			LinearLayout location_view;
			TextView location_info;
		}

	}

	/**
	 * Offers fixed reply phrases; picking one sends that text through sendMsg exactly as if it had
	 * been typed.
	 */
	private void createdialog() {
		final String[] mItems = new String[] {
				"亲，有什么能帮到你？",
				"稍等啊，我都快累成狗啦，一会给你回复哈。",
				"在吃饭呢，一会联系你哈。",
				"你的问题我们正在全力解决中。",
				"记得下次再来哈。"
				};
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("快速回复");
		builder.setItems(mItems, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				sendMsg(mItems[which]);
			}
		});
		builder.create().show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		ApplicationTool.getInstance().activitis.add(this);
		// Restores the photo name after the activity was recreated while the camera was open, so
		// onActivityResult can still find the file the camera wrote.
		if (savedInstanceState != null) {
			fileName = savedInstanceState.getString("fileName");
			saveDir = fileFolder;
			Log.i("---ImageName--", fileName);
		}
		qalist = new ArrayList<QandAInfo>();
		bAdapter = new BAdapater();
		initView();
		userId = super.getIntent().getStringExtra("userId");
		// 进入Chat就删除该userID的记录
		if (userId != null && userId.length() > 0) {
			DBDao db = new DBDao(this);
			db.delete(userId);
		}

		// 发送广播，告知当前咨询的用户
		Intent i = new Intent("com.garrilin.zcbbbstore.store.MainActivity.ACTION_EXIT");
		i.putExtra("currentConsult_userID", userId);
		// The broadcast is sent with a permission, so only receivers holding it learn which user
		// is being consulted; onDestroy sends an empty id to clear it.
		sendBroadcast(i, "com.garrilin.zcbbbstore.store.PRIVATE");

		// 获取QandARegUser对象，用于标题栏显示
		qandArguser = (QandARegUser) super.getIntent().getSerializableExtra(
				"QandARegUser");
		if (qandArguser != null) {
			setTitle(); // 设置标题，姓名
		} else {
			// Without an intent extra the title comes from the local user table, and only if that
			// misses is the user list fetched from the network.
			DBQandARegUserDao dao = new DBQandARegUserDao(getApplicationContext());
			qandArguser = dao.getQandARegUserByUserId(userId);
			if (qandArguser == null) { // 本地没找到,再去网上找
				getQandARegUserList(); // 获取后会更新至数据库
				bt_chat_storename.setTitleValue("");
			} else {
				setTitle(); // 设置标题，姓名
			}
		}
		storebackground = this.getResources().getDrawable(R.drawable.chat_i);
		userbackground = this.getResources().getDrawable(
				R.drawable.chat_customer);

		bl = new BizLogic(this);
		// Queue for the media downloads started from the adapter; the ImageLoader shares it with
		// the LRU cache.
		mQueue = Volley.newRequestQueue(getApplicationContext());
		LruImageCache lruImageCache = LruImageCache.instance();
		imageLoader = new ImageLoader(mQueue, lruImageCache);
		// Must precede startUploadFileThread and startCalculateDurationThread, which are
		// constructed with the handler as it is at that moment.
		initHandler();
		initMsgList();
		refreshWeixinToken();
		startUploadFileThread();
		startCalculateDurationThread();
	}

	private void initView() {
		quickReply_checkbox = (Button) findViewById(R.id.quickReply_checkbox);
		quickReply_checkbox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				createdialog();
			}
		});
		LinearLayout photo_linearlayout = (LinearLayout) findViewById(R.id.photo_linearlayout);
		photograph_linearlayout = (LinearLayout) findViewById(R.id.photograph_linearlayout);
		bt_chat_storename = (TitleBarView) findViewById(R.id.bt_chat_storename);
		sendImage_linearlayout = (LinearLayout) findViewById(R.id.sendImage_linearlayout);
		speak_recordButton = (RecordButton) findViewById(R.id.speak_button);
		// Opens the album picker; the chosen paths come back through onNewIntent rather than
		// onActivityResult.
		photo_linearlayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ChatActivity.this,
						MainPhotoActivity.class);
				ChatActivity.this.startActivity(intent);
			}
		});
		// RecordButton drives these callbacks: ready creates and configures a new MediaRecorder,
		// start and stop bracket the capture, and sendRecord queues the finished file.
		speak_recordButton.setAudioRecord(new RecordImp() {
			@Override
			public void stop() {
				// The flag keeps stop() from reaching MediaRecorder.stop when capture never
				// started, which MediaRecorder rejects.
				if (isRecording) {
					recorder.stop();
					recorder.release();
					isRecording = false;
				}
			}

			@Override
			public void start() {
				if (!isRecording) {
					try {
						recorder.prepare();
						recorder.start();
						isRecording = true;
					} catch (IllegalStateException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void sendRecord(float recordTime) {
				// Rebuilds the same path ready() gave the recorder; the length is rounded up, so
				// 3.2 seconds is stored as 4. The row must be added first because uploadAndSendVoc
				// takes the last adapter item.
				String file = fileFolder + recordFileName + ".amr";
				addVocTochartList("voice", file,
						(int) Math.ceil(recordTime));
				uploadAndSendVoc(file);
			}

			@Override
			public void ready() {
				// mkdir creates only the last folder level, which is enough here since the folder
				// sits directly under external storage.
				File file = new File(fileFolder);
				if (!file.exists()) {
					file.mkdir();
				}
				// A timestamp to the second names the file, so two recordings in the same second
				// share one name.
				recordFileName = getCurrentDate();
				recorder = new MediaRecorder();
				recorder.setOutputFile(fileFolder + recordFileName + ".amr");
				recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
				recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
				recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			}

			@Override
			public double getAmplitude() {
				// Reports 0 while idle so the button's level display rests instead of querying a
				// recorder that is not capturing.
				return isRecording ? recorder.getMaxAmplitude() : 0;
			}

			@Override
			public void deleteOldFile() {
				File file = new File(fileFolder + recordFileName + ".amr");
				// Deletes the discarded recording right away.
				file.delete();
			}

		});

		voice_checkbox = (CheckBox) findViewById(R.id.voice_checkbox);
		sendImage_checkbox = (CheckBox) findViewById(R.id.sendImage_checkbox);
		bt_commitreply = (Button) findViewById(R.id.bt_commitreply);
		et_reply = (EditText) findViewById(R.id.et_reply);
		bt_commitreply.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the typed text as a parameter, because sendMsg clears the field before
				// its thread reads anything.
				sendMsg(""+et_reply.getText().toString());
			}

		});

		photograph_linearlayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The camera writes into fileFolder on external storage, so capture is refused
				// when no card is mounted.
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					cameraMethod();
				} else {
					Toast.makeText(ChatActivity.this, "内存卡不存在", Toast.LENGTH_LONG)
							.show();
				}
			}
		});

		et_reply.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Focusing the text field closes the image panel so the keyboard and the panel do
				// not show together.
				if (hasFocus) {
					sendImage_checkbox.setChecked(false);
				}
			}
		});
		sendImage_checkbox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						InputMethodManager imm = (InputMethodManager) ChatActivity.this
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						if (isChecked) {
							// The keyboard is hidden only when the window's soft input mode is
							// unspecified; the image panel opens in every case.
							if (getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED) {
								imm.hideSoftInputFromWindow(
										et_reply.getWindowToken(), 0);
								et_reply.clearFocus();
							}
							// The image panel and voice mode exclude each other, so checking one
							// unchecks the other.
							voice_checkbox.setChecked(false);
							sendImage_linearlayout.setVisibility(View.VISIBLE);
						} else {
							sendImage_linearlayout.setVisibility(View.GONE);
						}
					}
				});

		et_reply.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// An empty field shows the image toggle and any text shows the send button; typing
				// a single letter swaps them.
				if (s.toString().equals("")) {
					sendImage_checkbox.setVisibility(View.VISIBLE);
					bt_commitreply.setVisibility(View.GONE);
				} else {
					sendImage_checkbox.setVisibility(View.GONE);
					bt_commitreply.setVisibility(View.VISIBLE);
				}
			}
		});

		voice_checkbox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Voice mode hides the keyboard, swaps the text field for the record
						// button and turns the toggle icon into a keyboard icon; unchecking
						// reverses this.
						if (isChecked) {
							InputMethodManager imm = (InputMethodManager) ChatActivity.this
									.getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(
									et_reply.getWindowToken(), 0);
							sendImage_checkbox.setChecked(false);
							voice_checkbox.setBackgroundDrawable(getResources()
									.getDrawable(R.drawable.ico_keyboard));
							et_reply.setVisibility(View.GONE);
							speak_recordButton.setVisibility(View.VISIBLE);
							if (et_reply.getText().toString().equals("")) {
								sendImage_checkbox.setVisibility(View.VISIBLE);
								bt_commitreply.setVisibility(View.GONE);
							} else {
								sendImage_checkbox.setVisibility(View.VISIBLE);
								bt_commitreply.setVisibility(View.GONE);
							}
						} else {
							voice_checkbox.setBackgroundDrawable(getResources()
									.getDrawable(R.drawable.ico_speech));
							et_reply.setVisibility(View.VISIBLE);
							speak_recordButton.setVisibility(View.GONE);
							if (et_reply.getText().toString().equals("")) {
								sendImage_checkbox.setVisibility(View.VISIBLE);
								bt_commitreply.setVisibility(View.GONE);
							} else {
								sendImage_checkbox.setVisibility(View.GONE);
								bt_commitreply.setVisibility(View.VISIBLE);
							}
						}
					}
				});

		msglv = (PullToRefreshListView) findViewById(R.id.lv_chat);
		msglv.setAdapter(bAdapter);
		// Pulling down loads the next older page unless the last page was short, in which case the
		// spinner just closes.
		msglv.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				if (!isFinished)
					new LoadDataTask().execute();
				else
					msglv.onRefreshComplete();
			}

		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		initMap();

		IntentFilter filter = new IntentFilter("com.garrilin.zcbbbstore.service.QueryNewQandAService.NEW_CONSULT");
		registerReceiver(NewConsultReceiver, filter, "com.garrilin.zcbbbstore.store.PRIVATE", null);
	}

	/**
	 * A user without a name is shown under the anonymous label.
	 */
	private void setTitle() {
		bt_chat_storename
				.setTitleValue(qandArguser.getRegUserName() == null ? "匿名用户"
						: qandArguser.getRegUserName());
	}

	private String getCurrentDate() {
		// Produces a second-resolution stamp with underscores, used as the recording file name.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy_MM_dd_HHmmss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String str = formatter.format(curDate);
		return str;
	}

	/**
	 * Picks a second-resolution photo name, makes sure the folder exists and passes the full path
	 * to CameryActivity; the name and folder stay in fields so onActivityResult can open the same
	 * file.
	 */
	private void cameraMethod() {
		SimpleDateFormat simpleDo = new SimpleDateFormat("yyyyMMddHHmmss");
		fileName = simpleDo.format(new Date()) + ".jpg";
		saveDir = fileFolder;
		Uri mUri = Uri.fromFile(new File(saveDir, fileName));
		file = new File(saveDir);
		if (!file.exists()) {
			file.mkdirs();// 创建照片的存储目录
		}
		Intent intent = new Intent(ChatActivity.this, CameryActivity.class);
		intent.putExtra("imagePath", saveDir + fileName);
		startActivityForResult(intent, RESULT_CAPTURE_IMAGE);
	}

	@Override
	protected void onActivityResult(final int requestCode, int resultCode,
			final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("requestCode：" + requestCode);
		System.out.println("resultCode：" + resultCode);
		System.out.println("data：" + data);

		if (requestCode == RESULT_CAPTURE_IMAGE
				&& resultCode == Activity.RESULT_OK) {
			try {
				Bitmap bitmap = decodeBitmap(saveDir + fileName, 480,
						800, true);

				saveFile(bitmap, saveDir + fileName);
				Uri mUri = Uri.parse(saveDir + fileName);
				// The row must be added before uploadAndSendImg, which uploads for whatever item
				// is last in the adapter.
				addImgTochartList("image", saveDir + fileName);
				uploadAndSendImg(saveDir + fileName);
			} catch (Exception e) {
				e.printStackTrace();
				System.out.println(e.toString());
			}
		}
	}

	// 上传图片/语音到微信服务器
	public void uploadImage4weixin(final String type, final List<String> paths) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				for (int i = 0; i < paths.size(); i++) {
					Log.i("biao", "执行第" + i + "次上传");
					Map<String, String> params = new LinkedHashMap<String, String>(); // 请求参数
					params.put("type", type);
					params.put("access_token", weixinToken);

					Log.i("biao", "weixinToken" + (weixinToken != null ? "ok" : "null"));
					Map<String, String> filePaths = new LinkedHashMap<String, String>();

					filePaths.put("media", paths.get(i));
					try {
						String result = HttpUtil.postMultipartUrl(
								UploadMaterailURL, params, filePaths, "UTF-8");
						Map<String, Object> resultMap = JSON.parseObject(result);
						if (resultMap.get("media_id") != null) {
							final String s = (String) resultMap.get("media_id");
							Map<String, Object> uploadResult = new HashMap<String, Object>();
							uploadResult.put("type", type);
							handler.obtainMessage(msgUploadImageOk,
									uploadResult).sendToTarget();
						} else if (resultMap.get("media_id") == null
								&& resultMap.get("errmsg") != null) {
							handler.obtainMessage(msgUploadImageError, result)
									.sendToTarget();
						}
					} catch (ClientProtocolException e) {
						e.printStackTrace();
					} catch (IOException e) {
						handler.obtainMessage(msgSendErrorByIO)
								.sendToTarget();
						e.printStackTrace();
					} catch (Exception e) {
						handler.obtainMessage(msgUploadImageError,
								e.toString()).sendToTarget();
					}
				}

			}
		}).start();
	}

	/**
	 * Single-file upload: besides the type it forwards the record length, and it stores the
	 * returned media_id in results before posting so the handler's sendImage call finds it there.
	 */
	public void uploadImage4weixin(final String type, final String filePath,
			final float recordTime) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				Map<String, String> params = new LinkedHashMap<String, String>(); // 请求参数
				params.put("type", type);
				params.put("access_token", weixinToken);
				Log.i("biao", "weixinToken:" + (weixinToken != null ? "ok" : "null"));
				Map<String, String> filePaths = new LinkedHashMap<String, String>();

				filePaths.put("media", filePath);
				try {
					String result = HttpUtil.postMultipartUrl(UploadMaterailURL,
							params, filePaths, "UTF-8");
					Map<String, Object> resultMap = JSON.parseObject(result);
					if (resultMap.get("media_id") != null) {
						results.add("" + resultMap.get("media_id"));
						Map<String, Object> uploadResult = new HashMap<String, Object>();
						uploadResult.put("type", type);
						uploadResult.put("recordTime", recordTime);
						handler.obtainMessage(msgUploadImageOk, uploadResult)
								.sendToTarget();
					} else if (resultMap.get("media_id") == null
							&& resultMap.get("errmsg") != null) { // 上传失败
						// On a server error the error text goes into results too; the error case
						// in the handler clears the list again.
						results.add((String) resultMap.get("errmsg"));
						handler.obtainMessage(msgUploadImageError, result)
								.sendToTarget();
					}
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					handler.obtainMessage(msgSendErrorByIO)
							.sendToTarget();
					e.printStackTrace();
				} catch (Exception e) {
					handler.obtainMessage(msgUploadImageError, e.toString())
							.sendToTarget();
				}

			}
		}).start();
	}

	public Bitmap decodeBitmap(String pathName, int targetWidth, int targetHeight) {
		return decodeBitmap(pathName, targetWidth, targetHeight, false);
	}

	public Bitmap decodeBitmap(String pathName, int targetWidth,
			int targetHeight, boolean isPaiZhao) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(pathName, opts);
		float imgWidth = opts.outWidth;
		float imgHeight = opts.outHeight;
		// 得到缩放比例
		int widthRatio = (int) Math.ceil(imgWidth / (float) targetWidth);
		int heightRatio = (int) Math.ceil(imgHeight / (float) targetHeight);
		opts.inSampleSize = 1;
		if (widthRatio > 1 || heightRatio > 1) {
			if (widthRatio > heightRatio) {
				opts.inSampleSize = widthRatio;
			} else {
				opts.inSampleSize = heightRatio;
			}
		}
		opts.inJustDecodeBounds = false;
		Bitmap bitmap1 = BitmapFactory.decodeFile(pathName, opts);
		// When the flag is set, a wider than tall photo is rotated by 90 degrees so a landscape
		// camera frame is saved upright.
		if (isPaiZhao) {
			if (imgWidth > imgHeight) {
				bitmap1 = Utils.rotaingImageView(90, bitmap1);
			}
		}
		return bitmap1;
	}

	/**
	 * Deletes any file at the path and writes the bitmap as JPEG at quality 100; writing over the
	 * very file it was decoded from works because the bitmap is already in memory.
	 */
	public void saveFile(Bitmap bm, String fileName) throws Exception {
		File dirFile = new File(fileName);
		if (dirFile.exists()) {
			dirFile.delete();
		}
		Log.i("camerpath", dirFile.getAbsolutePath());
		BufferedOutputStream bos = new BufferedOutputStream(
				new FileOutputStream(dirFile));
		bm.compress(Bitmap.CompressFormat.JPEG, 100, bos);
		bos.flush();
		bos.close();
	}

	/**
	 * Written by the token thread and read by every download URL and upload; it stays null until
	 * the first fetch succeeds.
	 */
	private String weixinToken = null;

	/**
	 * Fetches the token for the store only while none is held; a result with ret 1 stores the
	 * returned data, other results post their message as an error.
	 */
	private void refreshWeixinToken() {
		if (weixinToken == null) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					Map<String, Object> data = new HashMap<String, Object>();
					data.put("storeId", ApplicationTool.getInstance().userInfo
							.getStoreId());
					HttpResult hr;
					try {
						hr = bl.GetWeixinResultMap(data, "907");
						if (hr != null) {
							if (hr.getRet() == 1) {
								weixinToken = (String) hr.getData();
								handler.post(new Runnable() {
									@Override
									public void run() {
										bAdapter.notifyDataSetChanged();
									}
								});
								Log.i("biao", "从服务器获取到微信Token");
							} else {
								handler.obtainMessage(msggetWeixinTokenError,
										hr.getMsg()).sendToTarget();
							}
						}
					} catch (IOException e) {
						handler.obtainMessage(msgSendErrorByIO)
								.sendToTarget();
						e.printStackTrace();
					} catch (Exception e) {
						handler.obtainMessage(msggetWeixinTokenError,
								e.toString()).sendToTarget();
						e.printStackTrace();
					}
				}
			}).start();
		}
	}

	// 发送图片/语音
	private void sendImage(final List<String> result, final String type,
			final float recordTime) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				for (int j = 0; j < result.size(); j++) {
					try {
						QandAInfo t = new QandAInfo();
						Log.i("biao", "微信客户端返回的media_id：" + result.get(j));
						t.setContent(result.get(j));
						t.setInfoSource(0);
						t.setInfoType(1);
						t.setMsgType(type);
						// Rounds the length up to whole seconds, so 2.1 is sent as 3.
						t.setRecordTime((int) Math.ceil(recordTime));
						t.setRegUserId(userId);
						t.setStoreId(ApplicationTool.getInstance().userInfo
								.getStoreId());
						t.setSentDate(new Date());
						Map<String, String> params = new HashMap<String, String>();
						params.put("data", JSON.toJSONString(t));
						HttpResult hr = ApplicationTool.getInstance().bl
								.GetResultObject(t, "60");// 发送到自己服务器
						if (hr != null) {
							if (hr.getRet() == 1) {
								if (t.getMsgType().equals("image"))
									t.setContent(ChatActivity.imageMediaIdPrefix
											+ result.get(j));
								else if (t.getMsgType().equals("voice"))
									t.setContent(ChatActivity.voiceMediaIdPrefix
											+ result.get(j));
								handler.obtainMessage(msgSendImageOk, t)
										.sendToTarget();
							} else {
								handler.obtainMessage(msgSendImageError,
										hr.getMsg()).sendToTarget();
							}
						} else {
							handler.obtainMessage(msgSendImageError,
									"后台出现异常，请稍后再试").sendToTarget();
						}
					} catch (IOException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				results.clear();
			}
		}).start();
	}

	void initHandler() {

		handler = new Handler() {
			@Override
			public void dispatchMessage(Message msg) {
				// The default dispatch runs first; every case below then runs on the main thread,
				// so it may touch views and the adapter.
				super.dispatchMessage(msg);
				switch (msg.what) {
				case msgUploadImageOk:
					@SuppressWarnings("unchecked")
					Map<String, Object> uploadResult = (Map<String, Object>) msg.obj;
					String type = (String) uploadResult.get("type");
					Object recordTimetmp = uploadResult.get("recordTime");
					float recordTime = 0;
					// The record length arrives as a boxed float; parsing its text accepts any
					// numeric box, and a missing value leaves 0.
					if (recordTimetmp != null)
						recordTime = Float.parseFloat(String
								.valueOf(recordTimetmp));
					sendImage(results, type, recordTime);
					Utils.showToast(ChatActivity.this, "上传图片/语音成功");
					break;
				case msgUploadImageError:
					results.clear();
					Log.i("biao", "上传出错代码" + msg.obj);
					Utils.showToastLong(ChatActivity.this,
							"上传图片/语音失败:" + msg.obj);
					break;
				case msgSendImageOk:
					Utils.showToast(ChatActivity.this, "发送图片/语音成功");
					QandAInfo q = (QandAInfo) msg.obj;
					// Only a server-confirmed image or voice message is appended here, with its
					// prefixed content, and the image panel closes.
					qalist.add(q);
					sendImage_checkbox.setChecked(false);
					Log.i("biao", "发送成功：" + q.getContent());
					bAdapter.notifyDataSetChanged();
					break;
				case msgSendImageError:
					Utils.showToast(ChatActivity.this, "发送图片/语音失败"
							+ msg.obj);
					break;

				case msgCodeGETSTOREOK:
					progressDialog_getData.dismiss();
					break;
				case msggetWeixinTokenError:
					Utils.showToast(ChatActivity.this, "获取WeixinToke失败"
							+ msg.obj);
					break;
				// A failed store lookup still refreshes and scrolls the list before closing the
				// loading dialog.
				case msgCodeGETSTOREFAIL:
					progressDialog_getData.dismiss();
					initMsgLv();
					if (progressDialog_getData.isShowing())
						progressDialog_getData.dismiss();
					break;
				case msgCodeNotifyList:

					// The sending thread posts the confirmed message, so this case appends it,
					// clears the field and redraws.
					qalist.add((QandAInfo) msg.obj);
					et_reply.setText("");
					bAdapter.notifyDataSetChanged();

					break;
				case msgCodeGETQAOK:
					// initMsgList replaced qalist before posting this, so redrawing shows the
					// loaded page and scrolls to the newest row.
					initMsgLv();
					if (progressDialog_getData.isShowing())
						progressDialog_getData.dismiss();
					break;
				case msgCodeGETQAFAIL:
					Utils.showToast(ChatActivity.this,
							("获取聊天信息失败，" + msg.obj));
					if (progressDialog_getData.isShowing())
						progressDialog_getData.dismiss();
					break;
				case msgCodeSENTMSGFAIL:
					Utils.showToast(ChatActivity.this, ("发送失败，" + msg.obj));
					break;
				case msgGetQandARegUserOk:
					// The fetched user replaces the missing one, giving the title a name.
					qandArguser = (QandARegUser) msg.obj;
					// update the title
					setTitle();
					if (bAdapter != null)
						bAdapter.notifyDataSetChanged();
					progressDialog_getData.dismiss();
					break;
				case msgGetQandARegUserFail:
					progressDialog_getData.dismiss();
					break;
				case msgSendErrorByIO:
					Utils.showToast(ChatActivity.this, "悲剧了，网络异常");
					break;
				default:
					break;
				}
			}
		};
	}

	/**
	 * Redraws and jumps to the last row; on an empty list the target is -1.
	 */
	void initMsgLv() {
		bAdapter.notifyDataSetChanged();
		msglv.setSelection(bAdapter.getCount() - 1);
	}

	/**
	 * Clears the field on the caller's thread, then on a new thread posts a store-side message
	 * (infoType 1) with the given text to the app's server; only after ret 1 is the message
	 * counted in sentCount and appended, while any other outcome posts an error code.
	 */
	public void sendMsg(final String text) {
		et_reply.setText("");
		new Thread(new Runnable() {
			@Override
			public void run() {
				final QandAInfo qai = new QandAInfo();
				qai.setInfoType(1);
				qai.setRegUserId(userId);
				qai.setStoreId(ApplicationTool.getInstance().userInfo
						.getStoreId());
				qai.setContent(et_reply.getText().toString());
				// The parameter overwrites the content set on the line before, so the text sent is
				// always the passed string.
				qai.setContent(text);
				qai.setSentDate(new Date());
				try {
					HttpResult hr = ApplicationTool.getInstance().bl
							.GetResultObject(qai, "60");
					if (hr != null && hr.getRet() == 1) {
						sentCount++;
						Message msg = handler.obtainMessage(msgCodeNotifyList,qai);
						msg.sendToTarget();
					} else
						handler.obtainMessage(msgCodeSENTMSGFAIL,
								"服务器出现未知异常，请稍后再试").sendToTarget();
				} catch (IOException e) {
					handler.sendEmptyMessage(msgSendErrorByIO);
				} catch (Exception e) {
					handler.obtainMessage(msgCodeSENTMSGFAIL, e.toString())
							.sendToTarget();
					e.printStackTrace();
				}

			}
		}).start();
	}

	/**
	 * Shows the loading dialog and loads the first history page on a new thread; the handler
	 * closes the dialog on either outcome.
	 */
	public void initMsgList() {
		if (progressDialog_getData == null || !progressDialog_getData.isShowing())
			progressDialog_getData = Utils.createLoadingDialog(ChatActivity.this,
					"正在拼命加载聊天数据...");
		progressDialog_getData.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Replaces the list reference itself; the adapter reads the field on every
					// call, so the next redraw shows the new list.
					qalist = getMsgList();
					Log.i("chatActivity", "获取聊天信息成功");
					handler.sendEmptyMessage(msgCodeGETQAOK);
				} catch (Exception e) {
					handler.obtainMessage(msgCodeGETQAFAIL, e.toString())
							.sendToTarget();
					e.printStackTrace();
				}

			}
		}).start();
	}

	// 获取QandARegUser的详细信息，主要是更新标题名称，获取后更新进本地数据库。
	void getQandARegUserList() {
		progressDialog_getData = Utils.createLoadingDialog(this, "正在拼命加载数据...");
		progressDialog_getData.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Map<String, Object> data = new HashMap<String, Object>();
					data.put("storeId", ApplicationTool.getInstance().userInfo
							.getStoreId());
					data.put("pageNo", 1);
					data.put("pageSize", pageSize);
					HttpResult hr = ApplicationTool
							.getInstance().bl.GetResultMap(data, "902");
					if (hr.getRet() == 1) {
						String dataReturn = JSON.toJSONString(JSON.toJSON(hr
								.getData()));
						List<QandARegUser> qaUserList = JSONArray.parseArray(
								dataReturn, QandARegUser.class);
						// 获取到后立刻保存到本地数据库
						DBQandARegUserDao dao = new DBQandARegUserDao(getApplicationContext());
						dao.saveList(qaUserList);
						for (QandARegUser u : qaUserList) {
							if (u.getRegUserId().equals(userId)) {
								handler.obtainMessage(msgGetQandARegUserOk, u)
										.sendToTarget();
								break;
							}
						}
					}
				} catch (Exception e) {
					handler.obtainMessage(msgGetQandARegUserFail).sendToTarget();
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Requests page pageIndex of this user's messages with code 62. A null reply gives an empty
	 * list; ret 0 starts a new ChatActivity, finishes this one and returns an empty list;
	 * otherwise the data is re-serialised, parsed as QandAInfo and returned in reverse order.
	 */
	public List<QandAInfo> getMsgList() throws Exception {
		List<QandAInfo> addQalist = new ArrayList<QandAInfo>();
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("storeId", ApplicationTool.getInstance().userInfo.getStoreId());
		data.put("pageNo", pageIndex);
		data.put("pageSize", pageSize);
		data.put("regUserId", userId);
		HttpResult hr = ApplicationTool.getInstance().bl.GetResultMap(data, "62");
		Object resultList;
		if (hr != null) {
			if (hr.getRet() == 0) {
				Intent i = new Intent(this, ChatActivity.class);
				startActivity(i);
				this.finish();
				resultList = addQalist;
			} else {
				String dataReturn = JSON.toJSONString(JSON.toJSON(hr.getData()));
				addQalist = JSON.parseArray(dataReturn, QandAInfo.class);
				// Reversing the page makes its rows run in the opposite order to the server's, so
				// prepending it keeps the whole list in one direction.
				Collections.reverse(addQalist);
				resultList = addQalist;
			}
		} else {
			resultList = addQalist;
		}
		return (List<QandAInfo>) resultList;
	}

	/**
	 * Tapping opens the full image at the given local path in PicViewerActivity.
	 */
	private void setImageViewOnClicker(final ImageView tv, final String path) {
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(ChatActivity.this,
						PicViewerActivity.class);
				it.putExtra("path", path);
				Log.i("biao", "图片路径：" + path);
				startActivity(it);
			}
		});
	}

	private void setVoiceViewOnClicker(final ImageView tv, final String path,
			final Integer infoType) {
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				playVoice(tv, path, infoType);
			}
		});
	}

	/**
	 * One player serves every voice row; the completion listener resets it so the next
	 * setDataSource is accepted.
	 */
	MediaPlayer mp = new MediaPlayer();

	/**
	 * Loads the file into the shared player, starts the side-matching speaker animation and
	 * prepares synchronously; the prepared listener starts playback, and completion stops the
	 * animation, restores the still icon and resets the player.
	 */
	private void playVoice(final ImageView v, final String path,
			final Integer infoType) {
		try {
			mp.reset();
			mp.setDataSource(path);
			if (infoType == 0) {
				v.setImageResource(R.drawable.audio_left);
			} else {
				v.setImageResource(R.drawable.audio_right);
			}
			final AnimationDrawable anim = (AnimationDrawable) v.getDrawable();
			anim.start();
			mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

				@Override
				public void onPrepared(MediaPlayer mp) {
					mp.start();
				}
			});

			mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					anim.stop();
					if (infoType == 0) {
						v.setImageResource(R.drawable.icon_voice_left_three);
					} else {
						v.setImageResource(R.drawable.icon_voice_right_three);
					}
					mp.reset();
				}
			});
			mp.prepare();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Close handler that a layout can reference by name; it ignores the view and finishes the
	 * activity.
	 */
	public void finish(View v) {
		this.finish();
	}

	@SuppressWarnings("unchecked")
	@Override
	// 从相册增加图片
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		List<String> paths = null;
		try {
			paths = (List<String>) intent.getSerializableExtra("paths");
			Log.i("biao", "接收到的：" + paths.get(0));
		} catch (Exception e) {
			Log.i("biao", "照片路径获取失败（从相册中获取）" + e.toString());
		}
		if (paths != null) {
			for (String filePath : paths) {
				Bitmap bitmap = decodeBitmap(filePath, 480, 800);
				SimpleDateFormat simpleDo = new SimpleDateFormat(
						"yyyyMMddHHmmss");
				// File names have one-second resolution, so the image's index keeps names of
				// images picked together apart instead of overwriting one file.
				String fileNametmp = simpleDo.format(new Date()) + "_"
						+ paths.indexOf(filePath) + ".jpg";
				saveDir = fileFolder;
				File file = new File(saveDir);
				if (!file.exists()) {
					file.mkdirs();// 创建照片的存储目录
				}
				try {
					saveFile(bitmap, saveDir + fileNametmp);
					addImgTochartList("image", saveDir + fileNametmp);
					uploadAndSendImg(saveDir + fileNametmp);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	@SuppressWarnings("unused")
	private void showImages(final List<String> paths) {
		bAdapter.notifyDataSetChanged();
	}

	/**
	 * Loads an older page in the background for pull-to-refresh and prepends it to qalist; the
	 * list is redrawn and the spinner closed on the main thread afterwards.
	 */
	private class LoadDataTask extends AsyncTask<Void, Void, Void> {

		private List<QandAInfo> loaded;

		@Override
		protected Void doInBackground(Void... params) {
			if (!isCancelled()) {
				// 模拟耗时操作
				SystemClock.sleep(1000);
				pageIndex++;
				List<QandAInfo> l;
				try {
					l = getMsgList();
					// A short page ends paging: 13 rows against pageSize 20 sets isFinished, so
					// later pulls load nothing.
					isFinished = (l.size() < pageSize) ? true : false;
					loaded = l;

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return null;

		}

		@Override
		protected void onPostExecute(Void result) {
			if (loaded != null) {
				for (int i = 0; i < sentCount; i++) {
					qalist.remove(0);
				}
				qalist.addAll(0, loaded);// lv最上面插入list
				sentCount = 0;
			}
			bAdapter.notifyDataSetChanged();

			msglv.onRefreshComplete();

			super.onPostExecute(result);
		}

		@Override
		protected void onCancelled() {
			msglv.onRefreshComplete();
		}

	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		DBDao db = new DBDao(this);
		db.delete(userId);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with the registration in onResume, so the receiver is active only while the screen
		// is in the foreground.
		unregisterReceiver(NewConsultReceiver);
	}

	/**
	 * Starts the upload worker: progress reports go to updateProgress, success sets flag 1,
	 * prefixes the returned media id and hides the row's progress, and failure sets flag 2 and
	 * shows the reason.
	 */
	private void startUploadFileThread() {
		mUploadFileThread = new UploadFileThread<QandAInfo>(
				handler);
		mUploadFileThread
				.setProcesslistener(new UploadMultipartEntity.ProgressListener() {

					@Override
					public void transferred(String filePath, long num) {
						updateProgress(msglv, filePath, num);
					}
				});

		mUploadFileThread
				.setOperateResultListener(new UploadFileThread.OperateResultListener<QandAInfo>() {

					@Override
					public void sucess(QandAInfo currentItem) {
						// A confirmed upload counts toward sentCount just like a confirmed text
						// message.
						sentCount++;
						String type = currentItem.getMsgType();
						currentItem.setUploadFlag(1);
						if (type.equals("image"))
							currentItem.setContent(ChatActivity.imageMediaIdPrefix
									+ currentItem.getContent());
						else if (type.equals("voice"))
							currentItem.setContent(ChatActivity.voiceMediaIdPrefix
									+ currentItem.getContent());
						updateSingleRow(msglv, currentItem, type);
					}

					@Override
					public void fail(QandAInfo currentItem, String reason) {
						String type = currentItem.getMsgType();
						// Flag 2 marks a failed upload; on the next bind the row still draws from
						// its local file.
						currentItem.setUploadFlag(2);
						updateSingleRow(msglv, currentItem, type);
						Toast.makeText(ChatActivity.this, reason, Toast.LENGTH_LONG).show();
					}
				});

		mUploadFileThread.start();
		mUploadFileThread.getLooper();
	}

	/**
	 * Appends a pending image row (flag 0, store side) that points at the local file, so the user
	 * sees it before any upload finishes.
	 */
	private void addImgTochartList(String type, String filePath) {
		QandAInfo qainfo = new QandAInfo();
		qainfo.setUploadFlag(0); // 正在上传中，成功后改为1，失败改为2
		qainfo.setSourcePath(filePath);
		qainfo.setInfoSource(0);
		qainfo.setInfoType(1);
		qainfo.setMsgType(type);
		qainfo.setRegUserId(userId);
		qainfo.setSentDate(new Date());
		qainfo.setStoreId(ApplicationTool.getInstance().userInfo.getStoreId());
		qalist.add(qainfo);
		bAdapter.notifyDataSetChanged();

	}

	/**
	 * Same as addImgTochartList but also stores the rounded-up recording length shown beside the
	 * voice icon.
	 */
	private void addVocTochartList(String type, String filePath, int recordTime) {
		QandAInfo qainfo = new QandAInfo();
		qainfo.setUploadFlag(0); // 正在上传中，成功后改为1，失败改为2
		qainfo.setSourcePath(filePath);
		qainfo.setInfoSource(0);
		qainfo.setInfoType(1);
		qainfo.setMsgType(type);
		qainfo.setRecordTime(recordTime);
		qainfo.setRegUserId(userId);
		qainfo.setSentDate(new Date());
		qainfo.setStoreId(ApplicationTool.getInstance().userInfo.getStoreId());
		qalist.add(qainfo);
		bAdapter.notifyDataSetChanged();

	}

	/**
	 * Precondition: the row for sourcePath was just appended, because the upload is tied to the
	 * adapter's last item.
	 */
	private void uploadAndSendImg(String sourcePath) {
		QandAInfo currentItem = (QandAInfo) bAdapter
				.getItem(bAdapter.getCount() - 1);
		mUploadFileThread.uploadFile(sourcePath, currentItem, weixinToken);
	}

	private void uploadAndSendVoc(String sourcePath) {

		QandAInfo currentItem = (QandAInfo) bAdapter
				.getItem(bAdapter.getCount() - 1);
		mUploadFileThread.uploadFile(sourcePath, currentItem, weixinToken);
	}

	/**
	 * Finds the row for this local file among the visible rows only and hides its progress; a row
	 * scrolled off screen is left as is and picks up its new flag on the next bind.
	 */
	private void updateSingleRow(ListView listView, QandAInfo currentItem,
			String type) {
		String filePath = currentItem.getSourcePath();
		if (filePath == null || filePath.length() <= 0)
			return;
		int start = listView.getFirstVisiblePosition();
		int end = listView.getLastVisiblePosition();
		for (int i = start; i <= end; i++) {
			final QandAInfo item = (QandAInfo) listView.getItemAtPosition(i);
			String sourcePath = item.getSourcePath();
			if (sourcePath == null)
				continue;
			if (sourcePath.equals(filePath)) {
				// Child views are indexed from the first visible row, so with row 5 first on
				// screen, position 7 is child 2.
				View view = listView.getChildAt(i - start);
				BAdapater.ViewHolder viewHolder = (BAdapater.ViewHolder) view
						.getTag();
				if (type.equals("image")) {
					viewHolder.uploadprogressView.setVisibility(View.GONE);
				} else if (type.equals("voice")) {
					viewHolder.voice_progressBar.setVisibility(View.GONE);
					viewHolder.voice_time.setVisibility(View.VISIBLE);
				}
				return;
			}
		}
	}

	/**
	 * Moves the upload circle of the matching visible image row; voice files are skipped because
	 * their rows use a plain spinner instead.
	 */
	private void updateProgress(ListView listView, String filePath, long num) {
		if (filePath.endsWith(".amr"))
			return;
		int start = listView.getFirstVisiblePosition();
		int end = listView.getLastVisiblePosition();
		for (int i = start; i <= end; i++) {
			final QandAInfo item = (QandAInfo) listView.getItemAtPosition(i);
			String sourcePath = item.getSourcePath();
			if (sourcePath == null)
				continue;
			if (sourcePath.equals(filePath)) {
				View view = listView.getChildAt(i - start);
				BAdapater.ViewHolder viewHolder = (BAdapater.ViewHolder) view
						.getTag();
				LoadingCircleView progress = (LoadingCircleView) viewHolder.uploadprogressView;
				progress.setProgress((int) num);
				// At full progress the circle is hidden and the row is marked 3: bytes are sent
				// but no server reply has arrived yet.
				if (progress.getProgress() == progress.getMax()) {
					progress.setVisibility(View.INVISIBLE);
					item.setUploadFlag(3); // 上传完成，但微信服务器还没返回
				}
				return;
			}
		}
	}

	// 获取语音文件的播放时长
	private void startCalculateDurationThread() {
		mCalculateDurationThread = new CalculateDurationThread<QandAInfo>(
				handler);
		mCalculateDurationThread
				.setOperateResultListener(new CalculateDurationThread.OperateResultListener<QandAInfo>() {

					@Override
					public void sucess(int duration, QandAInfo currentItem) {
						// The duration arrives in milliseconds and is divided as integers before
						// adding 1, so 2500 becomes 2 and then 3.
						currentItem.setRecordTime((int) Math.ceil(duration
								/ 1000) + 1);
						updateSingleRowByVoice(msglv, currentItem);
					}

					@Override
					public void fail(QandAInfo currentItem, String reason) {
						currentItem.setRecordTime(0);
					}
				});

		mCalculateDurationThread.start();
		mCalculateDurationThread.getLooper();
	}

	/**
	 * Matches the visible row by content, which holds the same prefixed media id for every row of
	 * the same message, then swaps its spinner for the duration label.
	 */
	private void updateSingleRowByVoice(ListView listView, QandAInfo currentItem) {
		String content = currentItem.getContent();
		int duration = currentItem.getRecordTime();

		if (content == null || content.length() <= 0)
			return;
		int start = listView.getFirstVisiblePosition();
		int end = listView.getLastVisiblePosition();
		for (int i = start; i <= end; i++) {
			final QandAInfo item = (QandAInfo) listView.getItemAtPosition(i);
			if (item == null)
				continue;
			String contenttmp = item.getContent();
			if (contenttmp == null || contenttmp.length() <= 0)
				continue;
			if (contenttmp.equals(content)) {
				View view = listView.getChildAt(i - start);
				BAdapater.ViewHolder viewHolder = (BAdapater.ViewHolder) view
						.getTag();
				View voice_progressBar = viewHolder.voice_progressBar;
				if (voice_progressBar.isShown())
					voice_progressBar.setVisibility(View.GONE);

				TextView voice_time = viewHolder.voice_time;
				if (voice_time.getVisibility() == View.GONE)
					voice_time.setVisibility(View.VISIBLE);
				voice_time.setText(duration + "\" ");
				return;
			}
		}
	}

	/**
	 * Appends a new message from the consult broadcast only when it marks a consultation as in
	 * progress, then scrolls to the bottom.
	 */
	private BroadcastReceiver NewConsultReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Boolean consultIng = intent.getBooleanExtra("ConsultIng", false);
			if (consultIng) {
				QandAInfo newqainfo = JSON.parseObject(
						intent.getStringExtra(NEW_CONSULT),
						QandAInfo.class);
				qalist.add(newqainfo);
				bAdapter.notifyDataSetChanged();
				msglv.setSelection(bAdapter.getCount() - 1);
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		progressDialog_getData.dismiss();
		
		mUploadFileThread.clearQueue();
		mCalculateDurationThread.clearQueue();
		mp.release();
		mQueue.stop();

		// 发送广播，清除当前咨询的用户
		Intent i = new Intent("com.garrilin.zcbbbstore.store.MainActivity.ACTION_EXIT");
		i.putExtra("currentConsult_userID", "");
		sendBroadcast(i, "com.garrilin.zcbbbstore.store.PRIVATE");
		
		ApplicationTool.getInstance().activitis.remove(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Concatenation turns a null file name into the text null, so the restore in onCreate
		// always finds a value.
		outState.putString("fileName", fileName + "");
	}

	/**
	 * A tap on a location row either tells the user no map app is installed or lists the installed
	 * ones by name and opens the chosen package with this location.
	 */
	private void setLocationViewOnClicker(final View tv,
			final LocationInfo location) {
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(ChatActivity.this);
				if (chooseMapList.size() == 0) {
					builder.setIcon(android.R.drawable.ic_dialog_info);
					builder.setTitle("提示");
					builder.setMessage("未安装任何地图相关软件，无法查看位置信息");
					builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builder.show();
				} else {
					final String[] chooseItems = chooseMapList
							.keySet().toArray(new String[] {});
					builder.setIcon(android.R.drawable.ic_dialog_info);
					builder.setTitle("请选择");
					builder.setItems(chooseItems, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							String item = chooseItems[which];
							StartMap(chooseMapList.get(item), location);
						}
					});
					builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builder.show();
				}
			}
		});
	}

	/**
	 * Display name to package of the map apps installed on this device, refilled by initMap on
	 * every resume.
	 */
	private Map<String, String> chooseMapList = new HashMap<String, String>();

	/**
	 * 判断该手机已安装主流地图包，并存入Map
	 */
	private void initMap() {
		Map<String, String> sourceMap = new HashMap<String, String>();// 地图名称与包名
		sourceMap.put("腾讯地图", "com.tencent.map");
		sourceMap.put("高德地图", "com.autonavi.minimap");
		sourceMap.put("百度地图", "com.baidu.BaiduMap");
		sourceMap.put("Google地图", "com.google.android.apps.maps");

		// Cleared first so an app removed since the last resume drops out of the list.
		chooseMapList.clear();
		for (String key : sourceMap.keySet()) {
			String packageName = sourceMap.get(key);
			if (Utils.isAppInstalled(this, packageName))
				chooseMapList.put(key, packageName);
		}
	}

	/**
	 * Location_X is used as latitude and Location_Y as longitude; each known package gets a geo
	 * URI in the form it accepts, and any other package or an empty one does nothing.
	 */
	private void StartMap(String packageName, LocationInfo location) {
		if (packageName == null || packageName.length() == 0)
			return;
		Uri uri;
		Intent intent;
		String locinfo;
		String latitude = location.getLocation_X();
		String lngitude = location.getLocation_Y();
		String query = location.getLabel();
		if (packageName.equals("com.baidu.BaiduMap")) { // 打开百度
			// 转换为百度坐标
			double pi = 3.1415926535897932384626 * 3000.0 / 180.0;
			double lng = Double.valueOf(lngitude);// 经度
			double lat = Double.valueOf(latitude);// 纬度
			double z = Math.sqrt(lng * lng + lat * lat) + 0.00002
					* Math.sin(lat * pi);
			double theta = Math.atan2(lat, lng) + 0.000003
					* Math.cos(lng * pi);
			double lng_bd = z * Math.cos(theta) + 0.0065;
			double lat_bd = z * Math.sin(theta) + 0.006;
			locinfo = "geo:" + Double.toString(lat_bd) + ","
					+ Double.toString(lng_bd) + "(" + query + ")";
			uri = Uri.parse(locinfo);
			intent = new Intent(Intent.ACTION_VIEW, uri);
			intent.setPackage(packageName);
			startActivity(intent);
		} else if (packageName.equals("com.autonavi.minimap")) { // 打开高德地图
			locinfo = "geo:" +latitude + "," + lngitude + "(" + query + ")";
			uri = Uri.parse(locinfo);
			intent = new Intent(Intent.ACTION_VIEW, uri);
			intent.setPackage(packageName);
			startActivity(intent);
		} else if (packageName.equals("com.tencent.map")) { // 打开腾讯地图
			// This form keeps the map centre at 0,0 and passes the point and label as a query
			// instead.
			locinfo = "geo:0,0" + "?q=" + latitude + "," + lngitude + "("
					+ query + ")";
			uri = Uri.parse(locinfo);
			intent = new Intent(Intent.ACTION_VIEW, uri);
			intent.setPackage(packageName);
			startActivity(intent);
		} else if (packageName.equals("com.google.android.apps.maps")) { // 打开谷歌地图
			locinfo = "geo:" + location.getLocation_X() + ","
					+ location.getLocation_Y() + "?q=" + location.getLabel();
			uri = Uri.parse(locinfo);
			intent = new Intent(Intent.ACTION_VIEW, uri);
			intent.setPackage(packageName);
			startActivity(intent);
		}
	}
}
