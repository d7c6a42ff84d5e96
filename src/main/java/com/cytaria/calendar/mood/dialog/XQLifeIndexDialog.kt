/*
 * Shows a life-index card for a city in a centered dialog with a transparent background, which
 * closes on outside touch, back, or the close icon. The index name, status, image and description
 * come from liveBean, which must be non-null with a resource or initView throws. Today's weather
 * and temperature range come from whichever forecast list is given. If both lists are given, the
 * forecast values are written last and replace the daily ones.
 */
package com.cytaria.calendar.mood.dialog

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import com.cytaria.calendar.mood.R
import com.cytaria.calendar.mood.bean.LiveIndexBean
import com.cytaria.calendar.mood.bean.weather.HFForecastsDailyBean
import com.cytaria.calendar.mood.bean.weather.MojiForecastBean
import android.widget.ImageView
import android.widget.TextView
import kotlin.math.roundToInt

/**
 * 生活指数
 */
class XQLifeIndexDialog(
    private val activity: Activity, private val city: String? = null,
    private val liveBean: LiveIndexBean? = null, private val DailyForecasts: MutableList<HFForecastsDailyBean.DailyForecastsBean>? = null, private val forecast: MutableList<MojiForecastBean>? = null
) : Dialog(activity, R.style.Theme_Dialog) {
    /**
     * These stay null until initView binds them in onCreate, and the helpers that use !! rely on
     * that order.
     */
    private var tvName: TextView? = null
    private var tvWeather: TextView? = null
    private var tvTem: TextView? = null
    private var ivIndex: ImageView? = null
    private var tvCity: TextView? = null
    private var tvDesc: TextView? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_life_index)
        this.setCanceledOnTouchOutside(true)
        this.setCancelable(true)
        val window = this.window
        window!!.attributes.gravity = Gravity.CENTER
        // Clears the window background so only the layout's own content is drawn.
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        initView()

    }

    private fun getTodayWeather(data: String) {
        tvWeather!!.text = data
    }

    private fun getTodayTem(data: String) {
        tvTem!!.text = data
    }


    private fun initView() {
        tvName = findViewById(R.id.tv_name)
        tvWeather = findViewById(R.id.tv_weather)
        tvTem = findViewById(R.id.tv_tem)
        ivIndex = findViewById(R.id.iv_index)
        tvCity = findViewById(R.id.tv_city)
        tvDesc = findViewById(R.id.tv_desc)
        findViewById<View>(R.id.iv_push_cancle).setOnClickListener(mClickListener())
        // Joins the name and status with a full-width colon, so name A and status B give "A：B".
        tvName!!.text = String.format(liveBean?.name +"："+liveBean?.status)
        // The !! throws if liveBean or its resource is null, and it smart-casts liveBean to
        // non-null for the next line.
        ivIndex!!.setImageResource(liveBean?.resource!!)
        tvDesc!!.text = liveBean.infro
        tvCity!!.text = city
        if (DailyForecasts != null) {
            // Treats the first daily entry as today.
            getTodayWeather(DailyForecasts[0].day!!.iconPhrase!!)
            // Converts Fahrenheit to Celsius, rounded to the nearest degree, e.g. 50°F becomes (50 -
            // 32) / 1.8 = 10.
            val minTemp = (((DailyForecasts[0].temperature!!.minimum!!.value - 32) / 1.8).roundToInt()).toString()
            val maxTemp = (((DailyForecasts[0].temperature!!.maximum!!.value - 32) / 1.8).roundToInt()).toString()
            getTodayTem("$minTemp～$maxTemp°")
        }
        if(forecast!=null){
            // This list reads index 1 for today's values, so it must hold at least two entries.
            // The night temperature is shown as the low and the day temperature as the high.
            getTodayWeather(forecast[1].conditionDay!!)
            getTodayTem(forecast[1].tempNight + "～" + forecast[1].tempDay!! + "°")
        }
    }

    /**
     * Only the close icon's id is handled; clicks from any other view do nothing.
     */
    inner class mClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            when (v.id) {
                R.id.iv_push_cancle -> {
                    this@XQLifeIndexDialog.dismiss()
                }
            }
        }
    }
}
