package com.cytaria.calendar.mood.air

import android.app.Activity
import android.graphics.drawable.Drawable
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cytaria.calendar.mood.R
import com.cytaria.calendar.mood.XQTestCase
import com.cytaria.calendar.mood.bean.weather.Weather
import com.cytaria.calendar.mood.ui.air.XQAQIIndexActivity
import com.cytaria.calendar.mood.ui.air.XQAirQualityActivity
import com.cytaria.calendar.mood.ui.air.XQAirQualityDetailActivity
import com.cytaria.calendar.mood.util.WeatherTools
import com.cytaria.calendar.mood.vm.XQWeatherViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.KoinComponent
import org.koin.core.get
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date

/**
 * The air-quality overview, a pollutant's detail and the AQI table, with weather from the server stand-in
 * fetched as the city page fetches it and handed on as its AQI chip hands it on.
 */
class XQAirQualityScreensTest : XQTestCase(), KoinComponent {

    private val app get() = RuntimeEnvironment.getApplication()

    // The city page's data path: XQWeatherViewModel -> WeatherRepository -> RemoteDataSource -> server
    private fun weatherOf(province: String, city: String): Weather {
        val vm = get<XQWeatherViewModel>()
        vm.loadWeather(mutableMapOf("Content-Type" to "application/x-www-form-urlencoded"),
            mutableMapOf("province" to province, "city" to city, "area" to ""))
        waitFor("weather of $city") { vm.weatherLiveData.value != null }
        return vm.weatherLiveData.value as Weather
    }

    // What the city page's AQI chip does, from its activity
    private fun openAir(w: Weather): XQAirQualityActivity {
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        XQAirQualityActivity.actionStart(caller, w.hfData?.airquality, w.mojiData?.aqi, w.hfData?.airquality1day,
            w.mojiData?.aqiForecast, w.hfData?.indices, w.mojiData?.liveIndex)
        return Robolectric.buildActivity(XQAirQualityActivity::class.java, shadowOf(caller).nextStartedActivity).setup().get()
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun resOf(d: Drawable?) = shadowOf(d).createdFromResId
    // A row off screen is bound once the list scrolls to it
    private fun RecyclerView.row(i: Int): View {
        if (findViewHolderForAdapterPosition(i) == null) {
            scrollToPosition(i)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
        return findViewHolderForAdapterPosition(i)!!.itemView
    }
    private fun RecyclerView.column(id: Int) = (0 until adapter!!.itemCount).map { row(it).text(id) }

    // The header: AQI, its level and advice, the background pair switched above 100
    private fun assertHeader(a: XQAirQualityActivity, aqi: Int) {
        val root = a.window.decorView
        assertEquals(aqi.toString(), root.text(R.id.tv_count))
        assertEquals(WeatherTools.getAirQualityText(aqi), root.text(R.id.tv_type))
        assertEquals(WeatherTools.getAqiTipContent(aqi), root.text(R.id.tv_ts))
        assertEquals(if (aqi <= 100) R.mipmap.air_top_bg_good else R.mipmap.air_top_bg_polluted,
            resOf(a.findViewById<View>(R.id.rl_air_quality_top).background))
        assertEquals(if (aqi <= 100) R.mipmap.air_body_bg_good else R.mipmap.air_body_bg_polluted,
            resOf(a.findViewById<View>(R.id.rl_air_quality).background))
    }

    // The six pollutants in their order, CO in mg/m³, each with its level
    private fun assertPollutants(a: XQAirQualityActivity, values: List<Int>) {
        val rv = a.findViewById<RecyclerView>(R.id.rcv_quality_parameter)
        assertEquals(listOf("PM2.5", "PM10", "SO2", "NO2", "O3", "CO"), rv.column(R.id.tv_title))
        assertEquals(values.mapIndexed { i, v -> "$v" + if (i == 5) "mg/m³" else "μg/m³" }, rv.column(R.id.tv_data))
        assertEquals(listOf(WeatherTools.getPM2_5Status(values[0]), WeatherTools.getPM10Status(values[1]),
            WeatherTools.getSo2Status(values[2]), WeatherTools.getNo2Status(values[3]),
            WeatherTools.getO3Status(values[4]), WeatherTools.getCOStatus(values[5])), rv.column(R.id.tv_yj))
    }

    private fun healthCards(a: XQAirQualityActivity) = a.findViewById<RecyclerView>(R.id.rcv_health_advice).let {
        it.column(R.id.tv_title).zip(it.column(R.id.tv_content))
    }

    @Test
    fun overviewShowsMojiThenHfCityWithOnlyItsOwnCards() {
        // 北京 (11) is a moji place: 5-day row, no hourly row
        val bj = weatherOf("北京市", "北京市")
        val aqi = bj.mojiData!!.aqi!!
        var a = openAir(bj)
        assertHeader(a, aqi.value!!.toInt())
        assertEquals(SimpleDateFormat("HH:mm").format(Date(aqi.pubtime!!.toLong())) + "发布", a.window.decorView.text(R.id.tv_time))
        assertEquals(View.GONE, a.findViewById<View>(R.id.ll_hour_quality).visibility)
        val days = a.findViewById<RecyclerView>(R.id.rcv_day_quality)
        val forecast = bj.mojiData!!.aqiForecast!!.take(5)
        assertEquals("昨天" to "今天", days.row(0).text(R.id.tv_day) to days.row(1).text(R.id.tv_day))
        assertEquals(forecast.map { it.date!!.substring(5).replace('-', '/') }, days.column(R.id.tv_date))
        assertEquals(forecast.map { it.value.toString() }, days.column(R.id.tv_aqi_number))
        assertEquals(forecast.map { WeatherTools.getAirQualityText(it.value, 1) }, days.column(R.id.tv_aqi_level))
        assertEquals(WeatherTools.getAqiIndexColor(forecast[1].value),
            days.row(1).findViewById<TextView>(R.id.tv_aqi_level).currentTextColor)
        assertPollutants(a, listOf(aqi.pm25C, aqi.pm10C, aqi.so2C, aqi.no2C, aqi.o3C, aqi.coC).map { it!!.toDouble().toInt() })
        val live = bj.mojiData!!.liveIndex!!.values.last().filter { it.code in listOf(28, 26, 12) }
        assertEquals(live.map { it.name!! to it.status!! } + ("空气质量指数" to WeatherTools.getAirQualityText(aqi.value!!.toInt())),
            healthCards(a))
        a.finish()

        // 广州 (44) is an hf place: hourly row ending "现在", no 5-day row, and none of 北京's cards
        val gz = weatherOf("广东省", "广州市")
        val hf = gz.hfData!!.airquality!!
        a = openAir(gz)
        assertHeader(a, hf.index)
        assertEquals(View.GONE, a.findViewById<View>(R.id.ll_day_quality).visibility)
        val hours = a.findViewById<RecyclerView>(R.id.rcv_hour_quality)
        val last = gz.hfData!!.airquality1day!!.last()
        assertEquals(24, hours.adapter!!.itemCount)
        assertEquals(listOf("现在", last.index.toString(), WeatherTools.getAirQualityText(last.index, 1)),
            listOf(R.id.curr_item_weather_time_txt, R.id.tv_aqi_number, R.id.tv_aqi_level).map { hours.row(23).text(it) })
        assertEquals(gz.hfData!!.airquality1day!![22].date!!.substring(11, 13) + "时", hours.row(22).text(R.id.curr_item_weather_time_txt))
        assertEquals(WeatherTools.getAqiIndexColor(last.index), hours.row(23).findViewById<TextView>(R.id.tv_aqi_level).currentTextColor)
        assertEquals(WeatherTools.getAqiIndexBg(last.index), resOf(hours.row(23).findViewById<View>(R.id.tv_aqi_level).background))
        assertPollutants(a, listOf(hf.particulateMatter2_5, hf.particulateMatter10, hf.sulfurDioxide, hf.nitrogenDioxide, hf.ozone, hf.carbonMonoxide))
        val indices = gz.hfData!!.indices!!.filter { it.id in listOf(25, 29, 13) }
        assertEquals(indices.map { it.name!! to it.category!! } + ("空气质量指数" to WeatherTools.getAirQualityText(hf.index)),
            healthCards(a))
    }

    @Test
    fun pollutantOpensItsDetailWithBandPictureAndTexts() {
        val gz = weatherOf("广东省", "广州市")
        val a = openAir(gz)
        a.findViewById<RecyclerView>(R.id.rcv_quality_parameter).row(0).performClick()
        // The process is killed in the background: the statics are gone, the intents stay
        XQAirQualityDetailActivity.mQualityParameterBean = null
        XQAirQualityActivity.mHfAQI = null
        assertHeader(Robolectric.buildActivity(XQAirQualityActivity::class.java, a.intent).setup().get(), gz.hfData!!.airquality!!.index)
        val d = Robolectric.buildActivity(XQAirQualityDetailActivity::class.java, shadowOf(a).nextStartedActivity).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val v = gz.hfData!!.airquality!!.particulateMatter2_5
        val root = d.window.decorView
        assertEquals("细颗粒物PM2.5", root.text(R.id.tv_title))
        assertEquals(R.mipmap.standard_pm25, resOf(d.findViewById<ImageView>(R.id.iv_standard_ld).drawable))
        assertEquals(app.getString(R.string.pm25_source), root.text(R.id.tv_source))
        assertEquals(app.getString(R.string.pm25_health_impact), root.text(R.id.tv_health_impact))
        assertEquals(listOf("35", "75", "115", "150", "250", "500"),
            listOf(R.id.tv_air_detail_1, R.id.tv_air_detail_2, R.id.tv_air_detail_3, R.id.tv_air_detail_4,
                R.id.tv_air_detail_5, R.id.tv_air_detail_6).map { root.text(it) })
        // The marker: the reading with its short level, on the picture of its band
        val level = WeatherTools.getPM2_5Status(v, 1)
        assertEquals("$v$level", root.text(R.id.tv_air_value))
        val marker = mapOf("优" to R.mipmap.air_marker_level_1, "良" to R.mipmap.air_marker_level_2, "轻度" to R.mipmap.air_marker_level_3,
            "中度" to R.mipmap.air_marker_level_4, "重度" to R.mipmap.air_marker_level_5, "严重" to R.mipmap.air_marker_level_6)
        assertEquals(marker[level], resOf(d.findViewById<View>(R.id.tv_air_value).background))
        assertTrue(d.findViewById<View>(R.id.tv_air_value).translationX > 0f)
    }

    @Test
    fun indexScreenListsTheSixLevels() {
        val a = openAir(weatherOf("北京市", "北京市"))
        a.findViewById<View>(R.id.tv_see_aqi).performClick()
        val i = Robolectric.buildActivity(XQAQIIndexActivity::class.java, shadowOf(a).nextStartedActivity).setup().get()
        val rv = i.findViewById<RecyclerView>(R.id.rcv_aqi_index)
        assertEquals(listOf("0-50优", "51-100良", "101-150轻度污染", "151-200中度污染", "201-300重度污染", "301-500严重污染"),
            rv.column(R.id.tv_title))
        assertEquals(listOf(R.string.aqi_level_1_desc, R.string.aqi_level_2_desc, R.string.aqi_level_3_desc,
            R.string.aqi_level_4_desc, R.string.aqi_level_5_desc, R.string.aqi_level_6_desc).map { app.getString(it) },
            rv.column(R.id.tv_content))
        assertEquals(listOf(R.mipmap.aqi_index_icon_1, R.mipmap.aqi_index_icon_2, R.mipmap.aqi_index_icon_3,
            R.mipmap.aqi_index_icon_4, R.mipmap.aqi_index_icon_5, R.mipmap.aqi_index_icon_6),
            (0 until 6).map { resOf(rv.row(it).findViewById<ImageView>(R.id.iv_icon).drawable) })
    }
}
