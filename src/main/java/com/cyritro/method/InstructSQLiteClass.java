/*
 * Stores one row of settings per ball in the instruct table of instruct.db, with the ball's
 * address as primary key. InsertInstruct creates the row with defaults, UpdateInstruct overwrites
 * every column from an Instruct, and SelectInstruct reads the row back into a new Instruct.
 * toValues keeps the column names of both writers in one place.
 */
package com.cyritro.method;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cyritro.entity.Instruct;

/**
 * Keeps the settings of each ball in one SQLite table, keyed by the ball's Bluetooth address.
 */
public class InstructSQLiteClass extends SQLiteOpenHelper {

	private static final String DB_NAME = "instruct.db";
	private static final String TABLE = "instruct";

	public InstructSQLiteClass(Context context) {
		// Version 1; onCreate runs only when the database file does not exist yet.
		super(context, DB_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Address is the primary key, so there is at most one row per ball, and a second insert
		// for the same address breaks the constraint.
		db.execSQL("CREATE TABLE " + TABLE + " (address TEXT PRIMARY KEY, style INTEGER, red INTEGER,"
				+ " green INTEGER, blue INTEGER, brightness INTEGER, direction INTEGER,"
				+ " movingSpeed INTEGER, rotatingSpeed INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * 查询设备的设置
	 * @param address 设备地址
	 * @return 设置，没有记录时为null
	 */
	public Instruct SelectInstruct(String address) {
		// The address is bound as an argument, so its characters are never read as SQL.
		Cursor cursor = getReadableDatabase().rawQuery("SELECT style, red, green, blue, brightness,"
				+ " direction, movingSpeed, rotatingSpeed FROM " + TABLE + " WHERE address = ?",
				new String[] { address });
		Instruct instruct = null;
		// No row gives null; the primary key means there is never more than one row to read.
		if (cursor.moveToFirst()) {
			instruct = new Instruct();
			instruct.setStyle(cursor.getInt(0));
			instruct.setRed(cursor.getInt(1));
			instruct.setGreen(cursor.getInt(2));
			instruct.setBlue(cursor.getInt(3));
			instruct.setBrightness(cursor.getInt(4));
			instruct.setDirection(cursor.getInt(5));
			instruct.setMovingSpeed(cursor.getInt(6));
			instruct.setRotatingSpeed(cursor.getInt(7));
		}
		cursor.close();
		return instruct;
	}

	/**
	 * 添加设备的默认设置(与Lamp和RGB的初始值相同)
	 * @param address 设备地址
	 */
	public void InsertInstruct(String address) {
		Instruct instruct = new Instruct();
		instruct.setBrightness(100);
		instruct.setMovingSpeed(100);
		instruct.setRotatingSpeed(100);
		ContentValues values = toValues(instruct);
		values.put("address", address);
		// SQLiteDatabase.insert reports a failure such as a duplicate address by returning -1
		// rather than throwing, so inserting again leaves the stored settings as they were.
		getWritableDatabase().insert(TABLE, null, values);
	}

	/**
	 * 更新设备的设置
	 * @param instruct 设置
	 * @param address 设备地址
	 */
	public void UpdateInstruct(Instruct instruct, String address) {
		// Update only changes an existing row: for an address with no row it affects nothing, so
		// InsertInstruct must run first.
		getWritableDatabase().update(TABLE, toValues(instruct), "address = ?", new String[] { address });
	}

	/**
	 * The keys must match the column names in onCreate, or the insert and update fail.
	 */
	private ContentValues toValues(Instruct instruct) {
		ContentValues values = new ContentValues();
		values.put("style", instruct.getStyle());
		values.put("red", instruct.getRed());
		values.put("green", instruct.getGreen());
		values.put("blue", instruct.getBlue());
		values.put("brightness", instruct.getBrightness());
		values.put("direction", instruct.getDirection());
		values.put("movingSpeed", instruct.getMovingSpeed());
		values.put("rotatingSpeed", instruct.getRotatingSpeed());
		return values;
	}
}
