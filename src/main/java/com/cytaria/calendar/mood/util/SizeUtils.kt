package com.cytaria.calendar.mood.util

import android.content.res.Resources

object SizeUtils {

    /**
     * dp 转 px, rounded to the nearest pixel.
     */
    fun dp2px(dpValue: Float): Int {
        val scale = Resources.getSystem().displayMetrics.density
        return (dpValue * scale + 0.5f).toInt()
    }
}
