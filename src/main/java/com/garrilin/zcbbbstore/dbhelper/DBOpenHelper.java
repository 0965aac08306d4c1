/*
 * Creates and versions the local SQLite database consultmessage.db, which holds a consult message
 * table and a table of Q&A registered users. An upgrade from any older version only adds the user
 * table.
 */
package com.garrilin.zcbbbstore.dbhelper;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBOpenHelper extends SQLiteOpenHelper {


    public DBOpenHelper(Context context) {
        super(context, "consultmessage.db", null, 2);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Fresh installs get both tables here at version 2, and onUpgrade is not called for them.
        String sql = "create table consultmessage(_id integer primary key autoincrement,_id_ varchar(40), reguserid varchar(40), storeid varchar(40),storeuserid varchar(40),content text,sentdate varchar(40),infotype varchar(40))";
        db.execSQL(sql);

        //Add QandA user table
        String sqlQAUser = "create table QandARegUser(_id integer primary key autoincrement,regUserId varchar(40), regUserName varchar(40),storeId varchar(40),lastMsg text,regUserLogoUrl text)";
        db.execSQL(sqlQAUser);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // The statement has no IF NOT EXISTS, so when the table is already present the
        // SQLException is caught and printed and the upgrade still completes.
        try {
            //Add QandA user table
            String sqlQAUser = "create table QandARegUser(_id integer primary key autoincrement,regUserId varchar(40), regUserName varchar(40),storeId varchar(40),lastMsg text,regUserLogoUrl text)";
            db.execSQL(sqlQAUser);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
