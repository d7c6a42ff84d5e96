/*
 * Hosts the app's main screen: a bottom bar of five tabs that swap pages inside the
 * R.id.rl_content container, plus routing of launch and new intents to a tab. The calendar,
 * almanac and weather pages are each created on first use, added once, and afterwards only hidden
 * or shown. Every switch goes hideFragment, then updateDefault, then a show or add on the chosen
 * page, then commit. The isSelected flags on the tab layouts are the shared state that records
 * which tab is active. Each incoming intent also starts a background weather request for the
 * default city, which updates the desktop weather and the front notification.
 */
package com.cytaria.calendar.mood.ui

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

import com.cytaria.calendar.mood.R
import com.cytaria.calendar.mood.api.NEW_URL
import com.cytaria.calendar.mood.api.XQRetrofitClient
import com.cytaria.calendar.mood.app.XQApplication
import com.cytaria.calendar.mood.bean.AdressManagerBean
import com.cytaria.calendar.mood.bean.weather.Weather
import com.cytaria.calendar.mood.dialog.DialogBuilder
import com.cytaria.calendar.mood.dialog.XQHomeDialog
import com.cytaria.calendar.mood.service.XQFrontNotify
import com.cytaria.calendar.mood.ui.base.BaseActivity
import com.cytaria.calendar.mood.ui.home.XQAlmanacFragment
import com.cytaria.calendar.mood.ui.home.XQCalendarFragment
import com.cytaria.calendar.mood.ui.home.XQHomeFragment
import com.cytaria.calendar.mood.util.CityUtils
import com.cytaria.calendar.mood.util.ObjectUtils
import com.cytaria.calendar.mood.util.ToastUtils
import com.cytaria.calendar.mood.util.WeatherTools

import java.util.LinkedHashMap

import com.gyf.immersionbar.ImmersionBar

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * 主界面
 */
class MainActivity : BaseActivity() {

    /**
     * Each page reference stays null until that page is first added; a non-null value means the
     * fragment is already in the container and only needs show().
     */
    private var homeTFragment: XQCalendarFragment? = null
    private var newsFragment: Fragment? = null
    private var videoFragment: Fragment? = null
    private var action: String? = null
    private var lastIntent: Intent? = null
    private var manufacturer: String? = null
    private var isHaveXfc: Boolean = false
    var homeDialog: XQHomeDialog? = null

    var loadTime: Long = 0
    var builder: DialogBuilder? = null


    private var almanacTFragment: XQAlmanacFragment? = null
    private var weatherFragment: XQHomeFragment? = null

    override fun initData() {

    }

    val handler = Handler()

    override fun setLayoutId(): Int {
        return R.layout.xq_activity_main
    }

    override fun initView(savedInstanceState: Bundle?) {

        // 重建时系统恢复的页面没有引用，无法隐藏：先移除，再按首次启动添加
        if (savedInstanceState != null) {
            // Filtering by container id removes only the pages that were placed in rl_content. The
            // fields are still null at this point, so the code below adds fresh instances as if
            // this were a first launch.
            val restored = supportFragmentManager.fragments.filter { it.id == R.id.rl_content }
            supportFragmentManager.beginTransaction().apply { restored.forEach { remove(it) } }.commit()
        }


        // setDefaultFragment dereferences this field with !!, so it must be created before that
        // call.
        if(homeTFragment == null){
            homeTFragment = XQCalendarFragment()
        }
        //设置默认的fragment
        setDefaultFragment()

        //首页
        findViewById<LinearLayout>(R.id.ll_one).setOnClickListener(object : View.OnClickListener {
            override
            fun onClick(v: View?) {
                // The isSelected flag is set only by the tab-switch code and cleared by
                // updateDefault. Returning here skips building an empty transaction when the user
                // taps the tab that is already shown.
                if(findViewById<LinearLayout>(R.id.ll_one).isSelected){
                    return
                }
                val fragmentManager: FragmentManager = supportFragmentManager
                //获取一个Fragment事务
                val transaction: FragmentTransaction = fragmentManager.beginTransaction()
                // The order matters. Every known page is hidden and every tab is reset first, so
                // that after the show or add below exactly one page is visible and exactly one tab
                // is highlighted.
                hideFragment(transaction)
                updateDefault()
                ImmersionBar.with(this@MainActivity)
                    .statusBarDarkFont(false)
                    .init()

                // The page is built lazily on the first tap. Later taps only show it, so the
                // page's view and state survive switching tabs, because hide() does not destroy
                // it.
                if(homeTFragment == null){
                    homeTFragment = XQCalendarFragment()
                    transaction.add(R.id.rl_content, homeTFragment!!)
                }else{
                    transaction.show(homeTFragment!!)
                }
                findViewById<TextView>(R.id.tv_one).setTextColor(resources.getColor(R.color.color_5c60E7))
                findViewById<ImageView>(R.id.iv_one).setImageResource(R.mipmap.xq_bot1_selct)
                findViewById<LinearLayout>(R.id.ll_one).isSelected = true

                //提交事务
                transaction.commit()
            }
        })
        //黄历
        findViewById<LinearLayout>(R.id.ll_two).setOnClickListener(object : View.OnClickListener {
            override
            fun onClick(v: View?) {
                // This uses the same guard as the first tab, so a repeat tap on the active almanac
                // tab does nothing.
                if(findViewById<LinearLayout>(R.id.ll_two).isSelected){
                    return
                }
                val fragmentManager: FragmentManager = supportFragmentManager
                //获取一个Fragment事务
                val transaction: FragmentTransaction = fragmentManager.beginTransaction()
                hideFragment(transaction)
                updateDefault()
                ImmersionBar.with(this@MainActivity)
                    .statusBarDarkFont(false)
                    .init()

                if(almanacTFragment == null){
                    almanacTFragment = XQAlmanacFragment()
                    transaction.add(R.id.rl_content, almanacTFragment!!)
                }else{
                    transaction.show(almanacTFragment!!)
                }
                findViewById<TextView>(R.id.tv_two).setTextColor(resources.getColor(R.color.color_5c60E7))
                findViewById<ImageView>(R.id.iv_two).setImageResource(R.mipmap.xq_bot2_selct)
                findViewById<LinearLayout>(R.id.ll_two).isSelected = true

                //提交事务
                transaction.commit()
            }
        })

        findViewById<LinearLayout>(R.id.ll_three).setOnClickListener(object : View.OnClickListener {
            override
            fun onClick(v: View?) {
                if(findViewById<LinearLayout>(R.id.ll_three).isSelected){
                    return
                }
            }
        })
        findViewById<LinearLayout>(R.id.ll_four).setOnClickListener(object : View.OnClickListener {
            override
            fun onClick(v: View?) {
                if(findViewById<LinearLayout>(R.id.ll_four).isSelected){
                    return
                }
            }
        })
        findViewById<LinearLayout>(R.id.ll_five).setOnClickListener(object : View.OnClickListener {
            override
            fun onClick(v: View?) {
                if(findViewById<LinearLayout>(R.id.ll_five).isSelected){
                    return
                }
                val fragmentManager: FragmentManager = supportFragmentManager
                //获取一个Fragment事务
                val transaction: FragmentTransaction = fragmentManager.beginTransaction()
                hideFragment(transaction)
                updateDefault()
                ImmersionBar.with(this@MainActivity)
                    .statusBarDarkFont(false)
                    .init()

                // The weather page is also added lazily. It is shown under the fifth tab, which is
                // the same page that selectTab(2) opens.
                if(weatherFragment == null){
                    weatherFragment = XQHomeFragment()
                    transaction.add(R.id.rl_content, weatherFragment!!)
                }else{
                    transaction.show(weatherFragment!!)
                }
                findViewById<TextView>(R.id.tv_five).setTextColor(resources.getColor(R.color.color_5c60E7))
                findViewById<ImageView>(R.id.iv_five).setImageResource(R.mipmap.xq_bot5_selct)
                findViewById<LinearLayout>(R.id.ll_five).isSelected = true

                //提交事务
                transaction.commit()
            }
        })
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {


        return super.onKeyUp(keyCode, event)
    }

    /**
     * This hides every page reference that is non-null; null ones are skipped because they were
     * never added. Both the tab handlers and selectTab call it on the same transaction they later
     * commit.
     */
    private fun hideFragment(transaction: FragmentTransaction) {
        if (homeTFragment != null) {
            transaction.hide(homeTFragment!!)
        }
        if (almanacTFragment != null) {
            transaction.hide(almanacTFragment!!)
        }
        if (newsFragment != null) {
            transaction.hide(newsFragment!!)
        }
        if (videoFragment != null) {
            transaction.hide(videoFragment!!)
        }
        if (weatherFragment != null) {
            transaction.hide(weatherFragment!!)
        }
    }

    /**
     * This adds the calendar page without calling hideFragment or updateDefault first, so it
     * relies on no other page being in the container yet. initView guarantees that by removing
     * restored pages first.
     */
    private fun setDefaultFragment() {

        ImmersionBar.with(this)
            .statusBarDarkFont(false)
            .init()
        val manager: FragmentManager = supportFragmentManager
        val beginTransaction = manager.beginTransaction()
        beginTransaction.add(R.id.rl_content, homeTFragment!!)
        beginTransaction.commit()
        findViewById<TextView>(R.id.tv_one).setTextColor(resources.getColor(R.color.color_5c60E7))
        findViewById<ImageView>(R.id.iv_one).setImageResource(R.mipmap.xq_bot1_selct)
        findViewById<LinearLayout>(R.id.ll_one).isSelected = true
    }
    /**
     * This clears the selection flag and restores the unselected colour and icon on all five tabs,
     * and resets the bar background. Callers then highlight exactly one tab. Without this reset, a
     * tab's early-return guard would keep blocking taps after the user leaves that tab.
     */
    private fun updateDefault(){
        findViewById<LinearLayout>(R.id.ll_one).isSelected = false
        findViewById<LinearLayout>(R.id.ll_two).isSelected = false
        findViewById<LinearLayout>(R.id.ll_three).isSelected = false
        findViewById<LinearLayout>(R.id.ll_four).isSelected = false
        findViewById<LinearLayout>(R.id.ll_five).isSelected = false

        findViewById<LinearLayout>(R.id.ll_bot).setBackgroundColor(resources.getColor(R.color.color_app_tab))
        findViewById<TextView>(R.id.tv_one).setTextColor(resources.getColor(R.color.color_979797))
        findViewById<TextView>(R.id.tv_two).setTextColor(resources.getColor(R.color.color_979797))
        findViewById<TextView>(R.id.tv_three).setTextColor(resources.getColor(R.color.color_979797))
        findViewById<TextView>(R.id.tv_four).setTextColor(resources.getColor(R.color.color_979797))
        findViewById<TextView>(R.id.tv_five).setTextColor(resources.getColor(R.color.color_979797))
        findViewById<ImageView>(R.id.iv_one).setImageResource(R.mipmap.xq_bot1_unselct)
        findViewById<ImageView>(R.id.iv_two).setImageResource(R.mipmap.xq_bot2_unselct)
        findViewById<ImageView>(R.id.iv_three).setImageResource(R.mipmap.xq_bot3_unselct)
        findViewById<ImageView>(R.id.iv_four).setImageResource(R.mipmap.xq_bot4_unselct)
        findViewById<ImageView>(R.id.iv_five).setImageResource(R.mipmap.xq_bot5_unselct)
    }


    /**
     * This holds the time of the last back press that showed the exit toast. Its starting value of
     * 0 makes the first press always show the toast.
     */
    private var firstTime: Long = 0




    /**
     * Exit needs two presses within 2000 ms. Example: a press at t=10000 gives 10000 - 0 > 2000,
     * so the toast shows and firstTime becomes 10000. A press at 11500 gives 1500, which is not
     * above 2000, so the activity finishes. A press at 12500 instead gives 2500, so the toast
     * shows again.
     */
    override fun onBackPressed() {
        val secondTime = System.currentTimeMillis()
        if (secondTime - firstTime > 2000) {
            ToastUtils.showShort("再按一次退出程序")
            firstTime = secondTime
        } else {
            finish()
        }
    }

    private fun showIndexDialog(type: Int) {
        val dialog: Dialog = XQHomeDialog(this, type)
        if (!dialog.isShowing) {
            dialog.show()
        }
    }


    private fun loadCP() {

    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.dealPushResponse(this.intent)//获取当前intent附带数据
    }

    /**
     * An intent delivered to the running activity goes through the same routing as the launch
     * intent, so a notification can switch tabs without recreating the screen.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        this.dealPushResponse(intent)
    }

    /**
     * 处理推送或者其他跳转响应
     */
    private fun dealPushResponse(intent: Intent?) {
        // The weather refresh runs on every call, even when the intent is null or carries no
        // route.
        getDefaultWeather()
        intent?.let {
            action = intent.getStringExtra("intent")
            if (ObjectUtils.isNotEmpty(action)) {
                // Both the English and the Chinese route names map to the same tab: 1 is the
                // almanac and 2 is the weather page. Any other non-empty value leaves the current
                // tab unchanged.
                when (action) {
                    "lunar" -> {
                        selectTab(1)
                    }
                    "weather" -> {
                        selectTab(2)
                    }
                    "黄历页" -> {
                        selectTab(1)
                    }
                    "天气页" -> {
                        selectTab(2)
                    }
                    "home" -> {
                        lastIntent = null
                    }
                }
                if (lastIntent != null) {
                    startActivity(lastIntent)
                }
                // This clears the route extra from the activity's own intent, so later reads of
                // this.intent no longer see it.
                this.intent.removeExtra("intent")
            }
        }
    }

    private fun getDefaultWeather() {
        // This uses the first saved city whose isDefault is true. If there is none, or the list is
        // null, no request is made.
        var weatherCityBean: AdressManagerBean? = CityUtils.selectCitys?.firstOrNull { it.isDefault }
        if (weatherCityBean != null) {/*显示默认城市天气*/
            val headers = LinkedHashMap<String, String>()
            headers["Content-Type"] = "application/x-www-form-urlencoded"
            val paramsMap = LinkedHashMap<String, String>()
            // A null province, city or district is sent as an empty string, so all three form
            // fields are always present.
            paramsMap["province"] = weatherCityBean.province ?: ""
            paramsMap["city"] = weatherCityBean.city ?: ""
            paramsMap["area"] = weatherCityBean.district ?: ""
            // The network call runs on Dispatchers.IO, off the main thread. Any exception is
            // caught, so a failed request leaves the desktop weather and the notification as they
            // were.
            CoroutineScope(Dispatchers.IO).launch {
                try {
                    val result = XQRetrofitClient(NEW_URL).service.postWeatherInfo(headers, paramsMap)
                    // Only a response with code 200 and a non-null Weather payload updates
                    // anything; every other response is dropped.
                    if (result.code == 200 && result.data != null && result.data is Weather) {
                        val weather = result.data
                        // The most specific non-empty place name wins. For example, district ""
                        // and city "X" give "X". If all three are empty, the province value is
                        // passed, and a null there becomes "".
                        val addressName = if (!TextUtils.isEmpty(weatherCityBean.district)) weatherCityBean.district
                        else if (!TextUtils.isEmpty(weatherCityBean.city)) weatherCityBean.city
                        else weatherCityBean.province
                        WeatherTools.setDesktopWeather(weather, addressName
                            ?: "", weatherCityBean.isLocation)
                        XQFrontNotify.showNotification(XQApplication.instance)
                    }
                } catch (ignored: Exception) {
                }
            }
        }
    }

    /**
     * Index 0 maps to the first tab (calendar), 1 to the second (almanac) and 2 to the fifth
     * (weather); any other index only hides all pages and resets the bar. Unlike the click
     * handlers, this has no isSelected guard, so choosing the current tab re-shows it.
     */
    fun selectTab(index: Int) {
        val manager: FragmentManager = supportFragmentManager
        val beginTransaction = manager.beginTransaction()
        hideFragment(beginTransaction)
        updateDefault()
        when (index) {
            0 -> {
                if (homeTFragment == null) {
                    homeTFragment = XQCalendarFragment()
                    beginTransaction.add(R.id.rl_content, homeTFragment!!)
                } else {
                    beginTransaction.show(homeTFragment!!)
                }
                findViewById<ImageView>(R.id.iv_one).setImageResource(R.mipmap.xq_bot1_selct)
                findViewById<TextView>(R.id.tv_one).setTextColor(resources.getColor(R.color.color_5c60E7))
                findViewById<LinearLayout>(R.id.ll_one).isSelected = true
            }
            1 -> {
                if (almanacTFragment == null) {
                    almanacTFragment = XQAlmanacFragment()
                    beginTransaction.add(R.id.rl_content, almanacTFragment!!)
                } else {
                    beginTransaction.show(almanacTFragment!!)
                }
                findViewById<ImageView>(R.id.iv_two).setImageResource(R.mipmap.xq_bot2_selct)
                findViewById<TextView>(R.id.tv_two).setTextColor(resources.getColor(R.color.color_5c60E7))
                findViewById<LinearLayout>(R.id.ll_two).isSelected = true
            }
            2 -> {
                if (weatherFragment == null) {
                    weatherFragment = XQHomeFragment()
                    beginTransaction.add(R.id.rl_content, weatherFragment!!)
                } else {
                    beginTransaction.show(weatherFragment!!)
                }
                findViewById<ImageView>(R.id.iv_five).setImageResource(R.mipmap.xq_bot5_selct)
                findViewById<TextView>(R.id.tv_five).setTextColor(resources.getColor(R.color.color_5c60E7))
                findViewById<LinearLayout>(R.id.ll_five).isSelected = true
            }

        }
        // commitAllowingStateLoss does not throw if the activity state has already been saved.
        // This matters because selectTab can run from onNewIntent.
        beginTransaction.commitAllowingStateLoss()
    }
}
