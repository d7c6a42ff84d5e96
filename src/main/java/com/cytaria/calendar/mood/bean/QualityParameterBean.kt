/*
 * Serializable record of a name, type, integer value and status; every constructor argument is
 * optional.
 */
package com.cytaria.calendar.mood.bean

import java.io.Serializable

class QualityParameterBean(name: String? = null,type: String? = null,value: Int = 0,status: String? = null) : Serializable {
    var name: String? = name
    var type: String? = type
    var value: Int = value
    var status: String? = status
}
