/*
 * Stand-in for xUtils 2's @OnCompoundButtonCheckedChange: ViewUtils.inject makes a check change of each
 * CompoundButton id call the method (CompoundButton, boolean).
 */
package com.lidroid.xutils.view.annotation.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface OnCompoundButtonCheckedChange {
    int[] value();
}
