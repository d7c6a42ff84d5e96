package com.cytaria.calendar.mood.util

object StringUtils {

    /**
     * null and "" are both empty; blank text is not.
     */
    fun isEmpty(s: CharSequence?): Boolean {
        return s == null || s.length == 0
    }
}
