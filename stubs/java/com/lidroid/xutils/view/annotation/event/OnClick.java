// Stand-in for the xUtils 2 library's OnClick annotation: marks a public method void m(View)
// that ViewUtils.inject binds as the click handler of the view with id value. Every caller
// passes a single id, so the value is an int. Written from the app's callers.
package com.lidroid.xutils.view.annotation.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface OnClick {
	/** View id, e.g. R.id.confirm. */
	int value();
}
