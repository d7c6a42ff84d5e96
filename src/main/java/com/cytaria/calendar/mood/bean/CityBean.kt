/*
 * Nullable location fields plus a code and an integer state defaulting to 0.
 */
package com.cytaria.calendar.mood.bean

class CityBean {

    var province: String? = null;
    var city: String? = null;
    var district: String? = null;
    var code: String? = null;
    var state: Int? = 0;
}
