package com.cytaria.calendar.mood.bean.weather

/**
 * The weather reply for one place. weatherProvider names the source ("hf" or "moji"), and only the
 * matching data part is filled.
 */
class Weather {
    /**
     * Check this before reading either data part, since the other one is null.
     */
    var weatherProvider: String? = null
    var mojiData: MojiDataBean? = null
    var hfData: HFDataBean? = null
}
