/*
 * Shows one paged weather screen per selected city, and keeps the toolbar title, the page
 * indicator and the error panel in step with the list held in citys. initView loads the list from
 * CityUtils, wires the pager, indicator and click handlers, and starts a location request. Later,
 * location updates and EventBus messages reload the list, call notifyDataSetChanged and move to a
 * page. Each reload titles the toolbar with the first non-empty of district, city and province for
 * the shown city. The EventBus registration made in initView is released in onDestroy.
 */
package com.cytaria.calendar.mood.ui.home

import android.content.Intent
import android.text.TextUtils
import android.util.Log
import android.view.View

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.cytaria.calendar.mood.app.XQApplication
import com.cytaria.calendar.mood.bean.AdressManagerBean
import com.cytaria.calendar.mood.bean.MessageEvent
import com.cytaria.calendar.mood.ui.adress.XQCityManagerActivity
import com.cytaria.calendar.mood.ui.base.BaseFragment
import com.cytaria.calendar.mood.util.CityUtils
import com.cytaria.calendar.mood.util.LocationUtils
import com.cytaria.calendar.mood.util.RxUtils
import com.cytaria.calendar.mood.util.StatusBarUtil
import com.umeng.umzid.R

import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.fragment.app.FragmentManager
import androidx.core.content.ContextCompat

import java.util.ArrayList

import kotlinx.android.synthetic.main.fragment_xqhome.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class XQHomeFragment : BaseFragment() {


    /**
     * Index of the page last selected by swiping; toCityManager uses it to pick which city to pass
     * to CityUtils.updateCityBean before opening the manager screen.
     */
    private var mPosition = 0

    /**
     * Current city list; the adapter's count and pages read it directly, so it has to be
     * reassigned before each notifyDataSetChanged.
     */
    private var citys: List<AdressManagerBean>? = null

    /**
     * Mirrors the last argument passed to hidden.
     */
    var isTop=false

    /**
     * The observer is set before startLocation is called, so a result delivered by that call
     * already finds it.
     */
    private fun requestLocation() {
        LocationUtils.instance.setObserver { observable, o ->
            var location=observable as LocationUtils
            location.city.let {
                // The list is reloaded only when the located city's state is 1 and
                // CityUtils.updateLocation returns 1; any other value leaves the pager as it was.
                if(it.state==1){
                    val updateLocation = CityUtils.updateLocation(it)
                    if(updateLocation==1){
                        citys= ArrayList()
                        // The ArrayList assigned just before is replaced at once, so citys ends up
                        // as whatever CityUtils.selectCitys returns.
                        citys=CityUtils.selectCitys
                        viewpagerAdapter.notifyDataSetChanged()
                        viewpager.offscreenPageLimit = 1
                        // Jumps to page 0 and titles it from citys[0], so this path expects at
                        // least one city after the update.
                        viewpager.currentItem=0
                        // The title falls back from district to city to province, and uses "" if
                        // province is null; for example, an empty district and city "Lyon" gives
                        // "Lyon".
                        tvHeadAddress.text=if(!TextUtils.isEmpty(citys!![0].district)){
                            citys!![0].district
                        }else if(!TextUtils.isEmpty(citys!![0].city)){
                            citys!![0].city
                        }else{
                            citys!![0].province?:""
                        }
                        setIndicatorVisibility()
                    }
                }
            }
        }
        LocationUtils.instance.startLocation()
    }

    override fun setLayoutResId()=2131492944

    /**
     * The adapter is created and attached before indicator.setViewPager, and citys is loaded
     * before setIndicatorVisibility and the size check read it.
     */
    override fun initView() {
        EventBus.getDefault().register(this)
        citys=CityUtils.selectCitys
        StatusBarUtil.setPaddingSmart(requireActivity(),toolbar)
        viewpagerAdapter= MyViewPagerAdapter(childFragmentManager)
        viewpager.adapter=viewpagerAdapter
        indicator.setViewPager(viewpager)
        toolbar.visibility=View.VISIBLE
        setIndicatorVisibility()
        // With no cities, the error panel is shown, the title falls back to the app name, and no
        // location is requested.
        if(citys!!.size==0){
            ll_net_error.visibility=View.VISIBLE
            tvHeadAddress.text=getString(R.string.app_name)?:""
        }else{
            ll_net_error.visibility=View.GONE
            viewpager.offscreenPageLimit = 1
            tvHeadAddress.text=if(!TextUtils.isEmpty(citys!![0].district)){
                citys!![0].district
            }else if(!TextUtils.isEmpty(citys!![0].city)){
                citys!![0].city
            }else{
                citys!![0].province?:""
            }
            requestLocation()
        }
        // Lets the indicator redraw its dots whenever the adapter's data set changes.
        viewpagerAdapter.registerDataSetObserver(indicator.dataSetObserver)
        viewpager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener{

            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // Records the page, retitles the toolbar and posts the page's cityId with the text
            // "up" to other EventBus subscribers.
            override fun onPageSelected(position: Int) {
                mPosition = position
                tvHeadAddress.text=if(!TextUtils.isEmpty(citys!![position].district)){
                    citys!![position].district
                }else if(!TextUtils.isEmpty(citys!![position].city)){
                    citys!![position].city
                }else{
                    citys!![position].province?:""
                }
                EventBus.getDefault().post(MessageEvent(citys!![position].cityId,"up"))
            }
        })

        // Both the add icon and the address area open the city manager through
        // RxUtils.doubleClick.
        RxUtils.doubleClick(ivHomeAddAddress, object : RxUtils.OnEvent {
            override fun onEventClick() {
                toCityManager()
            }
        })

        RxUtils.doubleClick(llAddress, object : RxUtils.OnEvent {
            override fun onEventClick() {
                toCityManager()
            }
        })
    }


    fun setTrans() {
        toolbar.setBackgroundColor(resources.getColor(2131099889))
    }

    /**
     * Masking with 0xffffff keeps only the red, green and blue bytes of the resource color, which
     * leaves the top byte free for the alpha that change puts there.
     */
    var color = ContextCompat.getColor(XQApplication.getContextProperty(), 2131099723) and 0xffffff
    // Toolbar alpha follows the scroll offset, capped at full opacity
    fun change(fadeDistance: Int, scrollOffset: Int) {
        val offset = Math.min(fadeDistance, scrollOffset)
        // offset is already at most fadeDistance after the min, so this branch always yields offset;
        // the percentage below divides by fadeDistance, so fadeDistance must not be zero.
        val clampedOffset = if (offset > fadeDistance) fadeDistance else offset
        // Scales the clamped offset to 0..255; for example fadeDistance=400 and scrollOffset=100
        // gives 100*255/400 = 63, an alpha of about a quarter.
        val alpha = (clampedOffset * 255 / fadeDistance)

        // Moves alpha into the top byte; for example, alpha 63 becomes 0x3F000000, which is then
        // ORed with the 24-bit color.
        toolbar.setBackgroundColor((alpha shl 24) or color)
    }

    /**
     * Passing true hides the toolbar and turns off pager swiping, and passing false restores both;
     * isTop records the choice.
     */
    fun hidden(isTop1: Boolean) {
        if(isTop1){
            toolbar.visibility=View.GONE
            isTop=true
            viewpager.setScroll(false)
        }

        else{
            toolbar.visibility=View.VISIBLE
            viewpager.setScroll(true)
            isTop=false
        }
    }

    override fun initData() {

    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Runs on the main thread because it touches views; messages are told apart by their login
     * field, and any other value is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(s: MessageEvent) {
        when(s.login){
            "city_select_change" ->{
                Log.i("HomeFragment","===city_select_change")
                citys= ArrayList()
                citys=CityUtils.selectCitys
                viewpagerAdapter.notifyDataSetChanged()
                viewpager.offscreenPageLimit = 1
                viewpager.currentItem=0
                tvHeadAddress.text=if(!TextUtils.isEmpty(citys!![0].district)){
                    citys!![0].district
                }else if(!TextUtils.isEmpty(citys!![0].city)){
                    citys!![0].city
                }else{
                    citys!![0].province?:""
                }

                setIndicatorVisibility()
            }
            "city_select" ->{
                Log.i("HomeFragment","===" +s.code)
                citys= ArrayList()
                citys=CityUtils.selectCitys
                viewpagerAdapter.notifyDataSetChanged()
                viewpager.offscreenPageLimit = 1
                // to stays 0 when no cityId equals s.code; if several cities match, the last match
                // wins, and each match moves the pager without animation.
                var to=0
                for (bean in citys!!){
                    if(bean.cityId==s.code){
                        to=citys!!.indexOf(bean)
                        viewpager.setCurrentItem(to,false)
                        toolbar.setBackgroundColor(resources.getColor(2131099889))
                        Log.i("HomeFragment","===to" +citys!!.indexOf(bean))
                    }
                }
                tvHeadAddress.text=if(!TextUtils.isEmpty(citys!![to].district)){
                    citys!![to].district
                }else if(!TextUtils.isEmpty(citys!![to].city)){
                    citys!![to].city
                }else{
                    citys!![to].province?:""
                }

                setIndicatorVisibility()
            }
        }
    }

    private fun toCityManager() {
        // The bounds check stops an mPosition left over from a longer list from indexing past the
        // end of the current one.
        if(citys!=null){
            if(citys!!.size>mPosition){
                CityUtils.updateCityBean(citys!![mPosition],true)
            }
        }
        startActivity(Intent(activity!!,XQCityManagerActivity::class.java))
    }


    /**
     * Hides the error panel once any city exists, and this method never shows it again; the
     * indicator appears only for two or more cities.
     */
    private fun setIndicatorVisibility() {
        if(citys!!.size>0){
            ll_net_error.visibility=View.GONE
        }
        if(citys!!.size==0||citys!!.size==1){
            indicator.visibility=View.GONE
        }
        else{
            indicator.visibility=View.VISIBLE
        }
    }

    inner class MyViewPagerAdapter constructor(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {
        // Always recreate pages so the city list changes show after notifyDataSetChanged
        override fun getItemPosition(`object`: Any): Int {
            return PagerAdapter.POSITION_NONE
        }

        /**
         * Reads citys on every call, so the count follows whatever list was last assigned.
         */
        override fun getCount()=citys!!.size

        override fun getItem(position: Int): Fragment {
            // FragmentStatePagerAdapter calls this for each page it has to create; together with
            // POSITION_NONE, every page is rebuilt from the current citys after a data change.
            return XQHomeCityWeatherFragment.getInstance(1, citys!![position])
        }
    }

    /**
     * Assigned in initView; any use of the adapter before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var viewpagerAdapter: MyViewPagerAdapter
}
