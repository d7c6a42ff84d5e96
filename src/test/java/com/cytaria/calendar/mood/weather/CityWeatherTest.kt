/*
 * Drives one city's weather page inside the weather tab against the server that the app's own
 * client reaches. It covers both reply shapes, hfData for the 广州市 page and mojiData for the 北京市
 * page, plus the offline panel, a place the server cannot serve, and pull-to-refresh. Each test
 * saves a city, opens the tab, takes the page on screen and waits until it shows weather or its
 * error panel. Expected values come from serverWeather, which sends the same request, so they
 * follow whatever the server currently returns. The hf test also pushes altered data through the
 * page's view model to check unit conversion.
 */
package com.cytaria.calendar.mood.weather

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cytaria.calendar.mood.R
import com.cytaria.calendar.mood.ui.air.XQAirQualityActivity
import com.cytaria.calendar.mood.ui.home.XQHomeCityWeatherFragment
import com.cytaria.calendar.mood.util.CityUtils
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowToast

/** A city's weather page against the server stand-in. */
class CityWeatherTest : WeatherTestCase() {

    /** What both providers show: current conditions, today/tomorrow, 24 hours, sun times. */
    private fun assertForecastShown(page: XQHomeCityWeatherFragment, today: String?, tomorrow: String?) {
        // Only formats are checked here, since live values change: the temperature must read like
        // 23° or -5°, and the time must be two-digit month and day, then hour and minute, then 发布.
        assertFalse(page.shown(R.id.ll_net_error))
        assertTrue(page.text(R.id.tv_city_weather_tem).matches(Regex("-?\\d+°")))
        assertTrue(page.text(R.id.tv_city_weather_message_time).matches(Regex("\\d\\d月\\d\\d日 \\d\\d:\\d\\d发布")))
        assertEquals(today, page.text(R.id.tv_today_weather))
        assertEquals(tomorrow, page.text(R.id.tv_tomorrow_weather))
        // Both ranges read low°/high°, for example -3°/8°.
        for (id in listOf(R.id.tv_today_tem, R.id.tv_tomorrow_tem)) assertTrue(page.text(id).matches(Regex("-?\\d+°/-?\\d+°")))
        assertTrue(page.shown(R.id.tv_today_air) && page.text(R.id.tv_today_air).isNotEmpty())
        // Exactly 24 hourly rows for either shape.
        assertEquals(24, page.rows(R.id.rv_home_24h))
        for (id in listOf(R.id.tv_sunrise_time, R.id.tv_sunset_time)) assertTrue(page.text(id).matches(Regex("\\d\\d:\\d\\d")))
        assertTrue(page.rows(R.id.rcv_live_index) > 0)
    }

    @Test
    fun hfPlaceShowsTenDaysInCelsiusAndTheLifeIndexDialog() {
        saveCity("广州市", "440100", "广东省")
        val page = openWeatherTab().page().loaded()
        // The reply is fetched again with the same place, so the phrases compared are the ones the
        // page received.
        val weather = serverWeather("广东省", "广州市", "")
        // In hf data index 0 is today and index 1 is tomorrow.
        val daily = weather.hfData!!.forecastsDaily!!.dailyForecasts!!
        assertForecastShown(page, daily[0].day!!.iconPhrase, daily[1].day!!.iconPhrase)
        assertEquals("现在", page.rowText(R.id.rv_home_24h, 0, R.id.tvTime))
        // hf pages title the forecast 10日 and show the chart first.
        assertEquals("10日预报", page.text(R.id.tv_15day_title))
        assertTrue(page.shown(R.id.weather15DayView))

        // hf temperatures come in °F: 35.6 = 2 °C, 71.6 = 22 °C, 28.4 = -2 °C, 50 = 10 °C
        daily[0].temperature!!.minimum!!.value = 35.6
        daily[0].temperature!!.maximum!!.value = 71.6
        daily[1].temperature!!.minimum!!.value = 28.4
        daily[1].temperature!!.maximum!!.value = 50.0
        weather.hfData!!.forecastsHourly!![0].temperature!!.value = 71.6
        // Setting value on the main thread makes the page render this modified object with no new
        // request.
        page.mViewModel.weatherLiveData.value = weather
        idle(100)
        // Conversion rounds to whole °C: (35.6 − 32) × 5/9 = 2 and (71.6 − 32) × 5/9 = 22, giving
        // 2°/22°.
        assertEquals("2°/22°", page.text(R.id.tv_today_tem))
        assertEquals("-2°/10°", page.text(R.id.tv_tomorrow_tem))
        // The first hourly row is converted the same way: 71.6 °F shows as 22°.
        assertEquals("22°", page.rowText(R.id.rv_home_24h, 0, R.id.tv_temp))
        // The page also writes today's range into CityUtils' saved list, using a full-width ～
        // between low and high.
        assertEquals("2°～22°", CityUtils.selectCitys[0].weatherRange)

        // the list behind the list tab: six days, all ten after "more"
        page.requireView().findViewById<View>(R.id.tv_list).performClick()
        idle(100)
        // Collapsed, the list shows six rows. With hf data row 0 is today, and ranges read
        // low~high° with a single degree sign.
        assertEquals(6, page.rows(R.id.rv15Day))
        assertEquals("今天", page.rowText(R.id.rv15Day, 0, R.id.tv_day))
        assertEquals("2~22°", page.rowText(R.id.rv15Day, 0, R.id.tv_temp))
        assertEquals("-2~10°", page.rowText(R.id.rv15Day, 1, R.id.tv_temp))
        page.requireView().findViewById<View>(R.id.iv_15day_down).performClick()
        // The down arrow expands the list to all ten hf days.
        assertEquals(10, page.rows(R.id.rv15Day))

        // a life-index cell opens its dialog with the city and today's weather
        page.row(R.id.rcv_live_index, 0).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        // The dialog's first line joins the cell's title and content with a full-width colon.
        assertEquals(page.rowText(R.id.rcv_live_index, 0, R.id.tv_title) + "：" + page.rowText(R.id.rcv_live_index, 0, R.id.tv_content),
            dialog.findViewById<TextView>(R.id.tv_name).text.toString())
        assertEquals("广州市", dialog.findViewById<TextView>(R.id.tv_city).text.toString())
        assertEquals(daily[0].day!!.iconPhrase, dialog.findViewById<TextView>(R.id.tv_weather).text.toString())
        // The dialog's range uses the same ～ form as the saved city list.
        assertEquals("2～22°", dialog.findViewById<TextView>(R.id.tv_tem).text.toString())
        dialog.findViewById<View>(R.id.iv_push_cancle).performClick()
        assertFalse(dialog.isShowing)
    }

    @Test
    fun mojiPageShowsFifteenDaysTogglesAndOpensAirQuality() {
        saveCity("北京市", "110100")
        val page = openWeatherTab().page().loaded()
        // The !! here fails the test if the reply for this city has no moji part.
        val moji = serverWeather("", "北京市", "").mojiData!!
        val forecast = moji.forecast!!
        // the moji forecast starts with yesterday
        assertForecastShown(page, forecast[1].conditionDay, forecast[2].conditionDay)
        // the moji hours start with the previous one, shown faded
        assertEquals(0.5f, page.row(R.id.rv_home_24h, 0).alpha)
        assertEquals("现在", page.rowText(R.id.rv_home_24h, 1, R.id.tvTime))
        // Moji pages title the forecast 15日.
        assertEquals("15日预报", page.text(R.id.tv_15day_title))

        page.requireView().findViewById<View>(R.id.tv_list).performClick()
        // The list tab hides the chart and shows the list together with its more bar.
        assertFalse(page.shown(R.id.weather15DayView))
        assertTrue(page.shown(R.id.rv15Day) && page.shown(R.id.ll_home_15day_more))
        page.requireView().findViewById<View>(R.id.iv_15day_down).performClick()
        // Expanded, the moji list has 16 rows and the arrows swap, so only the up arrow shows.
        assertEquals(16, page.rows(R.id.rv15Day))
        assertTrue(page.shown(R.id.iv_15day_up) && !page.shown(R.id.iv_15day_down))
        page.requireView().findViewById<View>(R.id.iv_15day_up).performClick()
        assertEquals(6, page.rows(R.id.rv15Day))
        idle(100)
        // After collapsing, rows 0 and 1 are labelled 昨天 and 今天.
        assertEquals("昨天", page.rowText(R.id.rv15Day, 0, R.id.tv_day))
        assertEquals("今天", page.rowText(R.id.rv15Day, 1, R.id.tv_day))
        page.requireView().findViewById<View>(R.id.tv_trend).performClick()
        // The trend tab brings the chart back and hides the list.
        assertTrue(page.shown(R.id.weather15DayView) && !page.shown(R.id.rv15Day))

        // the AQI chip opens the air-quality screen
        assertTrue(page.text(R.id.tv_city_weather_air).startsWith(moji.aqi!!.value + " "))
        page.requireView().findViewById<View>(R.id.tv_city_weather_air).performClick()
        assertEquals(XQAirQualityActivity::class.java.name, shadowOf(page.requireActivity()).nextStartedActivity.component!!.className)
    }

    @Test
    fun offlinePanelAndRetry() {
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val network = connectivity.activeNetwork
        // Capabilities with no transport make the active network count as offline, so the page
        // shows the error panel and a toast in place of the refresh layout.
        shadowOf(connectivity).setNetworkCapabilities(network, ShadowNetworkCapabilities.newInstance())
        saveCity("广州市", "440100", "广东省")
        val page = openWeatherTab().page().loaded()
        assertTrue(page.shown(R.id.ll_net_error) && !page.shown(R.id.refreshLayout))
        assertEquals("当前网络不可用 试试看刷新页面", page.text(R.id.tv_net_error))
        assertEquals("网络不可用", ShadowToast.getTextOfLatestToast())

        val online = ShadowNetworkCapabilities.newInstance()
        shadowOf(online).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        // Giving the same network Wi-Fi transport brings it back online before the retry.
        shadowOf(connectivity).setNetworkCapabilities(network, online)
        page.requireView().findViewById<View>(R.id.tv_try_again).performClick()
        // Retry must fetch again and hide the error panel.
        waitFor("weather after retry") { page.text(R.id.tv_city_weather_tem).isNotEmpty() }
        assertTrue(!page.shown(R.id.ll_net_error) && page.shown(R.id.refreshLayout))
    }

    @Test
    fun placeTheServerDoesNotKnowShowsServiceError() {
        // A made-up place and code that the server has no weather for.
        saveCity("火星市", "990100", "火星省")
        val page = openWeatherTab().page().loaded()
        assertTrue(page.shown(R.id.ll_net_error))
        assertEquals("服务异常，请稍后重试", page.text(R.id.tv_net_error))
        assertEquals("服务异常，请稍后重试", ShadowToast.getTextOfLatestToast())
        // The service error shows the same text in the panel and in a toast, and leaves the retry
        // button visible.
        assertTrue(page.shown(R.id.tv_try_again))
    }

    @Test
    fun pullToRefreshReloads() {
        saveCity("北京市", "110100")
        val page = openWeatherTab().page().loaded()
        // Clearing the temperature first lets the wait tell the reload apart from the weather
        // already shown.
        page.requireView().findViewById<TextView>(R.id.tv_city_weather_tem).text = ""
        page.requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
        // Each poll idles the looper so that the refresh's main-thread work can run.
        waitFor("weather after refresh") { idle(50); page.text(R.id.tv_city_weather_tem).isNotEmpty() }
        idle(2500)
        // By 2.5 s after the reload, the refresh header must have closed.
        assertFalse(page.requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).isRefreshing)
    }
}
