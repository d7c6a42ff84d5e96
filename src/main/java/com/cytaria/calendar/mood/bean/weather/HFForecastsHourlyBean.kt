/*
 * Holds one hourly forecast entry decoded by Gson, with a nested unit and value holder class for
 * each measured quantity. Gson matches JSON keys to field names, so the mixed capitalization
 * matters: lowercase properties use @SerializedName to map the capitalized keys, while capitalized
 * properties match their keys directly. Keys missing from the JSON leave the initializer defaults
 * of 0, false or null in place, so callers must null-check every nested object.
 */
package com.cytaria.calendar.mood.bean.weather

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class HFForecastsHourlyBean {
    var RainProbability = 0
    @SerializedName("Wind")
    var wind: WindBean? = null
    @SerializedName("Temperature")
    var temperature: TemperatureBean? = null
    var SnowProbability = 0
    var Snow: SnowBean? = null
    var TotalLiquid: TotalLiquidBean? = null
    var Ceiling: CeilingBean? = null
    @SerializedName("DateTime")
    var dateTime: String? = null
    var RealFeelTemperature: RealFeelTemperatureBean? = null
    var Rain: RainBean? = null
    var PrecipitationProbability = 0
    var HasPrecipitation = false
    var RelativeHumidity = 0
    var UVIndexText: String? = null
    @SerializedName("IconPhrase")
    var iconPhrase: String? = null
    var CloudCover = 0
    var WindGust: WindGustBean? = null
    var UVIndex = 0
    @SerializedName("WeatherIcon")
    var weatherIcon = 0
    var Ice: IceBean? = null
    var DewPoint: DewPointBean? = null
    var IndoorRelativeHumidity = 0
    var IceProbability = 0
    var EpochDateTime = 0
    var WetBulbTemperature: WetBulbTemperatureBean? = null
    var Visibility: VisibilityBean? = null
    var IsDaylight = false
    var Link: String? = null
    var MobileLink: String? = null

    /**
     * Direction and speed are separate nullable objects, so reading a speed takes two null checks,
     * as in wind?.speed?.value.
     */
    class WindBean : Serializable {
        @SerializedName("Direction")
        var direction: DirectionBean? = null
        @SerializedName("Speed")
        var speed: SpeedBean? = null

        class DirectionBean : Serializable {
            var Degrees = 0
            var English: String? = null
            @SerializedName("Localized")
            var localized: String? = null
        }

        class SpeedBean : Serializable {
            var Unit: String? = null
            var UnitType = 0
            @SerializedName("Value")
            var value = 0.0
        }
    }

    class TemperatureBean : Serializable {
        var Unit: String? = null
        var UnitType = 0
        @SerializedName("Value")
        var value = 0.0
    }

    class SnowBean : Serializable {
        var Unit: String? = null
        var UnitType = 0
        var Value = 0.0
    }

    class TotalLiquidBean : Serializable {
        var Unit: String? = null
        var UnitType = 0
        var Value = 0.0
    }

    class CeilingBean : Serializable {
        var Unit: String? = null
        var UnitType = 0
        var Value = 0.0
    }

    class RealFeelTemperatureBean : Serializable {
        var Unit: String? = null
        var UnitType = 0
        var Value = 0.0
    }

    class RainBean : Serializable {
        var Unit: String? = null
        var UnitType = 0
        var Value = 0.0
    }

    /**
     * Gust speed sits one level deeper than the other quantities. SpeedBeanX has the same fields
     * as WindBean.SpeedBean, but its Value keeps the capitalized name.
     */
    class WindGustBean : Serializable {
        var Speed: SpeedBeanX? = null

        class SpeedBeanX : Serializable {
            var Unit: String? = null
            var UnitType = 0
            var Value = 0.0
        }
    }

    class IceBean : Serializable {
        var Unit: String? = null
        var UnitType = 0
        var Value = 0.0
    }

    class DewPointBean : Serializable {
        var Unit: String? = null
        var UnitType = 0
        var Value = 0.0
    }

    class WetBulbTemperatureBean : Serializable {
        var Unit: String? = null
        var UnitType = 0
        var Value = 0.0
    }

    class VisibilityBean : Serializable {
        var Unit: String? = null
        var UnitType = 0
        var Value = 0.0
    }

    /**
     * Labels follow the JSON key spelling rather than the Kotlin property names, so the wind field
     * prints as Wind=. The nested beans have no toString override, so they print in the default
     * class-name-and-hash form.
     */
    override fun toString(): String {
        return "HFForecastsHourlyBean(" +
                "RainProbability=$RainProbability, " +
                "Wind=$wind, " +
                "Temperature=$temperature, " +
                "SnowProbability=$SnowProbability, " +
                "Snow=$Snow, " +
                "TotalLiquid=$TotalLiquid, " +
                "Ceiling=$Ceiling, " +
                "DateTime=$dateTime, " +
                "RealFeelTemperature=$RealFeelTemperature, " +
                "Rain=$Rain, " +
                "PrecipitationProbability=$PrecipitationProbability, " +
                "HasPrecipitation=$HasPrecipitation, " +
                "RelativeHumidity=$RelativeHumidity, " +
                "UVIndexText=$UVIndexText, " +
                "IconPhrase=$iconPhrase, " +
                "CloudCover=$CloudCover, " +
                "WindGust=$WindGust, " +
                "UVIndex=$UVIndex, " +
                "WeatherIcon=$weatherIcon, " +
                "Ice=$Ice, " +
                "DewPoint=$DewPoint, " +
                "IndoorRelativeHumidity=$IndoorRelativeHumidity, " +
                "IceProbability=$IceProbability, " +
                "EpochDateTime=$EpochDateTime, " +
                "WetBulbTemperature=$WetBulbTemperature, " +
                "Visibility=$Visibility, " +
                "IsDaylight=$IsDaylight, " +
                "Link=$Link, " +
                "MobileLink=$MobileLink)"
    }


}
