/*
 * STAND-IN for the plate-recognition camera of the licence-plate OCR SDK (not served; its native
 * recognition core and licence can't be had). The SDK refuses to run without its developer licence
 * code, and Devcode holds none, so this screen refuses the same way: it says so, reads no plate
 * and returns RESULT_CANCELED with no carNo.
 */
package com.dalbelia.plateid;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

public class MemoryCameraActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Toast.makeText(this, "车牌识别未授权：缺少开发码", Toast.LENGTH_LONG).show();
		setResult(RESULT_CANCELED);
		finish();
	}
}
