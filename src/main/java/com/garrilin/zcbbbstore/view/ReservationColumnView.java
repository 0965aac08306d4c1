/*
 * A LinearLayout that inflates view_reserve_column into itself and fills its column_div with one
 * TextView per time slot. Adjacent slots holding reservations with equal ids merge into one cell
 * whose height spans that many rows. Empty slots get a white cell, and clicks on filled cells go
 * to the nested OnClickListener with that slot's reservation.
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
import com.garrilin.zcbbbstore.model.ReservationInfoItem;
import com.garrilin.zcbbbstore.util.HlpUtils;
import com.ym.ecpark.o2ostore.R;

import java.util.List;

public class ReservationColumnView extends LinearLayout {
    Context mContext;
    LinearLayout column_div;
    /**
     * Set only by the list setter; the cells are built from the array overload.
     */
    List<ReservationInfo> reservationInfos;

    public ReservationColumnView(Context context) {
        super(context);
        mContext = context;
        init(context, null);
    }

    public ReservationColumnView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init(context, attrs);
    }

    /**
     * Here OnClickListener resolves to the nested interface, so setOnClickListener below overloads
     * View's method rather than overriding it.
     */
    OnClickListener onClickListener;

    private void init(Context context, AttributeSet attrs) {
        // Inflating with this as root attaches the layout to this view, which lets findViewById
        // locate column_div inside it.
        column_div = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.view_reserve_column, this)
                .findViewById(R.id.column_div);
    }

    public List<ReservationInfo> getReservationInfos() {
        return reservationInfos;
    }

    /**
     * Only stores the list; it adds no cells.
     */
    public void setReservationInfos(List<ReservationInfo> reservationInfos) {
        this.reservationInfos = reservationInfos;
    }

    /**
     * Appends cells without clearing old ones. For example, rowCount 4 with [A, A, null, B], where
     * both As share an id, gives a two-row A cell, a blank cell and a one-row B cell.
     */
    public void setReservationInfos(int rowCount, ReservationInfo[] reservationInfos) {
        for (int i = 0; i < rowCount; i++) {
            ReservationInfo ri = null;
            // Rows past the end of the array become blank cells.
            if (i < reservationInfos.length) {
                ri = reservationInfos[i];
            }
            if (ri == null) {
                TextView riv = (TextView) LayoutInflater.from(mContext).inflate(R.layout.view_one_reserve_info, null);
                // setReservationInfo colours this column view itself, so the last cell built sets
                // the column background; the cell's own look comes from the drawable set here.
                setReservationInfo(ri, riv, 1);
                riv.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_reservate_white));
                column_div.addView(riv);
                continue;
            } else {
                // 合并相邻的同一预约，占用多行
                int j = i + 1;
                // The loop has no body: it only moves j past each following entry with the same
                // id, stopping at a null or a different id.
                for (; j < reservationInfos.length && reservationInfos[j] != null && ri.getId().equals(reservationInfos[j].getId()); j++) {
                }
                // Steps j back to the last matching index, so j - i + 1 is the number of rows the
                // cell spans.
                j--;
                final TextView riv = (TextView) LayoutInflater.from(mContext).inflate(R.layout.view_one_reserve_info, null);
                setReservationInfo(ri, riv, j - i + 1);
                // Reserve type 1 gets the orange cell; any other type, including null, gets green.
                if (ri.getReserveType() != null && ri.getReserveType().intValue() == 1) {
                    riv.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_reservate_orange));
                } else {
                    riv.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_reservate_green));
                }
                column_div.addView(riv);
                // A final copy that the anonymous listener can capture.
                final ReservationInfo rif = ri;
                riv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener is read at click time, so one set after the cells are built
                        // still receives clicks.
                        if (null != onClickListener && null != rif) {
                            onClickListener.onClick(rif);
                        }
                    }
                });
                // Skips the merged rows; the loop increment then moves to the first row after the
                // span.
                i = j;
            }
        }
    }

    public OnClickListener getOnClickListener() {
        return onClickListener;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public interface OnClickListener {
        public void onClick(ReservationInfo reservationInfo);
    }

    /**
     * Joins item names, each prefixed by a space; for example, items Wash and Wax give " Wash
     * Wax", and a null reservation gives "".
     */
    private String getServiceNames(ReservationInfo reservationInfo) {
        String s = "";
        if (reservationInfo != null) {
            StringBuffer buf = new StringBuffer();
            for (ReservationInfoItem rii : reservationInfo.getItems()) {
                buf.append(" " + rii.getName());
            }
            s = buf.toString();
        }
        return s;
    }

    /**
     * Shows the plate number, or a fixed placeholder when it is empty. With count above zero, the
     * width is set to the column width and the height to count times the row height; for example,
     * 3 rows of 50 px give 150 px. A count of zero or less leaves the layout params unchanged.
     */
    private void setReservationInfo(ReservationInfo reservationInfo, TextView tv, int count) {
        if (reservationInfo == null) {
            setBackgroundColor(Color.WHITE);
            tv.setText("");
        } else {
            if (reservationInfo.getReserveType() != null && 1 == reservationInfo.getReserveType().intValue()) {
                setBackgroundColor(getResources().getColor(R.color.color_seablue));
                tv.setText(HlpUtils.isEmpty(reservationInfo.getCarPlateNo()) ? "车牌未登记" : reservationInfo.getCarPlateNo());

            } else {
                setBackgroundColor(getResources().getColor(R.color.color_orange));
                tv.setText(HlpUtils.isEmpty(reservationInfo.getCarPlateNo()) ? "车牌未登记" : reservationInfo.getCarPlateNo());
            }
        }

        if (count > 0) {
            int width = (int) getResources().getDimension(R.dimen.reservate_column_width);
            int height = (int) (count * getResources().getDimension(R.dimen.reservate_row_height));
            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(width, height);
            tv.setLayoutParams(p);
        }
    }

}
