// Stand-in for the afinal library's DbModel: one row of a raw query (FinalDb.findDbModelListBySQL), column -> value.
package net.tsz.afinal.db.sqlite;

import java.util.HashMap;

public class DbModel {
	private final HashMap<String, Object> dataMap = new HashMap<String, Object>();

	/**
	 * No typed getters such as afinal's getInt.
	 */
	public String getString(String column) {
		Object v = dataMap.get(column);
		return v == null ? null : String.valueOf(v);
	}

	public HashMap<String, Object> getDataMap() {
		return dataMap;
	}
}
