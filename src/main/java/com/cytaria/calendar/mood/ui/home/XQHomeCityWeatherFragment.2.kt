package com.cytaria.calendar.mood.ui.home

import android.graphics.Color
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cytaria.calendar.mood.R
import com.cytaria.calendar.mood.adapter.XQWeather15DayAdapter
import com.cytaria.calendar.mood.bean.AdressManagerBean
import com.cytaria.calendar.mood.bean.MessageEvent
import com.cytaria.calendar.mood.bean.Weather15DayBean
import com.cytaria.calendar.mood.bean.weather.HFAirqualityBean
import com.cytaria.calendar.mood.bean.weather.HFDataBean
import com.cytaria.calendar.mood.bean.weather.MojiAqiBean
import com.cytaria.calendar.mood.bean.weather.MojiDataBean
import com.cytaria.calendar.mood.dialog.XQLoadingDialog
import com.cytaria.calendar.mood.ui.air.XQAirQualityActivity
import com.cytaria.calendar.mood.ui.base.BaseVMFragment
import com.cytaria.calendar.mood.util.CityUtils
import com.cytaria.calendar.mood.util.RxUtils
import com.cytaria.calendar.mood.util.ScreenUtil
import com.cytaria.calendar.mood.util.StatusBarUtil
import com.cytaria.calendar.mood.view.JudgeNestedScrollView
import com.cytaria.calendar.mood.view.Weather15DayView
import com.cytaria.calendar.mood.vm.XQWeatherViewModel
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.umeng.analytics.MobclickAgent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class XQHomeCityWeatherFragment : BaseVMFragment<XQWeatherViewModel>() {

    @JvmField
    var addressManagerBean: AdressManagerBean? = null

    @JvmField
    var mojiData: MojiDataBean? = null
    @JvmField
    var mojiAQI: MojiAqiBean? = null

    @JvmField
    var hfData: HFDataBean? = null
    @JvmField
    var hfAQI: HFAirqualityBean? = null

    @JvmField
    var isVisibleToUser: Boolean = false

    var toolBarPositionY: Int = 0

    @JvmField
    var weather15Day: MutableList<Weather15DayBean>? = null
    @JvmField
    var weather15DayList: MutableList<Weather15DayBean>? = null

    var weather15TDayAdapter: XQWeather15DayAdapter? = null

    /**
     * Writes the summary shown for this city back through CityUtils. With no bean set, nothing is
     * stored.
     */
    private fun updateCityWeather(type: Int, iconId: Int, weatherRange: String) {
        addressManagerBean?.type = type
        addressManagerBean?.iconId = iconId
        addressManagerBean?.weatherRange = weatherRange
        if (addressManagerBean != null) {
            CityUtils.updateCityBean(addressManagerBean!!, false)
        }
    }

    override fun initView() {
        // The check avoids double registration when initView runs again on a recreated view, since
        // EventBus throws if the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this) //注册eventbus
        }

        //工具条的高度
        StatusBarUtil.setPaddingSmart(activity!!, requireView().findViewById<Toolbar>(R.id.rl_info_top_bar))

        //空气质量
        RxUtils.doubleClick(requireView().findViewById<TextView>(R.id.tv_city_weather_air), object : RxUtils.OnEvent {
            override fun onEventClick() {
                MobclickAgent.onEvent(requireActivity(), "kqzl")
                // Both weather sources' air data are passed through, and any of them may be null.
                XQAirQualityActivity.actionStart(requireActivity(), hfAQI, mojiAQI, hfData?.airquality1day, mojiData?.aqiForecast, hfData?.indices, mojiData?.liveIndex)
            }
        })

        // The adapter is made here because setMore() and setLess() dereference it with !!, so they
        // must not run before initView().
        weather15TDayAdapter = XQWeather15DayAdapter()
        requireView().findViewById<RecyclerView>(R.id.rv15Day).layoutManager = LinearLayoutManager(requireActivity(), RecyclerView.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.rv15Day).adapter = weather15TDayAdapter

        //查看趋势
        RxUtils.doubleClick(requireView().findViewById<AppCompatTextView>(R.id.tv_trend), object : RxUtils.OnEvent {
            override fun onEventClick() {
                setQS()
            }
        })
        //查看列表
        RxUtils.doubleClick(requireView().findViewById<AppCompatTextView>(R.id.tv_list), object : RxUtils.OnEvent {
            override fun onEventClick() {
                setLB()
            }
        })
        //展开
        RxUtils.doubleClick(requireView().findViewById<ImageView>(R.id.iv_15day_down), object : RxUtils.OnEvent {
            override fun onEventClick() {
                setMore()
            }
        })
        //收起
        RxUtils.doubleClick(requireView().findViewById<ImageView>(R.id.iv_15day_up), object : RxUtils.OnEvent {
            override fun onEventClick() {
                setLess()
            }
        })
        // Load-more is left empty, so only pull-to-refresh does anything.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)!!.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                init()
                // The refresh indicator closes after a fixed 2000 ms, whether or not init() has
                // finished loading.
                Handler().postDelayed({ refreshLayout.finishRefresh() }, 2000)
            }
        })
        requireView().findViewById<TextView>(R.id.tv_try_again).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                init(true)
            }
        })
        //隐藏和显示状态
        showOrHide()
        requireView().findViewById<ImageView>(R.id.iv_info_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                (parentFragment as XQHomeFragment).change(ScreenUtil.dp2px(170F), 0)
                requireView().findViewById<JudgeNestedScrollView>(R.id.nestedScrollView).鷙蠶龘籲龘矡鼕齇(33)
                (parentFragment as XQHomeFragment).hidden(false)
            }
        })
    }


    override fun onDestroy() {
        super.onDestroy()
        // Dismissing again on destroy also covers a dialog created after onPause.
        loadingTDialog?.dismiss()
    }

    /**
     * Unregistering here, not in onDestroy, pairs with registering in initView and stops events
     * from calling requireView() once the view is gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this) //注销eventbus
        }
    }

    /**
     * Handlers run on the main thread because each branch touches views. Event keys outside the
     * listed strings are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(s: MessageEvent) {
        when (s.login) {
            "top" -> {
                // Restoring the parent only while this page's toolbar is visible avoids resizing
                // the parent again when it is already collapsed.
                if (requireView().findViewById<Toolbar>(R.id.rl_info_top_bar).visibility == View.VISIBLE) {
                    (parentFragment as XQHomeFragment).change(ScreenUtil.dp2px(170F), 0)
                    requireView().findViewById<JudgeNestedScrollView>(R.id.nestedScrollView).鷙蠶龘籲龘矡鼕齇(33)
                    (parentFragment as XQHomeFragment).hidden(false)
                }
            }
            "up" -> {
                val fragment = parentFragment as XQHomeFragment
                // Every city page receives "up", so only the page whose cityId matches the event
                // code reacts. A null addressManagerBean throws here.
                if (s.code == addressManagerBean!!.cityId) {
                    fragment.setTrans()
                    // The scroll is posted so it runs after the scroll view's pending layout pass,
                    // instead of acting on offsets from before setTrans() took effect.
                    requireView().findViewById<JudgeNestedScrollView>(R.id.nestedScrollView).post {
                        requireView().findViewById<JudgeNestedScrollView>(R.id.nestedScrollView).鱅簾颱齇爩齇鷙竈(0, 0)
                    }
                }
            }
            "visibility_visible" -> showOrHide()
            "visibility_gone" -> showOrHide()
        }
    }

    override fun onPause() {
        super.onPause()
        // Dismissing on pause keeps a shown loading dialog from being left over the screen while
        // the page is not in front.
        if (loadingTDialog != null) {
            if (loadingTDialog!!.isShowing) {
                loadingTDialog!!.dismiss()
            }
        }
    }

    /**
     * This shows the list mode: the list tab is highlighted, and the list with its expand row
     * replaces the trend view. setQS() is its exact inverse.
     */
    fun setLB() {
        requireView().findViewById<AppCompatTextView>(R.id.tv_trend).setTextColor(Color.parseColor("#282828"))
        requireView().findViewById<AppCompatTextView>(R.id.tv_list).setTextColor(Color.parseColor("#FB6E5C"))
        requireView().findViewById<Weather15DayView>(R.id.weather15DayView).visibility = View.GONE
        requireView().findViewById<RecyclerView>(R.id.rv15Day).visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.ll_home_15day_more).visibility = View.VISIBLE
    }

    /**
     * Collapses the list to weather15DayList and swaps which arrow is visible, so only one of up
     * or down is ever shown.
     */
    fun setLess() {
        weather15TDayAdapter!!.setNewInstance(weather15DayList)
        requireView().findViewById<ImageView>(R.id.iv_15day_up).visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.iv_15day_down).visibility = View.VISIBLE
    }

    /**
     * Expands the list to the full weather15Day data. Passing a null list clears the adapter.
     */
    fun setMore() {
        weather15TDayAdapter!!.setNewInstance(weather15Day)
        requireView().findViewById<ImageView>(R.id.iv_15day_up).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.iv_15day_down).visibility = View.GONE
    }

    fun setQS() {
        requireView().findViewById<AppCompatTextView>(R.id.tv_trend).setTextColor(Color.parseColor("#FB6E5C"))
        requireView().findViewById<AppCompatTextView>(R.id.tv_list).setTextColor(Color.parseColor("#282828"))
        requireView().findViewById<Weather15DayView>(R.id.weather15DayView).visibility = View.VISIBLE
        requireView().findViewById<RecyclerView>(R.id.rv15Day).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.ll_home_15day_more).visibility = View.GONE
    }

    /**
     * The flag is cached because setUserVisibleHint only reports a change, and other code needs
     * the current value.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        this.isVisibleToUser = isVisibleToUser
    }

    override fun initData() {
        // The first load passes true, just as the try-again button does, while pull-to-refresh
        // calls init() with its default.
        init(true)
    }

    @JvmField
    var loadingTDialog: XQLoadingDialog? = null


}
