/*
 * Static factories around PropertyValuesHolder.ofFloat for the rotation, translationX and
 * translationY view properties, to be combined in one ObjectAnimator; values pass through
 * unchanged, so a single value animates from the property's current value to it.
 */
package com.mellania.ejianli.view;

import android.animation.PropertyValuesHolder;

/**
 * 组合属性动画用的 PropertyValuesHolder: 旋转和横 / 纵向平移, 配合 ObjectAnimator.ofPropertyValuesHolder.
 */
public class AnimatorUtils {

    private static final String ROTATION = "rotation";
    private static final String TRANSLATION_X = "translationX";
    private static final String TRANSLATION_Y = "translationY";

    private AnimatorUtils() {
    }

    public static PropertyValuesHolder rotation(float... values) {
        return PropertyValuesHolder.ofFloat(ROTATION, values);
    }

    public static PropertyValuesHolder translationX(float... values) {
        return PropertyValuesHolder.ofFloat(TRANSLATION_X, values);
    }

    public static PropertyValuesHolder translationY(float... values) {
        return PropertyValuesHolder.ofFloat(TRANSLATION_Y, values);
    }
}
