/*
 * Measures the playback length of audio files on a background HandlerThread and reports each
 * result through a listener on the response handler's thread. calculateDuration records the item
 * and its path in a synchronized map and queues a message. The worker waits for the file size to
 * settle, prepares one shared MediaPlayer, and posts success or failure back. A result is
 * delivered only if the map still holds the same path object for that item, so clearQueue or a
 * newer request for the item drops the older callback.
 */
package com.garrilin.zcbbbstore.util;

import android.annotation.SuppressLint;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class CalculateDurationThread<Item> extends HandlerThread {
    private static final String TAG = "CalculateDurationThread";

    private static final int MESSAGE_CALCULATE = 0;

    private Handler mHandler;

    /**
     * Maps each pending item to its file path. It is written on the caller's thread and read on
     * both the worker and response threads, which is why it has a synchronized wrapper.
     */
    private Map<Item, String> requestMap = Collections
	    .synchronizedMap(new HashMap<Item, String>());

    private Handler mResponseHandler;

    private OperateResultListener<Item> operateResultListener;

    private MediaPlayer mMediaPlayer;

    /**
     * The listener must be set before the first result is posted, because the callbacks call it
     * without a null check.
     */
    public void setOperateResultListener(
	    OperateResultListener<Item> operateResultListener) {
	this.operateResultListener = operateResultListener;
    }

    public CalculateDurationThread(Handler responseHandler) {
	super(TAG);
	mResponseHandler = responseHandler;
	mMediaPlayer = new MediaPlayer();
    }

    @Override
    public void run() {
	try {
	    // The shared MediaPlayer is released once the looper exits, whether the thread ends
	    // normally or by an exception.
	    super.run();
	} finally {
	    mMediaPlayer.release();
	}
    }

    @SuppressLint("HandlerLeak")
    protected void onLooperPrepared() {
	mHandler = new Handler() {
	    public void handleMessage(Message msg) {
		if (msg.what == MESSAGE_CALCULATE) {
		    @SuppressWarnings("unchecked")
		    Item innermsg = (Item) msg.obj;
		    handleRequest(innermsg);
		}
	    }
	};
    };

    private void handleRequest(final Item handle) {
	final String filePath = requestMap.get(handle);
	if (filePath != null) {
	    File file = new File(filePath);
	    if (file.exists()) {
		long fileLength = file.length();
		int fileLengthNum = 0;
		Boolean FileCanreadFlag = true;
		// wait until the file size stops changing (at most 3 checks)
		while (fileLengthNum < 3) {
		    try {
			// An interrupt only ends this sleep early; the size check still runs.
			Thread.sleep(1000);
		    } catch (InterruptedException e1) {
			e1.printStackTrace();
		    }
		    long fileLengthtmp = file.length();
		    if (fileLengthtmp == fileLength) {
			break;
		    }
		    fileLength = fileLengthtmp;
		    fileLengthNum++;
		}
		if (fileLengthNum == 3) {
		    FileCanreadFlag = false;
		}
		// The loop makes up to three one-second checks. If a reading matches the previous size
		// (for example 100 then 100), it breaks with fileLengthNum below 3 and measuring goes
		// ahead. If every check sees growth (for example 100, 200, 300, 400), the item is queued
		// again behind other pending requests and the whole wait repeats.
		if (!FileCanreadFlag) {
		    mHandler.obtainMessage(MESSAGE_CALCULATE, handle)
			    .sendToTarget();
		    return;
		}
		try {
		    mMediaPlayer.setDataSource(filePath);
		    mMediaPlayer.prepare();
		    final int duration = mMediaPlayer.getDuration();
		    mResponseHandler.post(new Runnable() {
			public void run() {
			    // This compares String references, so the callback fires only while the map still
			    // holds the exact path object captured above; a cleared or re-registered item is
			    // skipped silently.
			    if (requestMap.get(handle) == filePath) {
				requestMap.remove(handle);
				operateResultListener.sucess(duration, handle);
			    }
			}
		    });
		} catch (Exception e) {
		    e.printStackTrace();
		    mResponseHandler.post(new Runnable() {
			public void run() {
			    if (requestMap.get(handle) == filePath) {
				requestMap.remove(handle);
				operateResultListener.fail(handle,
					"计算音频文件时长出错");
			    }
			}
		    });
		    return;
		} finally {
		    // reset returns the shared player to its idle state after both success and failure, so
		    // the next request can call setDataSource again.
		    mMediaPlayer.reset();
		}
	    } else {
		// A file that does not exist is reported as a failure straight away, without waiting or
		// retrying.
		mResponseHandler.post(new Runnable() {
		    public void run() {
			if (requestMap.get(handle) == filePath) {
			    requestMap.remove(handle);
			    operateResultListener.fail(handle,
				    "计算音频文件时长出错");
			}
		    }
		});
	    }
	}
    }

    public void calculateDuration(String filePath, Item CurrentItem) {
	requestMap.put(CurrentItem, filePath);
	// mHandler is null until onLooperPrepared has run, so this may only be called after the thread
	// has started and its looper is ready.
	mHandler.obtainMessage(MESSAGE_CALCULATE, CurrentItem).sendToTarget();
    }

    public void clearQueue() {
	// Only messages still in the queue are removed. A request already being handled still runs,
	// but its callback is dropped because its map entry is gone.
	mHandler.removeMessages(MESSAGE_CALCULATE);
	requestMap.clear();
    }

    public interface OperateResultListener<Item> {
	public void sucess(int duration, Item CurrentItem);

	public void fail(Item CurrentItem, String faildesc);
    }
}
