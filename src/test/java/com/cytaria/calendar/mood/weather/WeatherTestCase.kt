/*
 * Base for the weather tests. It opens MainActivity's weather tab, saves cities through CityUtils,
 * and reaches into the tab's pager and the current page by view id. Every activity started through
 * start() is recorded, then paused, stopped and destroyed newest first after each test. The page
 * helpers read views of XQHomeCityWeatherFragment and assume loaded() has already waited for its
 * request to finish. serverWeather repeats the page's request, so the expected values match what
 * the page was given.
 */
package com.cytaria.calendar.mood.weather

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.cytaria.calendar.mood.R
import com.cytaria.calendar.mood.XQTestCase
import com.cytaria.calendar.mood.api.NEW_URL
import com.cytaria.calendar.mood.api.XQRetrofitClient
import com.cytaria.calendar.mood.bean.AdressManagerBean
import com.cytaria.calendar.mood.bean.weather.Weather
import com.cytaria.calendar.mood.ui.MainActivity
import com.cytaria.calendar.mood.ui.home.XQHomeCityWeatherFragment
import com.cytaria.calendar.mood.ui.home.XQHomeFragment
import com.cytaria.calendar.mood.util.CityUtils
import com.cytaria.calendar.mood.util.LocationUtils
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

/**
 * The weather tab as MainActivity hosts it, with cities saved as the city screens save them.
 */
abstract class WeatherTestCase : XQTestCase() {

    /**
     * Controllers of the activities started in the current test, closed by closeActivities.
     */
    private val activities = mutableListOf<ActivityController<*>>()

    // LocationUtils is one per process; pages of earlier tests would still be listening
    @Before
    fun freshLocation() {
        LocationUtils.instance.deleteObservers()
    }

    @After
    fun closeActivities() {
        // Reversed, so an activity started later, such as a city manager over MainActivity, is
        // closed before the one beneath it.
        activities.reversed().forEach { it.pause().stop().destroy() }
    }

    fun <T : android.app.Activity> start(controller: ActivityController<T>): T {
        activities += controller
        // setup() takes the activity through resume and makes it visible before returning it.
        return controller.setup().get()
    }

    /**
     * Province and district default to empty; a non-empty district becomes the header text for
     * that page.
     */
    fun saveCity(city: String, code: String, province: String = "", district: String = "") {
        CityUtils.insertCity(AdressManagerBean(city, code).also {
            it.province = province
            it.district = district
        })
    }

    fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** Opens MainActivity and taps the weather tab. */
    fun openWeatherTab(): XQHomeFragment {
        val main = start(Robolectric.buildActivity(MainActivity::class.java))
        // ll_five is the weather tab button; idle lets the fragment transaction it causes run.
        main.findViewById<View>(R.id.ll_five).performClick()
        idle(100)
        // single() fails unless exactly one XQHomeFragment is attached.
        return main.supportFragmentManager.fragments.filterIsInstance<XQHomeFragment>().single()
    }

    fun XQHomeFragment.pager(): ViewPager = requireView().findViewById(R.id.viewpager)

    fun XQHomeFragment.header() = requireView().findViewById<TextView>(R.id.tvHeadAddress).text.toString()

    /** The page the pager shows. */
    fun XQHomeFragment.page(): XQHomeCityWeatherFragment {
        val pager = pager()
        // instantiateItem returns the fragment the adapter already holds for that position, so
        // this gives the page on screen, not a new one.
        return (pager.adapter as FragmentStatePagerAdapter).instantiateItem(pager, pager.currentItem) as XQHomeCityWeatherFragment
    }

    /**
     * Counts the adapter's items, including rows not laid out.
     */
    fun XQHomeCityWeatherFragment.rows(id: Int) = requireView().findViewById<RecyclerView>(id).adapter!!.itemCount

    /**
     * findViewHolderForAdapterPosition gives null for a row not laid out, so !! fails on
     * off-screen rows.
     */
    fun XQHomeCityWeatherFragment.row(list: Int, position: Int): View =
        requireView().findViewById<RecyclerView>(list).findViewHolderForAdapterPosition(position)!!.itemView

    fun XQHomeCityWeatherFragment.rowText(list: Int, position: Int, id: Int) =
        row(list, position).findViewById<TextView>(id).text.toString()

    /** The reply a page is given, asked of the server the way the app asks. */
    fun serverWeather(province: String, city: String, area: String): Weather = runBlocking {
        // Same form-encoded request as the page sends; data!! fails when the reply carries no
        // data.
        XQRetrofitClient(NEW_URL).service.postWeatherInfo(
            mapOf("Content-Type" to "application/x-www-form-urlencoded"),
            mapOf("province" to province, "city" to city, "area" to area)
        ).data!!
    }

    fun XQHomeCityWeatherFragment.text(id: Int) = requireView().findViewById<TextView>(id).text.toString()

    fun XQHomeCityWeatherFragment.shown(id: Int) = requireView().findViewById<View>(id).visibility == View.VISIBLE

    /** Waits until the page shows its weather or its error panel. */
    fun XQHomeCityWeatherFragment.loaded(): XQHomeCityWeatherFragment {
        // Either outcome ends the wait; the error panel means the request failed.
        waitFor("page loaded") { text(R.id.tv_city_weather_tem).isNotEmpty() || shown(R.id.ll_net_error) }
        // Lets updates posted after the first render run before the checks.
        idle(100)
        return this
    }
}
