/*
 * Stores and looks up Q&A registered users in the QandARegUser table through DBOpenHelper, opening
 * a database for each call and closing it again. saveList looks each user up before calling save,
 * so an id already stored, or repeated within the same list, is inserted only once.
 */
package com.garrilin.zcbbbstore.dbhelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garrilin.zcbbbstore.model.QandARegUser;

import java.util.List;

public class DBQandARegUserDao {

	private SQLiteDatabase db;
	DBOpenHelper dbOpenHelper;

	public DBQandARegUserDao(Context context) {
		dbOpenHelper = new DBOpenHelper(context);
	}
	//保存一条注册用户到本地
	public void save(QandARegUser qa){
		// Each key must match a column of the QandARegUser schema in DBOpenHelper.onCreate; the
		// auto-increment _id is left to SQLite.
		db = dbOpenHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("regUserId", qa.getRegUserId());
		values.put("regUserName", qa.getRegUserName());
		values.put("storeId", qa.getStoreId());
		values.put("lastMsg", qa.getLastMsg());
		values.put("regUserLogoUrl", qa.getRegUserLogoUrl());
		db.insert("QandARegUser", null, values);
		db.close();
	}
	//保存一个注册用户列表到本地
	public void saveList(List<QandARegUser> qas){
		db = dbOpenHelper.getWritableDatabase();
		for(QandARegUser q : qas){
			if(getQandARegUserByUserId(q.getRegUserId()) == null)
				save(q);
		}
	}
	//根据注册用户Id获取本地注册用户
	public QandARegUser getQandARegUserByUserId(String RegUserId)
	{
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		Cursor c = db.rawQuery("select * from QandARegUser where regUserId=?",
				new String[] { RegUserId });
		QandARegUser u = null;

		// Only the first matching row is read, because the loop breaks. With no match u stays
		// null, which saveList treats as not stored yet. The id is copied from the argument, not
		// read from the row.
		while (c.moveToNext()) {
			u = new QandARegUser();
			u.setRegUserId(RegUserId);
			u.setRegUserName(c.getString(c.getColumnIndex("regUserName")));
			u.setStoreId(c.getString(c.getColumnIndex("storeId")));
			u.setLastMsg(c.getString(c.getColumnIndex("lastMsg")));
			u.setRegUserLogoUrl(c.getString(c.getColumnIndex("regUserLogoUrl")));
			break;
		}
		c.close();
		db.close();
		return u;
	}
}
