/*
 * These tests build MainActivity with Robolectric and use `assertShows` to check that exactly one
 * visible fragment fills `rl_content` and exactly one bottom tab is selected. They cover tab
 * clicks, the "intent" extra on creation and on a new intent, and recreation from saved state.
 * They also cover the double back press that exits, and the default city's weather being stored
 * for the desktop and posted as a notification.
 */
package com.cytaria.calendar.mood.core

import android.app.NotificationManager
import android.content.Intent
import android.view.View
import com.cytaria.calendar.mood.R
import com.cytaria.calendar.mood.XQTestCase
import com.cytaria.calendar.mood.bean.AdressManagerBean
import com.cytaria.calendar.mood.ui.MainActivity
import com.cytaria.calendar.mood.ui.home.XQAlmanacFragment
import com.cytaria.calendar.mood.ui.home.XQCalendarFragment
import com.cytaria.calendar.mood.ui.home.XQHomeFragment
import com.cytaria.calendar.mood.util.CityUtils
import com.cytaria.calendar.mood.util.WeatherTools
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * The main screen (and the notification it refreshes): the bottom tabs, the `intent` extra, back to exit, the default
 * city's weather.
 */
class MainScreenTest : XQTestCase() {

    /**
     * The bottom tabs are listed left to right, and `assertShows` checks selection against them.
     */
    private val tabs = listOf(R.id.ll_one, R.id.ll_two, R.id.ll_three, R.id.ll_four, R.id.ll_five)

    private fun assertShows(main: MainActivity, tab: Int, fragment: Class<*>) {
        // Hidden fragments are filtered out, so a tab switch passes only if the other pages are
        // hidden.
        assertEquals(listOf(fragment), main.supportFragmentManager.fragments.filter { it.id == R.id.rl_content && !it.isHidden }.map { it.javaClass })
        assertEquals(listOf(tab), tabs.filter { main.findViewById<View>(it).isSelected })
    }

    @Test
    fun tabsSwitchAndTheIntentExtraOpensATab() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // A plain start opens the calendar tab.
        assertShows(main, R.id.ll_one, XQCalendarFragment::class.java)
        // calendar, almanac, weather: the news and video tabs have no pages
        assertEquals(listOf(R.id.ll_one, R.id.ll_two, R.id.ll_five), tabs.filter { main.findViewById<View>(it).isShown })
        // The loop ends back on the calendar, so the switch back from weather is covered too.
        for ((tab, fragment) in listOf(R.id.ll_two to XQAlmanacFragment::class.java, R.id.ll_five to XQHomeFragment::class.java,
                R.id.ll_one to XQCalendarFragment::class.java)) {
            main.findViewById<View>(tab).performClick()
            idle()
            assertShows(main, tab, fragment)
        }

        // The extra "lunar" opens the almanac tab at creation.
        val shortcut = Robolectric.buildActivity(MainActivity::class.java, Intent().putExtra("intent", "lunar")).setup()
        assertShows(shortcut.get(), R.id.ll_two, XQAlmanacFragment::class.java)
        // The extra is also read from a new intent while the activity is running.
        shortcut.newIntent(Intent().putExtra("intent", "天气页"))
        idle()
        assertShows(shortcut.get(), R.id.ll_five, XQHomeFragment::class.java)

        // recreated with its saved state: one page at a time still
        val again = shortcut.recreate().get()
        idle()
        // After recreation the screen opens on the calendar again, not on the weather tab that was
        // showing.
        assertShows(again, R.id.ll_one, XQCalendarFragment::class.java)
        again.findViewById<View>(R.id.ll_two).performClick()
        idle()
        assertShows(again, R.id.ll_two, XQAlmanacFragment::class.java)
    }

    @Test
    fun backTwiceExits() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The first back press only shows the exit toast.
        main.onBackPressed()
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast())
        assertFalse(main.isFinishing)
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }

    @Test
    fun defaultCityWeatherIsSavedForTheDesktopAndNotified() {
        // Two cities are saved, and the first one saved is not the default at the end.
        CityUtils.insertCity(AdressManagerBean("杭州市", "330100").also { it.province = "浙江省" })
        CityUtils.insertCity(AdressManagerBean("广州市", "440100").also { it.province = "广东省" })
        // the city manager makes the second city the default
        CityUtils.updateCity(CityUtils.selectCitys[1])
        Robolectric.buildActivity(MainActivity::class.java).setup()
        val notifications = shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager::class.java))
        // This polls until the weather request finishes and a notification is posted.
        waitFor("weather notified") { notifications.allNotifications.isNotEmpty() }

        // The stored desktop weather must name the default city.
        val condition = WeatherTools.getDesktopWeather()!!.condition!!
        assertEquals("广州市", condition.address)
        // The temperature is an optional minus sign, digits and a degree sign, for example "-3°".
        assertTrue(condition.temp.matches(Regex("-?\\d+°")))
        val posted = notifications.allNotifications.single()
        assertEquals("Notifa", posted.channelId)
        // The title joins city, temperature and weather text with spaces, and the body is the
        // condition's time.
        assertEquals("广州市 ${condition.temp} ${condition.weatherText}", shadowOf(posted).contentTitle)
        assertEquals(condition.time, shadowOf(posted).contentText)
        assertEquals(condition.weatherIcon, posted.smallIcon.resId)
    }
}
