/*
 * Gives the fine and points of a violation code from an in-memory table, which open builds once
 * from the statements in wfdm.sql and then keeps for every later lookup.
 */
package com.landerex;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * 本地违法代码表，建表语句与数据在wfdm.sql中。
 */
public class database {

	private static SQLiteDatabase db;

	/**
	 * 查询违法代码的罚款与记分，代码不存在时两者为空。
	 */
	public wfdm getdm(String code) {
		wfdm dm = new wfdm();
		Cursor c = open().rawQuery("select fk, jf from wfdm where dm = ?",
				new String[] { code });
		if (c.moveToFirst()) {
			dm.fk = c.getString(0);
			dm.jf = c.getString(1);
		}
		c.close();
		return dm;
	}

	/**
	 * 首次使用时建表并读入数据，之后一直打开。
	 */
	private static synchronized SQLiteDatabase open() {
		if (db != null && db.isOpen()) {
			return db;
		}
		// create(null) makes an in-memory database, so the table is rebuilt whenever the handle is
		// gone.
		db = SQLiteDatabase.create(null);
		StringBuilder sql = new StringBuilder();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					database.class.getResourceAsStream("wfdm.sql"), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				sql.append(line).append("\n");
				// Lines gather until a trimmed line ends with ";", so one statement may span
				// several lines.
				if (line.trim().endsWith(";")) {
					db.execSQL(sql.toString());
					sql.setLength(0);
				}
			}
			reader.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return db;
	}
}
