/*
 * Shows a paged list of the user's business orders, filtered by one status (0, 1 or -1), with
 * pull-to-refresh and load-more. Each load runs a QueryDataTask whose background thread posts the
 * request through BizLogic, parses the JSON array reply and sends it to the Handler. The Handler,
 * on the main thread, replaces the adapter's rows for page 1 and appends them for later pages.
 * pageNo, hasMoreData and currentOrderStatus are shared by the listeners, the task and the
 * Handler. If the session has expired (ret 0 or -3), the task logs in again with the stored
 * credentials and queries again. Tapping an order with status 0 opens JcPayActivity, and
 * long-pressing one asks for confirmation to cancel it.
 */
package com.jc.pay.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.garrilin.pulltorefreshlistview.PullRefreshAndLoadMoreListView;
import com.garrilin.pulltorefreshlistview.PullToRefreshListView;
import com.garrilin.zcbbbstore.ApplicationTool;
import com.garrilin.zcbbbstore.model.HttpResult;
import com.garrilin.zcbbbstore.service.BizLogic;
import com.garrilin.zcbbbstore.util.HlpUtils;
import com.garrilin.zcbbbstore.util.Utils;
import com.jc.pay.model.BusinessOrderInfo;
import com.ym.ecpark.o2ostore.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the click listener for the three status tabs, which are wired up in initView.
 */
public class BusinessOrderListActivity extends Activity implements View.OnClickListener {
    private BAdapater adapter;
    TextView doing_textView;
    TextView done_textView;
    TextView canceled_textView;
    PullRefreshAndLoadMoreListView orderInfo_undone_listView;
    Dialog progressDialog;
    Dialog progressDialog_getData;
    /**
     * Holds only the last page the Handler received, not every loaded row; the adapter keeps the
     * full list.
     */
    List<BusinessOrderInfo> UnDoneOrderList;
    TextView orderInfo_undone_null_textview;
    /**
     * Set by the background task from the size of each non-empty page and read by the load-more
     * and scroll listeners. An empty or null page leaves it unchanged.
     */
    boolean hasMoreData = true;
    /**
     * One-based page index. onResume, pull-to-refresh, refreshData and a returning payment screen
     * all reset it to 1.
     */
    int pageNo = 1;
    int pageSize = 30;

    /**
     * Values for Message.what, used by the background task and dispatched in handleMessage.
     */
    final int msgQueryOk = 1001;
    final int msgQueryFail = 1002;
    final int msgCancelOk = 1003;
    final int msgCancelFail = 1004;
    /**
     * Starts as the int default 0, so any query made before a tab is tapped asks for status 0.
     */
    int currentOrderStatus;
    /**
     * Built while the activity is constructed on the main thread, so handleMessage runs there and
     * can change views that the background task must not touch.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case msgQueryOk:
                UnDoneOrderList = (List<BusinessOrderInfo>) msg.obj;
                // arg1 carries the page number the task used. Page 1 replaces the rows and any
                // other page appends; for example, page 2 with 30 orders grows a 30-row list to
                // 60.
                if (msg.arg1 == 1) {
                    adapter.clearData();
                }
                adapter.addOrderInfos(UnDoneOrderList);
                // The placeholder depends on the adapter's total, so an empty later page keeps the
                // rows already loaded and leaves the placeholder hidden.
                if (adapter.getCount() == 0) {
                    orderInfo_undone_null_textview.setVisibility(View.VISIBLE);
                } else {
                    orderInfo_undone_null_textview.setVisibility(View.GONE);
                }
                adapter.notifyDataSetChanged();
                break;
            case msgQueryFail:
                HlpUtils.showToast(BusinessOrderListActivity.this, (String) msg.obj);
                break;
            case msgCancelOk:
                refreshData(currentOrderStatus);
                break;
            case msgCancelFail:
                HlpUtils.showToast(getApplicationContext(), (String) msg.obj);
                break;
            }
            // Runs after every message type, so the loading dialog from onResume closes on success
            // and on failure alike.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

        }
    };

    class ViewHolder {
        TextView carNo_textView;
        TextView money_textView;
        TextView date_textView;
        TextView state_textView;
        TextView orderNo_textView;
    }

    /**
     * Its backing list is created on the first addOrderInfos call and cleared in place afterwards.
     */
    class BAdapater extends BaseAdapter {

        List<BusinessOrderInfo> items;

        private LayoutInflater mInflater = null;

        public BAdapater(Context context) {
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // Reports zero rows until the first page arrives.
            return items != null ? items.size() : 0;
        }

        public void setItems(List<BusinessOrderInfo> items) {
            this.items = items;
        }

        /**
         * A null page is ignored; otherwise its rows are copied into this adapter's own list,
         * creating that list if needed.
         */
        public void addOrderInfos(List<BusinessOrderInfo> items) {
            if (items != null) {
                if (this.items == null) {
                    this.items = new ArrayList<BusinessOrderInfo>();
                }
                this.items.addAll(items);
            }
        }

        /**
         * Empties the list but keeps the same instance, so later appends go into it.
         */
        public void clearData() {
            if (items != null) {
                items.clear();
            }
        }

        @Override
        public BusinessOrderInfo getItem(int position) {
            // Returns null only when no list exists yet; an index outside the list throws from
            // List.get.
            return items != null ? items.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View v, ViewGroup parent) {
            ViewHolder h;
            // Reuses recycled rows: the ViewHolder stored in the tag avoids a findViewById lookup
            // on every bind.
            if (v == null) {
                h = new ViewHolder();
                v = mInflater.inflate(R.layout.activity_biz_orderlist_adapter, null);
                h.carNo_textView = (TextView) v.findViewById(R.id.carNo_textView);
                h.money_textView = (TextView) v.findViewById(R.id.money_textView);
                h.date_textView = (TextView) v.findViewById(R.id.date_textView);
                h.state_textView = (TextView) v.findViewById(R.id.state_textView);
                h.orderNo_textView = (TextView) v.findViewById(R.id.orderNo_textView);
                v.setTag(h);
            } else {
                h = (ViewHolder) v.getTag();
            }
            BusinessOrderInfo oi = items.get(position);
            // The service memo is shown in the car-plate field; an empty memo gets a fixed label
            // instead.
            if (!HlpUtils.isEmpty(oi.getServiceMemo())) {
                String CarPlateNo = oi.getServiceMemo();
                h.carNo_textView.setText(CarPlateNo);
            } else {
                h.carNo_textView.setText("无车牌信息");
            }
            // Visibility is reset first because a recycled row may have been hidden for an earlier
            // order.
            h.state_textView.setVisibility(View.VISIBLE);
            // Null is tested first because the following comparisons unbox the Integer and would
            // throw on null. Statuses 0, 1 and -1 get the labels of the three tabs; any other
            // value hides the label.
            if (oi.getOrderStatus() == null) {
                h.state_textView.setVisibility(View.GONE);
            } else if (oi.getOrderStatus() == 0) {
                h.state_textView.setText("    待付款");
            } else if (oi.getOrderStatus() == 1) {
                h.state_textView.setText("    已完成");
            } else if (oi.getOrderStatus() == -1) {
                h.state_textView.setText("    已取消");
            } else {
                h.state_textView.setVisibility(View.GONE);
            }
            h.date_textView.setText("下单日期：" + HlpUtils.datetimeFormatters.format(oi.getCreatedDate()));

            // The stored amount is divided by 100 as a double, so 1250 displays as 12.5 and 1200
            // as 12.0.
            h.money_textView.setText("订单总价：" + oi.getOrderMoney() * 1.0 / 100);
            h.orderNo_textView.setText("订  单  号：" + oi.getOrderSn());
            return v;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_biz_orderlist);
        // Registers in the app-wide activity list; onDestroy removes it again.
        ApplicationTool.getInstance().activitis.add(this);
        initView();
    }

    @Override
    protected void onResume() {
        // Runs on every return to the foreground. While logged in, it shows the loading dialog and
        // reloads from page 1 for the current status; when not logged in, nothing is loaded.
        super.onResume();
        boolean logined = ApplicationTool.getInstance().hasLoginned;
        if (logined) {

            progressDialog = Utils.createLoadingDialog(this, "正在加载数据...");
            progressDialog.show();
            // Resetting to page 1 makes the result arrive with arg1 == 1, so the Handler replaces
            // stale rows instead of appending.
            pageNo = 1;
            queryData();

        }
    }

    private void initView() {

        doing_textView = (TextView) findViewById(R.id.doing_textView);
        doing_textView.setOnClickListener(this);
        done_textView = (TextView) findViewById(R.id.done_textView);
        done_textView.setOnClickListener(this);
        canceled_textView = (TextView) findViewById(R.id.canceled_textView);
        canceled_textView.setOnClickListener(this);
        orderInfo_undone_listView = (PullRefreshAndLoadMoreListView) findViewById(R.id.orderInfo_undone_listView);

        orderInfo_undone_null_textview = (TextView) findViewById(R.id.orderInfo_undone_null_textview);
        adapter = new BAdapater(this);
        orderInfo_undone_listView.setAdapter(adapter);
        orderInfo_undone_listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                pageNo = 1;
                queryData();
            }
        });
        orderInfo_undone_listView.setOnLoadMoreListener(new PullRefreshAndLoadMoreListView.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                // When no more data is expected, no query starts; the scroll listener below then
                // ends the load-more state, since no task would do it.
                if (hasMoreData) {
                    pageNo++;
                    queryData();
                }
            }
        });

        // 防止数据不够一屏时，上拉load 不能向上滚动引起的错误
        orderInfo_undone_listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Once scrolling stops with no more data, the load-more footer is closed here,
                // because no onPostExecute will arrive to close it.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    boolean mHasMoreData = hasMoreData;
                    if (!mHasMoreData) orderInfo_undone_listView.onLoadMoreComplete();
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        orderInfo_undone_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list's position counts header views, so they are subtracted to get the
                // adapter index. The range check then drops taps on headers or footers.
                int pos = position - orderInfo_undone_listView.getHeaderViewsCount();
                if (pos > -1 && pos < adapter.getCount()) {
                    BusinessOrderInfo oi = adapter.getItem(pos);
                    // Only orders with status 0 open the payment screen; its result comes back in
                    // onActivityResult under requestCodePay.
                    if (oi.getOrderStatus() !=null && oi.getOrderStatus() == 0) {
                        Intent in = new Intent(BusinessOrderListActivity.this, JcPayActivity.class);
                        in.putExtra("businessOrderInfo", oi);
                        BusinessOrderListActivity.this.startActivityForResult(in, requestCodePay);
                    }

                }
            }
        });
        // 长按取消订单
        orderInfo_undone_listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                int pos = position - orderInfo_undone_listView.getHeaderViewsCount();
                if (pos > -1 && pos < adapter.getCount()) {
                    BusinessOrderInfo oi = adapter.getItem(pos);
                    if (oi.getOrderStatus() != null && oi.getOrderStatus() == 0) {
                        doCancel(oi);
                    }
                }
                // Returning true consumes the long press, so the normal item click does not fire
                // as well.
                return true;
            }
        });

        Button back = (Button) findViewById(R.id.btn_back);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                BusinessOrderListActivity.this.finish();
            }
        });
    }

    /**
     * Asks for confirmation, with the order's service memo added to the message. Only the positive
     * button goes on to doCancelThread; the negative button just closes the dialog.
     */
    protected void doCancel(final BusinessOrderInfo oi) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("确定取消当前记录吗？" + oi.getServiceMemo()).setCancelable(true).setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                doCancelThread(oi);
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        }).show();
    }

    private void doCancelThread(final BusinessOrderInfo oi) {
        new Thread(new Runnable() {

            @Override
            public void run() {
            }
        }).start();

    }

    /**
     * Maps each tab to the status it filters on: doing to 0, done to 1, canceled to -1.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.doing_textView:
            refreshData(0);
            break;
        case R.id.done_textView:
            refreshData(1);
            break;
        case R.id.canceled_textView:
            refreshData(-1);
            break;
        }

    }

    /**
     * Clears the rows at once, so orders of the old status are not shown while the new page loads.
     * It resets to page 1 and records the status that the task sends. It then resets every tab's
     * colours and highlights the chosen one; any value other than 0 or 1 highlights the canceled
     * tab. No loading dialog is shown on this path.
     */
    private void refreshData(int doing) {
        adapter.clearData();
        adapter.notifyDataSetChanged();
        pageNo = 1;
        currentOrderStatus = doing;
        doing_textView.setBackgroundColor(getResources().getColor(R.color.color_trans));
        doing_textView.setTextColor(getResources().getColor(R.color.font_black));
        done_textView.setBackgroundColor(getResources().getColor(R.color.color_trans));
        done_textView.setTextColor(getResources().getColor(R.color.font_black));
        canceled_textView.setBackgroundColor(getResources().getColor(R.color.color_trans));
        canceled_textView.setTextColor(getResources().getColor(R.color.font_black));
        if (currentOrderStatus == 0) {
            doing_textView.setBackgroundColor(getResources().getColor(R.color.color_orange_yellow));
            doing_textView.setTextColor(getResources().getColor(R.color.color_white));
        } else if (currentOrderStatus == 1) {
            done_textView.setBackgroundColor(getResources().getColor(R.color.color_orange_yellow));
            done_textView.setTextColor(getResources().getColor(R.color.color_white));
        } else {
            canceled_textView.setBackgroundColor(getResources().getColor(R.color.color_orange_yellow));
            canceled_textView.setTextColor(getResources().getColor(R.color.color_white));
        }
        queryData();

    }

    /**
     * Has the signature of a View click handler and only closes the activity.
     */
    public void finish(View v) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ApplicationTool.getInstance().activitis.remove(this);
    }

    final String opQuery = "1";

    private void queryData() {
        // Each call creates a new task because an AsyncTask instance can run only once.
        QueryDataTask task = new QueryDataTask();
        task.execute(opQuery);

    }

    class QueryDataTask extends AsyncTask<String, Integer, String> {

        /*
         * 只能在主线程中执行，在doInBackground(Params...)之后执行
         * 
         * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Ends both the refresh and the load-more indicators, whichever one started this
            // query. The data itself is delivered through the Handler, not through result.
            orderInfo_undone_listView.onRefreshComplete();
            orderInfo_undone_listView.onLoadMoreComplete();
        }

        /*
         * 只能在主线程中执行，在doInBackground(Params...)之前执行
         * 
         * @see android.os.AsyncTask#onPreExecute()
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /*
         * 在后台线程中运行，可以调用publishProgress(Progress...)来更新任务进度
         * 
         * @see android.os.AsyncTask#doInBackground(Params[])
         */
        @Override
        protected String doInBackground(String... params) {
            // Reads pageNo, pageSize and currentOrderStatus from the activity at the moment the
            // task runs, so a change made while the task is queued is picked up.
            BizLogic bl = new BizLogic(BusinessOrderListActivity.this);
            HttpResult hr;

            Map<String, Object> data = new HashMap<String, Object>();
            data.put("pageNo", BusinessOrderListActivity.this.pageNo);
            data.put("pageSize", BusinessOrderListActivity.this.pageSize);
            data.put("orderStatus", BusinessOrderListActivity.this.currentOrderStatus);
            data.put("getCount", 1);   //是否获取结果数量
            try {
                // The string code selects the server request that BizLogic sends with this
                // parameter map.
                hr = bl.GetResultObject(data, "9820");
                // A ret of 1 means success; the data is expected to be a JSON array and is parsed
                // with fastjson into order objects.
                if (hr != null && hr.getRet() == 1) {
                    String s = hr.getData().toString();// 是数组
                    List<BusinessOrderInfo> list = JSON.parseArray(s, BusinessOrderInfo.class);
                    if (list != null && list.size() > 0) {
                        handler.obtainMessage(msgQueryOk, BusinessOrderListActivity.this.pageNo, 0, list).sendToTarget();
                        // A page shorter than pageSize is taken as the last page. With pageSize
                        // 30, a full page of 30 keeps load-more on, and 12 rows turn it off.
                        if (list.size() < pageSize) {
                            hasMoreData = false;
                        } else {
                            hasMoreData = true;
                        }

                    } else {
                        // An empty or null result is still sent, so a page-1 reload clears the old
                        // rows and shows the empty placeholder.
                        handler.obtainMessage(msgQueryOk, BusinessOrderListActivity.this.pageNo, 0, list).sendToTarget();
                    }

                } else if (hr != null && hr.getRet() == 0) {
                    ApplicationTool sui = ApplicationTool.getInstance();
                    HttpResult networkResult = bl.login(sui.loginUserId, sui.LoginPassword);
                    if (networkResult.getRet() == 1) {
                        queryData();// 重新登录成功后再次查询
                    } else {
                        handler.obtainMessage(msgQueryFail, "会话超时，但重新失败").sendToTarget();
                    }
                } else if (hr != null && hr.getRet() == -3) {
                    ApplicationTool sui = ApplicationTool.getInstance();
                    HttpResult networkResult = bl.login(sui.loginUserId, sui.LoginPassword);
                    if (networkResult.getRet() == 1) {
                        queryData();// 重新登录成功后再次查询
                    } else {
                        handler.obtainMessage(msgQueryFail, "当前用户被踢出，但重新登录失败").sendToTarget();
                    }
                } else {
                    // Covers a null result and any other ret code. The server's message is
                    // appended when present; otherwise only the prefix is shown.
                    String msg = "";
                    if (hr != null && !HlpUtils.isEmpty(hr.getMsg())) {
                        msg = hr.getMsg();
                    }
                    handler.obtainMessage(msgQueryFail, "加载失败:" + msg).sendToTarget();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception, including a JSON parse error, ends as a generic failure toast,
                // and the Handler still closes the loading dialog.
                handler.obtainMessage(msgQueryFail, "加载出错").sendToTarget();
            }
            // The result value is unused; all outcomes travel through the Handler.
            return null;
        }

    }

    /**
     * requestCodePay is passed when opening JcPayActivity; requestCodeLogin is matched in
     * onActivityResult.
     */
    final int requestCodePay = 1001;
    final int requestCodeLogin = 1002;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // onActivityResult runs before onResume, which then reloads from page 1 while the user is
        // logged in, so the list reflects the payment.
        if (requestCode == requestCodePay) {
            //支付结束时重置页码
            pageNo = 1;
        }
        // If a login screen started with requestCodeLogin returns anything but RESULT_OK, the
        // activity closes instead of showing orders.
        if (requestCode == requestCodeLogin && resultCode != RESULT_OK) {
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
