/*
 * Shows a detail screen for one air-quality reading. A caller passes a QualityParameterBean
 * through actionStart, and initView restores it from the Intent, pads the header, wires the back
 * button and waits for the first layout pass. Once the six segment progress bars have measured
 * widths, init picks texts, an image and six rising breakpoints by the bean's type.
 * airAualityIndex then turns those breakpoints into segment labels and bar maxima and slides the
 * value label along the bar. The bean sits in a companion field shared by every instance of the
 * screen, so init and airAualityIndex read whichever value was stored there last.
 */
package com.cytaria.calendar.mood.ui.air

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import com.cytaria.calendar.mood.R
import com.cytaria.calendar.mood.bean.QualityParameterBean
import com.cytaria.calendar.mood.ui.base.BaseActivity
import com.cytaria.calendar.mood.util.ArithUtil
import com.cytaria.calendar.mood.util.StatusBarUtil
import com.cytaria.calendar.mood.util.WeatherTools

class XQAirQualityDetailActivity : BaseActivity() {

    companion object {
        /**
         * Holds the reading the screen shows. actionStart sets it and initView sets it again from
         * the extras, and init and airAualityIndex read it. Because it lives in the companion, one
         * value serves all instances at once.
         */
        var mQualityParameterBean: QualityParameterBean? = null
        fun actionStart(context: Context, data: QualityParameterBean?) {
            val intent = Intent(context, XQAirQualityDetailActivity::class.java)

            // The bean also rides in the Intent extras, so a screen recreated after the process was
            // killed reads it back there; a null value leaves the detail fields unfilled.
            mQualityParameterBean = data
            // initView reads this back with getSerializableExtra under the same "data" key, so the
            // bean travels as a Serializable and both sides must keep that key in step.
            intent.putExtra("data", data)
            context.startActivity(intent)
        }
    }

    override fun setLayoutId(): Int {
        return 2131492895
    }

    override fun initData() {
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Overwrites the companion field with the copy from the extras. A missing extra gives null
        // here, and init then fills none of the detail views.
        mQualityParameterBean = intent.getSerializableExtra("data") as QualityParameterBean?
        //适配刘海屏顶部Padding
        StatusBarUtil.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.rl_air_detail_top))
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        // Bar widths are only known after layout, so the label positions are worked out in a
        // global layout callback rather than directly in initView.
        findViewById<ProgressBar>(R.id.progressBar_air_detail_1).getViewTreeObserver().addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // The listener removes itself first, so the widths are read and init runs once
                // rather than again on later layout passes.
                findViewById<ProgressBar>(R.id.progressBar_air_detail_1).getViewTreeObserver().removeOnGlobalLayoutListener(this)
                //获取加载框宽度
                width_1 = findViewById<ProgressBar>(R.id.progressBar_air_detail_1).getWidth()
                width_2 = findViewById<ProgressBar>(R.id.progressBar_air_detail_2).getWidth()
                width_3 = findViewById<ProgressBar>(R.id.progressBar_air_detail_3).getWidth()
                width_4 = findViewById<ProgressBar>(R.id.progressBar_air_detail_4).getWidth()
                width_5 = findViewById<ProgressBar>(R.id.progressBar_air_detail_5).getWidth()
                width_6 = findViewById<ProgressBar>(R.id.progressBar_air_detail_6).getWidth()

                // init must come after the six widths are stored. airAualityIndex multiplies by
                // them, and before this point they are all 0, which would keep the value label's
                // offset at 0.
                init();
            }
        })
    }

    /**
     * Measured pixel widths of the six segment bars, from left to right. They stay 0 until the
     * layout callback fills them, and only airAualityIndex reads them, to place the value label.
     */
    private var width_1 = 0
    private var width_2 = 0
    private var width_3 = 0
    private var width_4 = 0
    private var width_5 = 0
    private var width_6 = 0

    /**
     * Takes six rising breakpoints; the array needs at least six entries. Each segment label shows
     * its upper bound, and each bar's max is the span of its segment. For the table 35, 75, 115,
     * 150, 250, 500 the maxima are 35, 40, 40, 35, 100, 250, and the breakpoints must rise for
     * every max to stay positive.
     */
    private fun airAualityIndex(values: IntArray) {
        findViewById<TextView>(R.id.tv_air_detail_1).text = values[0].toString()
        findViewById<TextView>(R.id.tv_air_detail_2).text = values[1].toString()
        findViewById<TextView>(R.id.tv_air_detail_3).text = values[2].toString()
        findViewById<TextView>(R.id.tv_air_detail_4).text = values[3].toString()
        findViewById<TextView>(R.id.tv_air_detail_5).text = values[4].toString()
        findViewById<TextView>(R.id.tv_air_detail_6).text = values[5].toString()

        findViewById<ProgressBar>(R.id.progressBar_air_detail_1).max = values[0]
        findViewById<ProgressBar>(R.id.progressBar_air_detail_2).max = values[1] - values[0]
        findViewById<ProgressBar>(R.id.progressBar_air_detail_3).max = values[2] - values[1]
        findViewById<ProgressBar>(R.id.progressBar_air_detail_4).max = values[3] - values[2]
        findViewById<ProgressBar>(R.id.progressBar_air_detail_5).max = values[4] - values[3]
        findViewById<ProgressBar>(R.id.progressBar_air_detail_6).max = values[5] - values[4]
        // The first branch whose range holds the value wins, so a value equal to a breakpoint
        // lands at the end of the lower segment. A null bean, or a value above values[5], matches
        // nothing and leaves the label's background and offset as they were.
        mQualityParameterBean?.let {
            when {
                // Values at or below values[0] go to the first segment, with an offset of
                // value/values[0] of width_1. For example, 2 against the table that starts at 5
                // gives 0.4 × width_1; a negative value gives a negative offset.
                it.value <= values[0] -> {
                    // Each branch sets its own background drawable, so the label's look follows
                    // the segment the value falls in.
                    findViewById<TextView>(R.id.tv_air_value).setBackgroundResource(2131558405)

                    val fraction =
                        ArithUtil.div(it.value.toDouble(), findViewById<ProgressBar>(R.id.progressBar_air_detail_1).max.toDouble())
                    findViewById<TextView>(R.id.tv_air_value).translationX = (width_1 * (fraction)).toFloat()
                }
                // Each later branch turns the value's position inside its own segment into a
                // fraction of that bar's width, then adds the widths of every bar to its left.
                values[0] <= it.value && values[1] >= it.value -> {
                    findViewById<TextView>(R.id.tv_air_value).setBackgroundResource(2131558408)

                    val fraction =
                        ArithUtil.div(
                            it.value.toDouble() - values[0],
                            findViewById<ProgressBar>(R.id.progressBar_air_detail_2).max.toDouble()
                        )
                    findViewById<TextView>(R.id.tv_air_value).translationX =
                        (width_2 * (fraction)).toFloat() + +(width_1).toFloat()
                }
                // Worked case with breakpoints 35, 75, 115 and a value of 95: the earlier branches
                // fail, so the offset is (95 − 75) / 40 = 0.5 of width_3, plus width_1 + width_2.
                // With every bar 100 px wide, that is 50 + 200 = 250 px.
                values[1] <= it.value && values[2] >= it.value -> {
                    findViewById<TextView>(R.id.tv_air_value).setBackgroundResource(2131558407)

                    val fraction =
                        ArithUtil.div(
                            it.value.toDouble() - values[1],
                            findViewById<ProgressBar>(R.id.progressBar_air_detail_3).max.toDouble()
                        )
                    findViewById<TextView>(R.id.tv_air_value).translationX =
                        (width_3 * (fraction)).toFloat() + +(width_1 + width_2).toFloat()
                }
                values[2] <= it.value && values[3] >= it.value -> {
                    findViewById<TextView>(R.id.tv_air_value).setBackgroundResource(2131558404)

                    val fraction =
                        ArithUtil.div(
                            it.value.toDouble() - values[2],
                            findViewById<ProgressBar>(R.id.progressBar_air_detail_4).max.toDouble()
                        )

                    findViewById<TextView>(R.id.tv_air_value).translationX =
                        (width_4 * (fraction)).toFloat() + +(width_1 + width_2 + width_3).toFloat()
                }
                values[3] <= it.value && values[4] >= it.value -> {
                    findViewById<TextView>(R.id.tv_air_value).setBackgroundResource(2131558403)

                    val fraction =
                        ArithUtil.div(
                            it.value.toDouble() - values[3],
                            findViewById<ProgressBar>(R.id.progressBar_air_detail_5).max.toDouble()
                        )
                    findViewById<TextView>(R.id.tv_air_value).translationX =
                        (width_5 * (fraction)).toFloat() + +(width_1 + width_2 + width_3 + width_4).toFloat()
                }
                values[4] <= it.value && values[5] >= it.value -> {
                    findViewById<TextView>(R.id.tv_air_value).setBackgroundResource(2131558406)

                    val fraction = ArithUtil.div(
                        it.value.toDouble() - values[4],
                        findViewById<ProgressBar>(R.id.progressBar_air_detail_6).max.toDouble()
                    )
                    // A value equal to values[5] gets fraction 1 here, which puts the label at the
                    // sum of all six widths, the far right end.
                    findViewById<TextView>(R.id.tv_air_value).translationX =
                        (width_6 * (fraction)).toFloat() + +(width_1 + width_2 + width_3 + width_4 + width_5).toFloat()
                }
            }
        }
    }

    /**
     * Picks the texts, the standard image, the breakpoint table and the status text by matching
     * the bean's type against six fixed strings. An unmatched type or a null bean leaves all those
     * views as inflated. It runs only from the layout callback, after the widths exist.
     */
    private fun init() {
        mQualityParameterBean?.type.let {
            mQualityParameterBean?.let {
                when (it.type) {
                    "一氧化碳" -> {
                        findViewById<TextView>(R.id.tv_title).text = (it.type)
                        findViewById<ImageView>(R.id.iv_standard_ld).setImageResource(2131558511)
                        findViewById<TextView>(R.id.tv_source).text = resources.getString(2131755038)
                        findViewById<TextView>(R.id.tv_health_impact).text = resources.getString(2131755037)

                        // The label text is the raw value followed by what the matching
                        // WeatherTools method returns for that value and the argument 1.
                        // airAualityIndex moves the label but does not read this text, so the
                        // order of these two steps does not matter.
                        airAualityIndex(intArrayOf(5, 10, 35, 60, 90, 150))
                        findViewById<TextView>(R.id.tv_air_value).text = String.format(
                            "${it.value}${
                                WeatherTools.getCOStatus(
                                    it.value,
                                    1
                                )
                            }"
                        )
                    }
                    "二氧化氮" -> {
                        findViewById<TextView>(R.id.tv_title).setText(it.type)
                        findViewById<ImageView>(R.id.iv_standard_ld).setImageResource(2131558502)
                        findViewById<TextView>(R.id.tv_source).text = resources.getString(2131755040)
                        findViewById<TextView>(R.id.tv_health_impact).text = resources.getString(2131755039)
                        airAualityIndex(intArrayOf(100, 200, 700, 1200, 2340, 3840))
                        findViewById<TextView>(R.id.tv_air_value).text = String.format(
                            "${it.value}${
                                WeatherTools.getNo2Status(
                                    it.value,
                                    1
                                )
                            }"
                        )
                    }
                    "二氧化硫" -> {
                        findViewById<TextView>(R.id.tv_title).setText(it.type)
                        findViewById<ImageView>(R.id.iv_standard_ld).setImageResource(2131558503)
                        findViewById<TextView>(R.id.tv_source).text = resources.getString(2131755044)
                        findViewById<TextView>(R.id.tv_health_impact).text = resources.getString(2131755043)
                        airAualityIndex(intArrayOf(50, 150, 475, 800, 1600, 2100))
                        findViewById<TextView>(R.id.tv_air_value).text = String.format(
                            "${it.value}${
                                WeatherTools.getSo2Status(
                                    it.value,
                                    1
                                )
                            }"
                        )
                    }

                    "粗颗粒物" -> {
                        // For this type and the next one the title joins type and name. The other
                        // four types show the type alone.
                        findViewById<TextView>(R.id.tv_title).setText(it.type + it.name)
                        findViewById<ImageView>(R.id.iv_standard_ld).setImageResource(2131558498)
                        findViewById<TextView>(R.id.tv_source).text = resources.getString(2131755036)
                        findViewById<TextView>(R.id.tv_health_impact).text = resources.getString(2131755035)
                        // Each type passes its own six breakpoints, so editing one table changes
                        // both the segment labels and the marker placement for that type only.
                        airAualityIndex(intArrayOf(50, 150, 250, 350, 420, 600))
                        findViewById<TextView>(R.id.tv_air_value).text = String.format(
                            "${it.value}${
                                WeatherTools.getPM10Status(
                                    it.value,
                                    1
                                )
                            }"
                        )
                    }
                    "细颗粒物" -> {
                        findViewById<TextView>(R.id.tv_title).setText(String.format(it.type + it.name))
                        findViewById<ImageView>(R.id.iv_standard_ld).setImageResource(2131558510)
                        findViewById<TextView>(R.id.tv_source).text = resources.getString(2131755046)
                        findViewById<TextView>(R.id.tv_health_impact).text = resources.getString(2131755045)
                        airAualityIndex(intArrayOf(35, 75, 115, 150, 250, 500))
                        findViewById<TextView>(R.id.tv_air_value).text = String.format(
                            "${it.value}${
                                WeatherTools.getPM2_5Status(
                                    it.value,
                                    1
                                )
                            }"
                        )
                    }

                    "臭氧" -> {
                        findViewById<TextView>(R.id.tv_title).setText(it.type)
                        findViewById<ImageView>(R.id.iv_standard_ld).setImageResource(2131558500)
                        findViewById<TextView>(R.id.tv_source).text = resources.getString(2131755042)
                        findViewById<TextView>(R.id.tv_health_impact).text = resources.getString(2131755041)
                        airAualityIndex(intArrayOf(160, 200, 300, 400, 800, 1200))

                        findViewById<TextView>(R.id.tv_air_value).text = String.format(
                            "${it.value}${
                                WeatherTools.getO3Status(
                                    it.value,
                                    1
                                )
                            }"
                        )
                    }
                }
            }
        }
    }
}
