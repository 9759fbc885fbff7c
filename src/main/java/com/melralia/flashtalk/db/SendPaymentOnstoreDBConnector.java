/*
 * Keeps a local record of purchases in the send_payment_onestore table, one row per order id, and
 * maps the rows to and from PaymentDataForOnstore. Items are added one at a time, read back all
 * together, and removed either by a single order id or by a list of them. Each method opens the
 * database, runs one statement and closes it in a finally block. Exceptions become -1 for writes
 * and an empty or partial list for reads.
 */
package com.melralia.flashtalk.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.melralia.flashtalk.data.PaymentDataForOnstore;
import com.melralia.flashtalk.util.Logger;

import java.util.ArrayList;

public class SendPaymentOnstoreDBConnector extends BaseDBConnector {
	private static final String LOG_TAG = "SendPaymentOnstoreDBConnector";
	
	public final static String TABLE_NAME = "send_payment_onestore";
	public final static String COLUMN_ORDER_ID = "order_id";
	public final static String COLUMN_PRODUCT_ID = "product_id";
	public final static String COLUMN_PRODUCT_NAME = "product_name";
	public final static String COLUMN_PRICE = "price";
	public final static String COLUMN_PURCHASE_TIME = "purchase_time";

	/**
	 * Price and purchase time go into INTEGER columns and toPaymentData reads them back with
	 * getLong.
	 */
	private ContentValues toContentValues(PaymentDataForOnstore item) {
		ContentValues values = new ContentValues();
		
		values.put(COLUMN_ORDER_ID, item.getOrderId());
		values.put(COLUMN_PRODUCT_ID, item.getProductId());
		values.put(COLUMN_PRODUCT_NAME, item.getProductName());
		values.put(COLUMN_PRICE, item.getPrice());
		values.put(COLUMN_PURCHASE_TIME, item.getPurchaseTime());

		return values;
	}

	private PaymentDataForOnstore toPaymentData(Cursor cursor) {
		PaymentDataForOnstore itemData = new PaymentDataForOnstore();

		try {
			itemData.setOrderId(cursor.getString(cursor.getColumnIndex(COLUMN_ORDER_ID)));
			itemData.setProductId(cursor.getString(cursor.getColumnIndex(COLUMN_PRODUCT_ID)));
			itemData.setProductName(cursor.getString(cursor.getColumnIndex(COLUMN_PRODUCT_NAME)));
			itemData.setPrice(cursor.getLong(cursor.getColumnIndex(COLUMN_PRICE)));
			itemData.setPurchaseTime(cursor.getLong(cursor.getColumnIndex(COLUMN_PURCHASE_TIME)));

		} catch (Exception e) {
			e.printStackTrace();
		}

		return itemData;
	}

	/**
	 * Returns the new row id, or -1 when insert reports failure or throws. Inserting an order id
	 * that is already stored fails with -1.
	 */
	public long addItem(PaymentDataForOnstore item) {
		long result = -1;

		try {
			SQLiteDatabase db = openDatabase(1);
			result = db.insert(TABLE_NAME, null, toContentValues(item));
			Logger.e(LOG_TAG, "DB insert result: " + result);

		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		} finally {
			closeDatabase();
		}

		return result;
	}

	/**
	 * Returns the number of rows removed for this order id, which is 0 or 1, or -1 on an
	 * exception.
	 */
	public int deleteItem(String orderId) {
		int result = 0;
		
		try {
			SQLiteDatabase db = openDatabase(1);
			
			String whereClause = COLUMN_ORDER_ID + "=?"; 
			String[] whereArgs = new String[] {orderId};
			
			result = db.delete(TABLE_NAME, whereClause, whereArgs);
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		} finally {
			closeDatabase();
		}
		
		return result;
	}

	/**
	 * Removes all the listed orders in a single statement and returns the number of rows deleted,
	 * or -1 on an exception.
	 */
	public int deleteItems(ArrayList<PaymentDataForOnstore> itemList) {
		int result = 0;
		
		try {
			SQLiteDatabase db = openDatabase(1);
			
			String whereClause = null;
			
			final int TOTAL_SIZE = itemList.size();
			String[] whereArgs = new String[TOTAL_SIZE];
			
			// cnt keeps whereArgs in step with the placeholders, so two items give "order_id=? or
			// order_id=?" with their ids in that order.
			int cnt = 0;
			for (PaymentDataForOnstore item : itemList) {
				// order ids are bound as arguments, joined with " or "
				whereClause = (whereClause == null ? "" : whereClause + " or ") + COLUMN_ORDER_ID + "=?";
				whereArgs[cnt] = item.getOrderId();
				
				cnt++;
			}
			
			// With an empty list whereClause stays null, and a null where clause makes delete
			// remove every row in the table.
			result = db.delete(TABLE_NAME, whereClause, whereArgs);
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		} finally {
			closeDatabase();
		}
		
		return result;
	}

	/**
	 * Returns every stored payment with no ORDER BY, so the order is not guaranteed; an empty list
	 * means there were no rows or an error occurred.
	 */
	public ArrayList<PaymentDataForOnstore> getItems() {
		ArrayList<PaymentDataForOnstore> itemList = new ArrayList<PaymentDataForOnstore>();
		Cursor cursor = null;

		try {
			SQLiteDatabase db = openDatabase(0);
			
			cursor = db.query(TABLE_NAME, null, null, null, null, null, null);

			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();

				do {
					PaymentDataForOnstore item = toPaymentData(cursor);
					itemList.add(item);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			closeDatabase();
		}

		return itemList;
	}

	public void createTable(SQLiteDatabase db) {
		try {
			String strQuery = "CREATE TABLE " + TABLE_NAME + " ";
			strQuery += "( ";
			// order_id is the primary key, so each order can be recorded only once.
			strQuery += "order_id TEXT PRIMARY KEY,";
			strQuery += "product_id TEXT,";
			strQuery += "product_name TEXT,";
			strQuery += "price INTEGER,";
			strQuery += "purchase_time INTEGER";
			
			strQuery += ");";
			
			db.execSQL(strQuery);
		} catch (SQLException e) {
			e.printStackTrace();
			Logger.e(LOG_TAG, "== SQLException : " + e.getMessage());
		}
	}
}
