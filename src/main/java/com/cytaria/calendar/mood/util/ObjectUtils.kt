package com.cytaria.calendar.mood.util

object ObjectUtils {

    /**
     * Null, empty text, an empty collection, map or array count as empty.
     */
    @JvmStatic
    fun isEmpty(obj: Any?): Boolean = when (obj) {
        // Primitive arrays such as IntArray are not Array<*>, so they count as not empty.
        null -> true
        is CharSequence -> obj.isEmpty()
        is Collection<*> -> obj.isEmpty()
        is Map<*, *> -> obj.isEmpty()
        is Array<*> -> obj.isEmpty()
        else -> false
    }

    @JvmStatic
    fun isNotEmpty(obj: Any?): Boolean = !isEmpty(obj)
}
