/*
 * Stand-in for xUtils 2's ViewUtils: inject(...) binds the handler's @ViewInject fields with findViewById and
 * hooks its @OnClick / @OnCompoundButtonCheckedChange methods to those views. Declared members of the class and
 * of its superclasses up to the framework's, non-public too. An id the view tree does not hold is skipped.
 */
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;
import android.widget.CompoundButton;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnCompoundButtonCheckedChange;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ViewUtils {

    public static void inject(Activity activity) {
        inject(activity, activity.getWindow().getDecorView());
    }

    public static void inject(View view) {
        inject(view, view);
    }

    public static void inject(final Object handler, View root) {
        for (Class<?> c = handler.getClass(); c != null && !isFramework(c); c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                ViewInject vi = field.getAnnotation(ViewInject.class);
                View v = vi == null ? null : root.findViewById(vi.value());
                if (v != null) {
                    try {
                        field.setAccessible(true);
                        field.set(handler, v);
                    } catch (IllegalAccessException e) {
                        throw new RuntimeException(e);
                    }
                }
            }
            for (final Method method : c.getDeclaredMethods()) {
                OnClick click = method.getAnnotation(OnClick.class);
                OnCompoundButtonCheckedChange checked = method.getAnnotation(OnCompoundButtonCheckedChange.class);
                if (click != null || checked != null) {
                    method.setAccessible(true);
                }
                if (click != null) {
                    for (int id : click.value()) {
                        View v = root.findViewById(id);
                        if (v != null) {
                            v.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    call(handler, method, view, null);
                                }
                            });
                        }
                    }
                }
                if (checked != null) {
                    for (int id : checked.value()) {
                        View v = root.findViewById(id);
                        if (v instanceof CompoundButton) {
                            ((CompoundButton) v).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                                    call(handler, method, button, isChecked);
                                }
                            });
                        }
                    }
                }
            }
        }
    }

    private static boolean isFramework(Class<?> c) {
        String name = c.getName();
        return name.startsWith("android.") || name.startsWith("java.");
    }

    /** Calls the handler method with as many of (view, isChecked) as it declares parameters. */
    private static void call(Object handler, Method method, View view, Boolean isChecked) {
        // Fits the argument count to the method, unlike xUtils 2, which calls the handler with the
        // listener's own arguments; so a no-argument @OnClick method works here.
        Object[] args = method.getParameterTypes().length == 0 ? new Object[0]
                : method.getParameterTypes().length == 1 ? new Object[] {view} : new Object[] {view, isChecked};
        try {
            method.invoke(handler, args);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } catch (java.lang.reflect.InvocationTargetException e) {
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
