/*
 * Health entry with title, category and an integer resource, all constructor-defaulted.
 */
package com.cytaria.calendar.mood.bean

class HealthBean(title: String? = null,category: String? = null,resource: Int=0) {
    var title: String? =title
    var category:String? = category
    var resource: Int = resource
}
