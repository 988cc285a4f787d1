// Stand-in for the xUtils ViewUtils: fills the @ViewInject fields of an object with findViewById on an activity or a root view.
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class ViewUtils {

	private ViewUtils() {
	}

	/** Injects the fields of an activity from its content view. */
	public static void inject(Activity activity) {
		inject(activity, activity.getWindow().getDecorView());
	}

	/** Injects the fields of target (an activity, fragment or view holder) from the views under root. */
	public static void inject(Object target, View root) {
		// The target's own class and its superclasses, up to the framework's classes.
		for (Class<?> c = target.getClass(); c != null && !isFrameworkClass(c); c = c.getSuperclass()) {
			// Only @ViewInject fields are filled; the real xUtils also wires event annotations
			// such as @OnClick, which this stub skips.
			for (Field field : c.getDeclaredFields()) {
				ViewInject inject = field.getAnnotation(ViewInject.class);
				if (inject == null || Modifier.isStatic(field.getModifiers())) {
					continue;
				}
				View view = root.findViewById(inject.value());
				field.setAccessible(true);
				try {
					field.set(target, view);
				} catch (IllegalAccessException e) {
					throw new IllegalStateException("cannot set " + field, e);
				}
			}
		}
	}

	private static boolean isFrameworkClass(Class<?> c) {
		String name = c.getName();
		return name.startsWith("android.") || name.startsWith("java.") || name.startsWith("javax.");
	}
}
