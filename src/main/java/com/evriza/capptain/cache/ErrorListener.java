/*
 * A callback told which cache operation failed and which database error caused it.
 */
package com.evriza.capptain.cache;

import android.database.SQLException;

public interface ErrorListener {
	public void onError(String operation, SQLException e);
}
