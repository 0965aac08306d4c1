package com.garrilin.zcbbbstore.dbhelper;

import static org.junit.Assert.assertEquals;

import com.garrilin.zcbbbstore.model.QandAInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DBDaoTest {

	static QandAInfo msg(String user, String text) {
		QandAInfo qa = new QandAInfo();
		qa.setRegUserId(user);
		qa.setStoreId("st2001");
		qa.setContent(text);
		return qa;
	}

	@Test
	public void countsSavedMessagesPerCustomer() {
		DBDao db = new DBDao(RuntimeEnvironment.getApplication());
		db.save(msg("u1", "在吗"));
		db.save(msg("u1", "洗车多少钱"));
		db.save(msg("u2", "今天营业吗"));
		assertEquals(2, db.getCount("u1"));
		assertEquals(3, db.getAllCount("st2001"));
		db.delete("u1");
		assertEquals(0, db.getCount("u1"));
		assertEquals(1, db.getAllCount("st2001"));
	}
}
