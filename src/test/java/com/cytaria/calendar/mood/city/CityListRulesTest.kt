/*
 * Checks CityUtils' saved-city store directly: the cap on saved cities, the ids and default flag
 * that insertCity assigns, and how updateLocation keeps a single located city in first place. fix
 * builds a Hangzhou district with its code, so two places differ only in district and code.
 */
package com.cytaria.calendar.mood.city

import com.cytaria.calendar.mood.XQTestCase
import com.cytaria.calendar.mood.bean.CityBean
import com.cytaria.calendar.mood.util.CityUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** The saved-city rules behind the picker, the manager and the home pager. */
class CityListRulesTest : XQTestCase() {

    private fun fix(district: String, code: String) =
        CityBean().apply { province = "浙江省"; city = "杭州市"; this.district = district; this.code = code }

    @Test
    fun tenCitiesAtMostAndTheFirstOneAddedIsTheDefault() {
        val hot = CityUtils.hotCites
        // The first ten inserts succeed and the eleventh returns false, so ten cities is the cap.
        for (i in 0 until 10) assertTrue(CityUtils.insertCity(hot[i]!!))
        assertFalse(CityUtils.insertCity(hot[10]!!))
        val saved = CityUtils.selectCitys
        assertEquals(10, saved.size)
        // id 1 is the located city's
        assertEquals((2..11).toList(), saved.map { it.cityId })
        // Only the first city inserted is marked default.
        assertEquals(listOf("上海市"), saved.filter { it.isDefault }.map { it.city })
    }

    @Test
    fun theLocatedCityComesFirstOnceAndKeepsItsDefault() {
        assertEquals(1, CityUtils.updateLocation(fix("西湖区", "330106")))
        assertTrue(CityUtils.selectCitys.single().isDefault)
        CityUtils.insertCity(CityUtils.hotCites[0]!!)
        // The same place again returns 2 without adding a row, while a different place returns 1
        // and replaces the located row in place.
        assertEquals(2, CityUtils.updateLocation(fix("西湖区", "330106")))
        // a new place replaces the old one
        assertEquals(1, CityUtils.updateLocation(fix("滨江区", "330108")))
        val saved = CityUtils.selectCitys
        // Hot cities carry an empty district.
        assertEquals(listOf("滨江区", ""), saved.map { it.district })
        assertEquals(listOf(1, 2), saved.map { it.cityId })
        assertEquals(listOf(true, false), saved.map { it.isLocation })
        assertEquals(listOf(true, false), saved.map { it.isDefault })
    }
}
