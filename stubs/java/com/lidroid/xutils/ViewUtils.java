// Working replacement for the xUtils view injection (library not available here): sets every field
// annotated with @ViewInject(id) to the view of that id, looked up in the activity or view given.
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.reflect.Field;

public class ViewUtils {

    private ViewUtils() {
    }

    public static void inject(Activity activity) {
        inject(activity, activity);
    }

    public static void inject(View view) {
        inject(view, view);
    }

    /** Fills handler's @ViewInject fields from activity's content views. */
    public static void inject(Object handler, final Activity activity) {
        injectFields(handler, new Finder() {
            @Override
            public View find(int id) {
                return activity.findViewById(id);
            }
        });
    }

    /** Fills handler's @ViewInject fields from the views under view. */
    public static void inject(Object handler, final View view) {
        injectFields(handler, new Finder() {
            @Override
            public View find(int id) {
                return view.findViewById(id);
            }
        });
    }

    private interface Finder {
        View find(int id);
    }

    private static void injectFields(Object handler, Finder finder) {
        Class<?> type = handler.getClass();
        while (type != null && type != Object.class && !isFrameworkClass(type)) {
            for (Field field : type.getDeclaredFields()) {
                ViewInject inject = field.getAnnotation(ViewInject.class);
                if (inject == null) {
                    continue;
                }
                View view = finder.find(inject.value());
                if (view == null) {
                    continue;
                }
                if (!field.getType().isInstance(view)) {
                    throw new IllegalStateException("@ViewInject field " + type.getName() + "." + field.getName()
                            + " is a " + field.getType().getName() + " but the view is a " + view.getClass().getName());
                }
                try {
                    field.setAccessible(true);
                    field.set(handler, view);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException("cannot set " + field, e);
                }
            }
            type = type.getSuperclass();
        }
    }

    private static boolean isFrameworkClass(Class<?> type) {
        String name = type.getName();
        return name.startsWith("android.") || name.startsWith("java.") || name.startsWith("javax.");
    }
}
