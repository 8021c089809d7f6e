/*
 * Keeps one lazily created, process-wide holder for the writable "global.db" database, built on
 * the application context. getDatabase opens the database on first use through a DbOpenHelper,
 * which calls back into createTables and dropTables to build or reset the single accountinfo
 * table. Both of those methods log SQL errors instead of throwing them. Creating the instance and
 * opening the database share one lock.
 */
package com.zenmedor.shike.frameworkbase.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.zenmedor.shike.BaseApplication;
import com.zenmedor.shike.utils.log.Logger;

public class GlobalEntryDbHelper {

	private Context context = null;
	private DbOpenHelper dbHelper = null;
	private SQLiteDatabase database = null;
	public static volatile GlobalEntryDbHelper instance = null;
	private static Object lock = new Object();

	/**
	 * Double-checked locking: the volatile instance field lets later calls skip the lock, and the
	 * second null check inside the lock stops two threads from both creating an instance.
	 */
	public static GlobalEntryDbHelper getInstance(){
		if (instance == null){
			synchronized (lock) {
				if (instance == null){
					Logger.debug("db", "new GlobalEntryDbHelper.....");
					instance = new GlobalEntryDbHelper(BaseApplication.getAppContext());
				}
			}
			
		}
		return instance;
	}

	private GlobalEntryDbHelper(Context context){
		this.context = context;
	}

	/**
	 * Each call builds a new DbOpenHelper. If getWritableDatabase throws, only the stack trace is
	 * printed and database keeps its earlier value, so getDatabase can still return null.
	 */
	public void open(){
		synchronized (lock){
			dbHelper = new DbOpenHelper(this, context);
			try{
				database = dbHelper.getWritableDatabase();
			}catch(SQLiteException sqliteExp){
				sqliteExp.printStackTrace();
			}
			catch(Exception exp){
				exp.printStackTrace();
			}
		}
	}

	public void close(){
	}

	public void createTables(SQLiteDatabase db){

		try{
			// IF NOT EXISTS lets this run again on a database that already has the table without
			// failing.
			db.execSQL("CREATE TABLE IF NOT EXISTS accountinfo(account TEXT PRIMARY KEY NOT NULL,password TEXT,autologin INTEGER,timestamp TEXT,rememberpass INTEGER,userid TEXT,bindmobile TEXT,bindemail TEXT)");
			Logger.info("GlobalEntryDbHelper", "createTable finished");
		}catch(Exception e){
			Logger.error("GlobalEntryDbHelper", " Exception : " + e);
		}
	}

	public void dropTables(SQLiteDatabase db){

		try{
			// Without IF EXISTS, this throws when the table is missing; the catch logs the error
			// and returns normally.
			db.execSQL("DROP TABLE accountinfo;");
			Logger.info("GlobalEntryDbHelper", "deleteAllTable finished");
		}catch(Exception e){
			Logger.error("GlobalEntryDbHelper", " deleteAllTable Exception : " + e);
		}
	}

	public SQLiteDatabase getDatabase(){
		// The first call opens the database; later calls return the cached handle.
		if (database == null){
			open();
		}
		return database;
	}
}
