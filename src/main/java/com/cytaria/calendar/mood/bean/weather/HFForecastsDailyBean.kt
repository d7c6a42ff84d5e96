package com.cytaria.calendar.mood.bean.weather

/**
 * Daily forecasts, first entry today. Temperatures are in °F, times ISO with offset.
 */
class HFForecastsDailyBean {
    var headline: HeadlineBean? = null
    /**
     * Mutable, so entries can be trimmed in place; index 0 stays today only if the order is kept.
     */
    var dailyForecasts: MutableList<DailyForecastsBean>? = null

    class HeadlineBean {
        var text: String? = null
    }

    class DailyForecastsBean {
        var date: String? = null
        var sun: SunBean? = null
        var temperature: TemperatureBean? = null
        var day: DayBean? = null
        var night: DayBean? = null
        var airAndPollen: List<AirAndPollenBean>? = null
    }

    class SunBean {
        var rise: String? = null
        var set: String? = null
    }

    class TemperatureBean {
        var minimum: ValueBean? = null
        var maximum: ValueBean? = null
    }

    class ValueBean {
        /**
         * Reads 0.0 when absent, unlike the nullable wind speed, so a missing temperature shows as
         * 0 °F.
         */
        var value = 0.0
    }

    // The day or night half of a forecast
    class DayBean {
        /**
         * Int? so a missing icon is null rather than code 0.
         */
        var icon: Int? = null
        var iconPhrase: String? = null
        var wind: WindBean? = null
    }

    class WindBean {
        var speed: SpeedBean? = null
        var direction: DirectionBean? = null
    }

    class SpeedBean {
        var value: Double? = null
    }

    class DirectionBean {
        var localized: String? = null
    }

    // value is the AQI
    class AirAndPollenBean {
        var value: Int = 0
    }
}
