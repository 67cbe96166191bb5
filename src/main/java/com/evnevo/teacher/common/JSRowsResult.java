/*
 * Gson envelope for a reply that carries rows; fromJson gives the generic T its real class, so
 * each element of rows becomes an object of rowClass.
 */
package com.evnevo.teacher.common;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Reply envelope whose rows are of the given row class. rows stays null when the reply has none,
 * and size() then returns 0.
 */
public class JSRowsResult<T> extends JSResult {
	private List<T> rows;

	public List<T> getRows() {
		return rows;
	}

	public int size() {
		return rows == null ? 0 : rows.size();
	}

	public T get(int index) {
		// Call only when size() is above 0; with rows null this access throws.
		return rows.get(index);
	}

	public static <T> JSRowsResult<T> fromJson(String json, Class<T> rowClass) {
		// Passing the parameterized type matters: with the raw class alone, Gson would fill rows
		// with generic maps instead of rowClass objects.
		return new Gson().fromJson(json,
				TypeToken.getParameterized(JSRowsResult.class, rowClass).getType());
	}
}
