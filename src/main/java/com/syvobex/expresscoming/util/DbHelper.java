/*
 * Opens the app's single afinal database on the application context and makes sure both history
 * tables exist before returning it. Raw SQL on DB_NAME should go through this call first.
 */
package com.syvobex.expresscoming.util;

import android.content.Context;

import com.syvobex.expresscoming.entity.LogPhoneNum;
import com.syvobex.expresscoming.entity.LogPhoneNumFlag;

import net.tsz.afinal.FinalDb;

/** The app's one local database. */
public class DbHelper {
	public static final String DB_NAME = "expresscoming.db";

	public static FinalDb instance(Context context) {
		FinalDb db = FinalDb.create(context.getApplicationContext(), DB_NAME);
		// the history queries join these two tables before anything may have been written to them
		db.checkTableExist(LogPhoneNum.class);
		db.checkTableExist(LogPhoneNumFlag.class);
		return db;
	}
}
