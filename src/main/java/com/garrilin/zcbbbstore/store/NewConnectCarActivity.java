/*
 * Collects a customer's phone, name, plate and car model, lets the user tick store products into
 * an order, and passes both to ReceiveCarOrderConfirmationActivity2. onCreate starts a background
 * product fetch, wires the views, then fills fields from the launching intent. Worker threads hand
 * their results to the main-thread handler, which draws product checkboxes or, after a phone
 * lookup, the member's plates and an ownership prompt. Ticking a box appends an item to
 * productOrderInfo2save and unticking removes it, with count and total recomputed each time.
 * Submit checks the phone, the plate and that a model is set, then forwards a fresh UserCarInfo
 * with the order.
 */
package com.garrilin.zcbbbstore.store;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.garrilin.zcbbbstore.ApplicationTool;
import com.garrilin.zcbbbstore.model.HttpResult;
import com.garrilin.zcbbbstore.model.ProductData;
import com.garrilin.zcbbbstore.model.ProductInfo;
import com.jc.pay.model.ProductOrderInfo;
import com.garrilin.zcbbbstore.model.ProductOrderItem;
import com.garrilin.zcbbbstore.model.ReservationInfo;
import com.garrilin.zcbbbstore.model.ReservationInfoItem;
import com.garrilin.zcbbbstore.model.StoreMember;
import com.garrilin.zcbbbstore.model.UserCarInfo;
import com.garrilin.zcbbbstore.util.HlpUtils;
import com.garrilin.zcbbbstore.util.RegexUtils;
import com.garrilin.zcbbbstore.util.Utils;
import com.garrilin.zcbbbstore.view.FlowLayout;
import com.ym.ecpark.o2ostore.R;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewConnectCarActivity extends Activity {
	/**
	 * The "###.##" pattern prints at most two decimals and drops trailing zeros, so 30.0 shows as
	 * "30" and 12.346 as "12.35".
	 */
	DecimalFormat df = new DecimalFormat("###.##");
	Spinner plates_spinner;
	EditText myCarPlateNo_textview;
	/**
	 * Set from the CarBrandActivity result: doSubmit parses indexes 0 to 3 as brand, serial,
	 * model-year and model ids, and index 4 is the displayed name. While null, doSubmit sets no
	 * car ids.
	 */
	String[] model = null;
	ArrayAdapter<String> carPlateNoAdapter;
	EditText memberName_textview,memberTelephone_textview;
	StoreMember storeMember = new StoreMember();
	boolean first = true;
    /**
     * True until an existing plate is picked in the spinner; while false, phone edits start no
     * member lookup.
     */
    boolean isNewCar = true;
    TextView model_textview;
    List<ReservationInfo> reservationInfoList;
    List<ProductData> productDataList;

    FlowLayout goodsItems_flowLayout;
    FlowLayout beautyItems_flowlayout;
    FlowLayout upkeepItems_flowlayout;
    FlowLayout repair_flowlayout;
    long lastClick; //上次点击时间
    /**
     * Holds the dataId of the member found by the phone lookup, written on the worker thread;
     * doSubmit sends it as memberId only when isOccupy is true.
     */
    String storeId = null;
    UserCarInfo userCarInfo;
    /**
     * Cars of the looked-up member, assigned on the UI thread. Spinner position p maps to index
     * p-1, because position 0 is the "新车" entry.
     */
    List<UserCarInfo> userCarInfoList;

    /**
     * The order being built, taken from the intent or created with an empty item list in getData.
     * The checkbox handlers and showTotalPrice share it, and doSubmit forwards it.
     */
    ProductOrderInfo productOrderInfo2save;
    /**
     * The product fetch starts first, but its handler message cannot run until onCreate returns on
     * the main thread, so the views exist by then. getData must come after initView because it
     * writes into the fields; setting the phone text can fire the phone watcher and start a
     * lookup.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_connect_car);

        // Registered in the application's activity list; onDestroy removes it again.
        ApplicationTool.getInstance().activitis.add(this);
        GetProductInfosAvailableMap4Store();
        initView();
        getData();

    }



    /**
     * Looks up the views and installs every listener: the model picker, four collapsible section
     * headers, the phone and plate watchers, and the submit button.
     */
    private void initView() {

        plates_spinner = (Spinner) findViewById(R.id.plates_spinner);

        model_textview = (TextView) findViewById(R.id.model_textview);
        // Opens the car picker with request code 22; onActivityResult reads the chosen model when
        // the returned result code is 22.
        model_textview.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(NewConnectCarActivity.this,CarBrandActivity.class);
                startActivityForResult(intent, 22);
            }
        });

        // Each of the four headers toggles its item container between VISIBLE and GONE. icon_up
        // marks a collapsed section and icon_down an open one.
        RelativeLayout beauty_relativelayout = (RelativeLayout) findViewById(R.id.beauty_relativelayout);
        beauty_relativelayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                LinearLayout beautyItems_linearlayout = (LinearLayout) findViewById(R.id.beautyItems_linearlayout);
                ImageView beauty_imageviews = (ImageView) findViewById(R.id.beauty_imageviews);
                if (beautyItems_linearlayout.getVisibility() == View.VISIBLE) {
                    beautyItems_linearlayout.setVisibility(View.GONE);
                    beauty_imageviews.setImageResource(R.drawable.icon_up);
                }else  {
                    beautyItems_linearlayout.setVisibility(View.VISIBLE);
                    beauty_imageviews.setImageResource(R.drawable.icon_down);
                }
            }
        });
        RelativeLayout upkeep_relativelayout = (RelativeLayout) findViewById(R.id.upkeep_relativelayout);
        upkeep_relativelayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                LinearLayout upkeepHide_linearlayout = (LinearLayout) findViewById(R.id.upkeepHide_linearlayout);
                ImageView upkeep_imageviews = (ImageView) findViewById(R.id.upkeep_imageviews);
                if (upkeepHide_linearlayout.getVisibility() == View.VISIBLE) {
                    upkeepHide_linearlayout.setVisibility(View.GONE);
                    upkeep_imageviews.setImageResource(R.drawable.icon_up);
                }else  {
                    upkeepHide_linearlayout.setVisibility(View.VISIBLE);
                    upkeep_imageviews.setImageResource(R.drawable.icon_down);
                }
            }
        });
        RelativeLayout repair_relativelayout = (RelativeLayout) findViewById(R.id.repair_relativelayout);
        repair_relativelayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                LinearLayout repairItems_linearlayout = (LinearLayout) findViewById(R.id.repairItems_linearlayout);
                ImageView repair_imageviews = (ImageView) findViewById(R.id.repair_imageviews);
                if (repairItems_linearlayout.getVisibility() == View.VISIBLE) {
                    repairItems_linearlayout.setVisibility(View.GONE);
                    repair_imageviews.setImageResource(R.drawable.icon_up);
                }else  {
                    repairItems_linearlayout.setVisibility(View.VISIBLE);
                    repair_imageviews.setImageResource(R.drawable.icon_down);
                }
            }
        });
        RelativeLayout goods_relativelayout = (RelativeLayout) findViewById(R.id.goods_relativelayout);
        goods_relativelayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                LinearLayout goodsItems_linearlayout = (LinearLayout) findViewById(R.id.goodsItems_linearlayout);
                ImageView goods_imageviews = (ImageView) findViewById(R.id.goods_imageviews);
                if (goodsItems_linearlayout.getVisibility() == View.VISIBLE) {
                    goodsItems_linearlayout.setVisibility(View.GONE);
                    goods_imageviews.setImageResource(R.drawable.icon_up);
                }else  {
                    goodsItems_linearlayout.setVisibility(View.VISIBLE);
                    goods_imageviews.setImageResource(R.drawable.icon_down);
                }
            }
        });

        memberName_textview = (EditText)findViewById(R.id.memberName_textview);
        myCarPlateNo_textview = (EditText)findViewById(R.id.myCarPlateNo_textview);

        memberTelephone_textview = (EditText)findViewById(R.id.memberTelephone_textview);
        memberTelephone_textview.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Every edit that leaves a number passing checkMobile starts a new lookup thread
                // and loading dialog, but only while isNewCar is true.
                boolean phoneNum = RegexUtils.checkMobile(""+memberTelephone_textview.getText());
                if (phoneNum && isNewCar) {
                    getStoreMemberDetailedByTel(""+memberTelephone_textview.getText());
                }
            }
        });
        myCarPlateNo_textview.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The watcher is removed before setText, because setText would call
                // afterTextChanged again and recurse. It is added back afterwards.
                myCarPlateNo_textview.removeTextChangedListener(this);
                myCarPlateNo_textview.setText(s.toString().toUpperCase());
                // setText puts the cursor back at the start, so it is moved to the end: typing
                // "ab12" gives "AB12" with the cursor at 4.
                myCarPlateNo_textview.setSelection(s.toString().length());
                myCarPlateNo_textview.addTextChangedListener(this);

                RegexUtils.checkCarNo("" + myCarPlateNo_textview.getText());

            }
        });

        Button submit_button = (Button) findViewById(R.id.submit_button);
        submit_button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Checks run in order: phone, then plate, then model. The first failure shows a
                // toast and stops the submit.
                boolean phoneNum = RegexUtils.checkMobile("" + memberTelephone_textview.getText());
                if (!phoneNum) {
                    Utils.showToast(NewConnectCarActivity.this,"请输入正确的手机号码");
                    return;
                }

                boolean carNo = RegexUtils.checkCarNo("" + myCarPlateNo_textview.getText());
                if ( !carNo) {
                    Utils.showToast(NewConnectCarActivity.this,"请输入正确的车牌号");
                    return;
                }

                // An empty model text means no model was picked, or it was cleared by the "新车"
                // entry or by a lookup that found no member.
                if (model_textview.getText().toString() != null && !model_textview.getText().toString().equals("") ){
                    doSubmit();
                    return;
                } else {
                    Toast.makeText(NewConnectCarActivity.this,"请选择车型",Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        });


    }

    /**
     * Shows a loading dialog, then on a worker thread sends the "1249" request with the phone. On
     * ret 1 with data, it keeps dataId as storeId and sends "7100" with that memberId to fetch the
     * member's cars, which are parsed into UserCarInfo objects.
     */
    public void getStoreMemberDetailedByTel(final String phone){
        //显示“正在加载中”的Dialog
        final Dialog progressDialog_getData = Utils.createLoadingDialog(NewConnectCarActivity.this, "获取号码信息...");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    List<UserCarInfo> carList = null;
                    Map<String, Object> data = new HashMap<String, Object>();
                    data.put("telephone", phone);
                    HttpResult hr = ApplicationTool.getInstance().bl.GetResultMap(data, "1249");
                    if (hr.getRet() == 1) {
                        JSON.toJSONString(hr.getData());
                        // When data is null, info is null too. It is passed as msg.obj, so the
                        // handler shows no ownership prompt and clears the model.
                        Map info = (Map)hr.getData();
                        if (hr.getData() != null) {
                            storeId = info.get("dataId") + "";

                            Map<String,Object> map = new HashMap<String,Object>();
                            map.put("memberId", info.get("dataId") + "");
                            HttpResult httpResult = ApplicationTool.getInstance().bl.GetResultObject(map, "7100");
                            String userCarInfoJson = JSON.toJSONString(httpResult.getData());
                             // carList stays null when no member is found, and the handler then
                             // hides the plate spinner.
                             carList = JSON.parseArray(userCarInfoJson, UserCarInfo.class);
                        }
                        final List<UserCarInfo> resultList = carList;
                        final Map resultInfo = info;
                        // post runs both steps together on the UI thread, so userCarInfoList is
                        // set before handleMessage reads it.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                userCarInfoList = resultList;
                                handler.handleMessage(handler.obtainMessage(msgStoreMemberDetailed, resultInfo));
                            }
                        });


                    } else {
                        // A ret other than 1 sends msgStoreMemberDetailederror, and the handler
                        // shows nothing for that case.
                        handler.obtainMessage(msgStoreMemberDetailederror, hr.getMsg()).sendToTarget();
                    }
                }catch (IOException e) {

                    // Network failures share msgConsumptionIOerror with the product fetch and show
                    // the unstable-network dialog.
                    handler.obtainMessage(msgConsumptionIOerror).sendToTarget();
                    e.printStackTrace();
                } catch (Exception e) {
                    System.out.println(e.toString());
                    handler.obtainMessage(msgStoreMemberDetailederror, e.toString()).sendToTarget();

                } finally {
                    // Runs on success and on every failure, so the loading dialog never stays on
                    // screen.
                    progressDialog_getData.dismiss();
                }
            }
        }).start();
    }

    /**
     * Reads the "userCarInfo" and "productOrderInfo2save" extras. With a car, all four fields are
     * filled from it; without one, only the plate is filled, from the "carNo" extra.
     */
    private void getData() {
        Intent intent = super.getIntent();
        userCarInfo = (UserCarInfo) intent.getSerializableExtra("userCarInfo");
        productOrderInfo2save = (ProductOrderInfo) intent.getSerializableExtra("productOrderInfo2save");
        if (productOrderInfo2save == null) {
            productOrderInfo2save = new ProductOrderInfo();
            productOrderInfo2save.setItems(new ArrayList<ProductOrderItem>());
        }
        if (userCarInfo != null) {
            memberName_textview.setText(userCarInfo.getMemberName());
            myCarPlateNo_textview.setText(userCarInfo.getMyCarPlateNo());
            memberTelephone_textview.setText(userCarInfo.getMemberTelephone());
            model_textview.setText(userCarInfo.getMyCarModelName());
        } else {
            myCarPlateNo_textview.setText(intent.getStringExtra("carNo"));
        }

        // Refreshes the count and total for items brought in from the intent. An order that
        // arrives with null items keeps the layout's initial labels.
        if ( productOrderInfo2save != null && productOrderInfo2save.getItems() != null) {
            showTotalPrice();
        }

    }

    /**
     * Builds a new local UserCarInfo from the on-screen fields rather than reusing the field of
     * the same name.
     */
    private void doSubmit() {
        UserCarInfo userCarInfo = new UserCarInfo();
        String memberName = "" + memberName_textview.getText();
        String myCarPlateNo = ""+myCarPlateNo_textview.getText();
        String memberTelephone = "" + memberTelephone_textview.getText();
        String mCarModelName = "" + model_textview.getText();
        userCarInfo.setMemberName(memberName);
        userCarInfo.setMemberTelephone(memberTelephone);
        userCarInfo.setMyCarPlateNo(myCarPlateNo);
        userCarInfo.setMyCarModelName(mCarModelName);
        // Index 0 is always parsed; indexes 1 to 3 are parsed only when non-empty. For example,
        // {"5","","","",name} sets only brand id 5.
        if (model != null) {
            userCarInfo.setMyCarBrandId(Integer.parseInt(model[0]));
            if (!HlpUtils.isEmpty(model[1])) userCarInfo.setMyCarSerialId(Integer.parseInt(model[1]));
            if (!HlpUtils.isEmpty(model[2])) userCarInfo.setMyCarModelYearId(Integer.parseInt(model[2]));
            if (!HlpUtils.isEmpty(model[3])) userCarInfo.setMyCarModelId(Integer.parseInt(model[3]));
        }
        // memberId is set only when the user confirmed that the number belongs to the found
        // member.
        if(isOccupy || plates_spinner.getVisibility() == View.VISIBLE ) {
            if (isOccupy){
                userCarInfo.setMemberId(storeId);
            }
        }
        // A click less than 1000 ms after the last accepted one is dropped. Clicks at 5000 and
        // 5600 ms open the confirmation screen only once.
        if ( (System.currentTimeMillis() - lastClick) > 1000 ) {
            lastClick = System.currentTimeMillis();
        } else {
            return;
        }
        Intent intent = new Intent(NewConnectCarActivity.this,ReceiveCarOrderConfirmationActivity2.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("productOrderInfo2save",productOrderInfo2save);
        // The "isNewCar" extra is the literal string "isNewCar", not the boolean field.
        bundle.putSerializable("isNewCar", "isNewCar");
        bundle.putSerializable("userCarInfo", userCarInfo);
        intent.putExtras(bundle);
        startActivity(intent);
        // Finishing removes this screen from the back stack after the hand-off.
        finish();
    }

    /**
     * Runs when the user says the found member is not the owner: it clears the phone and hides the
     * plate spinner.
     */
    private void setPhone(EditText phoneEdit) {
        phoneEdit.setText("");
        plates_spinner.setVisibility(View.GONE);
    }

    /**
     * Shows the spinner only when a plate adapter exists. If the typed plate matches one of the
     * member's cars, that entry is selected; with cars [A1, B2] and plate B2, position 2 is chosen
     * because of the leading "新车".
     */
    private void setVisibility(Spinner spinner) {
        if (carPlateNoAdapter !=null) {
            spinner.setVisibility(View.VISIBLE);
            String text = ""+myCarPlateNo_textview.getText();
            for (UserCarInfo u : userCarInfoList) {
                if (u.getMyCarPlateNo().equals(text)) {
                    int position = carPlateNoAdapter.getPosition(text);
                    spinner.setSelection(position);
                    return;
                }
            }
        } else {
            spinner.setVisibility(View.GONE);
        }

    }

    /**
     * An empty list hides the reservation block. Otherwise the name and phone are filled from the
     * first reservation only when they are blank, and one row per reservation is appended without
     * clearing earlier rows. Filling the phone can start a member lookup.
     */
    private void displaySetting (List<ReservationInfo> reservationInfos) {
        LinearLayout order_linearlayout = (LinearLayout) findViewById(R.id.orderInfo_linearlayout);
        LinearLayout reserveInfo_linearlayout = (LinearLayout) findViewById(R.id.reserveInfo_linearlayout);
        if (reservationInfos.size() == 0) {
            reserveInfo_linearlayout.setVisibility(View.GONE);
        } else {
            if (memberName_textview.getText().toString().equals("")){
                memberName_textview.setText(reservationInfos.get(0).getRegUserName());
            }

            if (memberTelephone_textview.getText().toString().equals("")){
                memberTelephone_textview.setText(reservationInfos.get(0).getTelephone());
            }
            reserveInfo_linearlayout.setVisibility(View.VISIBLE);

            for (int i = 0; i < reservationInfos.size(); i++) {
                View v = LayoutInflater.from(this).inflate(R.layout.activity_connect_car_order, null);
                TextView theDate_textview = (TextView) v.findViewById(R.id.theDate_textview);
                TextView beginAndendTime_textview = (TextView) v.findViewById(R.id.beginAndendTime_textview);
                TextView reservationInfoItems_textview = (TextView) v.findViewById(R.id.reservationInfoItems_textview);

                // Shows the full booking date and time; the begin and end times are joined with
                // "~" on the next row.
                String dateStr = (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).format(reservationInfos.get(i).getBookedDate());
                theDate_textview.setText(dateStr);
                beginAndendTime_textview.setText(reservationInfos.get(i).getBeginTime() + "~" + reservationInfos.get(i).getEndTime());

                List<ReservationInfoItem> items = reservationInfos.get(i).getItems();
                String itemNames = "";
                // Item names are joined with two spaces, leaving a trailing separator, for example
                // "Wash  Wax  ".
                for (int j = 0; j < items.size(); j++) {
                    itemNames += items.get(j).getName() + "  ";
                }
                reservationInfoItems_textview.setText(itemNames);
                order_linearlayout.addView(v);
            }
        }
    }

    /**
     * Groups products by bizType: 1 beauty, 2 upkeep, 3 repair, 4 goods. Other types are ignored,
     * and when two entries share a type the later one wins. An empty input changes nothing.
     */
    private void showProductInfo(List<ProductData> productDatas) {
        if (!productDatas.isEmpty()) {
            List<ProductInfo> beauty = null;
            List<ProductInfo> upkeep = null;
            List<ProductInfo> repair = null;
            List<ProductInfo> goods = null ;
            for (int i =0; i < productDatas.size(); i ++) {

                if (productDatas.get(i).getBizType() == 1) {
                    beauty = productDatas.get(i).getProductInfos();
                }
                if (productDatas.get(i).getBizType() == 2) {
                    upkeep = productDatas.get(i).getProductInfos();
                }
                if (productDatas.get(i).getBizType() == 3) {
                    repair = productDatas.get(i).getProductInfos();
                }
                if (productDatas.get(i).getBizType() == 4) {
                    goods = productDatas.get(i).getProductInfos();
                }

            }

            // Passing the existing items lets products already in the order show as ticked.
            List<ProductOrderItem> items = null;
            if (productOrderInfo2save != null) {
                items= productOrderInfo2save.getItems();
            }


            // A present but empty group hides its section; a group missing from the response
            // leaves its section untouched.
            if (beauty != null) {
                LinearLayout beauty_linearlayout = (LinearLayout) findViewById(R.id.beauty_linearlayout);
                if (beauty.size() <=0 ) {
                    beauty_linearlayout.setVisibility(View.GONE);
                } else {
                    beauty_linearlayout.setVisibility(View.VISIBLE);
                    showOneType(beauty,items, R.id.beautyItems_flowlayout);
                }


            }

            if (upkeep != null) {

                LinearLayout upkeep_linearlayout = (LinearLayout) findViewById(R.id.upkeep_linearlayout);
                if (upkeep.size() <=0 ) {
                    upkeep_linearlayout.setVisibility(View.GONE);
                } else {
                    upkeep_linearlayout.setVisibility(View.VISIBLE);
                    showOneType(upkeep,items, R.id.upkeepItems_flowlayout);
                }

            }

            if (repair != null) {
                LinearLayout repair_linearlayout = (LinearLayout) findViewById(R.id.repair_linearlayout);
                if (repair.size() <=0 ) {
                    repair_linearlayout.setVisibility(View.GONE);
                } else {
                    repair_linearlayout.setVisibility(View.VISIBLE);
                showOneType(repair,items, R.id.repair_flowlayout);
                }

            }

            if (goods != null) {
                LinearLayout goods_linearlayout = (LinearLayout) findViewById(R.id.goods_linearlayout);
                if (goods.size() <=0 ) {
                    goods_linearlayout.setVisibility(View.GONE);
                } else {
                    goods_linearlayout.setVisibility(View.VISIBLE);
                    showOneType(goods,items, R.id.goodsItems_flowLayout );
                }
            }

        }
    }

    /**
     * Inflates one checkbox per product and tags it with its ProductInfo, so the shared listener
     * knows which product changed. Boxes are appended to the given FlowLayout without clearing it.
     */
    private void showOneType(List<ProductInfo> productInfoList,List<ProductOrderItem> items, int flowtLayoutId){
        for(int i = 0; i < productInfoList.size(); i++) {
            View v = LayoutInflater.from(this).inflate(R.layout.activity_connect_car_circular_item, null);
            CheckBox box = (CheckBox) v.findViewById(com.kernal.smartvision.R.id.checkbox);
            box.setTag(productInfoList.get(i));

            //判断是否已选
            if (items != null ) {
                for (int j = 0; j < items.size(); j++){
                    if (items.get(j).getProductInfoId() != null) {
                                if (items.get(j).getProductInfoId().equals(productInfoList.get(i).getId())) {
                                    box.setChecked(true);
                                    box.setBackgroundResource(R.drawable.rectangle_yellow);
                                }

                    }
                }
            }
            box.setText(productInfoList.get(i).getName());
            box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    ProductInfo pr = (ProductInfo) buttonView.getTag();
                    if (isChecked) {
                        addProduct2Order(pr);
                        buttonView.setBackgroundResource(R.drawable.rectangle_yellow);
                    } else {
                        removeProductFromOrder(pr);
                        buttonView.setBackgroundResource(R.drawable.rectangle_border);
                    }
                }
            });

            // Each box wraps its content; FlowLayout decides where it wraps to the next row.
            ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            FlowLayout beautyItems_flowlayout = (FlowLayout) findViewById(flowtLayoutId);
            beautyItems_flowlayout.addView(v, lp);

        }
    }

    /**
     * Each tick appends one item with quantity 1 and the product's id, name and price. Ticking an
     * 80.0 product raises the count by 1 and the total by 80.
     */
    private void addProduct2Order(ProductInfo pi) {
        if (productOrderInfo2save == null) {
            productOrderInfo2save = new ProductOrderInfo();
        }
        List<ProductOrderItem> items = productOrderInfo2save.getItems();
        if (items == null) {
            items = new ArrayList<ProductOrderItem>();
            productOrderInfo2save.setItems(items);
        }
        ProductOrderItem item = new ProductOrderItem();
        item.setProductInfoId(pi.getId());
        item.setProductInfoName(pi.getName());
        item.setPrice(pi.getPrice());
        item.setQuantity(1);
        items.add(item);

        //更新合计金额
        showTotalPrice();
    }

    /**
     * Removes only the first item whose productInfoId equals the product's id. The total is
     * refreshed even when nothing matched.
     */
    private void removeProductFromOrder(ProductInfo pi) {
        if (productOrderInfo2save != null ) {
            List<ProductOrderItem> items = productOrderInfo2save.getItems();
            if (items != null) {
                ProductOrderItem toDel = null;
                for (ProductOrderItem i : items) {
                    if (i.getProductInfoId().equals(pi.getId())){
                        toDel = i;
                        break;
                    }
                }
                if (toDel !=null) {
                    items.remove(toDel);
                }
                //更新合计金额
                showTotalPrice();
            }
        }
    }

    /**
     * The count shows the number of items, not the sum of quantities, while the total sums price
     * times quantity. Items 80×1 and 45.5×2 give count "2" and total "171".
     */
    private void showTotalPrice() {
        TextView  count_textview = (TextView)findViewById(R.id.count_textview);
        TextView totalprices_textview = (TextView)findViewById(R.id.totalprices_textview);

        if (productOrderInfo2save != null && productOrderInfo2save.getItems() != null) {
            count_textview.setText("" + productOrderInfo2save.getItems().size());
            Double totalprices = 0.00;
            for (ProductOrderItem i : productOrderInfo2save.getItems()) {
                totalprices += (i.getPrice() * i.getQuantity());
            }
            totalprices_textview.setText(df.format(totalprices));

        } else {
            count_textview.setText("0");
            totalprices_textview.setText("0.00");
        }
    }

    // 得到选择的车型
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The switch is on the result code, so the picker must return 22. Any other code,
        // including a cancel, leaves the model unchanged.
        super.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
        // 根据返回的结果码来区别

        switch (resultCode) {
             case 22:
                model = data.getStringArrayExtra("model");
                model_textview.setText(model[4]);
                break;

            default:
                break;
        }
    }

    /**
     * The worker threads post these codes and handleMessage switches on them, so each must stay
     * distinct.
     */
    final int msgQueryOk = 1001;     //预约查询成功
    final int msgQueryerror = 1002;  //预约查询失败
    final int msgConsumptionIOerror = 504;  //网络无连接
    final int msgProductInfosAvailableMapOk = 1005; //获取当前商家的产品成功
    final int msgProductInfosAvailableMapError = 1006; //获取当前商家的产品失败
    final int msgStoreMemberDetailed = 1007; //获取号码信息成功
    final int msgStoreMemberDetailederror = 1008; //获取号码信息失败

    /**
     * Unregisters from the application's activity list added in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ApplicationTool.getInstance().activitis.remove(this);
    }

    /**
     * Set true only when the user confirms the found member's number, and false on "其他号码" or when
     * no member is found. doSubmit reads it.
     */
    Boolean isOccupy = false;

    /**
     * Created during construction on the main thread, so the no-argument Handler binds to the main
     * looper and every UI update below runs there.
     */
    Handler handler =new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case msgQueryOk:
                    displaySetting(reservationInfoList);
                    break;
                case msgQueryerror:
                    Utils.showToast(NewConnectCarActivity.this, "获取预约列表失败" + msg.obj);
                    break;
                case msgProductInfosAvailableMapOk:
                    showProductInfo(productDataList);
                    break;
                case msgProductInfosAvailableMapError:
                    Utils.showToast(NewConnectCarActivity.this, "获取当前商家的产品失败" + msg.obj);
                    break;
                case msgStoreMemberDetailed:
                    Map map = (Map)msg.obj;


                    // The spinner entries are "新车" followed by each plate, so two cars give ["新车",
                    // "A1", "B2"].
                    if (userCarInfoList != null && userCarInfoList.size() > 0) {
                        String str[] = new String[userCarInfoList.size() + 1];
                        str[0] = "新车";
                        for (int j = 0; j < userCarInfoList.size(); j++) {
                            str[j + 1] = userCarInfoList.get(j).getMyCarPlateNo();
                        }
                        carPlateNoAdapter = new ArrayAdapter<String>(NewConnectCarActivity.this, R.layout.activity_store_new_card_phone_item, str);
                        carPlateNoAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        plates_spinner.setAdapter(carPlateNoAdapter);
                        plates_spinner.setSelection(0, false);
                        plates_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                                // "新车" clears the model and sets isNewCar so phone edits look up
                                // again. Name and phone are blanked on the userCarInfo field only,
                                // not in the text boxes.
                                if ( carPlateNoAdapter.getItem(position).equals("新车") ){
                                    model_textview.setText("");
                                    if (userCarInfo != null) {
                                        userCarInfo.setMemberName("");
                                        userCarInfo.setMemberTelephone("");
                                    }
                                    isNewCar =true;

                                } else {
                                    // Any other position takes the car at index position-1, copies
                                    // its plate and model name to the screen, and stores the typed
                                    // name and phone on it. Setting the plate text also runs the
                                    // uppercase watcher.
                                    isNewCar =false;
                                    String selectedPlateNo = carPlateNoAdapter.getItem(position);
                                    myCarPlateNo_textview.setText(selectedPlateNo);
                                    model_textview.setText(userCarInfoList.get(position-1).getMyCarModelName());
                                    userCarInfo = userCarInfoList.get(position-1);
                                    userCarInfo.setMemberName(memberName_textview.getText()+"");
                                    userCarInfo.setMemberTelephone(memberTelephone_textview.getText()+"");
                                    JSON.toJSONString(userCarInfo);
                                }
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {

                            }
                        });
                    } else {
                        // With no cars, the adapter is cleared so a later setVisibility call keeps
                        // the spinner hidden.
                        plates_spinner.setVisibility(View.GONE);
                        carPlateNoAdapter = null;
                        }
                    // A non-null map means a member owns this number. A non-cancelable dialog
                    // shows their userName; confirming shows the spinner with any matching plate
                    // selected and sets isOccupy, and "其他号码" clears the phone.
                    if (map != null) {
                        final AlertDialog.Builder builder1 = new AlertDialog.Builder(NewConnectCarActivity.this);
                        builder1.setCancelable(false);
                        builder1.setTitle("检测到此手机号码已经被" + map.get("userName") + "占用");
                        builder1.setMessage("确认是该用户的号码吗？");
                        builder1.setPositiveButton("确认号码", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                setVisibility(plates_spinner);
                                isOccupy = true;
                            }
                        });
                        builder1.setNegativeButton("其他号码", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                setPhone(memberTelephone_textview);
                                isOccupy = false;
                                builder1.create().dismiss();
                            }
                        });
                        builder1.create().show();

                    } else {
                        // No member was found, so the model is cleared and the number is not
                        // treated as occupied.
                        model_textview.setText("");
                        isOccupy = false;
                    }

                    break;
                case msgStoreMemberDetailederror:
                    break;
                case msgConsumptionIOerror:
                    // Shared by both worker threads whenever an IOException occurs.
                    final AlertDialog.Builder builder21 = new AlertDialog.Builder(NewConnectCarActivity.this);
                    builder21.setTitle("您的网络有点不稳定哦！请稍后再试试吧！");
                    builder21.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            builder21.create().dismiss();
                        }
                    });
                    builder21.create().show();
                    break;
                default:
                    break;
            }
        }
    };

    /*
* 获取当前商家的产品
*
* */
    public void GetProductInfosAvailableMap4Store (){
        // On a worker thread, sends the "2003" request with the logged-in user's store id and, on
        // ret 1, parses the data into productDataList before signalling the handler. The list is
        // written on the worker thread and read on the UI thread only after the message arrives.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Map<String, Object> data = new HashMap<String, Object>();
                    data.put("storeId", ApplicationTool.getInstance().userInfo.getStoreId());

                    HttpResult hr =ApplicationTool.getInstance().bl.GetResultMap(data, "2003");
                    if(hr.getRet()==1){
                        String productJson = JSON.toJSONString(hr.getData());
                        productDataList = JSON.parseArray(productJson,ProductData.class);

                        handler.obtainMessage(msgProductInfosAvailableMapOk).sendToTarget();
                    }else{
                        // A non-1 ret shows a toast that appends the server's message; other
                        // exceptions append their text instead.
                        handler.obtainMessage(msgProductInfosAvailableMapError ,hr.getMsg()).sendToTarget();

                    }
                }catch (IOException e) {
                    handler.obtainMessage(msgConsumptionIOerror).sendToTarget();
                    e.printStackTrace();
                }catch (Exception e) {
                    System.out.println(e.toString());
                    handler.obtainMessage(msgProductInfosAvailableMapError, e.toString()).sendToTarget();
                }

            }
        }).start();
    }
}
