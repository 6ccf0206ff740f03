package com.telmezo.data.util;

public class SqlUtil {

	/**
	 Return "<keyword> <column> IN (?, ?, ...) " with one placeholder per value, ending with a
	 space so a following clause can be appended; bind the values with generateSqlInParameters.
	 Example: ("e.episode_id", "WHERE", {4, 7}) gives "WHERE e.episode_id IN (?, ?) ". The array
	 must not be empty.
	 */
	public static String generateSqlInCondition(String column, String keyword, int[] values) {
		StringBuilder out = new StringBuilder(keyword).append(' ').append(column).append(" IN (");

		for (int i = 0; i < values.length; i++)
			out.append(i > 0 ? ", ?" : "?");

		return out.append(") ").toString();
	}

	/**
	 Return the values as bind arguments, in order.
	 */
	public static String[] generateSqlInParameters(int[] values) {
		String[] params = new String[values.length];

		for (int i = 0; i < values.length; i++)
			params[i] = String.valueOf(values[i]);

		return params;
	}

	/**
	 Return "<joinType> JOIN <table> <alias> ON <alias>.<column> = <otherAlias>.<column>".
	 Example: ("LEFT", "episodes_likes", "el", "episode_id", "e") gives
	 "LEFT JOIN episodes_likes el ON el.episode_id = e.episode_id".
	 */
	public static String generateSqlJoinCondition(String joinType, String table, String alias, String column, String otherAlias) {
		return joinType + " JOIN " + table + " " + alias + " ON " + alias + "." + column + " = " + otherAlias + "." + column;
	}
}
