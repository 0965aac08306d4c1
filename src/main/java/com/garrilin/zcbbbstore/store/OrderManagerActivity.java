/*
 * Lets a store operator look up an order by its password, typed in or returned from a QR scan,
 * then tick service items and confirm them. getOrder sends request "901" on a background thread,
 * stores the parsed OrderInfo in the shared field order and posts the HttpResult to handler. On
 * the main thread, handler dismisses the loading dialog and calls initOrderForm, which fills the
 * views and creates a fresh completeflag array. The adapter writes each checkbox choice into
 * completeflag, and orderCommit reads it to send request "900" with the chosen item ids. On ret 1
 * the list switches to a read-only view of the confirmed items.
 */
package com.garrilin.zcbbbstore.store;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.garrilin.zcbbbstore.ApplicationTool;
import com.garrilin.zcbbbstore.model.HttpResult;
import com.garrilin.zcbbbstore.model.OrderInfo;
import com.garrilin.zcbbbstore.model.OrderItem;
import com.garrilin.zcbbbstore.qrcode.activity.CaptureActivity;
import com.garrilin.zcbbbstore.util.Utils;
import com.ym.ecpark.o2ostore.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderManagerActivity extends Activity {

    TextView tv_order_status, tv_order_price, tv_order_date, tv_order_sn, tv_serviceItem;
    ListView lv_orderitem;
    EditText opEt;
    Button bt_getorder, bt_toScanQr, bt_finishorder, bt_clearEdit;
    LinearLayout lin_orderdetial;
    ListView lv_order_item;
    /**
     * One flag per element of items, at the same index; initOrderForm creates it, adapter rows
     * toggle it and orderCommit reads it.
     */
    boolean[] completeflag;
    Dialog progressDialog;
    /**
     * items is the loaded order's item list; finishItems is the subset sent by orderCommit, shown
     * once the server accepts it.
     */
    List<OrderItem> items, finishItems;
    List<String> orderIdlist;
    /**
     * Password captured by getOrder and reused by orderCommit, so editing the field after loading
     * does not change what is committed.
     */
    String oredrPWD;
    OrderInfo order;
    /**
     * Distinct message codes let the handler tell a loaded order, a failed load and a commit
     * result apart.
     */
    public final int msgCodeGETOREDROK = 2334;
    public final int msgCodeFINISHResult = 3284;
    public final int msgCodeGETOREDRFAIL = 2342;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_manager);
        // Registered in the application's activity list; onDestroy removes it again.
        ApplicationTool.getInstance().activitis.add(this);
        initView();
    }

    private void initView() {
        tv_order_status = (TextView) findViewById(R.id.tv_order_status);
        tv_order_price = (TextView) findViewById(R.id.tv_order_price);
        tv_order_date = (TextView) findViewById(R.id.tv_order_date);
        tv_order_sn = (TextView) findViewById(R.id.tv_order_sn);
        // lv_orderitem and lv_order_item below look up the same id, so both refer to one ListView:
        // one gets the adapter, the other gets visibility changes.
        lv_orderitem = (ListView) findViewById(R.id.lv_order_item);
        opEt = (EditText) findViewById(R.id.orderpwd_et);
        bt_getorder = (Button) findViewById(R.id.bt_getorder);
        bt_getorder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getOrder();
            }
        });
        bt_toScanQr = (Button) findViewById(R.id.bt_toScanQr);
        bt_toScanQr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent openCameraIntent = new Intent(OrderManagerActivity.this, CaptureActivity.class);
                // Request code 0 is not checked later; onActivityResult reacts only to result code
                // 22.
                startActivityForResult(openCameraIntent, 0);
            }
        });
        bt_finishorder = (Button) findViewById(R.id.bt_finishorder);
        bt_finishorder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                orderCommit();
            }
        });
        bt_clearEdit = (Button) findViewById(R.id.bt_clearEdit);
        lin_orderdetial = (LinearLayout) findViewById(R.id.lin_orderdetial);
        lv_order_item = (ListView) findViewById(R.id.lv_order_item);
        tv_serviceItem = (TextView) findViewById(R.id.tv_serviceItem);
        // Clearing hides the detail views and empties the password, but order, items and
        // completeflag keep their values.
        bt_clearEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bt_finishorder.setVisibility(View.GONE);
                lin_orderdetial.setVisibility(View.GONE);
                lv_order_item.setVisibility(View.GONE);
                tv_serviceItem.setVisibility(View.GONE);
                opEt.setText("");
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The scanned text comes back in the "result" extra and is looked up at once, as if typed
        // and the button pressed.
        if (resultCode == 22) {
            Bundle bundle = data.getExtras();
            opEt.setText(bundle.getString("result"));
            getOrder();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Created as a field initializer while the activity is built on the main thread, so it runs on
     * the main looper; the worker threads post their results here.
     */
    Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            // The default dispatch runs first, then the switch handles the message codes.
            super.dispatchMessage(msg);
            switch (msg.what) {
                case msgCodeGETOREDROK:
                    progressDialog.dismiss();
                    HttpResult hr = (HttpResult) msg.obj;
                    // Any ret other than 1 still shows its message, but the form is built anyway
                    // from whatever order holds.
                    if (hr.getRet() != 1) {
                        Utils.showToast(OrderManagerActivity.this, hr.getMsg());
                    }
                    initOrderForm();
                    break;
                case msgCodeGETOREDRFAIL:
                    progressDialog.dismiss();
                    Utils.showToast(OrderManagerActivity.this, ((HttpResult) msg.obj).getMsg());
                    break;
                case msgCodeFINISHResult:
                    progressDialog.dismiss();
                    Utils.showToast(OrderManagerActivity.this, ((HttpResult) msg.obj).getMsg());
                    // Only ret 1 swaps the list to finishItems in mode 1, which hides checkboxes
                    // and status texts.
                    if (((HttpResult) msg.obj).getRet() == 1) {
                        bt_finishorder.setVisibility(View.GONE);
                        lin_orderdetial.setVisibility(View.GONE);
                        tv_serviceItem.setText("本次确认的服务项");
                        lv_orderitem.setAdapter(new OiAdapater(finishItems, 1));
                    }
                    break;
            }
        }
    };

    public void getOrder() {
        oredrPWD = opEt.getText().toString();
        // An empty password stops here, before any dialog or thread is created.
        if (Utils.strIsEmpty(oredrPWD)) {
            Utils.showToast(OrderManagerActivity.this, "订单密码不能为空！");
            return;
        }
        // Dismissing the previous dialog keeps repeated clicks from stacking loading dialogs.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        progressDialog = Utils.createLoadingDialog(OrderManagerActivity.this, "正在获取数据...");
        progressDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> data = new HashMap<>();
                data.put("orderPassword", oredrPWD);
                try {
                    HttpResult hr = ApplicationTool.getInstance().bl.GetOrderResultMap(data, "901");
                    // The data is serialized to JSON text and parsed back to turn its generic
                    // structure into an OrderInfo. order is assigned before ret is checked, so it
                    // is set even for a failure reply; if parsing throws, order keeps its previous
                    // value.
                    order = JSON.parseObject(JSON.toJSONString(JSON.toJSON(hr.getData())), OrderInfo.class);
                    // ret 0 is a failure; every other ret, not just 1, goes to the OK path, where
                    // the handler toasts if ret is not 1.
                    if (hr.getRet() == 0) {
                        Message msg = handler.obtainMessage(msgCodeGETOREDRFAIL, hr);
                        msg.sendToTarget();
                    } else {
                        handler.obtainMessage(msgCodeGETOREDROK, hr).sendToTarget();
                    }
                } catch (Exception e) {
                    // A HttpResult with only a message lets the handler use the same getMsg path
                    // as a server reply.
                    HttpResult hr = new HttpResult();
                    hr.setMsg("获取订单数据失败！");
                    Message msg = handler.obtainMessage(msgCodeGETOREDRFAIL, hr);
                    msg.sendToTarget();
                    e.printStackTrace();
                }
            }
        }).start();
    }

    void initOrderForm() {
        // With no order or no items, the views stay as they were.
        if (order == null) {
            return;
        }
        items = order.getItems();
        if (items == null) {
            return;
        }
        tv_order_sn.setText(order.getOrderSn());
        tv_order_date.setText(Utils.datetimeFormatter4FileName.format(order.getOrderDate()));
        // Sums getNewPrice over all items, e.g. 30.0 and 45.5 give "75.5" followed by the currency
        // sign.
        Double price = new Double(0);
        for (int i = 0; i < items.size(); i++) {
            price += items.get(i).getNewPrice();
        }
        tv_order_price.setText(price + "￥");
        // Reset to all false with the size of items before the adapter is set, because getView
        // indexes it by row position.
        completeflag = new boolean[items.size()];

        lv_orderitem.setAdapter(new OiAdapater(items, 0));
        String status = "";
        // Status 0, 1 and 2 get labels; any other value leaves the status text empty.
        if (order.getStatus() == 0) {
            status = "等待付款";
        } else if (order.getStatus() == 1) {
            status = "已经付款";
        } else if (order.getStatus() == 2) {
            status = "已经完成";
        }
        tv_order_status.setText(status);
        lin_orderdetial.setVisibility(View.VISIBLE);
        bt_finishorder.setVisibility(View.VISIBLE);
        tv_serviceItem.setText("服务项目");
        lv_order_item.setVisibility(View.VISIBLE);
        tv_serviceItem.setVisibility(View.VISIBLE);
        bt_finishorder.setVisibility(View.VISIBLE);
    }

    public void orderCommit() {
        // Relies on items and completeflag having been set by initOrderForm with equal lengths.
        if (order == null) {
            return;
        }
        finishItems = new ArrayList<>();
        orderIdlist = new ArrayList<>();
        // Keeps list order, e.g. flags [true, false, true] send the ids of items 0 and 2 and show
        // those two afterwards.
        for (int i = 0; i < items.size(); i++) {
            if (completeflag[i]) {
                orderIdlist.add(items.get(i).getId());
                finishItems.add(items.get(i));
            }
        }
        // With nothing ticked, no request is sent.
        if (orderIdlist.size() < 1) {
            Utils.showToast(OrderManagerActivity.this, "请先选择服务项！");
            return;
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        progressDialog = Utils.createLoadingDialog(OrderManagerActivity.this, "正在确认...");
        progressDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> data = new HashMap<>();
                data.put("orderPassword", oredrPWD);
                data.put("orderId", order.getId());
                data.put("itemIds", orderIdlist);
                try {
                    // The request carries the stored password, the order id and the list of chosen
                    // item ids.
                    HttpResult hr = ApplicationTool.getInstance().bl.GetOrderResultMap(data, "900");
                    // Success and exception both post the same code; the handler decides by getRet
                    // whether to show the confirmed list.
                    Message msg = handler.obtainMessage(msgCodeFINISHResult, hr);
                    msg.sendToTarget();
                } catch (Exception e) {
                    HttpResult hr = new HttpResult();
                    hr.setMsg("确认失败，网络故障！");
                    Message msg = handler.obtainMessage(msgCodeFINISHResult, hr);
                    msg.sendToTarget();
                    e.printStackTrace();
                }
            }
        }).start();

    }

    @Override
    protected void onDestroy() {
        // Dismissing before destruction keeps the dialog's window from outliving the activity.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        super.onDestroy();
        ApplicationTool.getInstance().activitis.remove(this);
    }

    /**
     * Caches a row's child views in its tag, so recycled rows skip the findViewById calls.
     */
    class ViewHolder {
        CheckBox cb;
        TextView item_name_tv;
        TextView item_status_tv;
        TextView item_price_tv;
    }

    class OiAdapater extends BaseAdapter {
        public List<OrderItem> ol;
        /**
         * Mode 0 is the selectable list built by initOrderForm; mode 1 is the read-only list of
         * confirmed items.
         */
        int status;

        public OiAdapater(List<OrderItem> list, int status) {
            ol = list;
            this.status = status;
        }

        @Override
        public int getCount() {
            return ol != null ? ol.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the OrderItem.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.pop_seservate_item, null);
                holder.cb = (CheckBox) convertView.findViewById(R.id.cb_reservate_item);
                holder.item_name_tv = (TextView) convertView.findViewById(R.id.tv_reservate_item);
                holder.item_status_tv = (TextView) convertView.findViewById(R.id.tv_reservate_status);
                holder.item_price_tv = (TextView) convertView.findViewById(R.id.tv_reservate_price);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if (status == 1) {
                holder.cb.setVisibility(View.GONE);
                holder.item_status_tv.setVisibility(View.INVISIBLE);
            }
            holder.item_name_tv.setText(ol.get(position).getName());
            // Listeners are cleared first so that setting the checkbox state on a recycled row
            // cannot fire a listener bound to another position and write the wrong completeflag
            // entry.
            holder.cb.setOnCheckedChangeListener(null);
            convertView.setOnClickListener(null);
            String status = "";
            // Only status 0 rows get listeners and can change completeflag; -1, 1 and other values
            // only set how the row looks.
            if (ol.get(position).getStatus() == -1) {
                status = "已失效";
            } else if (ol.get(position).getStatus() == 0) {
                status = "未消费";
                holder.cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        completeflag[position] = isChecked;
                        // Redrawing rebinds every visible row from completeflag.
                        notifyDataSetChanged();
                    }
                });
                final CheckBox cb1 = holder.cb;
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The row click flips the flag based on the checkbox's current state; the
                        // checkbox itself updates when the redraw calls setChecked.
                        if (cb1.isChecked()) {
                            completeflag[position] = false;
                        } else {
                            completeflag[position] = true;
                        }
                        notifyDataSetChanged();
                    }
                });
                // Set after the listener is attached; if the state changes, the listener writes
                // the same value back and triggers one more redraw.
                holder.cb.setChecked(completeflag[position]);
            } else if (ol.get(position).getStatus() == 1) {
                status = "已消费";
                // Consumed items are shown unchecked and not clickable, and their flag stays
                // false, so orderCommit leaves them out.
                convertView.setClickable(false);
                holder.cb.setChecked(false);
                holder.cb.setClickable(false);
            } else {
                // No listener is attached here, so this checked box does not change completeflag.
                holder.cb.setChecked(true);
                holder.cb.setClickable(true);
            }
            holder.item_status_tv.setText(status);
            holder.item_price_tv.setText("￥" + String.valueOf(ol.get(position).getNewPrice()));
            return convertView;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }
    }
}
