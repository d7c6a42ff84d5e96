/*
 * Divides in BigDecimal, built from each Double's decimal text. It rounds half up to ten places; a
 * zero divisor throws ArithmeticException.
 */
package com.cytaria.calendar.mood.util

import java.math.BigDecimal
import java.math.RoundingMode

/**
 * 精确的浮点数运算
 */
object ArithUtil {
    //除法默认保留的小数位数
    private const val DEF_DIV_SCALE = 10

    /**
     * 精确除法，结果四舍五入到 DEF_DIV_SCALE 位小数
     */
    fun div(v1: Double, v2: Double): Double {
        // e.g. div(1.0, 3.0) gives 0.3333333333.
        return BigDecimal.valueOf(v1).divide(BigDecimal.valueOf(v2), DEF_DIV_SCALE, RoundingMode.HALF_UP).toDouble()
    }
}
