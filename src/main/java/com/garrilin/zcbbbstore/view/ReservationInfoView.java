/*
 * A LinearLayout that inflates the single-cell layout into itself and shows one reservation's
 * plate number. Its background colour depends on the reservation type, and its height can span a
 * given number of rows.
 */
package com.garrilin.zcbbbstore.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrilin.zcbbbstore.model.ReservationInfo;
import com.ym.ecpark.o2ostore.R;

public class ReservationInfoView extends LinearLayout {
    Context mContext;
    TextView item_textView;
    /**
     * Holds the last value passed to setReservationInfo; it is null before any call or after a
     * null is passed.
     */
    ReservationInfo reservationInfo;

    public ReservationInfoView(Context context) {
        super(context);
        mContext = context;
        init(context, null);
    }

    public ReservationInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Attaching to this view lets findViewById reach the inflated text view.
        item_textView = (TextView) LayoutInflater.from(mContext).inflate(R.layout.view_one_reserve_info, this, true)
                .findViewById(R.id.item_textView);
    }

    public ReservationInfo getReservationInfo() {
        return reservationInfo;
    }

    /**
     * A null reservation gives a white background and empty text. Type 1 gives sea blue; any other
     * type, including null, gives orange. The plate number is shown as is, with no placeholder
     * when empty.
     */
    public void setReservationInfo(ReservationInfo reservationInfo, int count) {
        this.reservationInfo = reservationInfo;
        if (reservationInfo == null) {
            setBackgroundColor(Color.WHITE);
            item_textView.setText("");
        } else {
            if (reservationInfo.getReserveType() != null && 1 == reservationInfo.getReserveType().intValue()) {
                setBackgroundColor(getResources().getColor(R.color.color_seablue));
                item_textView.setText(reservationInfo.getCarPlateNo());

            } else {
                setBackgroundColor(getResources().getColor(R.color.color_orange));
                item_textView.setText(reservationInfo.getCarPlateNo());
            }
        }

        // Sets the width to the column width and the height to count times the row height; for
        // example, count 2 with 48 px rows gives 96 px. A count of zero or less keeps the text
        // view's previous layout params.
        if (count > 0) {
            int width = (int) getResources().getDimension(R.dimen.reservate_column_width);
            int height = (int) (count * getResources().getDimension(R.dimen.reservate_row_height));
            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(width, height);
            item_textView.setLayoutParams(p);
        }
    }

}
