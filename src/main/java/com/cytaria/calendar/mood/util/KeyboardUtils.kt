package com.cytaria.calendar.mood.util

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

object KeyboardUtils {

    /**
     * 隐藏软键盘 of the window that holds the view.
     */
    fun hideSoftInput(view: View) {
        // Any view in the window serves, since only its window token is used.
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        imm?.hideSoftInputFromWindow(view.windowToken, 0)
    }
}
