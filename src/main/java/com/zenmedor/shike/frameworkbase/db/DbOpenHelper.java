/*
 * Opens the SQLite file "global.db" at schema version 2 and leaves the table work to the
 * GlobalEntryDbHelper it is given, which runs on create and on each upgrade step.
 */
package com.zenmedor.shike.frameworkbase.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zenmedor.shike.utils.log.Logger;

public class DbOpenHelper extends SQLiteOpenHelper {

	final GlobalEntryDbHelper helper;

	public DbOpenHelper(GlobalEntryDbHelper helper, Context context) {
		super(context, "global.db", null, 2);
		this.helper = helper;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		helper.createTables(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Logger.info("GlobalEntryDbHelper", "onUpgrade, oldVersion: " + oldVersion + " newVersion: "
				+ newVersion);
		try {
			// Each version from oldVersion up to newVersion minus one is migrated in turn; for
			// example, going from 1 to 2 runs only the step for version 1.
			for (int version = oldVersion; version < newVersion; ++version) {
				migrate(db, version, newVersion);
			}
		} catch (Exception e) {
			// A failing step is logged and not rethrown, so onUpgrade still returns normally.
			Logger.error("GlobalEntryDbHelper", " Exception : " + e);
		}
	}

	private void migrate(SQLiteDatabase db, int version, int newVersion) {
		switch (version) {
		// Version 1 data is not converted: the table is dropped and recreated empty.
		case 1:
			helper.dropTables(db);
			helper.createTables(db);
			break;
		}
	}

}
