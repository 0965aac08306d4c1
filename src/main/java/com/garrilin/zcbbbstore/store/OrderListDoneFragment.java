/*
 * Shows a paged, pull-to-refresh list of orders requested with statusKey 1. Each query starts a
 * QueryDataTask, which reads the shared pageNo off the UI thread, fetches that page through
 * BizLogic, parses the JSON and posts the rows to the handler. The handler appends them to the
 * adapter and clears it first for page 1. onResume and pull-to-refresh restart from page 1 with
 * hasMoreData true, and load-more moves to the next page only while hasMoreData holds. Tapping a
 * row opens OrderInfoActivity with that order.
 */
package com.garrilin.zcbbbstore.store;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.garrilin.pulltorefreshlistview.PullRefreshAndLoadMoreListView;
import com.garrilin.pulltorefreshlistview.PullToRefreshListView;
import com.garrilin.zcbbbstore.ApplicationTool;
import com.garrilin.zcbbbstore.model.HttpResult;
import com.garrilin.zcbbbstore.model.OrderInfo;
import com.garrilin.zcbbbstore.model.StoreUserInfo;
import com.garrilin.zcbbbstore.service.BizLogic;
import com.garrilin.zcbbbstore.util.HlpUtils;
import com.garrilin.zcbbbstore.util.Utils;
import com.ym.ecpark.o2ostore.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderListDoneFragment extends Fragment {
    List<OrderInfo> DonelOrderList;
    PullRefreshAndLoadMoreListView orderInfo_done_listView;
    TextView orderInfo_done_null_textview;
    Dialog progressDialog;
    private BAdapater adapter;
    /**
     * Set to false by doInBackground after a page with fewer than pageSize rows. It is checked by
     * onLoadMore and the idle-scroll handler, written on the worker thread and read on the UI
     * thread.
     */
    boolean hasMoreData = true;
    /**
     * 1-based page number sent with each request; a reply for page 1 makes the handler clear the
     * adapter.
     */
    int pageNo = 1;
    /**
     * Page size sent to the server; a smaller reply marks the last page.
     */
    int pageSize = 30;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_orderlistdone, container, false);
        orderInfo_done_listView = (PullRefreshAndLoadMoreListView) v.findViewById(R.id.orderInfo_done_listView);
        orderInfo_done_null_textview = (TextView) v.findViewById(R.id.orderInfo_done_null_textview);

        init();
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Coming back to this fragment reloads from the first page. On first display init has
        // already queued a page-1 query too, and each page-1 reply clears before appending, so
        // rows do not double.
        pageNo = 1;
        hasMoreData = true;
        queryData();
    }

    private void init() {
        // Shown once here; handleMessage dismisses it after any reply.
        progressDialog = Utils.createLoadingDialog(getActivity(), "正在加载数据...");
        progressDialog.show();

        adapter = new BAdapater(getActivity());
        orderInfo_done_listView.setAdapter(adapter);

        queryData();

        orderInfo_done_listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageNo = 1;
                hasMoreData = true;
                queryData();
            }
        });

        orderInfo_done_listView.setOnLoadMoreListener(new PullRefreshAndLoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // With hasMoreData false the gesture is ignored: pageNo stays put and no request
                // starts.
                if (hasMoreData) {
                    pageNo++;
                    queryData();
                }
            }
        });

        orderInfo_done_listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // An ignored load-more starts no task whose onPostExecute would close the footer,
                // so it is closed here once scrolling goes idle.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && !hasMoreData)
                    orderInfo_done_listView.onLoadMoreComplete();
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

    }

    /**
     * Starts a fresh AsyncTask each time; the page fetched is pageNo as read inside
     * doInBackground.
     */
    private void queryData() {
        QueryDataTask task = new QueryDataTask();
        task.execute("1");
    }

    /**
     * On msgQueryOk, obj is the parsed list and arg1 the fetched page; on msgQueryFail, obj is the
     * toast text.
     */
    final int msgQueryOk = 1001;
    final int msgQueryFail = 1002;


    final String opQuery = "1";
    /**
     * The no-argument constructor binds it to the creating thread's looper, so worker results
     * reach the adapter and views here rather than on the background thread.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case msgQueryOk:
                    DonelOrderList = (List<OrderInfo>) msg.obj;
                    // Page 1 replaces the shown rows and later pages append. For example, page 1
                    // with 30 rows followed by page 2 with 8 rows leaves 38 rows, and hasMoreData
                    // turns false.
                    if (msg.arg1 == 1) {
                        adapter.clearData();
                    }
                    adapter.addOrderInfos(DonelOrderList);
                    // Checks the adapter's whole list, so an empty later page leaves prior rows
                    // shown and the empty label hidden.
                    if (adapter.getCount() == 0) {
                        orderInfo_done_null_textview.setVisibility(View.VISIBLE);
                    } else {
                        orderInfo_done_null_textview.setVisibility(View.GONE);
                    }
                    adapter.notifyDataSetChanged();
                    break;
                case msgQueryFail:
                    HlpUtils.showToast(getActivity(), (String) msg.obj);
                    break;
            }
            // Runs after both outcomes, so the loading dialog never stays open once a reply is
            // handled.
            progressDialog.dismiss();
        }
    };

    class QueryDataTask extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            BizLogic bl = new BizLogic(getActivity());
            Map<String, Object> data = new HashMap<String, Object>();
            // A single read of pageNo keeps the request parameter and the arg1 given to the
            // handler in agreement.
            int page = pageNo;
            data.put("pageNo", page);
            data.put("pageSize", pageSize);
            // This list uses statusKey 1; OrderListAllFragment sends the same request with
            // statusKey 2.
            data.put("statusKey", 1);
            try {
                HttpResult hr = bl.GetOrderResultMap(data,"45");
                // A ret of 1 means data is a JSON array of orders, and a ret of 0 triggers a
                // re-login. A null result or any other ret is shown as a failure.
                if (hr != null && hr.getRet() == 1) {
                    String s = hr.getData().toString();
                    List<OrderInfo> list = JSON.parseArray(s, OrderInfo.class);
                    if (list != null && list.size() > 0) {
                        handler.obtainMessage(msgQueryOk, page, 0, list).sendToTarget();
                        // With pageSize 30, a reply of 29 or fewer rows ends paging. A full 30-row
                        // page keeps it on, and the following load-more may return nothing.
                        if (list.size() < pageSize) {
                            hasMoreData = false;
                        }
                    } else {
                        // A null or empty parse is still delivered as msgQueryOk with an empty
                        // list, so a first-page reply empties the adapter and shows the empty
                        // label.
                        handler.obtainMessage(msgQueryOk, page, 0, list != null ? list : new ArrayList<OrderInfo>()).sendToTarget();
                    }
                } else if (hr != null && hr.getRet() == 0) {
                    // Not logged in: log in again and retry the query
                    StoreUserInfo sui = ApplicationTool.getInstance().userInfo;
                    // Re-authenticates with the stored credentials from ApplicationTool. On
                    // success it queues a new task for the unchanged pageNo and posts nothing
                    // itself, so the dialog waits for the retry's reply.
                    hr = bl.orderlogin(sui.getLoginId(), sui.getPassword());
                    if (hr.getRet() == 1) {
                        queryData();
                    } else {
                        handler.obtainMessage(msgQueryFail, "加载失败").sendToTarget();
                    }
                } else {
                    handler.obtainMessage(msgQueryFail, "加载失败").sendToTarget();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Exceptions such as a parse error or a null login result are caught here and
                // turned into a failure toast.
                handler.obtainMessage(msgQueryFail, "加载出错").sendToTarget();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Called on the UI thread after every task, successful or not, so neither the refresh
            // header nor the load-more footer stays spinning.
            orderInfo_done_listView.onRefreshComplete();
            orderInfo_done_listView.onLoadMoreComplete();
        }
    }

    class BAdapater extends BaseAdapter {
        /**
         * Null until addOrderInfos first runs; getCount then reports 0, so the list never asks
         * getView for a row.
         */
        List<OrderInfo> items;

        private LayoutInflater mInflater = null;

        public BAdapater(Context context) {
            this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public int getCount() {
            return items != null ? items.size() : 0;
        }

        public void setItems(List<OrderInfo> items) {
            this.items = items;
        }

        /**
         * Adds the given rows to the adapter's own ArrayList, creating it on first use, instead of
         * holding on to the caller's list.
         */
        public void addOrderInfos(List<OrderInfo> items) {
            if (this.items == null) {
                this.items = new ArrayList<OrderInfo>();
            }
            this.items.addAll(items);
        }

        public void clearData() {
            if (this.items != null) {
                this.items.clear();
            }
        }

        public OrderInfo getItem(int position) {
            return items != null ? items.get(position) : null;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View v, ViewGroup parent) {
            // Inflation and view lookups happen only for a new row; a recycled row supplies its
            // ViewHolder through its tag.
            ViewHolder h = null;
            if (v == null) {
                h = new ViewHolder();
                v = mInflater.inflate(R.layout.activity_orderlist_adapter, null);
                h.carNo_textView = (TextView) v.findViewById(R.id.carNo_textView);
                h.itemName_textView = (TextView) v.findViewById(R.id.itemName_textView);
                h.date_textView = (TextView) v.findViewById(R.id.date_textView);
                h.state_textView = (TextView) v.findViewById(R.id.state_textView);
                v.setTag(h);
            } else {
                h = (ViewHolder) v.getTag();
            }

            final OrderInfo oi = items.get(position);

            if(null != oi.getCarPlateNo()){
                String CarPlateNo=oi.getCarPlateNo();
                // Plates of fewer than 7 characters show the placeholder text. From 7 characters
                // on, a separator follows the first two, so "CD98765" becomes "CD · 98765".
                if(CarPlateNo.length() < 7){
                    h.carNo_textView.setText("无车牌信息");
                }else{
                    String CarPlateNo1=CarPlateNo.substring(0,2);
                    String CarPlateNo2=CarPlateNo.substring(2,CarPlateNo.length());
                    h.carNo_textView.setText(CarPlateNo1+" · "+CarPlateNo2);
                }
            }else{
                h.carNo_textView.setText("无车牌信息");
            }
            h.itemName_textView.setText(oi.getTypeNames());
            h.date_textView.setText(HlpUtils.datetimeFormatters.format(oi.getOrderDate()));
            // Only 0 and 1 get their own labels, with bg_order_pay reserved for 0. Any other
            // status uses the final branch's text and the bg_order_paid background shared with 1.
            if (oi.getStatus() == 0) {
                h.state_textView.setText("    待付款");
                h.state_textView.setBackgroundResource(R.drawable.bg_order_pay);
            } else if(oi.getStatus() == 1){
                h.state_textView.setText("    已付款");
                h.state_textView.setBackgroundResource(R.drawable.bg_order_paid);
            }else{
                h.state_textView.setText("    已完成");
                h.state_textView.setBackgroundResource(R.drawable.bg_order_paid);
            }
            // Rebinding sets a new listener, so a recycled row opens the order currently in it,
            // sent as the Serializable extra "orderInfo".
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent in = new Intent(getActivity(), OrderInfoActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("orderInfo", oi);
                    in.putExtras(bundle);
                    startActivity(in);
                }
            });
            return v;
        }

    }

    /**
     * Caches the four TextViews of a row in its tag so rebinding skips findViewById.
     */
    class ViewHolder {
        TextView carNo_textView;
        TextView itemName_textView;
        TextView date_textView;
        TextView state_textView;
    }

}
