/*
 * Checks the weather tab's pager against the cities in CityUtils. It covers one page per saved
 * city, the header and indicator dots, the buttons that open the city manager, the empty panel, a
 * location fix added as page one, and manager events that move or shrink the pager. Each test
 * saves cities and opens the tab through WeatherTestCase. The manager is started with the intent
 * the tab itself sent, so it works on the same saved list.
 */
package com.cytaria.calendar.mood.weather

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.cytaria.calendar.mood.R
import com.cytaria.calendar.mood.ui.adress.XQCityManagerActivity
import com.cytaria.calendar.mood.util.CityUtils
import me.relex.circleindicator.CircleIndicator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The weather home pager. */
class WeatherHomeTest : WeatherTestCase() {

    @Test
    fun onePagePerSavedCityWithHeaderDotsAndCityButtons() {
        saveCity("北京市", "110100")
        saveCity("广州市", "440100", "广东省")
        // With a district saved, the header shows the district rather than the city, as on page 2
        // below.
        saveCity("杭州市", "330106", "浙江省", "西湖区")
        val home = openWeatherTab()
        val pager = home.pager()
        assertEquals(3, pager.adapter!!.count)
        assertEquals("北京市", home.header())
        val dots = home.requireView().findViewById<CircleIndicator>(R.id.indicator)
        assertEquals(View.VISIBLE, dots.visibility)
        assertEquals(3, dots.childCount)

        pager.currentItem = 2
        idle(100)
        assertEquals("西湖区", home.header())

        val main = home.requireActivity()
        // Both the add button and the address strip open the city manager.
        for (button in listOf(R.id.ivHomeAddAddress, R.id.llAddress)) {
            home.requireView().findViewById<View>(button).performClick()
            assertEquals(XQCityManagerActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        }
        // the manager is told which city was on screen
        assertTrue(CityUtils.selectCitys[2].isCurrentShow)
        assertFalse(CityUtils.selectCitys[0].isCurrentShow)
    }

    @Test
    fun noSavedCityShowsTheAddCityPanel() {
        val home = openWeatherTab()
        // With no saved city the pager is empty, the add-city panel shows and the dots are hidden.
        assertEquals(0, home.pager().adapter!!.count)
        assertEquals(View.VISIBLE, home.requireView().findViewById<View>(R.id.ll_net_error).visibility)
        assertEquals(View.GONE, home.requireView().findViewById<View>(R.id.indicator).visibility)
    }

    @Test
    fun locationFixBecomesTheFirstPage() {
        saveCity("北京市", "110100")
        // AMapLocationClient reads this property for its fix. The finally block clears it so that
        // later tests get the failure result again.
        System.setProperty("amap.location", "广东省,广州市,天河区,440106")
        try {
            val home = openWeatherTab()
            // The fix is posted to the main looper, so the test waits until the pager grows from
            // one page to two.
            waitFor("location page") { home.pager().adapter!!.count == 2 }
            assertEquals("天河区", home.header())
            // The located place is put at index 0 of the saved list, ahead of 北京市.
            assertTrue(CityUtils.selectCitys[0].isLocation)
        } finally {
            System.clearProperty("amap.location")
        }
    }

    @Test
    fun cityScreenEventsReachThePager() {
        saveCity("北京市", "110100")
        saveCity("广州市", "440100", "广东省")
        saveCity("杭州市", "330100", "浙江省")
        val home = openWeatherTab()
        home.requireView().findViewById<View>(R.id.ivHomeAddAddress).performClick()
        val intent = shadowOf(home.requireActivity()).nextStartedActivity

        // tapping a city card in the manager shows that city's page
        val manager = start(Robolectric.buildActivity(XQCityManagerActivity::class.java, intent))
        val cards = manager.findViewById<RecyclerView>(R.id.recycler_city)
        idle(100)
        // Card 1 is 广州市; tapping it moves the pager to page 1.
        cards.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.pvContainer).performClick()
        idle(200)
        assertEquals(1, home.pager().currentItem)
        assertEquals("广州市", home.header())

        // a city deleted there is gone from the pager when the manager closes
        val manager2 = start(Robolectric.buildActivity(XQCityManagerActivity::class.java, intent))
        val cards2 = manager2.findViewById<RecyclerView>(R.id.recycler_city)
        // Edit mode reveals each card's delete button.
        manager2.findViewById<View>(R.id.tv_edit).performClick()
        idle(100)
        // Card 2, 杭州市, is deleted; the pager drops that page only after back closes the manager.
        cards2.findViewHolderForAdapterPosition(2)!!.itemView.findViewById<View>(R.id.ib_delete).performClick()
        manager2.onBackPressed()
        idle(200)
        assertEquals(2, home.pager().adapter!!.count)
        assertEquals("北京市", home.header())
    }
}
