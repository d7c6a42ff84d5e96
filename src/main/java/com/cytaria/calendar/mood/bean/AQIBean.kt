/*
 * Holds a named air-quality entry with text content and an integer id.
 */
package com.cytaria.calendar.mood.bean

class AQIBean(name: String? = null,content: String? = null,id: Int = 0) {
    var name: String? = name
    var content: String? = content
    var id: Int = id
}
