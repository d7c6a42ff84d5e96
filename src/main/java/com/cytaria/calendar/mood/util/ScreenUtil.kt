package com.cytaria.calendar.mood.util

import android.content.res.Resources

object ScreenUtil {
    fun dp2px(dp: Float): Int {
        return (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
    }
}
