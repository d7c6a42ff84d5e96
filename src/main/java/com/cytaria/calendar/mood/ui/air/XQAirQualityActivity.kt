/*
 * Shows a detail screen with the current air quality, pollutant readings, an hourly and a five-day
 * AQI outlook, and health tips, fed from two weather sources labelled HF and Moji. actionStart
 * stores its inputs both in the companion fields and in Intent extras. When the activity starts,
 * initData reloads the fields from those extras, fills the header views, builds the pollutant list
 * mData and the health list mHealthData, and binds each list to its RecyclerView. Either source
 * may be null, and each block runs only for the data present, with the Moji block running after
 * the HF one. initView only sets up layout managers and click handlers.
 */
package com.cytaria.calendar.mood.ui.air

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gyf.immersionbar.ImmersionBar
import com.cytaria.calendar.mood.R
import com.cytaria.calendar.mood.adapter.XQAqi24HourAdapter
import com.cytaria.calendar.mood.adapter.XQAqi5DayAdapter
import com.cytaria.calendar.mood.adapter.XQHealthParameterAdapter
import com.cytaria.calendar.mood.adapter.XQQualityParameterAdapter
import com.cytaria.calendar.mood.bean.HealthBean
import com.cytaria.calendar.mood.bean.QualityParameterBean
import com.cytaria.calendar.mood.bean.weather.HFAirquality1dayBean
import com.cytaria.calendar.mood.bean.weather.HFAirqualityBean
import com.cytaria.calendar.mood.bean.weather.HFIndicesBean
import com.cytaria.calendar.mood.bean.weather.MojiAqiBean
import com.cytaria.calendar.mood.bean.weather.MojiAqiForecastBean
import com.cytaria.calendar.mood.bean.weather.MojiLiveIndexBean
import com.cytaria.calendar.mood.ui.base.BaseActivity
import com.cytaria.calendar.mood.util.DateUtils
import com.cytaria.calendar.mood.util.WeatherTools
import java.util.Date

class XQAirQualityActivity : BaseActivity() {
    /**
     * Pollutant rows for the two-column grid: six rows for each source present, HF rows first, so
     * with both sources it holds twelve. Click positions index straight into this list.
     */
    private val mData = ArrayList<QualityParameterBean>()
    /**
     * Health tip rows built from the HF and Moji index lists, each source followed by one overall
     * air-quality row.
     */
    private val mHealthData = ArrayList<HealthBean>()
    companion object {
        // These statics hand data from actionStart to the new activity; the same data rides in
        // the Intent extras, which initData reads back, so a process restart does not lose it.
        var mAqiForecast: List<MojiAqiForecastBean>? = null
        var mHfAQI: HFAirqualityBean? = null
        var mMojiAQI: MojiAqiBean? = null
        var mAirquality1day: List<HFAirquality1dayBean>? = null
        var mHFIndices: List<HFIndicesBean>? = null
        var mMojiLiveIndex: List<MojiLiveIndexBean>? = null

        /**
         * @param hfaqi 和风实时空气质量
         * @param mojiAqi 墨迹实时空气质量
         * @param hfAqi1day 和风1天中的24小时空气质量
         * @param mojiAqiForecast 墨迹5天空气质量
         * @param hfIndices 和风生活指数
         * @param mojiLiveIndex 墨迹生活指数
         *
         */
        fun actionStart(
            context: Context,
            hfaqi: HFAirqualityBean?,
            mojiAqi: MojiAqiBean?,
            hfAqi1day: List<HFAirquality1dayBean>?,
            mojiAqiForecast: List<MojiAqiForecastBean>?,
            hfIndices: List<HFIndicesBean>?,
            mojiLiveIndex: Map<String, List<MojiLiveIndexBean>>?,
        ) {
            val intent = Intent(context, XQAirQualityActivity::class.java)
            mHfAQI = hfaqi
            mMojiAQI = mojiAqi
            mAirquality1day = hfAqi1day
            mAqiForecast = mojiAqiForecast
            mHFIndices = hfIndices
            //墨迹天气生活指数
            mMojiLiveIndex = null
            // Only the map's last entry in iteration order survives: with two entries, the second
            // list overwrites the first. The field is cleared first, so a null or empty map does
            // not carry over a list from an earlier call.
            if (mojiLiveIndex != null && !mojiLiveIndex.isEmpty()) {
                for ((_, value) in mojiLiveIndex) {
                    mMojiLiveIndex = value
                }
            }
            // Every value also travels as an extra because initData overwrites all six companion
            // fields from these keys; a key left null here comes back as null.
            intent.putExtra("hfaqi", hfaqi)
            intent.putExtra("airday", mojiAqi)
            // Lists are copied into ArrayList because they are read back with
            // getSerializableExtra, and ArrayList implements Serializable while a plain List type
            // does not promise to.
            intent.putExtra("daqi", hfAqi1day?.let { ArrayList(it) })
            intent.putExtra("minute", mojiAqiForecast?.let { ArrayList(it) })
            intent.putExtra("indices", hfIndices?.let { ArrayList(it) })
            intent.putExtra("liveIndex", mMojiLiveIndex?.let { ArrayList(it) })
            context.startActivity(intent)
        }
    }

    /**
     * ImmersionBar sizes the top_view placeholder to the status bar height so content starts below
     * it.
     */
    override fun initImmersionBar() {
        ImmersionBar.with(this)
            .statusBarView(R.id.top_view)
            .init()
    }

    override fun setLayoutId(): Int {
        return 2131492894
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Only layout managers are set here; the adapters are attached in initData once the data
        // is known.
        findViewById<RecyclerView>(R.id.rcv_quality_parameter).layoutManager = GridLayoutManager(this, 2, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rcv_hour_quality).layoutManager =
            LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        // Five columns match the cap of five forecast days applied in initData.
        findViewById<RecyclerView>(R.id.rcv_day_quality).layoutManager = GridLayoutManager(this, 5)
        findViewById<RecyclerView>(R.id.rcv_health_advice).layoutManager = GridLayoutManager(this, 2, RecyclerView.VERTICAL, false)

        findViewById<TextView>(R.id.tv_see_aqi).setOnClickListener {
            // Opens XQAQIIndexActivity with no extras, so it needs none of this screen's data.
            startActivity(Intent(this, XQAQIIndexActivity::class.java))
        }
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
    }

    /**
     * Two background pairs split at 101: an index of 100 gets the first pair and 101 gets the
     * second.
     */
    private fun setIndexBg(index: Int) {
        if (index < 101) {
            findViewById<RelativeLayout>(R.id.rl_air_quality_top).setBackgroundResource(2131558400)
            findViewById<RelativeLayout>(R.id.rl_air_quality).setBackgroundResource(2131558507)
        } else {
            findViewById<RelativeLayout>(R.id.rl_air_quality_top).setBackgroundResource(2131558401)
            findViewById<RelativeLayout>(R.id.rl_air_quality).setBackgroundResource(2131558508)
        }
    }

    override fun initData() {
        // The extras replace whatever actionStart put in the statics, and a missing key yields
        // null, which skips that section below.
        mHfAQI = intent.getSerializableExtra("hfaqi") as HFAirqualityBean?
        mMojiAQI = intent.getSerializableExtra("airday") as MojiAqiBean?
        mAirquality1day = intent.getSerializableExtra("daqi") as List<HFAirquality1dayBean>?
        mAqiForecast = intent.getSerializableExtra("minute") as List<MojiAqiForecastBean>?
        mHFIndices = intent.getSerializableExtra("indices") as List<HFIndicesBean>?
        mMojiLiveIndex = intent.getSerializableExtra("liveIndex") as List<MojiLiveIndexBean>?
        //和风空气质量
        mHfAQI?.also { hfaqi ->
            findViewById<TextView>(R.id.tv_count).text = hfaqi.index.toString()
            findViewById<TextView>(R.id.tv_type).text = WeatherTools.getAirQualityText(hfaqi.index)
            findViewById<TextView>(R.id.tv_ts).text = WeatherTools.getAqiTipContent(hfaqi.index)
            // The pattern accepts a timestamp with a zone offset such as "+08:00"; only hour and
            // minute are shown, followed by the 发布 suffix.
            val date = DateUtils.strToDate(hfaqi.date, "yyyy-MM-dd'T'HH:mm:ssXXX")
            findViewById<TextView>(R.id.tv_time).text = "${DateUtils.dateToStr(date, "HH:mm")}发布"
            setIndexBg(hfaqi.index)

            // Rows go in a fixed order of PM2.5, PM10, SO2, NO2, O3 and CO, and each status label
            // is computed by WeatherTools from the same value shown in the row.
            mData.add(
                QualityParameterBean(
                    "PM2.5",
                    "细颗粒物",
                    hfaqi.particulateMatter2_5,
                    WeatherTools.getPM2_5Status(hfaqi.particulateMatter2_5)))
            mData.add(
                QualityParameterBean(
                    "PM10",
                    "粗颗粒物",
                    hfaqi.particulateMatter10,
                    WeatherTools.getPM10Status(hfaqi.particulateMatter10)))
            mData.add(
                QualityParameterBean(
                    "SO2",
                    "二氧化硫",
                    hfaqi.sulfurDioxide,
                    WeatherTools.getSo2Status(hfaqi.sulfurDioxide)))
            mData.add(
                QualityParameterBean(
                    "NO2",
                    "二氧化氮",
                    hfaqi.nitrogenDioxide,
                    WeatherTools.getNo2Status(hfaqi.nitrogenDioxide)))
            mData.add(
                QualityParameterBean(
                    "O3",
                    "臭氧",
                    hfaqi.ozone,
                    WeatherTools.getO3Status(hfaqi.ozone)))
            mData.add(
                QualityParameterBean(
                    "CO",
                    "一氧化碳",
                    hfaqi.carbonMonoxide,
                    WeatherTools.getCOStatus(hfaqi.carbonMonoxide)))
        }
        //墨迹空气质量
        mMojiAQI?.also { it ->
            findViewById<TextView>(R.id.tv_count).text = it.value
            // Moji sends the index as a string: null or empty becomes 0, anything else is parsed
            // with toInt. The result drives the type text, the tip and the background alike.
            findViewById<TextView>(R.id.tv_type).text = WeatherTools.getAirQualityText(if (TextUtils.isEmpty(mMojiAQI?.value)) 0 else mMojiAQI?.value?.toInt() ?: 0)
            findViewById<TextView>(R.id.tv_ts).text = WeatherTools.getAqiTipContent(if (TextUtils.isEmpty(mMojiAQI?.value)) 0 else mMojiAQI?.value?.toInt() ?: 0)
            if (!TextUtils.isEmpty(mMojiAQI?.pubtime)) {
                val date = Date()
                // pubtime is read as epoch milliseconds. When it is empty this step is skipped, so
                // any time the HF block wrote stays visible.
                date.time = it.pubtime!!.toLong()
                findViewById<TextView>(R.id.tv_time).text = "${DateUtils.dateToStr(date, "HH:mm")}发布"
            }
            setIndexBg(if (TextUtils.isEmpty(mMojiAQI?.value)) 0 else mMojiAQI?.value?.toInt() ?: 0)
            mData.add(
                QualityParameterBean("PM2.5",
                    "细颗粒物", if (TextUtils.isEmpty(mMojiAQI?.pm25C)) 0 else mMojiAQI?.pm25C?.toDouble()?.toInt() ?: 0,
                    WeatherTools.getPM2_5Status(if (TextUtils.isEmpty(mMojiAQI?.pm25C)) 0 else mMojiAQI?.pm25C?.toDouble()?.toInt()
                        ?: 0)))
            mData.add(
                QualityParameterBean("PM10",
                    "粗颗粒物", if (TextUtils.isEmpty(mMojiAQI?.pm10C)) 0 else mMojiAQI?.pm10C?.toDouble()?.toInt() ?: 0,
                    WeatherTools.getPM10Status(if (TextUtils.isEmpty(mMojiAQI?.pm10C)) 0 else mMojiAQI?.pm10C?.toDouble()?.toInt() ?: 0)))
            mData.add(
                QualityParameterBean("SO2",
                    "二氧化硫", if (TextUtils.isEmpty(mMojiAQI?.so2C)) 0 else mMojiAQI?.so2C?.toDouble()?.toInt() ?: 0,
                    WeatherTools.getSo2Status(if (TextUtils.isEmpty(mMojiAQI?.so2C)) 0 else mMojiAQI?.so2C?.toDouble()?.toInt() ?: 0)))
            mData.add(
                QualityParameterBean("NO2",
                    "二氧化氮", if (TextUtils.isEmpty(mMojiAQI?.no2C)) 0 else mMojiAQI?.no2C?.toDouble()?.toInt() ?: 0,
                    WeatherTools.getNo2Status(if (TextUtils.isEmpty(mMojiAQI?.no2C)) 0 else mMojiAQI?.no2C?.toDouble()?.toInt() ?: 0)))
            mData.add(
                QualityParameterBean("O3",
                    "臭氧", if (TextUtils.isEmpty(mMojiAQI?.o3C)) 0 else mMojiAQI?.o3C?.toDouble()?.toInt() ?: 0,
                    WeatherTools.getO3Status(if (TextUtils.isEmpty(mMojiAQI?.o3C)) 0 else mMojiAQI?.o3C?.toDouble()?.toInt() ?: 0)))
            mData.add(
                QualityParameterBean("CO",
                    "一氧化碳", if (TextUtils.isEmpty(mMojiAQI?.coC)) 0 else mMojiAQI?.coC?.toDouble()?.toInt() ?: 0,
                    WeatherTools.getCOStatus(if (TextUtils.isEmpty(mMojiAQI?.coC)) 0 else mMojiAQI?.coC?.toDouble()?.toInt() ?: 0)))
        }
        // The hourly section is made visible only for a non-empty list; otherwise it keeps the
        // visibility set in the layout.
        mAirquality1day?.also { it ->
            if (it.isNotEmpty()) {
                findViewById<LinearLayout>(R.id.ll_hour_quality).visibility = View.VISIBLE
                val mAdapter = XQAqi24HourAdapter()
                findViewById<RecyclerView>(R.id.rcv_hour_quality).adapter = mAdapter
                // The cast works because the list came back from the extras as an ArrayList.
                mAdapter.setNewInstance(it as MutableList<HFAirquality1dayBean>)
                // Scrolls to the newest end of the hourly list: with 24 entries it jumps to
                // position 23.
                findViewById<RecyclerView>(R.id.rcv_hour_quality).scrollToPosition(mAirquality1day!!.size - 1)
            }
        }
        mAqiForecast?.also { it ->
            if (it.isNotEmpty()) {
                findViewById<LinearLayout>(R.id.ll_day_quality).visibility = View.VISIBLE
                val mAdapter = XQAqi5DayAdapter()
                findViewById<RecyclerView>(R.id.rcv_day_quality).adapter = mAdapter
                // At most five forecast days are shown: with 7 entries, subList(0, 5) keeps
                // positions 0 to 4 as a view over the same list.
                if (it.size > 5) {
                    mAdapter.setNewInstance((it as MutableList<MojiAqiForecastBean>).subList(0, 5))
                } else {
                    mAdapter.setNewInstance(it as MutableList<MojiAqiForecastBean>)
                }
            }
        }

        // The adapter is bound after both source blocks so mData is complete; with neither source
        // present, the grid stays empty.
        val mAdapter = XQQualityParameterAdapter()
        findViewById<RecyclerView>(R.id.rcv_quality_parameter).adapter = mAdapter
        mAdapter.setNewInstance(mData)
        // The clicked position maps directly to mData, so the list order and the adapter order
        // must stay the same.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            XQAirQualityDetailActivity.actionStart(
                this@XQAirQualityActivity,
                mData[position]
            )
        }
        //和风生活指数
        mHFIndices?.also { it ->
            if (it.isNotEmpty()) {
                // Only ids 25, 29 and 13 produce rows, each with its own icon, and addData further
                // drops entries not dated today; all other ids are ignored. Rows follow the order
                // of the input list.
                it.forEach { mIndices ->
                    when (mIndices.id) {
                        25 -> {
                            addData(mIndices, 2131558499)
                        }
                        29 -> {
                            addData(mIndices, 2131558402)
                        }
                        13 -> {
                            addData(mIndices, 2131558504)
                        }
                    }
                }
                // mHfAQI is dereferenced with !!, so it must be non-null whenever the HF index
                // list is non-empty.
                mHealthData.add(
                    HealthBean(
                        "空气质量指数",
                        "${WeatherTools.getAirQualityText(mHfAQI!!.index)}",
                        2131558506
                    )
                )
            }
        }
        //墨迹生活指数
        mMojiLiveIndex?.also { it ->
            if (it.isNotEmpty()) {
                // Codes 28, 26 and 12 reuse the icons of HF ids 13, 29 and 25. Unlike the HF path
                // there is no date check, and the row text comes from status rather than category.
                it.forEach { mIndices ->
                    when (mIndices.code) {
                        28 -> {
                            mHealthData.add(
                                HealthBean(
                                    mIndices.name,
                                    mIndices.status,
                                    2131558504
                                )
                            )
                        }
                        26 -> {
                            mHealthData.add(
                                HealthBean(
                                    mIndices.name,
                                    mIndices.status,
                                    2131558402
                                )
                            )
                        }
                        12 -> {
                            mHealthData.add(
                                HealthBean(
                                    mIndices.name,
                                    mIndices.status,
                                    2131558499
                                )
                            )
                        }
                    }
                }
                // The summary row repeats the Moji index rule: a null or empty value counts as 0
                // before the quality text is looked up.
                mHealthData.add(
                    HealthBean(
                        "空气质量指数",
                        "${WeatherTools.getAirQualityText(if (TextUtils.isEmpty(mMojiAQI?.value)) 0 else mMojiAQI?.value?.toInt() ?: 0)}",
                        2131558506
                    )
                )
            }
        }
        // Bound last, after both index blocks, so it shows rows from whichever sources were
        // present, HF rows before Moji rows.
        val mHealthAdapter = XQHealthParameterAdapter()
        findViewById<RecyclerView>(R.id.rcv_health_advice).adapter = mHealthAdapter
        mHealthAdapter.setNewInstance(mHealthData)
    }

    /**
     * Adds the index only when its local date equals today's date formatted on this device, so
     * forecasts for other days are dropped. For example, "2024-05-02T08:00:00+08:00" is rejected when
     * the device date is May 1.
     */
    private fun addData(mIndices: HFIndicesBean, icon: Int) {
        val date = DateUtils.strToDate(mIndices.localDateTime, "yyyy-MM-dd'T'HH:mm:ssXXX")
        val indexDate = DateUtils.dateToStr(date, "yyyy-MM-dd")
        // Both sides are formatted as yyyy-MM-dd strings, so the time of day plays no part in the
        // match.
        if (DateUtils.dateToStr(Date(), "yyyy-MM-dd") == indexDate) {
            mHealthData.add(
                HealthBean(
                    mIndices.name,
                    mIndices.category,
                    icon
                )
            )
        }
    }
}
