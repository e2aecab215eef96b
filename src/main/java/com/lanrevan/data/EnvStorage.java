/*
 * Saves and restores a map of task keys to Long values as one comma-separated string. The string
 * is kept under the key task in the private ENV preferences.
 */
package com.lanrevan.data;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A tool class to load and save env data to SharedPreferences
 * 
 * 
 */
public class EnvStorage
{
	public static final String ENV_PREFS_NAME = "ENV";

	public static void saveTasks(Context context, Map t)
	{
		StringBuffer sb = new StringBuffer();

		String tk = null;
		for (Iterator i = t.keySet().iterator(); i.hasNext();)
		{
			tk = (String) i.next();
			Long end = (Long) t.get(tk);
			// Each entry becomes key:value followed by a comma, and the last comma is trimmed
			// below. For example, {a=5, b=9} gives a:5,b:9, in the map's iteration order.
			sb.append("" + tk + ":" + end + ",");
		}
		// An empty map writes nothing, so any string stored earlier stays in place.
		if (sb.length() == 0 || !sb.toString().contains(","))
		{
			return;
		}

		sb.deleteCharAt(sb.length() - 1);

		SharedPreferences sp = context.getSharedPreferences(ENV_PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("task", sb.toString());
		editor.commit();
	}

	public static Map loadTasks(Context context)
	{
		SharedPreferences preferences = context.getSharedPreferences(ENV_PREFS_NAME, Context.MODE_PRIVATE);
		String taskStr = preferences.getString("task", "");

		String[] ts = taskStr.split(",");

		Map seq = new HashMap();
		for (String row : ts)
		{
			// nothing stored yet
			if (row.length() == 0)
			{
				continue;
			}
			// ss[1] is parsed as a long, so every stored row must hold a colon followed by a
			// number.
			String[] ss = row.split(":");
			seq.put(ss[0], Long.parseLong(ss[1]));
		}

		return seq;
	}
}
