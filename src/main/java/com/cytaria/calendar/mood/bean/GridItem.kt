package com.cytaria.calendar.mood.bean

/**
 * One cell of the 宜忌 word grid: a section title (with its icon) or a word.
 */
class GridItem {
    var text: String? = null
    /**
     * Read only for title items; 0 clears the icon.
     */
    var drawableId: Int = 0
    var title: Boolean = false
}
