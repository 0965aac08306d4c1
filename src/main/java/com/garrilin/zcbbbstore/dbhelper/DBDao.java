package com.garrilin.zcbbbstore.dbhelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.garrilin.zcbbbstore.model.QandAInfo;

/** The customers' messages not read yet, in the table consultmessage. */
public class DBDao {

	DBOpenHelper dbOpenHelper;

	public DBDao(Context context) {
		dbOpenHelper = new DBOpenHelper(context);
	}

	// 保存一条未读消息
	public void save(QandAInfo qa) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("_id_", qa.getId());
		values.put("reguserid", qa.getRegUserId());
		values.put("storeid", qa.getStoreId());
		values.put("content", qa.getContent());
		values.put("sentdate", qa.getSentDate() == null ? null : String.valueOf(qa.getSentDate().getTime()));
		values.put("infotype", String.valueOf(qa.getInfoType()));
		db.insert("consultmessage", null, values);
		db.close();
	}

	// 删除某个客户的未读消息
	public void delete(String regUserId) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		db.delete("consultmessage", "reguserid=?", new String[] { regUserId });
		db.close();
	}

	// 某个客户的未读消息数
	public long getCount(String regUserId) {
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		long n = DatabaseUtils.queryNumEntries(db, "consultmessage", "reguserid=?", new String[] { regUserId });
		db.close();
		return n;
	}

	// 本店的未读消息总数
	public long getAllCount(String storeId) {
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		long n = DatabaseUtils.queryNumEntries(db, "consultmessage", "storeid=?", new String[] { storeId });
		db.close();
		return n;
	}
}
