/*
 * These tests drive the city picker the way a user reaches it. Each test goes from the weather tab
 * through the city manager's add button to the picker, taps a hot city, a province/city/district
 * chain, a search result or "locate me", then checks the saved cities, toasts and the main
 * screen's pager. A location fix is faked by setting the AMapLocationClient property to a
 * "province,city,district,code" string before locating starts. Permission rounds must run
 * `allowLocating` first and then `answer`, because `answer` reads the system request that the
 * confirmed dialog started.
 */
package com.cytaria.calendar.mood.city

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.provider.Settings
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.amap.api.location.AMapLocationClient
import com.cytaria.calendar.mood.R
import com.cytaria.calendar.mood.ui.MainActivity
import com.cytaria.calendar.mood.ui.adress.XQCityLevelQueryFragment
import com.cytaria.calendar.mood.ui.adress.XQCityManagerActivity
import com.cytaria.calendar.mood.ui.adress.XQCitySelectActivity
import com.cytaria.calendar.mood.ui.adress.XQHotCityFragment
import com.cytaria.calendar.mood.ui.adress.dialog.XQLocationDialog
import com.cytaria.calendar.mood.ui.adress.dialog.XQRequestLocationPermissionDialog
import com.cytaria.calendar.mood.util.CityUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class CityPickerTest : CityTestCase() {

    /**
     * These are the permissions the tests grant outright or mark with a rationale flag. A
     * rationale of true makes a denial read as a one-time cancel, and false makes it read as
     * refused for good.
     */
    private val location = arrayOf(
        Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS
    )

    /** weather tab → add city (or the place name) → city manager → add → the picker */
    private fun picker(main: MainActivity, via: Int = R.id.ivHomeAddAddress): XQCitySelectActivity {
        // `via` is the home add icon by default, or the header place name (`llAddress`) for a
        // second trip.
        main.findViewById<View>(via).performClick()
        // `next` fails the test unless the screen the main activity started last is the city
        // manager, and then opens it.
        val manager = next<XQCityManagerActivity>(main)
        manager.findViewById<View>(R.id.btn_add).performClick()
        return next(manager)
    }

    /**
     * `single()` throws unless exactly one fragment of type F is attached, so the list under test
     * can never be ambiguous.
     */
    private inline fun <reified F : Fragment> XQCitySelectActivity.list(): RecyclerView =
        supportFragmentManager.fragments.filterIsInstance<F>().single().requireView().findViewById(R.id.recyclerView)

    /**
     * This returns the status line of the picker's one location dialog, such as "定位成功：西湖区" or the
     * failure text.
     */
    private fun XQCitySelectActivity.dialogText(): String =
        supportFragmentManager.fragments.filterIsInstance<XQLocationDialog>().single()
            .requireView().findViewById<TextView>(R.id.tvLocationState).text.toString()

    /** Confirms the picker's "allow locating?" dialog. */
    private fun XQCitySelectActivity.allowLocating() {
        // `last()` picks the most recently added permission dialog, so a second round on the same
        // picker confirms the new one.
        supportFragmentManager.fragments.filterIsInstance<XQRequestLocationPermissionDialog>().last()
            .requireView().findViewById<View>(R.id.tvLocationConfirm).performClick()
        idle()
    }

    /** Answers the system's permission request the way [grant] says. */
    private fun answer(picker: Activity, grant: Boolean) {
        // Robolectric records the runtime permission request as an activity started for a result,
        // and its intent carries the asked-for names.
        val request = shadowOf(picker).nextStartedActivityForResult.intent
        // The `!!` fails the test at once if the last started activity was not a permission
        // request.
        val names = request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")!!
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // The grant or denial is set on the application, so later permission checks see the same
        // answer as the result sent back.
        if (grant) app.grantPermissions(*names) else app.denyPermissions(*names)
        val result = if (grant) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        // This replays the system's reply with one result per requested name, all of them the
        // same, for example three names give three PERMISSION_GRANTED entries.
        shadowOf(picker).receiveResult(request, Activity.RESULT_OK, Intent()
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", IntArray(names.size) { result }))
        idle()
    }

    /**
     * It returns the pager's page count paired with the header's address text, for example 1 to
     * "上海市".
     */
    private fun MainActivity.page(): Pair<Int, String> {
        val pager = findViewById<ViewPager>(R.id.viewpager)
        return pager.adapter!!.count to findViewById<TextView>(R.id.tvHeadAddress).text.toString()
    }

    @Test
    fun hotCityAndProvinceCityDistrictReachTheWeatherPager() {
        val main = weatherTab()
        var picker = picker(main)
        // Tapping a hot city saves it, finishes the picker and starts MainActivity again.
        picker.list<XQHotCityFragment>().tap("上海市")
        assertEquals(listOf("上海市"), saved())
        assertTrue(picker.isFinishing)
        assertEquals(MainActivity::class.java.name, shadowOf(picker).nextStartedActivity.component!!.className)
        // The pager now holds one page for the only saved city.
        assertEquals(1 to "上海市", main.page())

        picker = picker(main, R.id.llAddress) // a second tap on the same view within a second is dropped
        picker.findViewById<View>(R.id.tvLevelQuery).performClick()
        idle()
        val levels = picker.list<XQCityLevelQueryFragment>()
        for (name in listOf("浙江省", "杭州市", "西湖区")) {
            Thread.sleep(1100) // the picker takes one tap a second
            levels.tap(name)
        }
        assertEquals(listOf("上海市", "西湖区"), saved())
        // The second saved city carries the district code from the level data.
        assertEquals("330106", CityUtils.selectCitys[1].code)
        assertEquals(2 to "西湖区", main.page())
        // The pager moves to the new city's page, which is index 1.
        assertEquals(1, main.findViewById<ViewPager>(R.id.viewpager).currentItem)
    }

    @Test
    fun searchFindsDistrictByPartOfItsName() {
        val picker = picker(weatherTab())
        val input = picker.findViewById<EditText>(R.id.etAddress)
        // A bare "市" matches too broadly and is answered with a toast asking for a concrete city
        // name.
        input.setText("市")
        assertEquals("请输入具体城市名称", toast())
        input.setText("西湖")
        val results = picker.findViewById<RecyclerView>(R.id.rvSearchAddress)
        // Search rows read district·city·province.
        results.tap("西湖区·杭州市·浙江省")
        assertEquals(listOf("西湖区"), saved())
        assertTrue(picker.isFinishing)
    }

    @Test
    fun locateMeAsksPermissionThenPutsTheLocatedCityFirst() {
        // One city is saved before the test, and it shows as 上海市.
        CityUtils.insertCity(CityUtils.hotCites[0]!!)
        val picker = picker(weatherTab())
        // This is the fix the location client will report, down to the district and its code.
        System.setProperty(AMapLocationClient.PROPERTY, "浙江省,杭州市,西湖区,330106")
        picker.allowLocating()
        answer(picker, grant = true)
        // The located city is put ahead of the cities saved earlier.
        assertEquals(listOf("西湖区", "上海市"), saved())
        // Each pair is (isLocation, isDefault): the located entry is marked as the location, and
        // 上海市 keeps the default.
        assertEquals(listOf(true to false, false to true), CityUtils.selectCitys.map { it.isLocation to it.isDefault })
        assertEquals("定位成功：西湖区", picker.dialogText())
        assertEquals(MainActivity::class.java.name, shadowOf(picker).nextStartedActivity.component!!.className)
    }

    @Test
    fun locateMeFailsWithoutAFixOrWithoutPermission() {
        CityUtils.insertCity(CityUtils.hotCites[0]!!)
        var picker = picker(weatherTab())
        picker.allowLocating()
        // With the rationale shown, a denial counts as a cancel and gives the manual-choice toast.
        location.forEach { shadowOf(picker.packageManager).setShouldShowRequestPermissionRationale(it, true) }
        answer(picker, grant = false)
        assertEquals("您已取消自动定位，请手动选择城市", toast())
        // refused for good: the app's settings page
        picker.findViewById<View>(R.id.tvStartLocation).performClick()
        idle()
        picker.allowLocating()
        // With no rationale, the denial counts as permanent and the picker opens the app's
        // settings page.
        location.forEach { shadowOf(picker.packageManager).setShouldShowRequestPermissionRationale(it, false) }
        answer(picker, grant = false)
        // This drains every recorded start, so the settings intent must appear exactly once across
        // both rounds.
        val started = generateSequence { shadowOf(picker).nextStartedActivity }.map { it.action }.toList()
        assertEquals(1, started.count { it == Settings.ACTION_APPLICATION_DETAILS_SETTINGS })

        // allowed, but no fix
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*location)
        // A fresh picker opens with the permissions held but no fix, because `noFix` cleared the
        // property before the test.
        picker = picker(weatherTab())
        picker.findViewById<View>(R.id.tvStartLocation).performClick()
        idle()
        assertEquals("定位失败，请手动选择城市", picker.dialogText())
        assertEquals("定位失败", picker.findViewById<TextView>(R.id.tvLocationFailed).text.toString())
        // A failed fix leaves the saved cities unchanged.
        assertEquals(listOf("上海市"), saved())
    }

    @Test
    fun aSavedCityAndTheEleventhAreRefused() {
        val hot = CityUtils.hotCites
        // Saving 上海市 first makes tapping it again a duplicate.
        CityUtils.insertCity(hot[0]!!)
        var picker = picker(weatherTab())
        picker.list<XQHotCityFragment>().tap("上海市")
        assertEquals("当前城市已存在", toast())

        // Indexes 1 to 9 add nine more hot cities, so ten are saved, which is the limit.
        for (i in 1 until 10) CityUtils.insertCity(hot[i]!!)
        picker = picker(weatherTab())
        picker.list<XQHotCityFragment>().tap("南京市")
        assertEquals("最多只能添加10个城市", toast())
        // a fix does not push one out either
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*location)
        System.setProperty(AMapLocationClient.PROPERTY, "浙江省,杭州市,西湖区,330106")
        picker.findViewById<View>(R.id.tvStartLocation).performClick()
        idle()
        assertEquals("最多只能添加10个城市", toast())
        assertEquals(10, CityUtils.selectCitys.size)
        // Even with a fix at the limit, no location city is inserted and none replaces a saved
        // one.
        assertNull(CityUtils.queryLocationCity())
    }
}
