/*
 * Air-quality reading: an overall index and per-pollutant values as whole numbers; Serializable,
 * so it can be written to object streams.
 */
package com.cytaria.calendar.mood.bean.weather

import java.io.Serializable

class HFAirqualityBean : Serializable {
    // ISO time with offset, "yyyy-MM-dd'T'HH:mm:ssXXX"
    var date: String? = null
    var index: Int = 0
    var particulateMatter2_5: Int = 0
    var particulateMatter10: Int = 0
    var sulfurDioxide: Int = 0
    var nitrogenDioxide: Int = 0
    var ozone: Int = 0
    var carbonMonoxide: Int = 0
}
