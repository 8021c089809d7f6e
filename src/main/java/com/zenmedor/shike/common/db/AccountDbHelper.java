/*
 * Stores and reads saved login accounts in the accountinfo table of the shared database reached
 * through GlobalEntryDbHelper. saveAccount writes one row stamped with the current time in
 * milliseconds. getLatestAccount reads the rows newest first and turns the first one into an
 * AccountModel. Callers reach both methods through a lazily created singleton.
 */
package com.zenmedor.shike.common.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenmedor.shike.common.model.AccountModel;
import com.zenmedor.shike.frameworkbase.db.GlobalEntryDbHelper;
import com.zenmedor.shike.utils.log.Logger;

public class AccountDbHelper
{
	public static AccountDbHelper instance;

	private AccountDbHelper()
	{
	}

	/**
	 * Synchronized so that concurrent first calls create only one helper.
	 */
	public static synchronized AccountDbHelper getInstance()
	{
		if (instance == null)
		{
			instance = new AccountDbHelper();
		}
		return instance;
	}

	/**
	 * Saves the account as the newest login, replacing its earlier row.
	 */
	public void saveAccount(AccountModel account)
	{
		ContentValues values = new ContentValues();
		values.put("account", account.getAccount());
		values.put("password", account.getPassWord());
		values.put("timestamp", String.valueOf(System.currentTimeMillis()));
		values.put("autologin", account.getAutoLogin());
		values.put("rememberpass", account.getRememberPass());
		values.put("userid", account.getUserId());
		values.put("bindmobile", account.getBindMobile());
		values.put("bindemail", account.getBindEmail());
		// If the table's keys make this row clash with an existing one, CONFLICT_REPLACE drops the
		// old row and inserts this one instead of failing.
		GlobalEntryDbHelper.getInstance().getDatabase().insertWithOnConflict("accountinfo", null,
				values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public  AccountModel getLatestAccount()
	{
		Cursor cursor = null;
		// Newest first, so the first row is the most recently saved account.
		String orderBy = "timestamp DESC";
		try
		{
			AccountModel account = null;
			cursor = GlobalEntryDbHelper.getInstance().getDatabase()
					.query("accountinfo", null, null, null, null, null, orderBy);
			// When the table is empty, account stays null and null is returned. When the read
			// throws, the exception is only logged and the method also returns null.
			if (cursor != null && cursor.getCount() > 0)
			{
				cursor.moveToFirst();
				String accountId = cursor.getString(cursor
						.getColumnIndex("account"));
				String passWord = cursor.getString(cursor
						.getColumnIndex("password"));
				String timestamp = cursor.getString(cursor
						.getColumnIndex("timestamp"));
				int autoLogin = cursor.getInt(cursor
						.getColumnIndex("autologin"));
				int rememberPass = cursor.getInt(cursor
						.getColumnIndex("rememberpass"));
				String userId = cursor.getString(cursor
						.getColumnIndex("userid"));
				String bindMobile = cursor.getString(cursor
						.getColumnIndex("bindmobile"));
				String bindEmail = cursor.getString(cursor
						.getColumnIndex("bindemail"));
				account = new AccountModel(accountId, passWord, timestamp,
						autoLogin, rememberPass, userId, bindMobile, bindEmail);
			}
			return account;
		} catch (Exception e)
		{
			Logger.debug("AccountDbHelper", " Exception : " + e);
		} finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
			// The shared helper is closed after every read, whether the query succeeded or not.
			GlobalEntryDbHelper.getInstance().close();
		}
		return null;
	}
}
