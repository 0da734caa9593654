// Stand-in for the xUtils 2 library's ViewUtils: inject(Activity) binds @ViewInject fields and
// @OnClick methods of the activity's own class by reflection. Written from the app's callers
// (all call ViewUtils.inject(this) after setContentView; no base class carries annotations).
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ViewUtils {

	/**
	 * Fields marked @ViewInject(id) get findViewById(id), private ones included. Methods marked
	 * @OnClick(id) become the click listener of that view. When several methods name the same id
	 * (LoadingActivity: delClick and OnDelClick on R.id.delBtn), one listener calls them all, in
	 * case-insensitive name order, so the call order does not depend on reflection order.
	 */
	public static void inject(final Activity activity) {
		Class<?> cls = activity.getClass();
		for (Field field : cls.getDeclaredFields()) {
			ViewInject vi = field.getAnnotation(ViewInject.class);
			if (vi == null) {
				continue;
			}
			field.setAccessible(true);
			try {
				field.set(activity, activity.findViewById(vi.value()));
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}

		Map<Integer, List<Method>> handlers = new LinkedHashMap<Integer, List<Method>>();
		for (Method method : cls.getDeclaredMethods()) {
			OnClick oc = method.getAnnotation(OnClick.class);
			if (oc == null) {
				continue;
			}
			method.setAccessible(true);
			List<Method> list = handlers.get(oc.value());
			if (list == null) {
				list = new ArrayList<Method>();
				handlers.put(oc.value(), list);
			}
			list.add(method);
		}
		for (Map.Entry<Integer, List<Method>> entry : handlers.entrySet()) {
			final List<Method> methods = entry.getValue();
			Collections.sort(methods, new Comparator<Method>() {
				@Override
				public int compare(Method a, Method b) {
					return String.CASE_INSENSITIVE_ORDER.compare(a.getName(), b.getName());
				}
			});
			View view = activity.findViewById(entry.getKey());
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					for (Method method : methods) {
						invoke(method, activity, v);
					}
				}
			});
		}
	}

	/**
	 * Exceptions thrown by the handler are rethrown unwrapped, as from a plain listener.
	 */
	private static void invoke(Method method, Object target, View v) {
		try {
			method.invoke(target, v);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		} catch (InvocationTargetException e) {
			Throwable cause = e.getCause();
			if (cause instanceof RuntimeException) {
				throw (RuntimeException) cause;
			}
			if (cause instanceof Error) {
				throw (Error) cause;
			}
			throw new RuntimeException(cause);
		}
	}
}
