/*
 * Checks the lookup rules in WeatherTools and getWindLevel against tables of boundary values. Each
 * AQI bound maps to a long text, a short text (second argument 1) and a colour. Each pollutant's
 * six upper bounds map to the six level names, wind speeds map to levels 0 to 12 and direction
 * codes map to names, and isDay is checked at sunrise and sunset to the second. The last test
 * loads weather through the Koin-provided XQWeatherViewModel and edits its forecast in place. It
 * then saves with setDesktopWeather and reads the result back with getDesktopWeather, so each save
 * has to come before its read.
 */
package com.cytaria.calendar.mood.air

import android.graphics.Color
import com.cytaria.calendar.mood.XQTestCase
import com.cytaria.calendar.mood.bean.weather.Weather
import com.cytaria.calendar.mood.util.WeatherTools
import com.cytaria.calendar.mood.util.getWindLevel
import com.cytaria.calendar.mood.vm.XQWeatherViewModel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.koin.core.KoinComponent
import org.koin.core.get
import com.cytaria.calendar.mood.util.getAqiIndexColor as levelColor

/**
 * The rules the air and weather screens rest on: AQI levels and colours, pollutant levels, wind, the desktop snapshot.
 */
class XQWeatherToolsRulesTest : XQTestCase(), KoinComponent {

    /**
     * Each key sits on one edge of a band, so a band shifted by one in either direction breaks two
     * entries: 50 must still be 优 and 51 must already be 良.
     */
    @Test
    fun aqiLevelTextsAndColoursAtTheirBounds() {
        val green = Color.parseColor("#2BE683")
        // -1 and 0 fall in the first band, so values below zero read as 优. 501 reads 爆表 and 100001
        // reads 其他, and both keep the same colour as 500.
        val bounds = mapOf(
            -1 to Triple("优", "优", green), 0 to Triple("优", "优", green), 50 to Triple("优", "优", green),
            51 to Triple("良", "良", Color.parseColor("#F8D800")), 100 to Triple("良", "良", Color.parseColor("#F8D800")),
            101 to Triple("轻度污染", "轻度", Color.parseColor("#FE9250")), 150 to Triple("轻度污染", "轻度", Color.parseColor("#FE9250")),
            151 to Triple("中度污染", "中度", Color.parseColor("#E42324")), 200 to Triple("中度污染", "中度", Color.parseColor("#E42324")),
            201 to Triple("重度污染", "重度", Color.parseColor("#9F44D3")), 300 to Triple("重度污染", "重度", Color.parseColor("#9F44D3")),
            301 to Triple("严重污染", "严重", Color.parseColor("#982E2C")), 500 to Triple("严重污染", "严重", Color.parseColor("#982E2C")),
            501 to Triple("爆表", "爆表", Color.parseColor("#982E2C")), 100001 to Triple("其他", "其他", Color.parseColor("#982E2C")))
        bounds.forEach { (aqi, want) ->
            assertEquals("text $aqi", want.first, WeatherTools.getAirQualityText(aqi))
            assertEquals("short $aqi", want.second, WeatherTools.getAirQualityText(aqi, 1))
            // The colour int is compared with Color.parseColor of a six-digit hex, so alpha must
            // be fully opaque as well.
            assertEquals("colour $aqi", want.third, WeatherTools.getAqiIndexColor(aqi))
        }
        // 100000 still reads 爆表 while 100001 reads 其他, so the 爆表 band ends exactly at 100000.
        assertEquals("爆表", WeatherTools.getAirQualityText(100000))
        // The level-name form, in WeatherTools and in WeatherLevels.kt alike; a short name is no level name
        mapOf("优" to "#49C628", "良" to "#F8D800", "轻度污染" to "#FE9250", "中度污染" to "#E42324",
            "重度污染" to "#9F44D3", "严重污染" to "#812525", "轻度" to "#812525").forEach { (level, colour) ->
            assertEquals(level, Color.parseColor(colour), WeatherTools.getAqiIndexColor(level))
            // levelColor is the top-level getAqiIndexColor under an alias, so one table checks
            // both by-name lookups. By name, 优 and 严重污染 get colours other than the by-number ones,
            // and the short name 轻度 gets the 严重污染 colour.
            assertEquals(level, Color.parseColor(colour), levelColor(level))
        }
    }

    @Test
    fun pollutantLevelsAtTheirBounds() {
        // tops[i] in each table below is the highest value still in levels[i].
        val levels = listOf("优", "良", "轻度污染", "中度污染", "重度污染", "严重污染")
        val tables = listOf<Pair<(Int) -> String, IntArray>>(
            { v: Int -> WeatherTools.getPM2_5Status(v) } to intArrayOf(35, 75, 115, 150, 250, 500),
            { v: Int -> WeatherTools.getPM10Status(v) } to intArrayOf(50, 150, 250, 350, 420, 600),
            { v: Int -> WeatherTools.getSo2Status(v) } to intArrayOf(50, 150, 475, 800, 1600, 2100),
            { v: Int -> WeatherTools.getNo2Status(v) } to intArrayOf(100, 200, 700, 1200, 2340, 3840),
            { v: Int -> WeatherTools.getO3Status(v) } to intArrayOf(160, 200, 300, 400, 800, 1200),
            { v: Int -> WeatherTools.getCOStatus(v) } to intArrayOf(5, 10, 35, 60, 90, 150))
        // For PM2.5, for example, 35 must give 优 and 36 must give 良, and so on up to 500, which
        // gives 严重污染.
        tables.forEach { (status, tops) ->
            tops.forEachIndexed { i, top ->
                assertEquals("$top", levels[i], status(top))
                // The step past the last top is skipped, so values above the highest bound are
                // left unchecked.
                if (i < 5) assertEquals("${top + 1}", levels[i + 1], status(top + 1))
            }
        }
        // 200 lies between 151 and 250, which is 重度污染, and a second argument of 1 shortens it to
        // 重度.
        assertEquals("重度", WeatherTools.getPM2_5Status(200, 1))
    }

    @Test
    fun windLevelsAndDirections() {
        // tops[level] is the highest speed that still gives that level: 0 is level 0, 1 to 5 is
        // level 1, and 117 and above is level 12.
        val tops = intArrayOf(0, 5, 11, 19, 28, 38, 49, 61, 74, 88, 102, 116)
        tops.forEachIndexed { level, top ->
            assertEquals("$top", level, getWindLevel(top))
            assertEquals("${top + 1}", level + 1, getWindLevel(top + 1))
        }
        // Negative speeds clamp to level 0, and anything past 116 stays at 12.
        assertEquals(0, getWindLevel(-3))
        assertEquals(12, getWindLevel(500))
        // The sixteen compass codes collapse to eight names: NNE, NE and ENE all give 东北, while N
        // gives only 北. An unknown code such as X gives an empty string.
        val dirs = mapOf("N" to "北", "NNE" to "东北", "NE" to "东北", "ENE" to "东北", "E" to "东", "ESE" to "东南",
            "SE" to "东南", "SSE" to "东南", "S" to "南", "SSW" to "西南", "SW" to "西南", "WSW" to "西南", "W" to "西",
            "WNW" to "西北", "NW" to "西北", "NNW" to "西北", "Calm" to "微", "Whirlwind" to "旋转", "X" to "")
        dirs.forEach { (code, name) -> assertEquals(code, name, WeatherTools.getWindDir(code)) }
    }

    @Test
    fun dayRunsFromSunriseUpToSunset() {
        val p = "yyyy-MM-dd HH:mm:ss"
        fun at(t: String) = WeatherTools.isDay("2024-06-01 05:40:00", "2024-06-01 19:10:00", "2024-06-01 $t", p)
        // Sunrise is inclusive and sunset exclusive: 05:40:00 is day, and 19:10:00 is already
        // night.
        assertEquals(listOf(false, true, true, false), listOf("05:39:59", "05:40:00", "19:09:59", "19:10:00").map { at(it) })
        // An empty sunrise yields false, even at noon.
        assertEquals(false, WeatherTools.isDay("", "2024-06-01 19:10:00", "2024-06-01 12:00:00", p))
    }

    /**
     * Loads weather for a province and city with an empty area, then polls until weatherLiveData
     * holds a value and casts it to Weather.
     */
    private fun weatherOf(province: String, city: String): Weather {
        // get resolves the view model through Koin, which is why the class implements
        // KoinComponent.
        val vm = get<XQWeatherViewModel>()
        vm.loadWeather(mutableMapOf(), mutableMapOf("province" to province, "city" to city, "area" to ""))
        waitFor("weather of $city") { vm.weatherLiveData.value != null }
        return vm.weatherLiveData.value as Weather
    }

    @Test
    fun desktopSnapshotKeepsTheDayRange() {
        // hf: today's minimum to maximum, °F to °C
        val gz = weatherOf("广东省", "广州市")
        // The first hf daily forecast is today's. Its temperatures are in °F and are overwritten
        // with values whose °C form is known.
        val t = gz.hfData!!.forecastsDaily!!.dailyForecasts!![0].temperature!!
        // 50.5 °F is 10.28 °C and 86.5 °F is 30.28 °C, so the saved range reads 10～30° whether the
        // values are rounded or truncated.
        t.minimum!!.value = 50.5
        t.maximum!!.value = 86.5
        // The third argument true is read back below as the condition's isLocation.
        WeatherTools.setDesktopWeather(gz, "广州市", true)
        var saved = WeatherTools.getDesktopWeather()!!
        assertEquals("10～30°", saved.forecast!![0].temp)
        assertEquals("广州市" to true, saved.condition!!.address to saved.condition!!.isLocation)
        // The index is taken from hf's airquality block, the one cleared next.
        assertEquals(gz.hfData!!.airquality!!.index, saved.condition!!.airQualityIndex)
        // no air quality block: saved all the same, index 0
        gz.hfData!!.airquality = null
        WeatherTools.setDesktopWeather(gz, "广州市", true)
        assertEquals("10～30°" to 0, WeatherTools.getDesktopWeather()!!.let { it.forecast!![0].temp to it.condition!!.airQualityIndex })

        // moji: today's night to day; an empty night shows 0 and keeps the day part
        val bj = weatherOf("北京市", "北京市")
        // In moji data, forecast[0] is yesterday and forecast[1] is today; the last check below
        // relies on this.
        val today = bj.mojiData!!.forecast!![1]
        WeatherTools.setDesktopWeather(bj, "北京市")
        saved = WeatherTools.getDesktopWeather()!!
        // The moji range puts the night temperature first, then the day temperature.
        assertEquals("${today.tempNight}～${today.tempDay}°", saved.forecast!![0].temp)
        today.tempNight = ""
        WeatherTools.setDesktopWeather(bj, "北京市")
        // An empty tempNight is saved as 0, and tempDay is kept as given.
        assertEquals("0～${today.tempDay}°", WeatherTools.getDesktopWeather()!!.forecast!![0].temp)
        // no current condition: today's forecast is still saved
        bj.mojiData!!.condition = null
        WeatherTools.setDesktopWeather(bj, "北京市")
        // Clearing the current condition leaves the saved forecast range unchanged.
        assertEquals("0～${today.tempDay}°", WeatherTools.getDesktopWeather()!!.forecast!![0].temp)
        // only yesterday in the list: no forecast for today
        bj.mojiData!!.forecast = bj.mojiData!!.forecast!!.subList(0, 1)
        WeatherTools.setDesktopWeather(bj, "北京市")
        // With only yesterday left, the saved forecast is an empty list, not null.
        assertEquals(0, WeatherTools.getDesktopWeather()!!.forecast!!.size)
    }
}
