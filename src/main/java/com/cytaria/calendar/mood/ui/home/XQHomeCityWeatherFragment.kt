/*
 * Shows one saved city's weather inside XQHomeFragment. It sends the city's province, city and
 * district to XQWeatherViewModel, observes weatherLiveData, and turns a reply from either the
 * "moji" or the "hf" provider into several parts: today and tomorrow summaries, a 24-hour strip, a
 * daily forecast card with chart and list modes, sunrise and sunset, air quality, a background
 * image and a life-index grid. getInstance stores the address bean and its name parts in fields.
 * initData and the retry button call init(true), pull-to-refresh calls init(), and init checks the
 * network and the address before getData sends the request. startObserve registers one observer,
 * which fills shared fields (hfData, mojiData, weather15Day, weather24h, liveIndexData) that the
 * click handlers, the dialogs and the air-quality screen read later. The page also reacts to
 * EventBus MessageEvent commands and, for the default city, updates the desktop widget and
 * notification.
 */
package com.cytaria.calendar.mood.ui.home

import android.graphics.Color
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.google.android.material.tabs.TabLayout
import com.cytaria.calendar.mood.R
import com.cytaria.calendar.mood.adapter.XQLiveIndexAdapter
import com.cytaria.calendar.mood.adapter.XQWeather15DayAdapter
import com.cytaria.calendar.mood.adapter.XQWeather24HourAdapter
import com.cytaria.calendar.mood.app.XQApplication
import com.cytaria.calendar.mood.bean.AdressManagerBean
import com.cytaria.calendar.mood.bean.LiveIndexBean
import com.cytaria.calendar.mood.bean.MessageEvent
import com.cytaria.calendar.mood.bean.Weather15DayBean
import com.cytaria.calendar.mood.bean.Weather24HBean
import com.cytaria.calendar.mood.bean.weather.HFAirqualityBean
import com.cytaria.calendar.mood.bean.weather.HFDataBean
import com.cytaria.calendar.mood.bean.weather.HFIndicesBean
import com.cytaria.calendar.mood.bean.weather.MojiAqiBean
import com.cytaria.calendar.mood.bean.weather.MojiDataBean
import com.cytaria.calendar.mood.bean.weather.MojiLiveIndexBean
import com.cytaria.calendar.mood.bean.weather.Weather
import com.cytaria.calendar.mood.dialog.XQLifeIndexDialog
import com.cytaria.calendar.mood.dialog.XQLoadingDialog
import com.cytaria.calendar.mood.service.XQFrontNotify
import com.cytaria.calendar.mood.ui.air.XQAirQualityActivity
import com.cytaria.calendar.mood.ui.base.BaseVMFragment
import com.cytaria.calendar.mood.util.CityUtils
import com.cytaria.calendar.mood.util.CommonUtils
import com.cytaria.calendar.mood.util.DateUtils
import com.cytaria.calendar.mood.util.RxUtils
import com.cytaria.calendar.mood.util.ScreenUtil
import com.cytaria.calendar.mood.util.StatusBarUtil
import com.cytaria.calendar.mood.util.ToastUtils
import com.cytaria.calendar.mood.util.WeatherTools
import com.cytaria.calendar.mood.util.XQAC
import com.cytaria.calendar.mood.util.getAqiIndexColor
import com.cytaria.calendar.mood.util.getWindLevel
import com.cytaria.calendar.mood.util.isInternetAvailable
import com.cytaria.calendar.mood.view.JudgeNestedScrollView
import com.cytaria.calendar.mood.view.MarqueeTextView
import com.cytaria.calendar.mood.view.Weather15DayView
import com.cytaria.calendar.mood.vm.XQWeatherViewModel
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.umeng.analytics.MobclickAgent
import java.util.Date
import kotlin.math.roundToInt

import airquality.ui.util.AirQualityUtils
import kotlinx.android.synthetic.main.home_city_weather_layout.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * One instance is built per saved address through getInstance, and every method below reads the
 * fields that getInstance filled. A page made with the plain constructor keeps addressManagerBean
 * null, so init shows the add-city prompt instead of loading.
 */
class XQHomeCityWeatherFragment : BaseVMFragment<XQWeatherViewModel>() {

    /**
     * Only written in this class, by getInstance.
     */
    var type: Int = 0

    //是否设置了监听
    private var isSetObserver = false

    /**
     * Last hf payload, kept after the observer returns so the air-quality button and the
     * life-index dialog can pass its daily forecasts, indices and AQI forecast on. A later reply
     * from the other provider does not clear it.
     */
    private var hfData: HFDataBean? = null

    /**
     * Current air quality from the hf reply, copied from hfData.airquality and passed to
     * XQAirQualityActivity.
     */
    private var hfAQI: HFAirqualityBean? = null

    /**
     * Last moji payload. The 24-hour and background code read its sunrise, sunset and update time,
     * and the air-quality screen and life-index dialog receive its forecasts.
     */
    private var mojiData: MojiDataBean? = null

    /**
     * Current moji air quality. Its value string is parsed with toInt for the header badge, so it
     * has to hold digits whenever it is not empty.
     */
    private var mojiAQI: MojiAqiBean? = null

    /**
     * Saved address this page shows. updateCityWeather writes the provider type, icon and
     * temperature range back into it and persists it. When it is null, init shows the add-city
     * prompt and no request is sent.
     */
    private var addressManagerBean: AdressManagerBean? = null

    /**
     * Rows for the horizontal 24-hour list, rebuilt on each reply that carries hours.
     * get24HourWeather hands this list to a new adapter.
     */
    var weather24h: MutableList<Weather24HBean>? = null

    /**
     * Daily rows for every day in the reply. The trend chart and setMore use this full list.
     */
    private var weather15Day: MutableList<Weather15DayBean>? = null

    /**
     * First six rows of weather15Day, the collapsed list that setLess shows. A 15-day reply puts
     * rows 0–5 here and keeps all 15 in weather15Day.
     */
    private var weather15DayList: MutableList<Weather15DayBean>? = null

    /**
     * Rows for the life-index grid. addData and addMojiData append to it, and the grid's click
     * handler reads the tapped row back by its position.
     */
    private var liveIndexData: MutableList<LiveIndexBean>? = null

    /**
     * Loading dialog for explicit loads on the visible page. It is dismissed when a reply or an
     * error arrives, on pause and on destroy.
     */
    private var loadingTDialog : XQLoadingDialog? = null

    /**
     * Address parts copied from the bean by getInstance. They are sent as the province, city and
     * area form fields, and a null bean or part leaves the field as an empty string.
     */
    private var province: String = ""

    private var city: String = ""

    /**
     * In the life-index dialog title, district is preferred, then city, then province.
     */
    private var district: String = ""

    @JvmField
    var isVisibleToUser: Boolean = false

    var toolBarPositionY: Int = 0

    /**
     * Adapter for the vertical daily list. It is created in initView, so setLess and setMore,
     * which force-unwrap it, only work after initView.
     */
    var weather15TDayAdapter: XQWeather15DayAdapter? = null

    /**
     * Stores three values on the saved address: the provider type (2 in the moji branch, 1 in the
     * hf branch), the current weather icon code and a range text such as "18~26°". It then
     * persists the address through CityUtils.updateCityBean. With no address the call changes and
     * saves nothing.
     */
    private fun updateCityWeather(type: Int, iconId: Int, weatherRange: String) {
        addressManagerBean?.type = type
        addressManagerBean?.iconId = iconId
        addressManagerBean?.weatherRange = weatherRange
        if (addressManagerBean != null) {
            CityUtils.updateCityBean(addressManagerBean!!, false)
        }
    }

    /**
     * Wires the view: EventBus registration, toolbar padding, the air-quality, chart/list and
     * expand/collapse clicks, pull-to-refresh, retry and the back button. Loading itself runs
     * through initData and init.
     */
    override fun initView() {
        // EventBus rejects a subscriber that registers twice, so the check guards repeat initView
        // calls. onDestroyView unregisters to match.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this) //注册eventbus
        }

        //工具条的高度
        StatusBarUtil.setPaddingSmart(activity!!, requireView().findViewById<Toolbar>(R.id.rl_info_top_bar))

        //空气质量
        RxUtils.doubleClick(requireView().findViewById<TextView>(R.id.tv_city_weather_air), object : RxUtils.OnEvent {
            // Opens the air-quality screen with whatever each provider last delivered. Values from
            // a provider that has not replied yet are passed as null.
            override fun onEventClick() {
                MobclickAgent.onEvent(requireActivity(), "kqzl")
                XQAirQualityActivity.actionStart(requireActivity(), hfAQI, mojiAQI, hfData?.airquality1day, mojiData?.aqiForecast, hfData?.indices, mojiData?.liveIndex)
            }
        })

        // The list stays empty until setLess or setMore supplies rows after a reply.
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
        // Load-more is left empty, so only the pull-down refresh does anything.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)!!.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                // init() defaults isRefresh to false, so pull-to-refresh reloads without the
                // loading dialog and relies on the refresh spinner.
                init()
                // The spinner closes after 2000 ms whatever the request does. Handler() with no
                // looper argument uses the looper of the calling thread, here the main thread the
                // listener runs on.
                Handler().postDelayed({ refreshLayout.finishRefresh() }, 2000)
            }
        })
        requireView().findViewById<TextView>(R.id.tv_try_again).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Retry passes true, so the loading dialog appears if this page is the visible
                // one.
                init(true)
            }
        })
        //隐藏和显示状态
        showOrHide()
        requireView().findViewById<ImageView>(R.id.iv_info_back).setOnClickListener(object : View.OnClickListener {
            // Back button: calls change on the parent with 170 dp converted to pixels, scrolls
            // this page to its top and calls hidden(false) on the parent. The "top" event in
            // onEvent repeats these same three steps.
            override fun onClick(v: View?) {
                (parentFragment as XQHomeFragment).change(ScreenUtil.dp2px(170F), 0)
                requireView().findViewById<JudgeNestedScrollView>(R.id.nestedScrollView).fullScroll(View.FOCUS_UP)
                (parentFragment as XQHomeFragment).hidden(false)
            }
        })
    }


    /**
     * Dismisses any dialog still open when the fragment is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        loadingTDialog?.dismiss()
    }

    /**
     * Unregisters to match the register in initView. This stops events from reaching a fragment
     * whose views are gone, which matters because onEvent calls requireView and throws without a
     * view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this) //注销eventbus
        }
    }

    /**
     * MAIN delivery runs the handler on the UI thread, which the view calls below need. Every
     * registered city page receives each event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(s: MessageEvent) {
        // The login field carries the command. Values not listed are ignored.
        when (s.login) {
            "top" -> {
                // Acts only while this page's toolbar is visible; otherwise the event changes
                // nothing.
                if (requireView().findViewById<Toolbar>(R.id.rl_info_top_bar).visibility == View.VISIBLE) {
                    (parentFragment as XQHomeFragment).change(ScreenUtil.dp2px(170F), 0)
                    requireView().findViewById<JudgeNestedScrollView>(R.id.nestedScrollView).fullScroll(View.FOCUS_UP)
                    (parentFragment as XQHomeFragment).hidden(false)
                }
            }
            "up" -> {
                val fragment = parentFragment as XQHomeFragment
                // Every city page receives "up", so only the page whose cityId equals the event
                // code resets. addressManagerBean must be non-null when this event arrives, since
                // the !! throws otherwise.
                if (s.code == addressManagerBean!!.cityId) {
                    fragment.setTrans()
                    // Posting queues the scroll behind work already waiting on the view, such as
                    // layout triggered by setTrans, and runs it after that.
                    requireView().findViewById<JudgeNestedScrollView>(R.id.nestedScrollView).post {
                        requireView().findViewById<JudgeNestedScrollView>(R.id.nestedScrollView).scrollTo(0, 0)
                    }
                }
            }
            "visibility_visible" -> showOrHide()
            "visibility_gone" -> showOrHide()
        }
    }

    /**
     * Closes the loading dialog when the page leaves the foreground. A reply that arrives later
     * calls dismiss again through the observer.
     */
    override fun onPause() {
        super.onPause()
        if (loadingTDialog != null) {
            if (loadingTDialog!!.isShowing) {
                loadingTDialog!!.dismiss()
            }
        }
    }

    /**
     * List mode: highlights the list tab, hides the chart and shows the list with its expand row.
     * setQS is its exact opposite, and each data load calls setQS, so a new reply always starts in
     * chart mode.
     */
    fun setLB() {
        requireView().findViewById<AppCompatTextView>(R.id.tv_trend).setTextColor(Color.parseColor("#282828"))
        requireView().findViewById<AppCompatTextView>(R.id.tv_list).setTextColor(Color.parseColor("#FB6E5C"))
        requireView().findViewById<Weather15DayView>(R.id.weather15DayView).visibility = View.GONE
        requireView().findViewById<RecyclerView>(R.id.rv15Day).visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.ll_home_15day_more).visibility = View.VISIBLE
    }

    /**
     * Collapsed list: shows the six rows from weather15DayList and the down arrow. The adapter
     * only shows new rows after one of setLess or setMore runs again, which both branches do after
     * rebuilding the lists.
     */
    fun setLess() {
        weather15TDayAdapter!!.setNewInstance(weather15DayList)
        requireView().findViewById<ImageView>(R.id.iv_15day_up).visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.iv_15day_down).visibility = View.VISIBLE
    }

    /**
     * Expanded list: shows every day from weather15Day and the up arrow in place of the down
     * arrow.
     */
    fun setMore() {
        weather15TDayAdapter!!.setNewInstance(weather15Day)
        requireView().findViewById<ImageView>(R.id.iv_15day_up).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.iv_15day_down).visibility = View.GONE
    }

    /**
     * Chart mode, entered after each forecast load.
     */
    fun setQS() {
        requireView().findViewById<AppCompatTextView>(R.id.tv_trend).setTextColor(Color.parseColor("#FB6E5C"))
        requireView().findViewById<AppCompatTextView>(R.id.tv_list).setTextColor(Color.parseColor("#282828"))
        requireView().findViewById<Weather15DayView>(R.id.weather15DayView).visibility = View.VISIBLE
        requireView().findViewById<RecyclerView>(R.id.rv15Day).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.ll_home_15day_more).visibility = View.GONE
    }

    /**
     * Called by the host to say whether this page is on screen. The stored value only gates the
     * loading dialog in getData.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        this.isVisibleToUser = isVisibleToUser
    }

    /**
     * The first load passes isRefresh = true, so a visible page shows the loading dialog.
     */
    override fun initData() {
        init(true)
    }

    /**
     * 数据监听
     * */
    override fun startObserve() {

        // Each call would add a fresh lambda as a new observer, so this flag keeps one observer
        // per fragment instance and each reply updates the page once.
        if (isSetObserver) return
        isSetObserver = true
        // With the fragment as lifecycle owner, LiveData delivers only while the fragment is at
        // least started and drops the observer when it is destroyed.
        mViewModel.weatherLiveData.observe(this) {
            // Everything below touches views and force-unwraps reply fields. The catch at the end
            // turns any exception into the error panel instead of a crash.
            try {
                // Closed first, so the dialog disappears whatever the reply turns out to be.
                loadingTDialog?.dismiss()
                when (it) {
                    is Exception -> {
                        // The LiveData carries either a Weather reply or an Exception. An
                        // Exception shows the service-error panel with its image, a toast and a
                        // retry button.
                        ToastUtils.showLong("服务异常，请稍后重试")
                        refreshLayout.visibility = View.GONE
                        ll_net_error.visibility = View.VISIBLE
                        ll_net_error.setBackgroundResource(R.drawable.bg_net_error)
                        iv_error.setImageResource(R.drawable.no_internet)
                        tv_net_error.text = "服务异常，请稍后重试"
                        tv_try_again.visibility = View.VISIBLE
                    }
                    // A null value changes nothing on screen.
                    null -> {

                    }
                    is Weather -> {
                        val weatherBean = it
                        // A usable reply swaps the error panel back for the content.
                        refreshLayout.visibility = View.VISIBLE
                        ll_net_error.visibility = View.GONE

                        //设置桌面小组件
                        if (addressManagerBean?.isDefault == true) {
                            // Only the default city feeds the desktop widget and notification. The
                            // label prefers district, then city, then province: with an empty
                            // district and a non-empty city, the city is used.
                            var address = ""
                            if (!TextUtils.isEmpty(addressManagerBean?.district)) {
                                address = addressManagerBean?.district as String
                            } else if (!TextUtils.isEmpty(addressManagerBean?.city)) {
                                address = addressManagerBean?.city as String
                            } else {
                                address = addressManagerBean?.province as String
                            }
                            // isLocation is force-unwrapped, so the default bean must have it set.
                            WeatherTools.setDesktopWeather(weatherBean, address, addressManagerBean?.isLocation!!)
                            //设置通知栏小组件
                            XQFrontNotify.showNotification(XQApplication.getContextObj())
                        }

                        // The reply names its source. Each branch reads a different payload shape
                        // and stores only its own payload. Any other provider value leaves the
                        // page as it was.
                        when (it.weatherProvider) {
                            "moji" -> {
                                // return@observe leaves only this lambda. The content panel stays
                                // visible with whatever it showed before.
                                if (it.mojiData == null) {
                                    return@observe
                                }
                                // XQAC's type is set to 1 for moji only once the payload is known
                                // to be present. The hf branch sets it to 0 before its own check.
                                XQAC.getInstance().type = 1
                                mojiData = it.mojiData
                                mojiAQI = mojiData?.aqi

                                //预报
                                val dailyForecasts = it.mojiData?.forecast

                                // The code below shows entry 1 as today and entry 2 as tomorrow,
                                // so it needs at least three entries. The air lines, the daily
                                // list build and the card set-up all sit inside this check.
                                if (dailyForecasts != null && dailyForecasts.isNotEmpty()) {
                                    // The current condition icon code is parsed from a string and
                                    // saved with the city as its iconId.
                                    val status: Int = it.mojiData?.condition?.icon!!.toInt()
                                    // The range puts the lower of the night and day values first.
                                    // tempNight "18" with tempDay "26" gives "18~26°", and a
                                    // warmer night, 27 with 26, gives "26~27°". The today and
                                    // tomorrow temperature lines below use the same min/max order
                                    // with a slash.
                                    updateCityWeather(2, status, "${minOf(dailyForecasts[1].tempNight!!.toInt(), dailyForecasts[1].tempDay!!.toInt())}~${maxOf(dailyForecasts[1].tempNight!!.toInt(), dailyForecasts[1].tempDay!!.toInt())}°")
                                    //今天天气
                                    getTodayWeather(dailyForecasts[1].conditionDay)
                                    //明天天气
                                    getTomorrowWeather(dailyForecasts[2].conditionDay)
                                    //今天气温
                                    getTodayTem("${minOf(dailyForecasts[1].tempNight!!.toInt(), dailyForecasts[1].tempDay!!.toInt())}°/${maxOf(dailyForecasts[1].tempNight!!.toInt(), dailyForecasts[1].tempDay!!.toInt())}°")
                                    //明天气温
                                    getTomorrowTem("${minOf(dailyForecasts[2].tempNight!!.toInt(), dailyForecasts[2].tempDay!!.toInt())}°/${maxOf(dailyForecasts[2].tempNight!!.toInt(), dailyForecasts[2].tempDay!!.toInt())}°")

                                    val aqiForecast = it.mojiData?.aqiForecast
                                    // The air lines need at least five AQI forecast days, although
                                    // only entries 1 and 2 are read. With fewer, both lines are
                                    // hidden.
                                    if(aqiForecast != null && aqiForecast.size >= 5) {
                                        getTodayAir(
                                            WeatherTools.getAirQualityText(aqiForecast[1].value),
                                            getAqiIndexColor(WeatherTools.getAirQualityText(aqiForecast[1].value))
                                        )
                                        getTomorrowAir(
                                            WeatherTools.getAirQualityText(aqiForecast[2].value),
                                            getAqiIndexColor(WeatherTools.getAirQualityText(aqiForecast[2].value))
                                        )
                                    }else{
                                        tv_today_air.visibility = View.GONE
                                        tv_tomorrow_air.visibility = View.GONE
                                    }

                                    //近15天预报
                                    weather15Day = mutableListOf()
                                    // Titles are set per branch because the hf branch shows 10
                                    // days instead.
                                    tv_15day_title.text = "15日预报"
                                    tv_15day_list_title.text = "查看15天天气"

                                    val mojiDataForecast = it.mojiData?.forecast
                                    // One row per forecast day. Empty temperature or icon strings
                                    // become 0 instead of being parsed, and every row gets type 2.
                                    mojiDataForecast?.forEach {
                                        val weather15DayBean: Weather15DayBean = Weather15DayBean()
                                        weather15DayBean.time = it.predictDate
                                        weather15DayBean.weekDay = DateUtils.getWeek(it.predictDate)
                                        weather15DayBean.weatherText1 = it.conditionDay
                                        weather15DayBean.weatherText2 = it.conditionNight
                                        weather15DayBean.tempDay =
                                            if (TextUtils.isEmpty(it.tempDay)) 0 else it.tempDay!!.toInt()
                                        weather15DayBean.tempNight =
                                            if (TextUtils.isEmpty(it.tempNight)) 0 else it.tempNight!!.toInt()
                                        weather15DayBean.windLevel = it.windLevelDay
                                        weather15DayBean.windDirection = it.windDirDay
                                        weather15DayBean.iconDay =
                                            if (TextUtils.isEmpty(it.conditionIdDay)) 0 else it.conditionIdDay!!.toInt()
                                        weather15DayBean.iconNight =
                                            if (TextUtils.isEmpty(it.conditionIdNight)) 0 else it.conditionIdNight!!.toInt()
                                        weather15DayBean.type = 2
                                        weather15Day!!.add(weather15DayBean)
                                    }

                                    // Keeps the first six days for the collapsed list. For 15
                                    // rows, rows 0–5 are added and rows 6–14 are skipped.
                                    weather15DayList = mutableListOf()
                                    weather15Day!!.forEach {
                                        if (weather15DayList!!.size < 6) {
                                            weather15DayList!!.add(it)
                                        }
                                    }

                                    // The chart always gets the full list, with its two line
                                    // colours fixed here.
                                    weather15DayView.setList(weather15Day)
                                    weather15DayView.setColors(
                                        Color.parseColor("#EECA6D"),
                                        Color.parseColor("#8CC9FD")
                                    )
                                    CommonUtils.solveScrollConflict(weather15DayView, rv15Day)
                                    // Each reply resets the card to chart mode with the list
                                    // collapsed, whatever the user picked before.
                                    setQS()
                                    setLess()
                                }

                                //空气质量
                                if (mojiAQI != null && !TextUtils.isEmpty(mojiAQI!!.value)) {
                                    // The header badge joins the value and its level text. A value
                                    // of "75" shows as "75 " followed by WeatherTools' text for
                                    // 75, coloured by getAqiIndexColor of that text.
                                    tv_city_weather_air.visibility = View.VISIBLE
                                    getCityWeatherAir(
                                        "${mojiAQI!!.value} ${WeatherTools.getAirQualityText(mojiAQI!!.value!!.toInt())}",
                                        getAqiIndexColor(WeatherTools.getAirQualityText(mojiAQI!!.value!!.toInt()))
                                    )
                                } else {
                                    // Hidden when the reply has no current AQI value.
                                    tv_city_weather_air.visibility = View.GONE
                                }

                                //预警
                                val alerts = it.mojiData?.alert
                                // The marquee shows the first alert's content. With no alerts it
                                // shows the condition's tips, and a null tips value leaves the
                                // marquee empty.
                                if (alerts != null && alerts.isNotEmpty()) {
                                    getTs(alerts[0].content)
                                } else {
                                    getTs(mojiData?.condition?.tips)
                                }

                                //近24小时天气
                                val weather24Hours = it.mojiData?.hourly
                                // The 24-hour list is rebuilt only when hours are present.
                                // Otherwise weather24h and the list keep the rows from the
                                // previous reply.
                                if (weather24Hours != null && weather24Hours.isNotEmpty()) {
                                    weather24h = mutableListOf<Weather24HBean>()
                                    weather24Hours.forEach {
                                        val weather24HBean = Weather24HBean()
                                        weather24HBean.time = it.hour
                                        // Empty temperature strings become 0.0. windDir is
                                        // force-unwrapped and converted through
                                        // WeatherTools.getWindDir.
                                        weather24HBean.tem =
                                            if (TextUtils.isEmpty(it.temp)) 0.0 else it.temp!!.toDouble()
                                        weather24HBean.weather = it.condition
                                        weather24HBean.windLevel = it.windlevel
                                        weather24HBean.windDirection =
                                            WeatherTools.getWindDir(it.windDir!!)
                                        // Picks a day or night icon per hour by comparing the
                                        // hour's updatetime with today's sunrise and sunset, all
                                        // parsed as yyyy-MM-dd HH:mm:ss. An empty icon string
                                        // gives 0.
                                        if (WeatherTools.isDay(
                                                mojiData!!.condition!!.sunRise,
                                                mojiData!!.condition!!.sunSet,
                                                it.updatetime, "yyyy-MM-dd HH:mm:ss"
                                            )
                                        ) {
                                            weather24HBean.weatherIcon =
                                                if (TextUtils.isEmpty(it.iconDay)) 0 else it.iconDay!!.toInt()
                                        } else {
                                            weather24HBean.weatherIcon =
                                                if (TextUtils.isEmpty(it.iconNight)) 0 else it.iconNight!!.toInt()
                                        }
                                        weather24HBean.type = 2

                                        weather24h!!.add(weather24HBean)
                                    }

                                    get24HourWeather()
                                }

                                //城市日出日落
                                var sunRise = it.mojiData?.condition?.sunRise
                                // Sunrise and sunset arrive as full timestamps, and only HH:mm is
                                // shown: a timestamp at 05:12:00 shows "05:12". An empty value
                                // leaves the previous text.
                                if (!TextUtils.isEmpty(sunRise)) {
                                    sunRise(
                                        DateUtils.dateToStr(
                                            DateUtils.strToDate(
                                                mojiData!!.condition!!.sunRise,
                                                "yyyy-MM-dd HH:mm:ss"
                                            ), "HH:mm"
                                        )
                                    )
                                }

                                var sunSet = it.mojiData?.condition?.sunSet
                                if (!TextUtils.isEmpty(sunSet)) {
                                    sunSet(
                                        DateUtils.dateToStr(
                                            DateUtils.strToDate(
                                                mojiData!!.condition!!.sunSet,
                                                "yyyy-MM-dd HH:mm:ss"
                                            ), "HH:mm"
                                        )
                                    )
                                }

                                //温度
                                val temp = it.mojiData?.condition?.temp
                                // The current temperature string is shown as delivered, with a
                                // degree sign added.
                                getTem("$temp°")

                                //天气描述
                                getWeatherText(it.mojiData?.condition?.condition)

                                //发布时间
                                val updatetime = it.mojiData?.condition?.updatetime
                                // The publish time is reformatted to month, day, hour and minute
                                // with the suffix added. An empty time leaves the old text.
                                if (!TextUtils.isEmpty(updatetime))
                                    getWeatherMessageTime(
                                        "${
                                            DateUtils.dateToStr(
                                                DateUtils.strToDate(
                                                    mojiData!!.condition!!.updatetime,
                                                    "yyyy-MM-dd HH:mm:ss"
                                                ), "MM月dd日 HH:mm"
                                            )
                                        }发布"
                                    )

                                //天气背景
                                val status = it.mojiData?.condition?.icon
                                // The background follows the condition icon code. For codes 2, 4,
                                // 5, 6, 7–10, 14–17 and 19, the day/night flag from sunrise,
                                // sunset and update time picks between two images. The other
                                // listed codes have one fixed image, and unlisted codes keep the
                                // current background.
                                if (!TextUtils.isEmpty(status)) {
                                    val isDay = WeatherTools.isDay(
                                        mojiData!!.condition!!.sunRise,
                                        mojiData!!.condition!!.sunSet,
                                        mojiData!!.condition!!.updatetime,
                                        "yyyy-MM-dd HH:mm:ss"
                                    )
                                    when (status!!.toInt()) {
                                        0 -> {
                                            iv_city_weather_bg.setImageDrawable(resources.getDrawable(R.drawable.basking))
                                        }
                                        1 -> {
                                            iv_city_weather_bg.setImageDrawable(resources.getDrawable(R.drawable.cloudy))
                                        }
                                        2 -> {
                                            iv_city_weather_bg.setImageDrawable(
                                                resources.getDrawable(
                                                    if (isDay) R.drawable.unline else R.drawable.unline_light
                                                )
                                            )
                                        }
                                        3 -> {
                                            iv_city_weather_bg.setImageDrawable(resources.getDrawable(R.drawable.yuan))
                                        }
                                        4 -> {
                                            iv_city_weather_bg.setImageDrawable(
                                                resources.getDrawable(
                                                    if (isDay) R.drawable.floggy else R.drawable.floggy_light
                                                )
                                            )
                                        }
                                        5 -> {
                                            iv_city_weather_bg.setImageDrawable(
                                                resources.getDrawable(
                                                    if (isDay) R.drawable.bg else R.drawable.bg_light
                                                )
                                            )
                                        }
                                        6, 14, 15, 16, 17 -> {
                                            iv_city_weather_bg.setImageDrawable(
                                                resources.getDrawable(
                                                    if (isDay) R.drawable.bg else R.drawable.bg_light
                                                )
                                            )
                                        }
                                        7, 8, 9, 10, 19 -> {
                                            iv_city_weather_bg.setImageDrawable(
                                                resources.getDrawable(
                                                    if (isDay) R.drawable.yuan else R.drawable.yuan_light
                                                )
                                            )
                                        }
                                        13 -> {
                                            iv_city_weather_bg.setImageDrawable(resources.getDrawable(R.drawable.bg))
                                        }
                                        18, 20, 29, 32, 35, 36, 45, 46 -> {
                                            iv_city_weather_bg.setImageDrawable(resources.getDrawable(R.drawable.sand_dust))
                                        }
                                        30 -> {
                                            iv_city_weather_bg.setImageDrawable(resources.getDrawable(R.drawable.uncloudy_light))
                                        }
                                        31 -> {
                                            iv_city_weather_bg.setImageDrawable(resources.getDrawable(R.drawable.uncloudy))
                                        }
                                        33 -> {
                                            iv_city_weather_bg.setImageDrawable(resources.getDrawable(R.drawable.yuan_light))
                                        }
                                        34 -> {
                                            iv_city_weather_bg.setImageDrawable(resources.getDrawable(R.drawable.bg_light))
                                        }
                                    }
                                }

                                //生活指数
                                val liveIndexBean = it.mojiData?.liveIndex
                                if (liveIndexBean != null && liveIndexBean.isNotEmpty()) {
                                    // Each non-empty index group starts a new liveIndexData and
                                    // rebinds the grid, so after the loop the grid shows only the
                                    // last non-empty group. Codes not listed are dropped, and
                                    // codes 18 and 32 get a fixed label instead of the name from
                                    // the reply.
                                    liveIndexBean.forEach { (_, indexs) ->
                                        if (indexs != null && indexs.isNotEmpty()) {
                                            liveIndexData = mutableListOf<LiveIndexBean>()
                                            indexs.forEach {
                                                when (it.code) {
                                                    5 -> addMojiData(it, R.drawable.makeup_index)
                                                    12 -> addMojiData(it, R.drawable.outdoorsIndex)
                                                    14 -> addMojiData(it, R.drawable.wearColdIndex)
                                                    18 -> liveIndexData?.add(LiveIndexBean(
                                                        "空气污染指数",
                                                        it.status,
                                                        R.drawable.airPollutionIcon,
                                                        it.desc
                                                    ))
                                                    20 -> addMojiData(it, R.drawable.ultravioletIcon)
                                                    21 -> addMojiData(it, R.drawable.weatherIndex)
                                                    26 -> addMojiData(it, R.drawable.coldIndex)
                                                    32 -> liveIndexData?.add(LiveIndexBean(
                                                        "过敏指数",
                                                        it.status,
                                                        R.drawable.allergyIcon,
                                                        it.desc
                                                    ))
                                                }
                                            }
                                            getLiveIndex()
                                        }
                                    }
                                }
                            }
                            "hf" -> {
                                XQAC.getInstance().type = 0
                                // A missing hf payload ends handling here, after the XQAC type has
                                // already been switched to 0.
                                if (it.hfData == null) {
                                    return@observe
                                }
                                // hfAQI is replaced even when airquality is null, and a null value
                                // hides the badge below.
                                hfData = it.hfData
                                hfAQI = hfData?.airquality

                                // The marquee shows the first alert's first area text. The daily
                                // headline text is used when there is no alert or the alert has no
                                // area.
                                val alerts = it.hfData?.alerts

                                //小预警
                                val smallWarn = it.hfData?.forecastsDaily?.headline?.text

                                val currentconditions = it.hfData?.currentconditions
                                if (currentconditions != null && currentconditions.isNotEmpty()) {
                                    // Saves type 1 with the current icon and a Celsius range from
                                    // today's daily minimum and maximum. 59°F and 77°F give
                                    // (59−32)/1.8 = 15 and (77−32)/1.8 = 25, so the range reads
                                    // "15°～25°".
                                    val currentconditions1 = currentconditions[0]
                                    //温度由华氏度换算为摄氏度
                                    updateCityWeather(1, currentconditions1.weatherIcon,
                                        "${((it.hfData!!.forecastsDaily!!.dailyForecasts!![0].temperature!!.minimum!!.value - 32.0) / 1.8).roundToInt()}°～${((it.hfData!!.forecastsDaily!!.dailyForecasts!![0].temperature!!.maximum!!.value - 32.0) / 1.8).roundToInt()}°")
                                }

                                //空气质量
                                if (hfAQI != null) {
                                    // Shows the numeric index plus its level text. A missing index
                                    // counts as 0 for the level and the colour.
                                    tv_city_weather_air.visibility = View.VISIBLE
                                    getCityWeatherAir(
                                        "${hfAQI?.index} ${WeatherTools.getAirQualityText(hfAQI?.index ?: 0)}",
                                        getAqiIndexColor(
                                            WeatherTools.getAirQualityText(
                                                hfAQI?.index ?: 0
                                            )
                                        )
                                    )
                                } else {
                                    tv_city_weather_air.visibility = View.GONE
                                }

                                //预警
                                if (alerts != null && alerts.isNotEmpty()) {
                                    val firstAlert = alerts[0]
                                    val area = firstAlert.area
                                    if (area != null && area.isNotEmpty()) {
                                        val firstArea = area[0]
                                        getTs(firstArea.text)
                                    } else {
                                        getTs(smallWarn)
                                    }
                                } else {
                                    getTs(smallWarn)
                                }

                                //近24小时天气
                                val weather24Hours = it.hfData?.forecastsHourly
                                // Hourly rows keep only the hour of the ISO time, so a 14:00 entry
                                // shows "14". The Fahrenheit temperature is converted but not
                                // rounded (77°F gives 25.0). Wind speed goes through getWindLevel,
                                // and every row gets type 1.
                                if (weather24Hours != null && weather24Hours.isNotEmpty()) {
                                    weather24h = mutableListOf<Weather24HBean>()
                                    it.hfData!!.forecastsHourly!!.forEach {
                                        val weather24HBean = Weather24HBean()
                                        weather24HBean.time = DateUtils.dateToStr(
                                            DateUtils.strToDate(
                                                it.dateTime,
                                                "yyyy-MM-dd'T'HH:mm:ssXXX"
                                            ), "HH"
                                        )
                                        weather24HBean.tem =
                                            (it.temperature!!.value - 32.0) / 1.8
                                        weather24HBean.weather = it.iconPhrase
                                        weather24HBean.windLevel =
                                            getWindLevel(it.wind!!.speed!!.value!!.toInt()).toString()
                                        weather24HBean.windDirection =
                                            it.wind?.direction?.localized
                                        weather24HBean.weatherIcon = it.weatherIcon
                                        weather24HBean.type = 1

                                        weather24h!!.add(weather24HBean)
                                    }

                                    get24HourWeather()
                                }

                                //天体信息
                                val dailyForecastsBean = it.hfData?.forecastsDaily?.dailyForecasts
                                // Besides today's entry, this block reads dailyForecastsBean[1]
                                // for tomorrow, so the reply needs at least two days.
                                if (dailyForecastsBean != null && dailyForecastsBean.isNotEmpty()) {
                                    // Sunrise and sunset come as ISO times with an offset and are
                                    // shown as HH:mm.
                                    sunRise(
                                        DateUtils.dateToStr(
                                            DateUtils.strToDate(
                                                dailyForecastsBean[0].sun?.rise,
                                                "yyyy-MM-dd'T'HH:mm:ssXXX"
                                            ), "HH:mm"
                                        )
                                    )
                                    sunSet(
                                        DateUtils.dateToStr(
                                            DateUtils.strToDate(
                                                dailyForecastsBean[0].sun?.set,
                                                "yyyy-MM-dd'T'HH:mm:ssXXX"
                                            ), "HH:mm"
                                        )
                                    )

                                    //今天天气
                                    getTodayWeather(dailyForecastsBean[0].day?.iconPhrase)
                                    //明天天气
                                    getTomorrowWeather(dailyForecastsBean[1].day?.iconPhrase)
                                    //今天气温
                                    getTodayTem(
                                        "${
                                            ((dailyForecastsBean[0].temperature!!.minimum!!.value - 32.0) / 1.8).roundToInt()
                                        }°/${
                                            ((dailyForecastsBean[0].temperature!!.maximum!!.value - 32.0) / 1.8).roundToInt()
                                        }°"
                                    )
                                    //明天气温
                                    getTomorrowTem(
                                        "${
                                            ((dailyForecastsBean[1].temperature!!.minimum!!.value - 32.0) / 1.8).roundToInt()
                                        }°/${
                                            ((dailyForecastsBean[1].temperature!!.maximum!!.value - 32.0) / 1.8).roundToInt()
                                        }°"
                                    )

                                    // The air lines and the whole 10-day build run only when day 0
                                    // has airAndPollen. Inside the loop, each day reads its own
                                    // first airAndPollen entry as the row's airLevel.
                                    if (!dailyForecastsBean[0].airAndPollen.isNullOrEmpty()) {
                                        //今天空气
                                        getTodayAir(
                                            WeatherTools.getAirQualityText(dailyForecastsBean[0].airAndPollen!![0].value),
                                            getAqiIndexColor(
                                                WeatherTools.getAirQualityText(
                                                    dailyForecastsBean[0].airAndPollen!![0].value
                                                )
                                            )
                                        )
                                        //明天空气
                                        getTomorrowAir(
                                            WeatherTools.getAirQualityText(dailyForecastsBean[1].airAndPollen!![0].value),
                                            getAqiIndexColor(
                                                WeatherTools.getAirQualityText(
                                                    dailyForecastsBean[1].airAndPollen!![0].value
                                                )
                                            )
                                        )
                                        //近10天预报
                                        weather15Day = mutableListOf()
                                        tv_15day_title.text = "10日预报"
                                        tv_15day_list_title.text = "查看10天天气"
                                        dailyForecastsBean.forEach {
                                            val weather15DayBean: Weather15DayBean = Weather15DayBean()
                                            weather15DayBean.time = it.date
                                            weather15DayBean.weekDay = DateUtils.getWeek(it.date!!)
                                            weather15DayBean.weatherText1 = it.day?.iconPhrase
                                            weather15DayBean.weatherText2 = it.night?.iconPhrase
                                            // The day temperature is the day's maximum and the
                                            // night temperature its minimum, each rounded after
                                            // conversion: 86°F gives 30 and 68°F gives 20.
                                            weather15DayBean.tempDay =
                                                ((it.temperature!!.maximum!!.value - 32) / 1.8).roundToInt()
                                            weather15DayBean.tempNight =
                                                ((it.temperature!!.minimum!!.value - 32) / 1.8).roundToInt()
                                            weather15DayBean.windLevel =
                                                getWindLevel(it.day?.wind?.speed?.value!!.toInt()).toString()
                                            weather15DayBean.windDirection = it.day?.wind?.direction?.localized
                                            // Both the day and night icons are force-unwrapped.
                                            weather15DayBean.iconDay = it.day?.icon!!
                                            weather15DayBean.iconNight = it.night?.icon!!
                                            weather15DayBean.airLevel =
                                                WeatherTools.getAirQualityText(it.airAndPollen!![0].value)
                                            weather15DayBean.type = 1
                                            weather15Day!!.add(weather15DayBean)
                                        }

                                        // The same six-row cut as in the moji branch.
                                        weather15DayList = mutableListOf()
                                        weather15Day!!.forEach {
                                            if (weather15DayList!!.size < 6) {
                                                weather15DayList!!.add(it)
                                            }
                                        }

                                        weather15DayView.setList(weather15Day)
                                        weather15DayView.setColors(
                                            Color.parseColor("#EECA6D"),
                                            Color.parseColor("#8CC9FD")
                                        )
                                        CommonUtils.solveScrollConflict(weather15DayView, rv15Day)
                                        // The same card reset as in the moji branch: chart mode
                                        // with the list collapsed.
                                        setQS()
                                        setLess()
                                    }
                                }

                                // Current conditions feed the big temperature, the weather text,
                                // the publish time and the background. toInt truncates rather than
                                // rounds, so 23.7 shows as "23°".
                                val currentconditions1 = it.hfData?.currentconditions
                                if (currentconditions1 != null && currentconditions1.isNotEmpty()) {
                                    val currentconditions2 = currentconditions1[0]
                                    getTem("${currentconditions2.temperature?.metric?.value?.toInt()}°")

                                    getWeatherText(currentconditions2.weatherText)
                                    // The observation time, an ISO string with an offset, is shown
                                    // as month, day, hour and minute with the suffix added.
                                    getWeatherMessageTime(
                                        "${
                                            DateUtils.dateToStr(
                                                DateUtils.strToDate(
                                                    currentconditions2.localObservationDateTime,
                                                    "yyyy-MM-dd'T'HH:mm:ssXXX"
                                                ), "MM月dd日 HH:mm"
                                            )
                                        }发布"
                                    )

                                    // isDayTime only matters for icon 8. Every other listed code
                                    // maps to one fixed image, and the else branch keeps the
                                    // current one.
                                    val isDay = currentconditions2.isDayTime
                                    when (currentconditions2.weatherIcon) {
                                        1, 2, 30, 5, 3 -> {
                                            iv_city_weather_bg.setImageDrawable(resources.getDrawable(R.drawable.basking))
                                        }
                                        4, 6, 7 -> {
                                            iv_city_weather_bg.setImageDrawable(resources.getDrawable(R.drawable.cloudy))
                                        }
                                        8 -> {
                                            iv_city_weather_bg.setImageDrawable(
                                                resources.getDrawable(
                                                    if (isDay) R.drawable.unline else R.drawable.unline_light
                                                )
                                            )
                                        }
                                        19, 20, 21, 22, 23, 29 -> {
                                            iv_city_weather_bg.setImageDrawable(resources.getDrawable(R.drawable.bg))
                                        }
                                        40, 39 -> {
                                            iv_city_weather_bg.setImageDrawable(resources.getDrawable(R.drawable.yuan_light))
                                        }
                                        12, 13, 14, 18, 26 -> {
                                            iv_city_weather_bg.setImageDrawable(resources.getDrawable(R.drawable.yuan))
                                        }
                                        15, 16, 17 -> {
                                            iv_city_weather_bg.setImageDrawable(resources.getDrawable(R.drawable.floggy))
                                        }
                                        33, 34, 37 -> {
                                            iv_city_weather_bg.setImageDrawable(resources.getDrawable(R.drawable.uncloudy_light))
                                        }
                                        31, 32, 11, 24, 25 -> {
                                            iv_city_weather_bg.setImageDrawable(resources.getDrawable(R.drawable.sand_dust))
                                        }
                                        35, 36, 38 -> {
                                            iv_city_weather_bg.setImageDrawable(resources.getDrawable(R.drawable.uncloudy))
                                        }
                                        43, 44 -> {
                                            iv_city_weather_bg.setImageDrawable(resources.getDrawable(R.drawable.bg_light))
                                        }
                                        41, 42 -> {
                                            iv_city_weather_bg.setImageDrawable(resources.getDrawable(R.drawable.floggy_light))
                                        }
                                        else -> {

                                        }
                                    }
                                }

                                //生活指数
                                val indices = it.hfData?.indices
                                // Unlike the moji branch, all entries go into one list and the
                                // grid is bound once. addData also drops entries not dated today.
                                // Only the ids listed here, -2 among them, get an icon; the rest
                                // are skipped.
                                if (indices != null && indices.isNotEmpty()) {
                                    liveIndexData = mutableListOf<LiveIndexBean>()
                                    indices.forEach {
                                        when (it.id) {
                                            -2 -> addData(it, R.drawable.aqi)
                                            13 -> addData(it, R.drawable.weatherIcon)
                                            23 -> addData(it, R.drawable.sportsIndex)
                                            29 -> addData(it, R.drawable.coldIndex)
                                            40 -> addData(it, R.drawable.ultravioletIndex)
                                            11 -> addData(it, R.drawable.makeupIcon)
                                            12 -> addData(it, R.drawable.outdoorsIcon)
                                            25 -> addData(it, R.drawable.outdoorsIndex)
                                        }
                                    }
                                    getLiveIndex()
                                }
                            }
                            else -> {

                            }
                        }
                    }
                }
            } catch (e : Exception) {
                // Any exception in the handling above, such as a failed parse or a missing forced
                // value, hides the content and shows the error text with retry. Unlike the
                // Exception branch, this path sets no toast and no error image.
                loadingTDialog?.dismiss()
                refreshLayout.visibility = View.GONE
                ll_net_error.visibility = View.VISIBLE
                tv_net_error.text = "服务异常，请稍后重试"
                tv_try_again.visibility = View.VISIBLE
            }
        }
    }

    /**
     * 初始化ViewModel
     * */
    override fun initVM(): XQWeatherViewModel {

        // buildViewModel comes from the base class, and the two null arguments are passed as they
        // stand.
        return buildViewModel(XQWeatherViewModel::class, null, null)
    }

    /**
     * 初始化XML布局文件
     * */
    override fun setLayoutResId(): Int {
        return R.layout.home_city_weather_layout
    }

    /**
     * The get-prefixed helpers below set text rather than return it. Each looks up its view by id
     * through requireView, so it throws when the fragment has no view.
     */
    private fun getTodayWeather(value: String?) {
        val view: TextView = requireView().findViewById(R.id.tv_today_weather)
        view.text = value
    }

    private fun getTomorrowWeather(value: String?) {
        val view: TextView = requireView().findViewById(R.id.tv_tomorrow_weather)
        view.text = value
    }

    private fun getTodayTem(value: String) {
        val view: TextView = requireView().findViewById(R.id.tv_today_tem)
        view.text = value
    }

    private fun getTomorrowTem(value: String) {
        val view: TextView = requireView().findViewById(R.id.tv_tomorrow_tem)
        view.text = value
    }

    /**
     * Also colours the text with the given colour through AirQualityUtils.
     */
    private fun getTodayAir(advice: String, code: Int) {
        val view: TextView = requireView().findViewById(R.id.tv_today_air)
        view.text = advice
        // Shown again here, since a moji reply with too few AQI days hides it
        view.visibility = View.VISIBLE
        val view1: TextView = requireView().findViewById(R.id.tv_today_air)
        AirQualityUtils.setColor(view1, code)
    }

    /**
     * Mirrors getTodayAir for tomorrow's line, including making it visible.
     */
    private fun getTomorrowAir(advice: String, code: Int) {
        val view: TextView = requireView().findViewById(R.id.tv_tomorrow_air)
        view.text = advice
        view.visibility = View.VISIBLE
        val view1: TextView = requireView().findViewById(R.id.tv_tomorrow_air)
        AirQualityUtils.setColor(view1, code)
    }

    private fun sunRise(value: String) {
        val view: TextView = requireView().findViewById(R.id.tv_sunrise_time)
        view.text = value
    }

    private fun sunSet(value: String) {
        val view: TextView = requireView().findViewById(R.id.tv_sunset_time)
        view.text = value
    }

    /**
     * Leaves visibility to the caller, which shows the badge before calling.
     */
    private fun getCityWeatherAir(advice: String, code: Int) {
        val view: TextView = requireView().findViewById(R.id.tv_city_weather_air)
        view.text = advice
        val view1: TextView = requireView().findViewById(R.id.tv_city_weather_air)
        AirQualityUtils.setColor(view1, code)
    }

    private fun getWeatherMessageTime(value: String) {
        val view: TextView = requireView().findViewById(R.id.tv_city_weather_message_time)
        view.text = value
    }

    private fun getWeatherText(value: String?) {
        val view: TextView = requireView().findViewById(R.id.tv_city_weather_text)
        view.text = value
    }

    /**
     * Writes to the marquee headline. A null value leaves it empty.
     */
    private fun getTs(value: String?) {
        val view: MarqueeTextView = requireView().findViewById(R.id.tv_headline)
        view.text = value
    }

    private fun getTem(value: String) {
        val view: TextView = requireView().findViewById(R.id.tv_city_weather_tem)
        view.text = value
    }

    private fun addData(bean: HFIndicesBean, imageResId: Int) {
        // Parses an ISO time with an offset, such as "2024-05-01T08:00:00+08:00" in the pattern
        // yyyy-MM-dd'T'HH:mm:ssXXX. The entry is kept only when its date matches today's local
        // date. Entries from other days are dropped.
        val date = DateUtils.strToDate(bean.localDateTime, "yyyy-MM-dd'T'HH:mm:ssXXX")
        val strDate = DateUtils.dateToStr(date, "yyyy-MM-dd")
        val currentDate = DateUtils.dateToStr(Date(), "yyyy-MM-dd")
        if (currentDate == strDate) {
            // The bean's category fills the status slot and its text fills the description slot.
            liveIndexData?.add(LiveIndexBean(bean.name, bean.category, imageResId, bean.text))
        }
    }

    /**
     * Moji entries get no date check, so every matched code is kept.
     */
    private fun addMojiData(bean: MojiLiveIndexBean, imageResId: Int) {
        liveIndexData?.add(LiveIndexBean(bean.name, bean.status, imageResId, bean.desc))
    }

    /**
     * Each call builds a new four-column grid adapter over liveIndexData, replacing the previous
     * one, so the grid shows the list from the most recent call.
     */
    private fun getLiveIndex() {
        requireView().findViewById<RecyclerView>(R.id.rcv_live_index).layoutManager =
            GridLayoutManager(context, 4, RecyclerView.VERTICAL, false)
        val liveIndexAdapter = XQLiveIndexAdapter()
        requireView().findViewById<RecyclerView>(R.id.rcv_live_index).adapter = liveIndexAdapter


        liveIndexAdapter.setNewInstance(liveIndexData)

        liveIndexAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // The address uses the same district, city, province fallback as the desktop widget.
                var address = ""
                address = if (!TextUtils.isEmpty(district)) {
                    district
                } else if (!TextUtils.isEmpty(city)) {
                    city
                } else {
                    province
                }
                // The dialog receives the tapped row and the daily forecasts of both providers as
                // last stored. A provider that has not replied passes null.
                XQLifeIndexDialog(
                    requireActivity(),
                    address,
                    liveIndexData?.get(position),
                    hfData?.forecastsDaily?.dailyForecasts,
                    mojiData?.forecast
                ).show()
            }
        })
    }

    /**
     * Builds a new horizontal adapter over weather24h on each reply, replacing any previous one.
     */
    private fun get24HourWeather() {
        val hour24Adapter = XQWeather24HourAdapter()
        requireView().findViewById<RecyclerView>(R.id.rv_home_24h).layoutManager =
            LinearLayoutManager(requireActivity(), LinearLayoutManager.HORIZONTAL, false)
        requireView().findViewById<RecyclerView>(R.id.rv_home_24h).adapter = hour24Adapter
        hour24Adapter.setNewInstance(weather24h)
    }

    /**
     * Both visibility events lead here, and the same three views are hidden each time. Nothing in
     * this class shows them again.
     */
    private fun showOrHide() {
        val view: TabLayout = requireView().findViewById(R.id.magic_indicator)
        view.visibility = View.GONE
        val pager: ViewPager = requireView().findViewById(R.id.view_pager)
        pager.visibility = View.GONE
        val layout: RelativeLayout = requireView().findViewById(R.id.rl_zx)
        layout.visibility = View.GONE
    }

    /**
     * Every load passes through here, and isRefresh only controls the loading dialog. Offline, it
     * shows the no-network panel with retry and a toast, then stops. With no saved address, it
     * shows the add-city prompt without retry. Otherwise it shows the content and calls getData.
     */
    private fun init(isRefresh: Boolean? = false) {
        if (!isInternetAvailable()) {
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.ll_net_error).visibility = View.VISIBLE

            requireView().findViewById<RelativeLayout>(R.id.ll_net_error).setBackgroundResource(2131558572)
            requireView().findViewById<ImageView>(R.id.iv_error).setImageResource(2131558591)
            requireView().findViewById<TextView>(R.id.tv_try_again).visibility = View.VISIBLE

            requireView().findViewById<TextView>(R.id.tv_net_error).text = "当前网络不可用 试试看刷新页面"
            ToastUtils.showLong("网络不可用")
            return
        } else {
            if (addressManagerBean == null) {
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).visibility = View.GONE
                requireView().findViewById<RelativeLayout>(R.id.ll_net_error).visibility = View.VISIBLE

                requireView().findViewById<RelativeLayout>(R.id.ll_net_error).setBackgroundResource(2131558586)
                requireView().findViewById<ImageView>(R.id.iv_error).setImageResource(2131558590)
                requireView().findViewById<TextView>(R.id.tv_net_error).text = "点击左上角添加城市吧～"
                requireView().findViewById<TextView>(R.id.tv_try_again).visibility = View.GONE
            } else {
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).visibility = View.VISIBLE
                requireView().findViewById<RelativeLayout>(R.id.ll_net_error).visibility = View.GONE

                // Retry is made visible in advance, so it is already there if the request fails
                // and the error panel appears.
                requireView().findViewById<TextView>(R.id.tv_try_again).visibility = View.VISIBLE
                getData(isRefresh)
            }
        }

    }

    /**
     * Posts a form-encoded request with province, city and area from the fields set in
     * getInstance. The result returns through weatherLiveData to the observer from startObserve,
     * which also closes the dialog. isRefresh must be non-null, as the !! throws otherwise.
     */
    private fun getData(isRefresh: Boolean? = false) {
        // Shown only for explicit loads on the visible page. Each such load creates a new dialog
        // and overwrites the reference.
        if (isRefresh!! && isVisibleToUser) {
            loadingTDialog = XQLoadingDialog(requireActivity())
            loadingTDialog?.show()
        }
        val headers = mutableMapOf<String, Any?>()
        headers["Content-Type"] = "application/x-www-form-urlencoded"

        val map = mutableMapOf<String, Any?>()

        map["province"] = province
        map["city"] = city
        map["area"] = district

        mViewModel.loadWeather(headers, map)
    }

    companion object {
        /**
         * Builds a page for one address and sets the values as fields on the new instance. A null
         * bean leaves addressManagerBean null and all three name fields empty, which makes init
         * show the add-city prompt.
         */
        fun getInstance(type: Int, addressManagerBean: AdressManagerBean? = null) : XQHomeCityWeatherFragment {
            return XQHomeCityWeatherFragment().apply {
                this.type = type
                this.addressManagerBean = addressManagerBean
                this.province = addressManagerBean?.province ?: ""
                this.city = addressManagerBean?.city ?: ""
                this.district = addressManagerBean?.district ?: ""
            }
        }

    }

}
