/*
 * Takes a photo with the system camera and saves it under a "text" folder on external storage. The
 * photo is then recompressed in place and shown in an image view. The activity adds itself to the
 * application's activity list on create and removes itself on destroy. cameraMethod stores the
 * file name and folder in fields, and onActivityResult reads them back to find the captured file.
 */
package com.garrilin.zcbbbstore.store;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.garrilin.zcbbbstore.ApplicationTool;
import com.ym.ecpark.o2ostore.R;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PhotographActivity extends Activity {
	private static String imgPath = Environment.getExternalStorageDirectory().getPath() + "/";
	private Button btnTakePhoto;
	private static final int RESULT_CAPTURE_IMAGE = 1;
	private ImageView image;
	private File file;
	String fileName;
	
	Button takepic_button, exit_buttton;
	
	
	private String saveDir = "";
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photograph);
		// Removed again in onDestroy.
		ApplicationTool.getInstance().activitis.add(this);
		initView();
	}
	
	private void initView() {
		btnTakePhoto = (Button) findViewById(R.id.takepic_button);
		image = (ImageView) findViewById(R.id.imageview);
		
		btnTakePhoto.setOnClickListener(new View.OnClickListener() {//启动手机相机拍摄照片
			
			@Override
			public void onClick(View v) {
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
		            // 执行拍照前，应该先判断SD卡是否存在
					cameraMethod();
		        } else {           
		            Toast.makeText(PhotographActivity.this, "内存卡不存在",Toast.LENGTH_LONG).show();
		        }
			}
		});
	}
	
	private void cameraMethod() {
		//以当前时间来给文件命名
		
		
		fileName=new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())+ ".jpg";
		saveDir = Environment.getExternalStorageDirectory().toString() + "/text/";
		Uri imageUri = Uri.fromFile(new File(saveDir, fileName));
		file = new File(saveDir);
		// mkdirs creates any missing parent folders too; its result is not checked.
		if (!file.exists()) {//如果路径不存在则创建路径 
			file.mkdirs();
		}
		Intent imageCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// With EXTRA_OUTPUT set, the camera writes the full-size image to this file instead of
		// returning it in the result intent.
		imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		startActivityForResult(imageCaptureIntent, RESULT_CAPTURE_IMAGE);
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == RESULT_CAPTURE_IMAGE && resultCode == RESULT_OK) {
			// Rebuilt from the saved fields because the result intent carries no image.
			Uri uri = Uri.parse(saveDir + fileName);
			if(uri != null) {
				Bitmap thumbnail = BitmapFactory.decodeFile(uri.getPath());
				
				FileOutputStream fileOutputStream = null;
				try {
					file = new File(saveDir, fileName);//创建文件
					fileOutputStream = new FileOutputStream(file);
					// Overwrites the same file as a quality-50 JPEG; if decoding or writing fails,
					// the empty catch leaves the view unchanged.
					thumbnail.compress(Bitmap.CompressFormat.JPEG, 50, fileOutputStream);
					image.setImageBitmap(thumbnail);
				} catch (Exception e) {
				} finally {
					try {
						if (fileOutputStream != null) {
							fileOutputStream.close();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else {
				Toast.makeText(PhotographActivity.this, "未获取到图片", Toast.LENGTH_LONG).show();
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the add in onCreate, so the shared list stops holding this activity.
		ApplicationTool.getInstance().activitis.remove(this);
	};
	
}
