package com.torvera.utils;

import com.google.gson.Gson;

/**
 * One shared Gson for every parser. It applies no naming policy: the bean field names are the
 * JSON keys exactly.
 */
public class GsonFactory {
	private static final Gson gson = new Gson();

	public static Gson getGsonInstance() {
		return gson;
	}
}
