/*
 * A FrameLayout that inflates the same single-cell layout as the reservation views, forces black
 * text and shows any string passed to setText.
 */
package com.garrilin.zcbbbstore.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.garrilin.zcbbbstore.model.ReservationInfo;
import com.ym.ecpark.o2ostore.R;

public class ReservationPositionView extends FrameLayout {
    Context mContext;
    TextView item_textView;
    ReservationInfo reservationInfo;

    public ReservationPositionView(Context context) {
        super(context);
        mContext = context;
        init(context, null);
    }

    public ReservationPositionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        item_textView = (TextView) LayoutInflater.from(mContext).inflate(R.layout.view_one_reserve_info, this, true)
                .findViewById(R.id.item_textView);
        // The colour is applied once at construction, and later setText calls keep it.
        item_textView.setTextColor(getResources().getColor(R.color.font_black));
    }

    public ReservationInfo getReservationInfo() {
        return reservationInfo;
    }

    /**
     * Changes only the text; the colour, background and size stay as they are.
     */
    public void setText(String val) {
        item_textView.setText(val);
    }
}
