/*
 * Exponential easing curve selected by the EasingType given at construction: IN starts slowly, OUT
 * ends slowly, and INOUT does both around the midpoint. A null or unmatched type maps every input
 * to 0.
 */
package com.lanveria.prayscreenlock.widget;

import android.view.animation.Interpolator;

import com.lanveria.prayscreenlock.widget.EasingType.Type;

/**
 * 指数插值器
 */

public class ExpoInterpolator implements Interpolator
{

    private Type type;

    /**
     * 带类型参数的构造函数，定义插值器的类型
     * 
     * @param type
     *            Easing类型
     */
    public ExpoInterpolator(Type type)
    {
        this.type = type;
    }

    @Override
    public float getInterpolation(float input)
    {

        if (this.type == Type.IN)
        {
            return this.in(input);
        }
        else if (this.type == Type.OUT)
        {
            return this.out(input);
        }
        else if (this.type == Type.INOUT)
        {
            return this.inout(input);
        }

        return 0F;
    }

    private float in(float t)
    {
        // Zero is handled separately because the formula would give 2^-10, not 0; at t = 0.5 it
        // gives 2^-5 = 0.03125.
        return (float) (t == 0.0 ? 0.0 : Math.pow(2, 10 * (t - 1))); // 2的(10 *
                                                                      // (t -
                                                                      // 1))次方
    }

    // 缓动结束方程
    private float out(float t)
    {
        // At t = 0.5 this gives 1 - 2^-5 = 0.96875; inputs of 1 or more give exactly 1.
        return (float) (t >= 1 ? 1 : (-Math.pow(2, -10 * t) + 1));
    }

    private float inout(float t)
    {
        if (t == 0.0)
            return 0.0F;
        if (t >= 1.0)
            return 1.0F;
        // Doubling runs each half of the curve at half scale: 0.25 maps to 0.015625, 0.5 to 0.5,
        // and 0.75 to 0.984375.
        t *= 2;
        if (t < 1)
            return (float) (0.5 * Math.pow(2, 10 * (t - 1)));
        return (float) (0.5 * (-Math.pow(2, -10 * (t - 1)) + 2));
    }

}
