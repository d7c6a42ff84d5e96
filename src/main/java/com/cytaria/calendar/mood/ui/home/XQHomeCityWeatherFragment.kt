package com.cytaria.calendar.mood.ui.home

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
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
import com.cytaria.calendar.mood.bean.AdressManagerBean
import com.cytaria.calendar.mood.bean.LiveIndexBean
import com.cytaria.calendar.mood.bean.Weather15DayBean
import com.cytaria.calendar.mood.bean.Weather24HBean
import com.cytaria.calendar.mood.bean.weather.HFAirqualityBean
import com.cytaria.calendar.mood.bean.weather.HFDataBean
import com.cytaria.calendar.mood.bean.weather.HFIndicesBean
import com.cytaria.calendar.mood.bean.weather.MojiAqiBean
import com.cytaria.calendar.mood.bean.weather.MojiDataBean
import com.cytaria.calendar.mood.bean.weather.MojiLiveIndexBean
import com.cytaria.calendar.mood.dialog.XQLifeIndexDialog
import com.cytaria.calendar.mood.dialog.XQLoadingDialog
import com.cytaria.calendar.mood.ui.base.BaseVMFragment
import com.cytaria.calendar.mood.util.DateUtils
import com.cytaria.calendar.mood.util.NetworkUtilsKt
import com.cytaria.calendar.mood.util.ToastUtils
import com.cytaria.calendar.mood.view.MarqueeTextView
import com.cytaria.calendar.mood.vm.XQWeatherViewModel
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import java.util.Date

import airquality.ui.util.AirQualityUtils

class XQHomeCityWeatherFragment : BaseVMFragment<XQWeatherViewModel>() {

    var type = TYPE_DEFAULT

    private var addressManagerBean: AdressManagerBean? = null

    var province = ""
    var city = ""
    var district = ""

    private var isSetObserver = false

    private var weather15Day: List<Weather15DayBean>? = null
    private var weather15DayList: MutableList<Weather15DayBean>? = null
    private var weather24h: List<Weather24HBean>? = null

    private var hfData: HFDataBean? = null
    private var hfAQI: HFAirqualityBean? = null
    private var mojiData: MojiDataBean? = null
    private var mojiAQI: MojiAqiBean? = null

    private var weather15TDayAdapter: XQWeather15DayAdapter? = null
    private var loadingTDialog: XQLoadingDialog? = null


    private var isVisibleToUser = false
    private var liveIndexData: MutableList<LiveIndexBean>? = null
    var toolBarPositionY: Int = 0



    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (this.isVisibleToUser != isVisibleToUser) {
            this.isVisibleToUser = isVisibleToUser;
            if (this.isVisibleToUser) {
                // Fetches only while no observer exists yet. It passes true so getData can show
                // the loading dialog, which it does only when the page is visible.
                if (!isSetObserver) getData(!isSetObserver)
            }
        }
    }

    companion object {
        const val TYPE_DEFAULT = 1
        const val TYPE_SELECT = 2
    }

    override fun initView(savedInstanceState: Bundle?) {
        AnimationUtil.showProgressDialog(requireContext())


    }

    override fun showLoading() {
        // A progress dialog is shown only after the observer is set and none is already showing,
        // which avoids stacking dialogs.
        if (isSetObserver && !AnimationUtil.progressDialog.isShowing) AnimationUtil.showProgressDialog(requireContext())
    }

    override fun dismissLoading() {
        // Ends every refresh-layout state at once: load-more, no-more-data and refresh. It also
        // closes whichever loading dialog was opened, the shared progress dialog or
        // loadingTDialog.
        AnimationUtil.cancelProgressDialog()
        val refreshLayout: SmartRefreshLayout = requireView().findViewById(R.id.refreshLayout)

        refreshLayout.finishLoadMore()
        refreshLayout.finishLoadMoreWithNoMoreData()
        refreshLayout.finishRefresh()

        if (loadingTDialog?.isShowing == true) loadingTDialog?.dismiss()
    }

    override fun createObserver() {

        XQWeatherHelper.getInstance().weatherLiveData.observe(
            viewLifecycleOwner
        ) {
            it?.let {
                "XQWeatherHelper.getInstance().weatherLiveData=$it".logI()

                addressManagerBean = it.addressManagerBean

                weather15Day = it.weather15DayBeanList
                weather15DayList = it.weather7DayBeanList
                weather24h = it.weather24HBeanList
                hfData = it.hfData
                hfAQI = it.airQuality
                mojiData = it.mojiData
                mojiAQI = it.mojiAqiBean

                // toString() on a nullable value gives the text "null" when the field is absent.
                // An absent district therefore becomes "null", not empty, and passes the isEmpty
                // checks below.
                province = it.addressManagerBean?.province.toString()
                city = it.addressManagerBean?.city.toString()
                district = it.addressManagerBean?.district.toString()

                // Picks the most specific non-empty place name, in the order district, city,
                // province. getWeatherApi uses it to decide which data source's fields are read.
                // The same order is repeated in the live-index click handler.
                if (!TextUtils.isEmpty(district)) {
                    useWhich(district)
                } else if (!TextUtils.isEmpty(city)) {
                    useWhich(city)
                } else {
                    useWhich(province)
                }

                // autoRefresh with a 500 ms delay starts the pull-refresh animation after the
                // views are filled. dismissLoading finishes it.
                val refreshLayout: SmartRefreshLayout = requireView().findViewById(R.id.refreshLayout)
                refreshLayout.autoRefresh(500)

            }
        }

        // Set only once the observer is registered. setUserVisibleHint and showLoading both test
        // this flag, so the order matters.
        isSetObserver = true
    }

    private fun useWhich(address: String) {
        val weatherApi = XQCityHelper.getInstance().getWeatherApi(address)
        var todayData = ""
        // In this branch, tomorrow's fields are read from dailyForecasts index 2, not index 1.
        if (weatherApi == XQConstants.DATA_HEFENG_ID) {
            val day0 = hfData?.forecastsDaily?.dailyForecasts?.get(0)
            day0?.let {
                // todayData is stored as "sunrise:sunset" joined by a single colon. Later it is
                // split on ":" and taken apart by position.
                todayData = it.sunrise + ":" + it.sunset

            }

            when {
                // The order of checks matters. Air data from this source wins, then the second
                // source's AQI, and otherwise the pager and tabs are hidden.
                hfData?.air != null -> {
                    val air = hfData?.air
                    getTodayAir(air!!)
                    hfData?.now?.icon?.let { getTodayWeather(it) }
                    hfData?.now?.temp?.let { getTodayTem(it) }
                    val temp1 = hfData?.forecastsDaily?.dailyForecasts?.get(1)
                    val temp2 = hfData?.forecastsDaily?.dailyForecasts?.get(2)
                    getTomorrowAir(hfData?.forecastsDaily?.dailyForecasts?.get(2)?.airQuality)
                    Log.d("weather_debug", airCode2AirStr(hfData?.forecastsDaily?.dailyForecasts?.get(2)?.airQuality))
                    Log.d("weather_debug", "111111111111111")
                    // When the day and night texts differ, they are joined with "转", for example
                    // "晴转多云". Otherwise only the night text is shown, and it must be non-null.
                    getTomorrowWeather(
                        if (hfData?.forecastsDaily?.dailyForecasts?.get(2)?.textDay !=
                            hfData?.forecastsDaily?.dailyForecasts?.get(2)?.textNight)
                            hfData?.forecastsDaily?.dailyForecasts?.get(2)?.textDay + "转" +
                                    hfData?.forecastsDaily?.dailyForecasts?.get(2)?.textNight
                        else hfData?.forecastsDaily?.dailyForecasts?.get(2)?.textNight!!
                    )
                    // Builds a range string such as "12°~20°" from tempMin and tempMax.
                    getTomorrowTem(
                        hfData?.forecastsDaily?.dailyForecasts?.get(2)?.tempMin + "°~" +
                                hfData?.forecastsDaily?.dailyForecasts?.get(2)?.tempMax + "°"
                    )

                    getLiveIndexList()
                    getHFWeatherList(hfData?.forecastsDaily?.dailyForecasts)

                }
                mojiAQI != null -> {
                    val code = mojiAQI?.aqi
                    // Casts weather15Day, then reassigns weather15DayList to that same object.
                    // From here on both fields point at one list, so the later in-place removals
                    // in getMojiWeatherList also shrink weather15Day.
                    weather15DayList = weather15Day as MutableList<Weather15DayBean>
                    if (weather15DayList != null && weather15DayList!!.size > 1) {
                        getTomorrowTem(
                            weather15DayList!![1].tem2 + "°~" + weather15DayList!![1].tem1
                                    + "°"
                        )
                        // Shows tomorrow's day text alone when the two day fields match or
                        // wea_day_np is empty. Otherwise it joins day and night with "转". A null
                        // wea shows "未知".
                        if (weather15DayList!![1].wea == weather15DayList!![1].wea_day_np
                            || TextUtils.isEmpty(weather15DayList!![1].wea_day_np)
                        ) getTomorrowWeather(weather15DayList!![1].wea ?: "未知") else getTomorrowWeather(
                            weather15DayList!![1].wea + "转" + weather15DayList!![1].wea_night
                                    + "°"
                        )
                    }
                    // Both the level text and its colour come from the same AQI code string.
                    if (code != null)
                        getTomorrowAir(
                            MojiUtils.getMojiAqiLevel("$code"),
                            MojiUtils.getMojiAqiLevelColor("$code")
                        )
                    // Index 1 is read outside the size check above. This step therefore relies on
                    // weather15DayList holding at least two entries. A literal "null" string
                    // counts as no sunrise.
                    if (weather15DayList!![1].sunrise != null && weather15DayList!![1].sunrise != "null") todayData =
                        weather15DayList!![1].sunrise + ":" + weather15DayList!![1].sunset

                    getMojiLiveIndexList()
                    getMojiWeatherList(mojiData?.forecast)
                    getWarningMessage()
                }

                else -> {
                    showOrHide()
                }
            }

        } else {
            when {
                mojiData != null -> {
                    // request15TWeather runs first so that forecast15 is ready for every
                    // sub-branch below. request24HWeather returns the "sunrise:sunset" text.
                    val forecast15 = request15TWeather(mojiData!!)

                    todayData = request24HWeather(mojiData!!)

                    when {
                        //实时数据不为空
                        weather15Day != null -> {

                            // The "live" value is entry 0 of weather15Day. The guard above checks
                            // only that the list is non-null, so an empty list throws here.
                            val liveWeather = weather15Day!![0]
                            if (weather15DayList != null && weather15DayList?.size!! > 1) {
                                getTomorrowTem(
                                    weather15DayList!![1].tem2 + "°~" + weather15DayList!![1].tem1
                                            + "°"
                                )
                                if (weather15DayList!![1].wea == weather15DayList!![1].wea_day_np
                                    || TextUtils.isEmpty(weather15DayList!![1].wea_day_np)
                                ) getTomorrowWeather(weather15DayList!![1].wea ?: "未知") else getTomorrowWeather(
                                    weather15DayList!![1].wea + "转" + weather15DayList!![1].wea_night
                                            + "°"
                                )

                                // Today's air is set only inside the block where tomorrow's data
                                // exists, so it follows the same size guard.
                                if (mojiAQI != null) {
                                    val code = mojiAQI!!.aqi.toString()
                                    getTodayAir(
                                        MojiUtils.getMojiAqiLevel(code),
                                        MojiUtils.getMojiAqiLevelColor(code)
                                    )
                                }
                            }
                            Log.d("weather_debug", "2222222222222")
                            when {
                                // moji实时数据为空
                                mojiData?.condition == null -> {
                                    getTomorrowAir(
                                        forecast15.weatherAirQuality,
                                        forecast15.weatherAirCode
                                    )
                                    if (!TextUtils.isEmpty(liveWeather.wea)) getTodayWeather(
                                        liveWeather.wea!!)
                                    if (!TextUtils.isEmpty(liveWeather.tem))
                                        getTodayTem(liveWeather.tem!!)

                                }
                                else -> {
                                    getTomorrowAir(
                                        forecast15.weatherAirQuality,
                                        forecast15.weatherAirCode
                                    )
                                    // Live conditions win here. The temperature gets "°" appended,
                                    // for example 23 becomes "23°".
                                    getTodayWeather(mojiData!!.condition!!.condition!!)
                                    getTodayTem(mojiData!!.condition!!.temp + "°")
                                }
                            }
                        }
                        // 15天为空
                        weather15DayList == null -> {
                            Log.d("weather_debug", "33333333333333")

                            val liveWeather = weather15Day!![0]
                            when {
                                mojiData!!.condition == null -> {
                                    getTodayWeather(
                                        forecast15.weatherToday
                                    )
                                    getTodayTem(forecast15.weatherTodayTem + "°")
                                    getTomorrowWeather(forecast15.weatherTomorrow)
                                    getTomorrowTem(forecast15.weatherTomorrowTem + "°")
                                    getTomorrowAir(
                                        forecast15.weatherAirQuality,
                                        forecast15.weatherAirCode
                                    )
                                }
                                else -> {
                                    getTodayWeather(mojiData!!.condition!!.condition!!)
                                    getTodayTem(mojiData!!.condition!!.temp + "°")
                                    getTomorrowWeather(forecast15.weatherTomorrow)
                                    getTomorrowTem(forecast15.weatherTomorrowTem + "°")
                                    getTomorrowAir(
                                        forecast15.weatherAirQuality,
                                        forecast15.weatherAirCode
                                    )
                                }
                            }
                        }
                        // 实时数据 15天数据 都有
                        else -> {
                            Log.d("weather_debug", "444444444444444")

                            val liveWeather = weather15Day!![0]
                            // Needs weather15DayList to hold at least two entries: today at 0 and
                            // tomorrow at 1.
                            val weather7 = weather15DayList!![0]
                            val weatherTomorrow  = weather15DayList!![1]
                            when {
                                // If the live entry lacks weather text or temperature, every field
                                // falls back to the forecast15 summary values.
                                TextUtils.isEmpty(liveWeather.wea) ||
                                        TextUtils.isEmpty(liveWeather.tem) -> {
                                    getTodayWeather(forecast15.weatherToday)
                                    getTodayTem(forecast15.weatherTodayTem + "°")
                                    getTomorrowWeather(forecast15.weatherTomorrow)
                                    getTomorrowTem(forecast15.weatherTomorrowTem + "°")
                                    getTomorrowAir(
                                        forecast15.weatherAirQuality,
                                        forecast15.weatherAirCode
                                    )
                                }
                                else -> {
                                    when {
                                        weather7.wea == null -> {
                                            // When today's weather text is null, tomorrow's text
                                            // is shown in its place.
                                            getTodayWeather(weatherTomorrow.wea!!)
                                        }
                                        else -> {
                                            getTodayWeather(weather7.wea!!)
                                        }
                                    }
                                    val temp7 = weather7.tem2 + "°~" + weather7.tem1 + "°"
                                    getTodayTem(temp7)
                                    getTomorrowWeather(
                                        if (weather7.wea_day_np != "null" && !TextUtils.isEmpty(weather7.wea_night))
                                            weatherTomorrow.wea + "转" + weatherTomorrow.wea_night
                                        else weatherTomorrow.wea + "°"
                                    )
                                    getTomorrowTem(
                                        weatherTomorrow.tem2 + "°~" + weatherTomorrow.tem1 + "°"
                                    )
                                    getTomorrowAir(
                                        forecast15.weatherAirQuality,
                                        forecast15.weatherAirCode
                                    )
                                }
                            }
                        }


                    }

                    // Visibility and tips are passed on only when live conditions exist and the
                    // value is non-empty.
                    if (mojiData?.condition != null
                        && !TextUtils.isEmpty(mojiData?.condition?.visibility)
                    ) getCityWeatherVis(mojiData?.condition?.visibility!!)
                    if (mojiData?.condition != null
                        && !TextUtils.isEmpty(mojiData?.condition?.tips)
                    ) getCityWeatherTips(mojiData?.condition?.tips!!)


                    if (!TextUtils.isEmpty(forecast15.weatherWind)) getTomNW(forecast15.weatherWind)
                    // "未知" is the value that marks an unknown air quality in this class.
                    if (forecast15.weatherAirQuality != "未知") getTomNA()
                    getLiveIndexList()
                    getMojiWeatherList(mojiData?.forecast)
                    getWarningMessage()

                    // Sunrise and sunset come from the two halves of todayData split on ":". An
                    // empty todayData leaves both views as they were.
                    if (!TextUtils.isEmpty(todayData)){
                        sunRise(todayData.split(":")[0])
                        sunSet(todayData.split(":")[1])
                    }

                }
            }
        }


        // Runs after either data-source branch. get15TDayWeather dereferences weather15Day with
        // !!, so it must be non-null by this point.
        get24HourWeather()
        get15TDayWeather()
    }


    /**
     * 将和风天气中的空气质量指数编码转换为对应的中文描述
     * @param airCode 空气质量指数编码，如：1 代表优，5 代表重度污染
     * @return 空气质量描述，如："优"、"良"、"重度污染" 等，无法识别时为 "未知"
     */
    private fun airCode2AirStr(airCode: String?) = when (airCode) {
        "1" -> "优"
        "2" -> "良"
        "3" -> "轻度污染"
        "4" -> "中度污染"
        "5" -> "重度污染"
        else -> "未知"
    }

    private fun get15TDayWeather() {
        // With at most one day of data, there is nothing to page through. Refresh and load-more
        // are turned off, and the tabs, pager and rl_zx block are hidden.
        if (weather15Day!!.size <= 1) {
            val refreshLayout: SmartRefreshLayout = requireView().findViewById(R.id.refreshLayout)
            refreshLayout.setEnableRefresh(false)
            refreshLayout.setEnableLoadMore(false)
            val view: TabLayout = requireView().findViewById(R.id.magic_indicator)
            view.visibility = View.GONE
            val pager: ViewPager = requireView().findViewById(R.id.view_pager)
            pager.visibility = View.GONE
            val layout: RelativeLayout = requireView().findViewById(R.id.rl_zx)
            layout.visibility = View.GONE
            return
        }
        val activity: FragmentActivity = requireActivity() as FragmentActivity
        // The adapter receives the same weather15DayList object, after any removals made earlier
        // in this pass.
        weather15TDayAdapter = XQWeather15DayAdapter(
            activity.supportFragmentManager,
            weather15DayList as MutableList<Weather15DayBean>
        )
        val view: ViewPager = requireView().findViewById(R.id.view_pager)
        view.adapter = weather15TDayAdapter
    }


    /**
     * Maps a weather word to a background, an icon, a text colour and a level label. An unlisted
     * word leaves the views unchanged and returns "".
     */
    private fun setAirBg(
        layout: RelativeLayout,
        iv: ImageView,
        textView: TextView,
        level: String
    ): String {
        var levelStr = ""
        when (level) {
            "放晴" -> {
                layout.setBackgroundResource(R.drawable.bg_shape_e0f3ff_14)
                iv.setImageResource(R.mipmap.ic_cloud_3)
                textView.setTextColor(Color.parseColor("#4B8CE5"))
                levelStr = "优"
            }
            "多云" -> {
                layout.setBackgroundResource(R.drawable.bg_shape_e0f3ff_14)
                iv.setImageResource(R.mipmap.ic_cloud_3)
                textView.setTextColor(Color.parseColor("#4B8CE5"))
                levelStr = "良"
            }
            "阴" -> {
                layout.setBackgroundResource(R.drawable.bg_shape_e0f3ff_14)
                iv.setImageResource(R.mipmap.ic_cloud)
                textView.setTextColor(Color.parseColor("#4B8CE5"))
                levelStr = "轻度污染"
            }
            "小雨" -> {
                layout.setBackgroundResource(R.drawable.bg_shape_e0f3ff_14)
                iv.setImageResource(R.mipmap.ic_cloud)
                textView.setTextColor(Color.parseColor("#4B8CE5"))
                levelStr = "轻度污染"
            }
            "中雨" -> {
                layout.setBackgroundResource(R.drawable.bg_shape_ffecec_14)
                iv.setImageResource(R.mipmap.ic_cloud_2)
                textView.setTextColor(Color.parseColor("#FF6B6B"))
                levelStr = "中度污染"
            }
            "大雨" -> {
                layout.setBackgroundResource(R.drawable.bg_shape_ffecec_14)
                iv.setImageResource(R.mipmap.ic_cloud_2)
                textView.setTextColor(Color.parseColor("#FF6B6B"))
                levelStr = "中度污染"
            }
            "暴雨" -> {
                layout.setBackgroundResource(R.drawable.bg_shape_ffecec_14)
                iv.setImageResource(R.mipmap.ic_cloud_1)
                textView.setTextColor(Color.parseColor("#FF6B6B"))
                levelStr = "重度污染"
            }
            "雾" -> {
                layout.setBackgroundResource(R.drawable.bg_shape_e0f3ff_14)
                iv.setImageResource(R.mipmap.ic_cloud)
                textView.setTextColor(Color.parseColor("#4B8CE5"))
                levelStr = "轻度污染"
            }
            else -> {
            }
        }
        return levelStr
    }


    private fun getTodayWeather(value: String) {
        val view: TextView = requireView().findViewById(R.id.tv_today_weather)
        view.text = value
    }

    private fun getTomorrowWeather(value: String) {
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


    private fun getTodayAir(airCode: String) {
        val view: TextView = requireView().findViewById(R.id.tv_today_air)
        view.text = airCode
    }

    /**
     * Unlike the single-argument overload, this one also colours the text from the numeric code
     * through AirQualityUtils.
     */
    private fun getTodayAir(advice: String, code: Int) {
        val view: TextView = requireView().findViewById(R.id.tv_today_air)
        view.text = advice
        val view1: TextView = requireView().findViewById(R.id.tv_today_air)
        AirQualityUtils.setColor(view1, code)
    }

    private fun getTomorrowAir(airCode: String) {
        val view: TextView = requireView().findViewById(R.id.tv_tomorrow_air)
        view.text = airCode
    }

    private fun getTomorrowAir(advice: String, code: Int) {
        val view: TextView = requireView().findViewById(R.id.tv_tomorrow_air)
        view.text = advice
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

    private fun getCityWeatherAir(advice: String, code: Int) {
        val view: TextView = requireView().findViewById(R.id.tv_city_weather_air)
        view.text = advice
        val view1: TextView = requireView().findViewById(R.id.tv_city_weather_air)
        AirQualityUtils.setColor(view1, code)
    }

    private fun getCityWeatherTips(value: String) {
    }

    private fun getCityWeatherVis(value: String) {
    }

    private fun getTomNA() {

    }

    private fun getTomNW(value: String) {
    }

    private fun getWeatherMessageTime(value: String) {
        val view: TextView = requireView().findViewById(R.id.tv_city_weather_message_time)
        view.text = value
    }

    private fun getWeatherText(value: String) {
        val view: TextView = requireView().findViewById(R.id.tv_city_weather_text)
        view.text = value
    }

    private fun getTs(value: String) {
        val view: MarqueeTextView = requireView().findViewById(R.id.tv_headline)
        view.text = value
    }

    private fun getTem(value: String) {
        val view: TextView = requireView().findViewById(R.id.tv_city_weather_tem)
        view.text = value
    }


    private fun getLiveIndexList() {
        // Rebuilt on every call, so the grid shows only this pass's entries. Each index is used
        // only when the list is long enough, so a short list simply yields fewer cells.
        liveIndexData = ArrayList()

        // Entries are added in this fixed order: 1, 3, 5, 9, 2, 4, 6, 10, 0, 7, 8, 14. The grid
        // shows them in that order, not by index.
        hfData!!.indices?.let {
            when {
                it.size > 1 -> {
                    if (!it[1].localDateTime.isNullOrEmpty())
                        addData(it[1], R.mipmap.ic_xq_life_index_sport)
                }
            }
        }

        hfData!!.indices?.let {
            when {
                it.size > 3 -> {
                    if (!it[3].localDateTime.isNullOrEmpty())
                        addData(it[3], R.mipmap.ic_xq_life_index_car)
                }
            }
        }

        hfData!!.indices?.let {
            when {
                it.size > 5 -> {
                    if (!it[5].localDateTime.isNullOrEmpty())
                        addData(it[5], R.mipmap.ic_xq_life_index_dressing)
                }
            }
        }

        hfData!!.indices?.let {
            when {
                it.size > 9 -> {
                    if (!it[9].localDateTime.isNullOrEmpty())
                        addData(it[9], R.mipmap.ic_xq_life_index_ultraviolet)
                }
            }
        }

        hfData!!.indices?.let {
            when {
                it.size > 2 -> {
                    if (!it[2].localDateTime.isNullOrEmpty())
                        addData(it[2], R.mipmap.ic_xq_life_index_sport)
                }
            }
        }

        hfData!!.indices?.let {
            when {
                it.size > 4 -> {
                    if (!it[4].localDateTime.isNullOrEmpty())
                        addData(it[4], R.mipmap.ic_xq_life_index_car)
                }
            }
        }

        hfData!!.indices?.let {
            when {
                it.size > 6 -> {
                    if (!it[6].localDateTime.isNullOrEmpty())
                        addData(it[6], R.mipmap.ic_xq_life_index_dressing)
                }
            }
        }

        hfData!!.indices?.let {
            when {
                it.size > 10 -> {
                    if (!it[10].localDateTime.isNullOrEmpty())
                        addData(it[10], R.mipmap.ic_xq_life_index_ultraviolet)
                }
            }
        }

        hfData!!.indices?.let {
            when {
                it.size > 0 -> {
                    if (!it[0].localDateTime.isNullOrEmpty())
                        addData(it[0], R.mipmap.ic_xq_life_index_sport)
                }
            }
        }

        hfData!!.indices?.let {
            when {
                it.size > 7 -> {
                    if (!it[7].localDateTime.isNullOrEmpty())
                        addData(it[7], R.mipmap.ic_xq_life_index_air_diffusion)
                }
            }
        }

        hfData!!.indices?.let {
            when {
                it.size > 8 -> {
                    if (!it[8].localDateTime.isNullOrEmpty())
                        addData(it[8], R.mipmap.ic_xq_life_index_air_triappearance)
                }
            }
        }

        hfData!!.indices?.let {
            when {
                it.size > 14 -> {
                    if (!it[14].localDateTime.isNullOrEmpty())
                        addData(it[14], R.mipmap.ic_xq_life_index_car)
                }
            }
        }

        getLiveIndex()
    }

    private fun addData(bean: HFIndicesBean, imageResId: Int) {
        // Parses an ISO time with an offset, such as "2024-05-01T08:00+08:00" in the pattern
        // yyyy-MM-dd'T'HH:mm:ssXXX. The entry is kept only when its date matches today's local
        // date. Entries from other days are dropped.
        val date = DateUtils.strToDate(bean.localDateTime, "yyyy-MM-dd'T'HH:mm:ssXXX")
        val strDate = DateUtils.dateToStr(date, "yyyy-MM-dd")
        val currentDate = DateUtils.dateToStr(Date(), "yyyy-MM-dd")
        if (currentDate == strDate) {
            liveIndexData?.add(LiveIndexBean(bean.name, bean.category, imageResId, bean.text))
        }
    }

    private fun getMojiLiveIndexList() {
        // Uses slots 0 to 3 of the second source's life indices. A slot is added only when it is
        // non-null and its desc is non-empty.
        liveIndexData = ArrayList()
        mojiData!!.lifeIndex?.let {
            when {
                it.lifeIndexs != null -> {
                    mojiData!!.lifeIndex!!.lifeIndexs?.let { lifeIndexs ->
                        when {
                            lifeIndexs.size > 0 -> {
                                lifeIndexs[0]?.let { lifeIndex ->
                                    when {
                                        !TextUtils.isEmpty(lifeIndex.desc) -> {
                                            addMojiData(
                                                lifeIndex,
                                                R.mipmap.ic_xq_life_index_dressing
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        mojiData!!.lifeIndex?.let {
            when {
                it.lifeIndexs != null -> {
                    mojiData!!.lifeIndex!!.lifeIndexs?.let { lifeIndexs ->
                        when {
                            lifeIndexs.size > 1 -> {
                                lifeIndexs[1]?.let { lifeIndex ->
                                    when {
                                        !TextUtils.isEmpty(lifeIndex.desc) -> {
                                            addMojiData(lifeIndex, R.mipmap.ic_xq_life_index_car)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        mojiData!!.lifeIndex?.let {
            when {
                it.lifeIndexs != null -> {
                    mojiData!!.lifeIndex!!.lifeIndexs?.let { lifeIndexs ->
                        when {
                            lifeIndexs.size > 2 -> {
                                lifeIndexs[2]?.let { lifeIndex ->
                                    when {
                                        !TextUtils.isEmpty(lifeIndex.desc) -> {
                                            addMojiData(lifeIndex, R.mipmap.ic_xq_life_index_sport)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        mojiData!!.lifeIndex?.let {
            when {
                it.lifeIndexs != null -> {
                    mojiData!!.lifeIndex!!.lifeIndexs?.let { lifeIndexs ->
                        when {
                            lifeIndexs.size > 3 -> {
                                lifeIndexs[3]?.let { lifeIndex ->
                                    when {
                                        !TextUtils.isEmpty(lifeIndex.desc) -> {
                                            addMojiData(
                                                lifeIndex,
                                                R.mipmap.ic_xq_life_index_ultraviolet
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        getLiveIndex()
    }

    private fun addMojiData(bean: MojiLiveIndexBean, imageResId: Int) {
        // The status field fills the same slot that the category fills for the first source.
        liveIndexData?.add(LiveIndexBean(bean.name, bean.status, imageResId, bean.desc))
    }

    private fun getLiveIndex() {
        // Four columns, so the indices wrap every four cells.
        requireView().findViewById<RecyclerView>(R.id.rcv_live_index).layoutManager =
            GridLayoutManager(context, 4, RecyclerView.VERTICAL, false)
        val liveIndexAdapter = XQLiveIndexAdapter()
        requireView().findViewById<RecyclerView>(R.id.rcv_live_index).adapter = liveIndexAdapter


        liveIndexAdapter.setNewInstance(liveIndexData)

        liveIndexAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // The address uses the same district, city, province fallback as useWhich.
                var address = ""
                address = if (!TextUtils.isEmpty(district)) {
                    district
                } else if (!TextUtils.isEmpty(city)) {
                    city
                } else {
                    province
                }
                // position indexes liveIndexData directly, so the adapter must have been given
                // this same list.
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

    private fun get24HourWeather() {
        val hour24Adapter = XQWeather24HourAdapter()
        requireView().findViewById<RecyclerView>(R.id.rv_home_24h).layoutManager =
            LinearLayoutManager(requireActivity(), LinearLayoutManager.HORIZONTAL, false)
        requireView().findViewById<RecyclerView>(R.id.rv_home_24h).adapter = hour24Adapter
        // Passes weather24h to the adapter, and that value may be null.
        hour24Adapter.setNewInstance(weather24h)
    }

    private fun getHFWeatherList(weather: List<Weather15DayBean?>?) {
        val xq15DayWeatherAdapter = XQHFWeatherForecastsDailyAdapter()

        requireView().findViewById<RecyclerView>(R.id.rv_future_15).layoutManager =
            LinearLayoutManager(requireActivity(), LinearLayoutManager.HORIZONTAL, false)
        requireView().findViewById<RecyclerView>(R.id.rv_future_15).adapter = xq15DayWeatherAdapter
        // Casts to java.util.List because setNewInstance is typed that way for the adapter.
        xq15DayWeatherAdapter.setNewInstance(weather as java.util.List<Weather15DayBean?>)
    }

    private fun getMojiWeatherList(weather: List<ForecastData>?) {
        val xq15DayWeatherAdapter = XQHFWeatherForecastsDailyAdapter()

        requireView().findViewById<RecyclerView>(R.id.rv_future_15).layoutManager =
            LinearLayoutManager(requireActivity(), LinearLayoutManager.HORIZONTAL, false)
        requireView().findViewById<RecyclerView>(R.id.rv_future_15).adapter = xq15DayWeatherAdapter

        // Removes the first four entries from the shared weather15DayList in place, so the list
        // must hold at least four items or this throws. With 10 entries, 6 remain, and every later
        // reader of weather15DayList sees the shortened list.
        for (i in 0..3) {
            weather15DayList!!.remove(weather15DayList!![0])
        }
        // weather must be non-null and hold at least three forecasts, because request7DWeather2
        // reads indices 0 to 2.
        xq15DayWeatherAdapter.setNewInstance(request7DWeather2(weather!!))
    }

    private fun request7DWeather2(list: List<ForecastData>): List<Weather15DayBean?>? {
        val weather7DayBeanList: MutableList<Weather15DayBean?> = mutableListOf()
        // Reads forecasts 0, 1 and 2 without a size check, so the list must hold at least three
        // entries. Exactly three day beans are returned, whatever the input length.
        for (i in 0..2) {
            val weather7DayBean = Weather15DayBean()
            weather7DayBean.date = list[i].date
            weather7DayBean.tem1 = list[i].tem_day.toString() + ""
            weather7DayBean.tem2 = list[i].tem_night.toString() + ""
            weather7DayBean.wea = list[i].weather_day
            weather7DayBean.wea_night = list[i].weather_night
            weather7DayBean.week = list[i].date
            weather7DayBean.wea_img = list[i].weather_day
            weather7DayBean.wea_day_np = list[i].weather_day
            weather7DayBean.wea_day = list[i].weather_day
            weather7DayBean.wea_night_np = list[i].weather_night
            weather7DayBean.win = list[i].wind_direction
            weather7DayBean.win_speed = list[i].wind_level

            // Runs seven times for each day. That adds 7 fixed AQI entries and 28 suggestions
            // (four per pass), so each suggestion kind appears seven times in order. Any consumer
            // that expects one entry per kind will see repeats.
            for (j in 0..6) {
                // aqiInfos is dereferenced with !!, so Weather15DayBean must create this list
                // itself. This code never assigns it.
                weather7DayBean.aqiInfos!!.add(
                    XQWeather7DayBean.AqiInfoResponse.AqiInfo(
                        "",
                        "18:00",
                        "",
                        3,
                        "", 50
                    )
                )
                weather7DayBean.suggestions.add(
                    XQWeather7DayBean.IndexResponse.IndexInfo(
                        "穿衣指数",
                        "",
                        XQWeather7DayBean.SuggestionInfo("较适宜", list[i].wear_index)
                    )
                )
                weather7DayBean.suggestions.add(
                    XQWeather7DayBean.IndexResponse.IndexInfo(
                        "晾晒指数",
                        "",
                        XQWeather7DayBean.SuggestionInfo("适宜", list[i].sunbath_index)
                    )
                )
                weather7DayBean.suggestions.add(
                    XQWeather7DayBean.IndexResponse.IndexInfo(
                        "洗车指数",
                        "",
                        XQWeather7DayBean.SuggestionInfo("较适宜", list[i].umbrella)
                    )
                )

                weather7DayBean.suggestions.add(
                    XQWeather7DayBean.IndexResponse.IndexInfo(
                        "运动指数",
                        "",
                        XQWeather7DayBean.SuggestionInfo("适宜", list[i].sports_index)
                    )
                )

            }
            weather7DayBeanList.add(weather7DayBean)
        }

        return weather7DayBeanList
    }

    private fun getWarningMessage() {

    }

    private fun showOrHide() {
        val view: TabLayout = requireView().findViewById(R.id.magic_indicator)
        view.visibility = View.GONE
        val pager: ViewPager = requireView().findViewById(R.id.view_pager)
        pager.visibility = View.GONE
        val layout: RelativeLayout = requireView().findViewById(R.id.rl_zx)
        layout.visibility = View.GONE
    }

    override fun layoutId(): Int {
        return R.layout.fragment_xq_home_city_weather
    }

    override fun initData() {
        showOrHide()
    }


    private fun init(isRefresh: Boolean? = false) {
        // When offline, the content is hidden, the error panel is shown with a retry label, and
        // the method returns without fetching.
        if (!NetworkUtilsKt.isInternetAvailable()) {
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.ll_net_error).visibility = View.VISIBLE

            requireView().findViewById<RelativeLayout>(R.id.ll_net_error).setBackgroundResource(2131558572)
            requireView().findViewById<ImageView>(R.id.iv_error).setImageResource(2131558591)
            requireView().findViewById<TextView>(R.id.tv_try_again).visibility = View.VISIBLE

            requireView().findViewById<TextView>(R.id.tv_net_error).text = "当前网络不可用 试试看刷新页面"
            ToastUtils.showLong("网络不可用")
            return
        } else {
            // With no saved address, the same panel prompts the user to add a city and hides
            // retry. Data is fetched only when an address exists.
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

                requireView().findViewById<TextView>(R.id.tv_try_again).visibility = View.VISIBLE
                getData(isRefresh)
            }
        }

    }

    private fun getData(isRefresh: Boolean? = false) {
        // isRefresh is unwrapped with !!, so an explicit null throws. The dialog appears only for
        // a refresh while the page is visible.
        if (isRefresh!! && isVisibleToUser) {
            loadingTDialog = XQLoadingDialog(requireActivity())
            loadingTDialog?.show()
        }
        val setMap = mutableMapOf<String, Any?>()
        // Headers and the form body go in separate maps. The body keys are province, city and
        // area, and district is sent as "area".
        setMap["Content-Type"] = "application/x-www-form-urlencoded"

        val map = mutableMapOf<String, Any?>()

        map["province"] = province
        map["city"] = city
        map["area"] = district

        (mViewModel as XQWeatherViewModel).loadWeather(setMap, map)
    }


}
