package com.garrilin.zcbbbstore.view;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

import com.garrilin.zcbbbstore.util.Utils;

/**
 * Hold-to-talk button: pressing it prepares and starts a recording through the RecordImp,
 * releasing it stops the recording and hands over its length in seconds; a clip shorter than
 * one second, or a release outside the button, is dropped.
 */
public class RecordButton extends Button {
	private static final long MIN_RECORD_MILLIS = 1000;
	private RecordImp mAudioRecord;
	private long mStartTime;
	private boolean mRecording;

	public RecordButton(Context context) {
		super(context);
	}

	public RecordButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RecordButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setAudioRecord(RecordImp audioRecord) {
		mAudioRecord = audioRecord;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mAudioRecord == null)
			return super.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mAudioRecord.ready();
			mAudioRecord.start();
			mStartTime = SystemClock.elapsedRealtime();
			mRecording = true;
			setPressed(true);
			setText("松开 结束");
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (!mRecording)
				break;
			mRecording = false;
			setPressed(false);
			setText("按住 说话");
			mAudioRecord.stop();
			long length = SystemClock.elapsedRealtime() - mStartTime;
			boolean inside = event.getX() >= 0 && event.getX() <= getWidth()
					&& event.getY() >= 0 && event.getY() <= getHeight();
			if (event.getActionMasked() == MotionEvent.ACTION_CANCEL || !inside) {
				mAudioRecord.deleteOldFile();
			} else if (length < MIN_RECORD_MILLIS) {
				mAudioRecord.deleteOldFile();
				Utils.showToast(getContext(), "录音时间太短");
			} else {
				mAudioRecord.sendRecord(length / 1000f);
			}
			break;
		}
		return true;
	}
}
