/*
 * Runs one server request on a background AsyncTask and delivers the parsed result to the
 * subclass. execute() or init() shows a progress dialog and calls BizLogic.GetResultObject with
 * method and data. A ret of 1 has its data parsed as JSON into T. The dialog is then dismissed and
 * onSuccess or onFail is called on the UI thread. The target type is the clazz field when set,
 * otherwise the subclass's generic type argument, so subclasses created without a class must
 * extend BaseServer with a concrete type.
 */
package com.jc.common;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.garrilin.zcbbbstore.model.HttpResult;
import com.garrilin.zcbbbstore.service.BizLogic;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class BaseServer<T> {

	Class<T> clazz;

	/**
	 * Reads the first type argument of the immediate superclass, so the cast only works when the
	 * direct subclass names a concrete class.
	 */
	protected Class<T> getEntityClass() {
		Class<T> entityClass = (Class<T>) ((ParameterizedType) getClass()
				.getGenericSuperclass()).getActualTypeArguments()[0];
		return entityClass;
	}

	// 在各个子类中进行实现
	protected abstract void onSuccess(T t, String msg);

	protected abstract void onFail(String msg);

	public static final String TITLE = "正在加载......";
	public static final String MESSAGE = "正在加载数据.";
	public static final String ERROR = "加载数据异常";

	Context context;
	ParamMap map;
	String method;
	Object data;

	public BaseServer() {

	}

	/**
	 * mMap must be non-null, because method and data are read from it right away.
	 */
	public BaseServer(Context mContext, ParamMap mMap) {
		context = mContext;
		map = mMap;
		method = map.method;
		data = map.data;
	}

	public BaseServer(Context mContext, ParamMap mMap, Class<T> clazz) {
		context = mContext;
		map = mMap;
		method = map.method;
		data = map.data;
		this.clazz = clazz;
	}

	/**
	 * map stays null here, so the dialog texts and the error text fall back to the constants.
	 */
	public BaseServer(Context mContext, String method, Object data) {
		context = mContext;
		this.method = method;
		this.data = data;
	}

	public final BaseServer<T> execute() {
		init();
		return this;
	}

	public final BaseServer<T> init() {
		AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {

			private ProgressDialog mProgressDialog;
			private T mData;
			private String mMsg;
			private boolean mOk;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				mProgressDialog = ProgressDialog.show(context, msg(map == null ? null : map.title,
						TITLE), msg(map == null ? null : map.message, MESSAGE));
				mProgressDialog.setCancelable(true);
			}

			@Override
			protected String doInBackground(String... params) {
				BizLogic bl = new BizLogic(context);
				try {
					HttpResult hr = bl.GetResultObject(data, method);
					if (hr != null) {
						// Only ret 1 counts as success; any other value passes the server's
						// message to onFail.
						if (hr.getRet() == 1) {
							String str = hr.getData().toString();
							Type type = clazz != null ? clazz : ((ParameterizedType) BaseServer.this.getClass()
									.getGenericSuperclass()).getActualTypeArguments()[0];
							T t = JSON.parseObject(str,clazz != null ? clazz : type);
							mData = t;
							mMsg = hr.getMsg();
							mOk = true;
						} else {
							mMsg = hr.getMsg();
						}
					} else {
						// A null result and a thrown exception both report map.error, or ERROR
						// when no ParamMap was given.
						mMsg = msg(map == null ? null : map.error, ERROR);
					}

				} catch (Exception e) {
					e.printStackTrace();
					mMsg = msg(map == null ? null : map.error, ERROR);
				}
				// The return value is unused; the outcome reaches onPostExecute through mData,
				// mMsg and mOk.
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				mProgressDialog.dismiss();
				if (mOk) {
					onSuccess(mData, mMsg);
				} else {
					onFail(mMsg);
				}
			}
		};
		task.execute();
		return this;
	}

	/**
	 * Returns the first argument unless it is null, e.g. msg(null, TITLE) gives TITLE and msg("x",
	 * TITLE) gives "x".
	 */
	public String msg(String msg, String message) {
		return msg == null ? message : msg;
	}

}
