package com.garrilin.zcbbbstore.store;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.renvebex.view.TouchImageView;

/**
 * Full-screen viewer of one local picture (extra "path"): drag and pinch through TouchImageView,
 * fitted to the screen once laid out.
 */
public class PicViewerActivity extends Activity {
	TouchImageView imageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		imageView = new TouchImageView(this);
		imageView.setImageBitmap(BitmapFactory.decodeFile(getIntent().getStringExtra("path")));
		setContentView(imageView);
		imageView.post(new Runnable() {
			@Override
			public void run() {
				imageView.fitZoom(PicViewerActivity.this, imageView.getWidth(), imageView.getHeight());
			}
		});
	}
}
