package com.cytaria.calendar.mood.util

import android.widget.Toast
import com.cytaria.calendar.mood.app.XQApplication

object ToastUtils {

    @JvmStatic
    fun showShort(text: CharSequence) {
        Toast.makeText(XQApplication.CONTEXT, text, Toast.LENGTH_SHORT).show()
    }

    @JvmStatic
    fun showLong(text: CharSequence) {
        Toast.makeText(XQApplication.CONTEXT, text, Toast.LENGTH_LONG).show()
    }
}
