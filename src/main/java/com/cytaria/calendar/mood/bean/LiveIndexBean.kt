/*
 * Living-index entry with name, status, integer resource and infro text, all
 * constructor-defaulted.
 */
package com.cytaria.calendar.mood.bean

class LiveIndexBean(name: String? = null,status: String? = null,resource: Int = 0,infro: String? = null) {
    var name: String? = name
    var status: String? = status
    var resource: Int = resource
    var infro: String? = infro
}
