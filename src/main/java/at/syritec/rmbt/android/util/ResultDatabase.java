/*
 * Keeps each finished test as one row of a single SQLite table and reads the rows back for the
 * history. insert writes a TestResult's fields; query builds an optional WHERE from the device and
 * network lists with bound arguments, orders by time and then id, and maps each row back to a
 * TestResult. getDevices and getNetworks list a column's distinct values for the filter. Callers
 * open one instance per use and close it afterwards.
 */
package at.syritec.rmbt.android.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores the finished tests for the history, newest first when read back.
 */
public class ResultDatabase extends SQLiteOpenHelper {

	private static final String NAME = "results.db";
	private static final String TABLE = "result";

	public ResultDatabase(Context context) {
		// Schema version 1; a higher number would make SQLiteOpenHelper call onUpgrade, which
		// changes nothing.
		super(context, NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, time INTEGER, device TEXT,"
				+ " network TEXT, provider TEXT, ping REAL, download REAL, upload REAL)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// only one version so far
	}

	public long insert(TestResult result) {
		ContentValues values = new ContentValues();
		values.put("time", result.time);
		values.put("device", result.device);
		values.put("network", result.network);
		values.put("provider", result.provider);
		values.put("ping", result.pingMs);
		values.put("download", result.downloadMbps);
		values.put("upload", result.uploadMbps);
		return getWritableDatabase().insert(TABLE, null, values);
	}

	/**
	 * Newest first; a null or empty selection takes all values, limit 0 takes all rows.
	 */
	public List<TestResult> query(List<String> devices, List<String> networks, int limit) {
		List<String> args = new ArrayList<String>();
		// Both lists add their values to args in the order of their placeholders: devices [a, b]
		// and networks [wifi] give "device IN (?, ?) AND network IN (?)" with args a, b, wifi.
		String where = and(in("device", devices, args), in("network", networks, args));
		// _id breaks ties between equal times so the later insert comes first; a null limit leaves
		// out the LIMIT clause.
		Cursor c = getReadableDatabase().query(TABLE,
				new String[] {"time", "device", "network", "provider", "ping", "download", "upload"},
				where, args.toArray(new String[0]), null, null, "time DESC, _id DESC",
				limit > 0 ? String.valueOf(limit) : null);
		List<TestResult> results = new ArrayList<TestResult>();
		try {
			while (c.moveToNext())
				results.add(new TestResult(c.getLong(0), c.getString(1), c.getString(2), c.getString(3),
						c.getDouble(4), c.getDouble(5), c.getDouble(6)));
		} finally {
			c.close();
		}
		return results;
	}

	public String[] getDevices() {
		return distinct("device");
	}

	public String[] getNetworks() {
		return distinct("network");
	}

	private String[] distinct(String column) {
		// Distinct values sorted by the column; a null stored in the column appears as a null
		// entry.
		Cursor c = getReadableDatabase().query(true, TABLE, new String[] {column}, null, null, null, null,
				column, null);
		try {
			// The array is sized from the cursor's row count before any row is read.
			String[] values = new String[c.getCount()];
			for (int i = 0; c.moveToNext(); i++)
				values[i] = c.getString(0);
			return values;
		} finally {
			c.close();
		}
	}

	/** "column IN (?, ...)" with the values added to args, or null for no selection */
	private static String in(String column, List<String> values, List<String> args) {
		if (values == null || values.isEmpty())
			return null;
		StringBuilder sb = new StringBuilder(column).append(" IN (");
		for (int i = 0; i < values.size(); i++) {
			sb.append(i == 0 ? "?" : ", ?");
			args.add(values.get(i));
		}
		return sb.append(')').toString();
	}

	private static String and(String a, String b) {
		if (a == null)
			return b;
		return b == null ? a : a + " AND " + b;
	}
}
