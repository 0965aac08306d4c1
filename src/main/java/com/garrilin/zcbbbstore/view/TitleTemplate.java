/*
 * Title bar template that inflates title_template into itself and, outside edit mode, wires a back
 * button and a submit button. Both buttons call the same onBackClick of the click field when it is
 * set. Otherwise they finish the hosting Activity.
 */
package com.garrilin.zcbbbstore.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ym.ecpark.o2ostore.R;

/**
 * 通用标题栏模板
 */
public class TitleTemplate extends RelativeLayout {
	TextView titleName_textview;
	Button submit_button,back_button;
	Context mContext;
	/**
	 * Never assigned in this class, so unless other code in the package sets it, both buttons
	 * finish the Activity.
	 */
	onClick click;

	public TitleTemplate(Context context) {
		super(context);
		mContext = context;
		init(context, null);
	}

	public TitleTemplate(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init(context, attrs);
	}
	
	/**
	 * 初始化
	 */
	private void init(final Context context, AttributeSet attrs) {
		LayoutInflater.from(mContext).inflate(R.layout.title_template, this);
		titleName_textview = (TextView) findViewById(R.id.titleName_textview);
		if (!isInEditMode()) {
			back_button = (Button) findViewById(R.id.back_button);
			if (back_button != null) {
				back_button.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (click != null) {
							click.onBackClick(v);
						}
						else if (mContext != null && (mContext instanceof Activity)) {
				            Activity activity = (Activity) mContext;
				            activity.finish();
						}
					}
				});
			}
			
			submit_button = (Button) findViewById(R.id.submit_button);
			if (submit_button != null) {
				// Shares the back button's handler, so a listener can only tell the two buttons
				// apart by the view v it receives.
				submit_button.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (click != null) {
							click.onBackClick(v);
						}
						else if (mContext != null && (mContext instanceof Activity)) {
				            Activity activity = (Activity) mContext;
				            activity.finish();
						}
					}
				});
			}
		}
	}
	
	//设置点击事件。。返回事件
	interface onClick {
		public void onBackClick(View v);
	}

}
