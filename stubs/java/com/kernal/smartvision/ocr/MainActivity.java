/*
 * STAND-IN for the scan screen of the SmartVision OCR SDK (not served; its native recognition core
 * and licence can't be had). The SDK runs only with a licensed developer code; Devcode holds the
 * placeholder, so this screen refuses: it says so, recognises nothing and finishes.
 */
package com.kernal.smartvision.ocr;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Toast.makeText(this, "识别核心未授权：开发码无效（" + Devcode.devcode + "）", Toast.LENGTH_LONG).show();
		setResult(RESULT_CANCELED);
		finish();
	}
}
