/*
 * Names the three easing directions that ExpoInterpolator chooses between.
 */
package com.lanveria.prayscreenlock.widget;

/**
 * Easing类型
 */
public class EasingType
{
    public static enum Type
    {
        IN, OUT, INOUT
    };
}
