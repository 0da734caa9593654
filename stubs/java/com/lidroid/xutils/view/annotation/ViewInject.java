// Stand-in for the xUtils 2 library's ViewInject annotation: marks an Activity field that
// ViewUtils.inject fills with findViewById(value). Written from the app's callers.
package com.lidroid.xutils.view.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ViewInject {
	/** View id, e.g. R.id.listview. */
	int value();
}
