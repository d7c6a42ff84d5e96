/*
 * Serializable record of text fields plus yi and ji string lists, with all constructor arguments
 * optional.
 */
package com.cytaria.calendar.mood.bean

import java.io.Serializable

class TimeParameterBean(gan: String? = null,hour: String? = null,type: String? = null,time: String? = null,chongType: String? = null,cs: String? = null,
                       xs: String? = null,fs: String? = null,yg: String? = null,yi: MutableList<String>? = null,ji: MutableList<String>? = null) : Serializable {
    var type :String? = type
    var gan :String? = gan
    var hour: String? = hour
    var time: String? = time
    var chongType: String? = chongType
    var cs: String? = cs
    var xs: String? = xs
    var fs: String? = fs
    var yg: String? = yg
    /**
     * Stored as a read-only List though passed as MutableList; the caller's list object itself is
     * kept, so its later changes show here.
     */
    var yi: List<String>? = yi
    var ji: List<String>? = ji
}
