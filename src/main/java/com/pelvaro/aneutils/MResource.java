package com.pelvaro.aneutils;

import android.content.Context;

/**
 * Looks up resource ids by name so the library code needs no R class, e.g.
 * getIdByName(context, "layout", "pop_window"). Returns 0 when there is no such resource.
 */
public class MResource {

	public static int getIdByName(Context context, String className, String name) {
		return context.getResources().getIdentifier(name, className, context.getPackageName());
	}
}
