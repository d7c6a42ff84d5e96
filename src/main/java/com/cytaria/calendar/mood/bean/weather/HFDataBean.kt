/*
 * The hf weather payload: current and hourly air quality, alerts with their areas, daily and
 * hourly forecasts, current conditions and indices. Each part is nullable, so readers must check
 * it before use.
 */
package com.cytaria.calendar.mood.bean.weather

class HFDataBean {
    var airquality: HFAirqualityBean? = null
    var airquality1day: List<HFAirquality1dayBean>? = null
    var alerts: List<AlertsBean>? = null
    var forecastsDaily: HFForecastsDailyBean? = null
    var currentconditions: List<CurrentconditionsBean>? = null
    var forecastsHourly: List<HFForecastsHourlyBean>? = null
    var indices: List<HFIndicesBean>? = null

    class AlertsBean {
        var area: List<AreaBean>? = null
    }

    class AreaBean {
        var text: String? = null
    }

    /**
     * The current observation; the temperature is metric (°C), the time ISO with offset.
     */
    class CurrentconditionsBean {
        var weatherIcon: Int = 0
        /**
         * Starts as an empty string, unlike the other text fields here.
         */
        var weatherText: String = ""
        var localObservationDateTime: String? = null
        var isDayTime: Boolean = false
        var temperature: TemperatureBean? = null
    }

    class TemperatureBean {
        var metric: MetricBean? = null
    }

    class MetricBean {
        /**
         * Nullable, so a missing reading differs from zero.
         */
        var value: Double? = null
    }
}
