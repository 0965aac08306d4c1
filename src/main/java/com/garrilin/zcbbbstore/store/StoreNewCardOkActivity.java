/*
 * Confirmation screen shown after a new card is issued. It displays the card's serial from the
 * "userCardInfo" extra. "Again" reopens the new-card screen, and member consumption opens a card
 * screen chosen by card type, passing the card under "card". Each of the two actions finishes this
 * screen.
 */
package com.garrilin.zcbbbstore.store;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.garrilin.zcbbbstore.ApplicationTool;
import com.garrilin.zcbbbstore.model.UserCardInfo;
import com.ym.ecpark.o2ostore.R;

public class StoreNewCardOkActivity extends Activity {
	TextView againNewcard_textview;
	TextView memberConsumption_textview;
	TextView newCardIsok;
	UserCardInfo userCardInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_store_new_card_ok);
		ApplicationTool.getInstance().activitis.add(this);
		// Read before initView, which uses it for the serial text and the click branches.
		userCardInfo = (UserCardInfo) getIntent().getSerializableExtra(
				"userCardInfo");
		initView();
	}

	private void initView() {
		// 再办一张
		againNewcard_textview = (TextView) findViewById(R.id.againNewcard_textview);
		// 会员消费
		memberConsumption_textview = (TextView) findViewById(R.id.memberConsumption_textview);
		// 新卡提示
		newCardIsok = (TextView) findViewById(R.id.newCardIsok);
		// 获取会员卡Sn赋值
		if (userCardInfo != null) {
			newCardIsok.setText(userCardInfo.getCardSn());
		}
		// 点击事件
		againNewcard_textview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(StoreNewCardOkActivity.this,
						StoreNewCardActivity.class);
				startActivity(intent);
				// Finishing removes this confirmation from the back stack, so Back from the
				// new-card screen does not return here.
				StoreNewCardOkActivity.this.finish();
			}
		});

		memberConsumption_textview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Type 0 opens StoreCardInfoActivity and type 1 opens
				// StoreRechargeCardInfoActivity. Any other type opens nothing but still finishes
				// this screen.
				if (userCardInfo.getCardType() == 0) {
					Intent intent = new Intent(StoreNewCardOkActivity.this,
							StoreCardInfoActivity.class);
					Bundle bundle = new Bundle();;
					bundle.putSerializable("card", userCardInfo);
					intent.putExtras(bundle);
					startActivity(intent);
				} else if (userCardInfo.getCardType() == 1) {
					Intent intent = new Intent(StoreNewCardOkActivity.this,
							StoreRechargeCardInfoActivity.class);
					Bundle bundle = new Bundle();;
					bundle.putSerializable("card", userCardInfo);
					intent.putExtras(bundle);
					startActivity(intent);
				}
				// Runs after either branch, and also when no branch matched.
				StoreNewCardOkActivity.this.finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Balances the add done in onCreate.
		ApplicationTool.getInstance().activitis.remove(this);
	}
}
