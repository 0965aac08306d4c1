/*
 * Shows a car's certificate photos already stored on the server, lets the user take new ones, and
 * uploads them one at a time. onCreate reads the car record from the intent, and initData fetches
 * the existing images on a worker thread with request "7020". Each result goes back to the main
 * thread as a message to handler, which fills the horizontal gallery through initGallary. Taking a
 * photo opens CameryActivity with a timestamped path; onActivityResult shrinks and rewrites that
 * JPEG and appends it to photoinfoList, a list the grid adapter shares. Uploading sends each file
 * and links it to the car record with request "127", and after the last file succeeds initData
 * reloads the gallery.
 */
package com.garrilin.zcbbbstore.store;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.garrilin.zcbbbstore.ApplicationTool;
import com.garrilin.zcbbbstore.Config;
import com.garrilin.zcbbbstore.model.HttpResult;
import com.garrilin.zcbbbstore.model.ImagesResInfo;
import com.garrilin.zcbbbstore.model.StoreUserInfo;
import com.garrilin.zcbbbstore.model.UserCarInfo;
import com.garrilin.zcbbbstore.util.CameryActivity;
import com.garrilin.zcbbbstore.util.HlpUtils;
import com.garrilin.zcbbbstore.util.Utils;
import com.garrilin.zcbbbstore.view.Photoinfo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.ym.ecpark.o2ostore.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Fields are read and written by the worker threads and by handler, so the order of messages
 * decides what the screen shows.
 */
public class CertificateShootActivity extends Activity {

	private LinearLayout mPhotograph_linearlayout;
	CertificateShootAdapter adapter;
	GridView photo_gridview;
	Dialog progressDialog_getData;
	Dialog mUpLoadingDialog;
	Button goPhotograph_button, save_button;
	TextView hint_textview;
	TextView carPlateNo_edittext, model_textview;
	/**
	 * Holds the save directory that cameraMethod creates when it is missing.
	 */
	private File file;
	/**
	 * Must equal the request code that cameraMethod passes to startActivityForResult, or
	 * onActivityResult ignores the photo.
	 */
	private final static int RESULT_CAPTURE_IMAGE = 1;
	/**
	 * Ends with a slash, so saveDir + mfileName forms a full file path.
	 */
	private String saveDir = Environment.getExternalStorageDirectory()
			.toString() + "/CzbbbCache/";
	private final static String CERTIFICATE_DIR = "license";
	/**
	 * Name of the photo being taken; kept in the saved state so onActivityResult can still find
	 * the file if the activity is recreated while the camera is open.
	 */
	private String mfileName;
	/**
	 * Pending, not yet uploaded photos; the adapter is handed this same list object, so removals
	 * through either side are seen by both.
	 */
	List<Photoinfo> photoinfoList = new ArrayList<Photoinfo>();
	UserCarInfo userCarInfo;
	/**
	 * True when the server returned at least one existing image; the delete button reads it to
	 * decide whether to show the empty hint.
	 */
	private Boolean historyCertificate_flag = false;
	Map<String, String> fileNamemap = new HashMap<String, String>();
	private Date startTime, endTime;
	/**
	 * Number of photos at the start of an upload; compared with the 1-based file index to detect
	 * the last file.
	 */
	int photoTotal;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_certificate_shoot);
		// Registered in the application-wide activity list and removed again in onDestroy.
		ApplicationTool.getInstance().activitis.add(this);

		// Restores the pending photo name written by onSaveInstanceState.
		if (savedInstanceState != null) {
			mfileName = savedInstanceState.getString(IMAGE_NAME);
			Log.i("---ImageName--", String.valueOf(mfileName));
		}
		this.userCarInfo = (UserCarInfo) getIntent().getSerializableExtra("userCarInfo");

		// initView must run first, because initData and the handler write to the views it looks
		// up.
		initView();
		initData();

	}

	private void initView() {
		mPhotograph_linearlayout = (LinearLayout) findViewById(R.id.photograph_linearlayout);
		hint_textview = (TextView) findViewById(R.id.hint_textview);
		save_button = (Button) findViewById(R.id.save_button);
		photo_gridview = (GridView) findViewById(R.id.photo_gridview);
		adapter = new CertificateShootAdapter(this);
		photo_gridview.setAdapter(adapter);
		goPhotograph_button = (Button) findViewById(R.id.goPhotograph_button);
		carPlateNo_edittext = (TextView) findViewById(R.id.carPlateNo_edittext);
		model_textview = (TextView) findViewById(R.id.model_textview);

		goPhotograph_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Photos are written under external storage, so the camera is opened only when it
				// is mounted.
				if (android.os.Environment.getExternalStorageState().equals(
						android.os.Environment.MEDIA_MOUNTED)) {
					cameraMethod();
				} else {
					Toast.makeText(CertificateShootActivity.this, "内存卡不存在",
							Toast.LENGTH_LONG).show();
				}

			}
		});

		save_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Passes the live list; uploadPhoto copies it before iterating.
				if (photoinfoList.size() > 0) {
					uploadPhoto(photoinfoList);
				} else {
					Toast.makeText(CertificateShootActivity.this, "请拍摄照片后再上传", Toast.LENGTH_SHORT).show();
				}
			}
		});

	}

	/**
	 * Does nothing when no car record came with the intent, and then no loading dialog is shown.
	 * The worker thread posts MSG_NO_IMG for null data or an empty list, MSG_Imge_Names with the
	 * parsed list, and msgConsumptionIOerror on any exception. It is called again after the last
	 * upload succeeds, so the gallery is rebuilt.
	 */
	private void initData() {
		if (userCarInfo != null) {
			carPlateNo_edittext.setText(userCarInfo.getMyCarPlateNo());
			model_textview.setText(userCarInfo.getMyCarModelName());
			progressDialog_getData = Utils.createLoadingDialog(this, "正在加载最新证件照片...");
			progressDialog_getData.show();
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						Map<String, Object> data = new HashMap<String, Object>();
						// The car record id is the key for looking up its stored images.
						data.put("objectId", userCarInfo.getRecId());
						HttpResult hr = ApplicationTool.getInstance().bl
								.GetResultMap(data, "7020");
						if (hr.getData() == null) {
							handler.obtainMessage(MSG_NO_IMG).sendToTarget();
						} else {
							List<ImagesResInfo> imagesResInfos = JSONObject
									.parseArray((hr.getData()).toString(),
											ImagesResInfo.class);

							if (imagesResInfos.size() == 0) {
								handler.obtainMessage(MSG_NO_IMG)
										.sendToTarget();
							} else {
								handler.obtainMessage(MSG_Imge_Names,
										imagesResInfos).sendToTarget();
							}
						}
					} catch (IOException e) {
						handler.obtainMessage(msgConsumptionIOerror)
								.sendToTarget();
						e.printStackTrace();
					} catch (Exception e) {
						Log.i("imagesResInfo", e.toString());
						handler.obtainMessage(msgConsumptionIOerror).sendToTarget();
						
					}
				}
			}).start();
		}

	}

	ProgressDialog m_pDialog;
	/**
	 * Message codes dispatched by handler; for FileUploadsucess and FileUploadfail, arg1 is the
	 * 1-based file index and obj is the file name.
	 */
	final int msgUploadPhotoOK = 1001;
	final int msgUploadPhotoerror = 1002;
	final int msgUploadPhotoinfoOK = 1003;
	final int msgUploadPhotoinfoerror = 1004;
	final int msgConsumptionIOerror = 504;
	/**
	 * For this code, arg1 carries upload progress, which handler treats as a percentage and
	 * compares with 100.
	 */
	private final int msgUpdate = 1005;
	private final int FileUploadsucess = 1008;
	private final int FileUploadfail = 1009;
	private final int MSG_NO_IMG = 1006;
	private final int MSG_Imge_Names = 1007;
	int mCount = 0;
	int uploadOk = -1;
	ProgressDialog progressDialog;

	/**
	 * Returns with a toast and no dialog when no user is logged in. The horizontal progress dialog
	 * is moved by msgUpdate messages that uploadFile sends, and its text changes per file through
	 * FileUploadsucess.
	 */
	private void uploadPhoto(final List<Photoinfo> photos) {
		photoTotal = photos.size();
		final StoreUserInfo sui = ApplicationTool.getInstance().userInfo;
		if (sui == null) {
			HlpUtils.showToast(getApplicationContext(), "请先登录");
			return;
		}
		m_pDialog = new ProgressDialog(this);
		m_pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		m_pDialog.setCanceledOnTouchOutside(false);
		m_pDialog.setTitle("请稍后");
		m_pDialog.setMessage("正在上传图片...");
		m_pDialog.setIndeterminate(false);
		m_pDialog.setCancelable(true);
		m_pDialog.show();
		
		m_pDialog.setMessage("正在上传第1张图片,共" + photoTotal + "张图片");

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					
					// The handler removes uploaded entries from photoinfoList, which is the same
					// object as photos, on the main thread while this loop runs; iterating a copy
					// keeps the size and indexes stable.
					List<Photoinfo> photoinfotmp = new ArrayList<Photoinfo>();
					for (Photoinfo tmp : photos) {
						photoinfotmp.add(tmp);
					}

					for (int i = 0; i < photoinfotmp.size(); i++) {
						String filePath = photoinfotmp.get(i).getUri()
								.getPath();

						String flieName = photoinfotmp.get(i).getFileName();

						ArrayList<String> filepaths = new ArrayList<String>();
						filepaths.add(filePath);
						// One file per request; the handler and msgUpdate are passed so the upload
						// can report its progress.
						HttpResult hr = ApplicationTool
								.getInstance()
								.bl.uploadFile(sui.getStoreId(), filepaths,
										handler, msgUpdate);
						if (hr.getRet() == 1) {
							// The returned data is sent on with the car's recId as "imgs"; when
							// ret is 1 but data is null, no message is posted for this file and
							// the loop goes on.
							if (hr.getData() != null) {
								Map<String, Object> recordData = new HashMap<String, Object>();
								recordData.put("recId", userCarInfo.getRecId());
								recordData.put("imgs", hr.getData());
								HttpResult recordResult = ApplicationTool
										.getInstance().bl.GetResultMap(recordData,
												"127");
								 
								if (recordResult.getRet() == 1) {
									// i+1 makes the index 1-based, so the third file reports arg1
									// = 3.
									handler.obtainMessage(FileUploadsucess, i+1, 0, flieName).sendToTarget();
								} else {
									handler.obtainMessage(FileUploadfail, i+1, 0, flieName).sendToTarget();
									// Stops at the first failure, so this and later photos stay in
									// the list for another try.
									break;
								}
							}

						} else {
							handler.obtainMessage(FileUploadfail, i+1, 0, flieName).sendToTarget();
							break;
						}

					}

				} catch (IOException e) {
					handler.obtainMessage(msgConsumptionIOerror).sendToTarget();
					e.printStackTrace();
				} catch (Exception e) {
					handler.obtainMessage(msgUploadPhotoerror).sendToTarget();
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Created on the main thread with the default constructor, so every message from the worker
	 * threads is handled on the UI thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case msgUploadPhotoOK:

				break;
			case msgUploadPhotoinfoOK:
				final Dialog createLoadingDialog = Utils.createOKDialog(
						CertificateShootActivity.this, "上传成功");
				createLoadingDialog.show();
				// The Timer runs the task on its own thread after 3000 ms; cancel inside the task
				// ends that thread after its single run.
				final Timer timer = new Timer();
				TimerTask task = new TimerTask() {
					@Override
					public void run() {
						createLoadingDialog.dismiss();
						finish();
						timer.cancel();
					}
				};
				timer.schedule(task, 3000);
				break;
			case msgUploadPhotoerror:
				// msgUploadPhotoerror is posted only from uploadPhoto, after m_pDialog has been
				// created.
				m_pDialog.cancel();
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				final AlertDialog.Builder builder = new AlertDialog.Builder(
						CertificateShootActivity.this);
				builder.setTitle("图片上传出错，请重新上传");
				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								builder.create().dismiss();
							}
						});
				builder.create().show();
				break;
			case msgUploadPhotoinfoerror:
				final AlertDialog.Builder builderError = new AlertDialog.Builder(
						CertificateShootActivity.this);
				builderError.setTitle("上传信息失败！");
				builderError.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								builderError.create().dismiss();
								finish();
							}
						});
				builderError.create().show();
				m_pDialog.cancel();
				break;
			case msgUpdate:
				// At 100 the file bytes are sent, and the record request that follows is reported
				// in the dialog text.
				int position = msg.arg1;
				m_pDialog.setProgress(position);
				if (position == 100) {
					m_pDialog.setMessage("正在保存已上传图片...");
					startTime = new Date();
				}
				break;
			case msgConsumptionIOerror:
				// This code can come from initData or from uploadPhoto, so each dialog is checked
				// for null before it is closed.
				if (progressDialog_getData != null) {
					progressDialog_getData.dismiss();
				}
				if (progressDialog != null) {
					progressDialog.dismiss();
				}

				final AlertDialog.Builder builder2 = new AlertDialog.Builder(
						CertificateShootActivity.this);
				builder2.setTitle("您的网络有点不稳定哦！请稍后再试试吧！");
				builder2.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								builder2.create().dismiss();
							}
						});
				builder2.create().show();
				// the network error may come from loading before any upload started
				if (m_pDialog != null) {
					m_pDialog.cancel();
				}
				break;
			case MSG_NO_IMG:
				historyCertificate_flag = false;
				// MSG_NO_IMG is posted only from initData after it has created this dialog, so it
				// is not null here.
				progressDialog_getData.dismiss();
				mPhotograph_linearlayout.setVisibility(View.GONE);
				hint_textview.setVisibility(View.VISIBLE);
				break;
			// The loading dialog stays open here; initGallary closes it once its first image loads
			// or fails, or at once if no image is added.
			case MSG_Imge_Names:
				historyCertificate_flag = true;
				mPhotograph_linearlayout.setVisibility(View.VISIBLE);
				hint_textview.setVisibility(View.GONE);
				List<ImagesResInfo> imagesResInfos = (List<ImagesResInfo>) msg.obj;
				initGallary(imagesResInfos);
				break;
			case FileUploadsucess:
				int fileNum = msg.arg1;
				String fileName= msg.obj.toString();
				endTime = new Date();
				
				// With photoTotal 3, arg1 3 closes the dialog and reloads the gallery, while arg1
				// 1 shows "uploading picture 2 of 3"; the first setMessage is replaced at once by
				// the second.
				if(fileNum==photoTotal){
					m_pDialog.dismiss();
					initData();
				}else{
					m_pDialog.setMessage("图片保存成功，开始上传下张图片");
					m_pDialog.setMessage("正在上传第"+(fileNum+1)+"张图片,共" + photoTotal + "张图片");
				}
				
				
				// Drops the uploaded photo from the pending list by its file name and refreshes
				// the grid.
				for (int i = 0 ; i < photoinfoList.size();i++) {
					if(photoinfoList.get(i).getFileName().equals(fileName)){
						photoinfoList.remove(i);
						adapter.photoinfo=photoinfoList;
						adapter.notifyDataSetChanged();
					}
				}
				
				break;
			case FileUploadfail :
				String Mhint ;
				
				// arg1 1 means the first file failed; otherwise arg1 - 1 files went through, so
				// arg1 3 reports two uploaded pictures.
				if(msg.arg1 ==1){
					Mhint="图片上传失败，请重新上传";
				}else{
				
				  Mhint = "当前图片上传失败，已成功上传前"+(msg.arg1-1)+"张图片，请重新上传";
				}
				
				Toast.makeText(CertificateShootActivity.this, Mhint,Toast.LENGTH_SHORT).show();
				m_pDialog.dismiss();
				break;
			}
		}

	};

	int isok = -1;

	/**
	 * Reads the list the activity assigns to photoinfo; until then getCount returns 0 and the grid
	 * is empty.
	 */
	class CertificateShootAdapter extends BaseAdapter {
		private List<Photoinfo> photoinfo;
		private Context context;

		@Override
		public int getCount() {
			return photoinfo != null ? photoinfo.size() : 0;
		}

		public CertificateShootAdapter(Context context) {
			this.context = context;
		}

		@Override
		public Object getItem(int position) {
			// Returns null for any position outside the list instead of throwing.
			return (position > -1 && photoinfo != null && position < photoinfo
					.size()) ? photoinfo.get(position) : null;

		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View v, ViewGroup parent) {
			ViewHolder holder;
			// A recycled row reuses the views cached in its ViewHolder tag, so inflating and
			// lookups happen only for new rows.
			if (v == null) {
				holder = new ViewHolder();
				v = getLayoutInflater().inflate(
						R.layout.activity_certificate_shoot_photo_item, null);
				holder.photo_imageview = (ImageView) v
						.findViewById(R.id.photo_imageview);
				holder.name_textview = (TextView) v
						.findViewById(R.id.name_textview);
				holder.delete_button = (Button) v
						.findViewById(R.id.delete_button);
				v.setTag(holder);
			} else {
				holder = (ViewHolder) v.getTag();
			}
			// Set on every bind, because a recycled row may have belonged to another position.
			holder.delete_button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int i = position;
					// photoinfoList is the same object as photoinfo once assigned, so
					// photoinfo.size() below already reflects the removal.
					photoinfoList.remove(position);
					adapter.notifyDataSetChanged();
					// The empty hint returns only when no photo is pending and the server had no
					// images to show.
					if (photoinfo.size() == 0 && !historyCertificate_flag) {
						hint_textview.setVisibility(View.VISIBLE);
					} else {
						hint_textview.setVisibility(View.GONE);
					}
				}
			});
			photoinfo.get(position).getUrl();
			ImageLoader.getInstance().displayImage(
					"file://" + photoinfo.get(position).getUrl(),
					holder.photo_imageview);
			holder.name_textview.setText(photoinfo.get(position).getFileName()
					.toString());
			return v;
		}

		class ViewHolder {
			public ImageView photo_imageview;
			public TextView name_textview;
			public Button delete_button;
		}
	}

	private final static String IMAGE_NAME = "ImageName";

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		outState.putString(IMAGE_NAME, mfileName);

	}

	/**
	 * The name is a 14-digit timestamp to the second plus ".jpg", so two shots within the same
	 * second share a file name and path.
	 */
	private void cameraMethod() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		Date date = new Date();
		String dt = sdf.format(date);
		mfileName = dt + ".jpg";
		Uri uri = Uri.fromFile(new File(saveDir, mfileName));
		// Creates saveDir, with any missing parents, before the camera writes into it.
		file = new File(saveDir);
		if (!file.exists()) {
			file.mkdirs();
		}

		Intent intent = new Intent(CertificateShootActivity.this,
				CameryActivity.class);
		// The camera screen gets the full target path, which onActivityResult later reads back as
		// saveDir + mfileName.
		intent.putExtra("imagePath", saveDir + mfileName);
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("requestCode：" + requestCode);
		System.out.println("resultCode：" + resultCode);
		System.out.println("data：" + data);
		try {
			// A cancelled capture or any other request code leaves the list untouched.
			if (requestCode == RESULT_CAPTURE_IMAGE && resultCode == RESULT_OK) {
				// Shrinks the full-size shot to roughly fit 480x800 and writes it back over the
				// same path, so the smaller file is what gets uploaded.
				Bitmap bitmap = compressBySize(saveDir + mfileName, 480, 800);

				saveFile(bitmap, saveDir + mfileName);

				// Parsing a plain path gives a Uri whose getPath returns that path, which
				// uploadPhoto reads.
				Uri uri = Uri.parse(saveDir + mfileName);
				Photoinfo photo = new Photoinfo();
				photo.setUri(uri);
				photo.setUrl(saveDir + mfileName);
				photo.setFileName(mfileName);
				photoinfoList.add(photo);
				if (photoinfoList.size() > 0) {
					mPhotograph_linearlayout.setVisibility(View.VISIBLE);
					hint_textview.setVisibility(View.GONE);
				} else {
					mPhotograph_linearlayout.setVisibility(View.GONE);
					hint_textview.setVisibility(View.VISIBLE);
				}
				adapter.photoinfo = photoinfoList;
				adapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println(e.toString());
			Toast.makeText(CertificateShootActivity.this, "照片保存失败，请重新拍摄",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * A first decode with inJustDecodeBounds returns no bitmap and only fills outWidth and
	 * outHeight. The larger ceiling ratio becomes inSampleSize: 3264x2448 against 480x800 gives
	 * ceil(6.8) = 7 and ceil(3.06) = 4, so 7 is used, and the decoder may round this down to a
	 * power of two. Then the image is decoded for real.
	 */
	public Bitmap compressBySize(String pathName, int targetWidth,
			int targetHeight) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;

		Bitmap bitmap = BitmapFactory.decodeFile(pathName, opts);
		float imgWidth = opts.outWidth;
		float imgHeight = opts.outHeight;

		int widthRatio = (int) Math.ceil(imgWidth / (float) targetWidth);
		int heightRatio = (int) Math.ceil(imgHeight / (float) targetHeight);
		opts.inSampleSize = 1;
		// An image no larger than the target in both dimensions keeps inSampleSize 1 and is
		// decoded at full size.
		if (widthRatio > 1 || heightRatio > 1) {
			if (widthRatio > heightRatio) {
				opts.inSampleSize = widthRatio;
			} else {
				opts.inSampleSize = heightRatio;
			}
		}
		
		opts.inJustDecodeBounds = false;
		bitmap = BitmapFactory.decodeFile(pathName, opts);

		// The check uses the original dimensions, so landscape images are turned 90 degrees into
		// portrait.
		if(imgWidth> imgHeight){
			bitmap = Utils.rotaingImageView(90,bitmap);
		}
		return bitmap;
	}

	/**
	 * Deletes any file at the path, then writes the bitmap as JPEG at quality 100. The stream is
	 * closed in finally even if compress fails. A null bitmap throws, and the caller turns that
	 * into a toast.
	 */
	public void saveFile(Bitmap bm, String fileName) throws Exception {
		Log.i("---method---", "begin saveFile");
		File dirFile = new File(fileName);
		if (dirFile.exists()) {
			dirFile.delete();
		}
		BufferedOutputStream bos = new BufferedOutputStream(
				new FileOutputStream(dirFile));
		try {
			bm.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			bos.flush();
		} finally {
			bos.close();
		}
	}

	/**
	 * Clears old views first, so a reload after uploading does not add the same images twice. Each
	 * image URL is imgServer/license/storeId/imgName, and entries with a null or empty name are
	 * skipped. Only the first image added gets a listener that closes the loading dialog.
	 */
	private void initGallary(List<ImagesResInfo> imagesResInfos) {
		LinearLayout mGallery = (LinearLayout) this.findViewById(R.id.id_gallery);
		if (mGallery.getChildCount() > 0)
			mGallery.removeAllViews();

		ImageView mImageView;
		String mCertificateUrl;
		String mCertificateName;
		
		String mStroreId ="";
		
		 int	 imagesResInfoNum=	imagesResInfos.size(); 
		 
		 for (int i = 0; i < imagesResInfoNum; i++) {
			 mImageView = new ImageView(this);
			 // The store id comes from the logged-in user and is the same on every pass.
			 mStroreId = ApplicationTool.getInstance().userInfo.getStoreId();
			 mCertificateName =imagesResInfos.get(i).getImgName();
			 if (mCertificateName != null && mCertificateName.length() > 0) {
				 mCertificateUrl = Config.getInstance(getApplicationContext()).imgServer
							+ File.separator + CERTIFICATE_DIR + File.separator
							+ mStroreId + File.separator + mCertificateName;
					 
					 if (mGallery.getChildCount() == 0) {
							ImageLoader.getInstance().displayImage(mCertificateUrl,
									mImageView, new SimpleImageLoadingListener() {
										@Override
										public void onLoadingComplete(
												String imageUri, View view,
												Bitmap loadedImage) {
											progressDialog_getData.dismiss();
										}

										@Override
										public void onLoadingFailed(String imageUri,
												View view, FailReason failReason) {
											super.onLoadingFailed(imageUri, view,
													failReason);
											progressDialog_getData.dismiss();
										}
									});
						}else{
							ImageLoader.getInstance().displayImage(mCertificateUrl,
									mImageView);
						}
						
						// Fixed 200x200 pixel tiles, with 2 pixels of right padding between them.
						mImageView.setLayoutParams(new LinearLayout.LayoutParams(200, 200));
						mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
						mImageView.setPadding(0, 0, 2, 0);
						this.setImageViewOnClicker(mImageView, mCertificateUrl);
						mGallery.addView(mImageView);
			 }				
		}

		// When no entry had a usable name, no listener will close the dialog, so it is closed
		// here.
		if (mGallery.getChildCount() == 0) {
			progressDialog_getData.dismiss();
		}
	}

	/**
	 * A tap opens PicViewerActivity with the path of the cached copy, and does nothing until the
	 * image is shown and present in the disk cache.
	 */
	private void setImageViewOnClicker(final ImageView tv,
			final String mCertificateUrl) {
		tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				BitmapDrawable drawable = (BitmapDrawable) tv.getDrawable();
				File cached = ImageLoader.getInstance().getDiskCache()
						.get(mCertificateUrl);
				if (drawable == null || cached == null) {
					return;
				}
				Bitmap bitmap = drawable.getBitmap();
				Intent it = new Intent(CertificateShootActivity.this,
						PicViewerActivity.class);
				String path = cached.getAbsolutePath();
				it.putExtra("path", path);
				startActivity(it);
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the entry that onCreate added to the application-wide activity list.
		ApplicationTool.getInstance().activitis.remove(this);
	}

}
