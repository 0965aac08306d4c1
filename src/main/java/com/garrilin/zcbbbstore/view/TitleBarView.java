/*
 * Compound title bar that inflates its own layout, takes its title from the first attribute of its
 * styleable and wires the back button. A back tap calls the registered OnBackClick listener if
 * there is one. Otherwise it finishes the hosting Activity when the context is an Activity.
 */
package com.garrilin.zcbbbstore.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ym.ecpark.o2ostore.R;

public class TitleBarView extends RelativeLayout {
	TextView pubTitle_textView;
	Button pubBack_button;
	Context mContext;
	String titleValue;
	OnBackClick onBackClick;

	public TitleBarView(Context context) {
		super(context);
		mContext = context;
		init(context, null);
	}

	public TitleBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init(context, attrs);
	}

	private void init(final Context context, AttributeSet attrs) {
		LayoutInflater.from(mContext).inflate(R.layout.view_title_back, this);
		pubTitle_textView = (TextView) findViewById(R.id.tv_view_title);
		// Skipped in the layout editor preview, where the back button stays null and gets no
		// listener.
		if (!isInEditMode()) {
			pubBack_button = (Button) findViewById(R.id.btn_back);
			if (pubBack_button != null) {
				pubBack_button.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The listener is read at click time, so setOnBackClick works whether it
						// is called before or after init.
						if (null != onBackClick) {
							onBackClick.onBackClick(v);
						}
						else if (null != mContext && (mContext instanceof Activity)) {
				            Activity activity = (Activity) mContext;
				            activity.finish();
						}
					}
				});
			}
		}

		// Index 0 is the first entry of the TitleBarView styleable. The array is recycled
		// afterwards and must not be read after that.
		TypedArray typedArray = mContext.obtainStyledAttributes(attrs, R.styleable.TitleBarView);
		if (typedArray.length() > 0) {
			if (pubTitle_textView != null) {
				pubTitle_textView.setText((String) typedArray.getText(0));
			}
		}
		typedArray.recycle();
	}

	public String getTitleValue() {
		return titleValue;
	}

	public void setTitleValue(String titleValue) {
		this.pubTitle_textView.setText(titleValue);
		// titleValue only tracks titles set here, so a title that comes from XML attributes is not
		// returned by getTitleValue.
		this.titleValue = titleValue;
	}

	public OnBackClick getOnBackClick() {
		return onBackClick;
	}

	public void setOnBackClick(OnBackClick onBackClick) {
		this.onBackClick = onBackClick;
	}

	public interface OnBackClick {
		void onBackClick(View v);
	}

	public Button getBackButton() {
		return pubBack_button;
	}

	public TextView getTitleTextView() {
		return pubTitle_textView;

	}
}
