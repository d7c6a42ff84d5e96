/*
 * Shows a daily Chinese almanac page for one date and lets the user move between dates. Every date
 * change goes through dealData. It records the date, updates the header, and calls getLunarData.
 * getLunarData fills the text fields and flow layouts from a LunarInfo for that day, rebuilds
 * mData with twelve hour entries through getTimeHL, and ends with getHourYJ, which binds the list
 * to a horizontal RecyclerView. The date changes through the picker in showDialog, the arrows
 * through toLastOrNextDay, or the initial load at the end of initView. The other handlers open a
 * search screen, the hour detail screen with mData, or in-app web pages.
 */
package com.cytaria.calendar.mood.ui.home

import android.view.LayoutInflater
import android.view.MotionEvent
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import calendarlib.widget.core.core.calendar.utils.Today
import com.cytaria.calendar.mood.R
import com.cytaria.calendar.mood.adapter.XQHourAdapter
import com.cytaria.calendar.mood.bean.TimeParameterBean
import com.cytaria.calendar.mood.dialog.XQCalendarSelectDialog
import com.cytaria.calendar.mood.ui.base.BaseFragment
import com.cytaria.calendar.mood.ui.webview.WebHelper
import com.cytaria.calendar.mood.util.CalendarUtils
import com.cytaria.calendar.mood.util.ChineseNumerals
import com.cytaria.calendar.mood.util.DateUtil
import com.cytaria.calendar.mood.util.RxUtils
import com.cytaria.calendar.mood.util.RxUtils.OnEvent
import com.cytaria.calendar.mood.util.StatusBarUtil
import com.cytaria.calendar.mood.view.FlowLayout
import com.umeng.analytics.MobclickAgent
import ext.ui.common.launch.ActivityStarter
import java.util.Calendar
import java.util.Date
import lib.lunar.core.LunarInfo
import lib.calendar.common.support.lunar.util.LunarUtils

class XQAlmanacFragment : BaseFragment() {

    /**
     * Holds the most recently created date picker, which showDialog replaces each time it runs.
     */
    private var calendarTSelectDialog: XQCalendarSelectDialog? = null
    /**
     * These three fields hold the date currently shown, with the month 1-based as in the title.
     * toLastOrNextDay and the hourly sampling in getLunarData build date strings from them.
     */
    private var mYear: Int = 0
    private var mMonth: Int = 0
    private var mDay: Int = 0
    /**
     * Read once when the fragment is constructed and indexed as year, month, day. Both the initial
     * load and the picker's today callback return to this date.
     */
    private var cDate: IntArray? = Today.getCurrentDate()
    /**
     * Twelve hour entries for the shown date, with zi first. A new list is created on every date
     * change and passed both to the hour adapter and to the hour detail screen.
     */
    private var mData : ArrayList<TimeParameterBean>? = null

    /**
     * The fields are stored before the view check, so navigation keeps the new date even if the
     * header views are not found. getLunarData reads these fields for the week number and the
     * hourly samples, so they must be set before it runs.
     */
    private fun dealData(year: Int, month: Int, day: Int) {
        mYear = year
        mMonth = month
        mDay = day
        if (requireView().findViewById<TextView>(R.id.tv_title) == null || requireView().findViewById<TextView>(R.id.tv_lunarDay) == null) return
        requireView().findViewById<TextView>(R.id.tv_title).text = "${year}年${month}月${day}日"
        val lunarDay = LunarUtils.lunarNames(mYear, mMonth, mDay)
        // The lunar header text is the first two elements of lunarNames joined without a
        // separator.
        requireView().findViewById<TextView>(R.id.tv_lunarDay).text = lunarDay[0] + lunarDay[1]
        // The string is unpadded, for example 2024-3-5 for year 2024, month 3, day 5.
        val date = DateUtil.strToDate("$year-$month-$day", "yyyy-MM-dd")
        getLunarData(date)
    }

    /**
     * Builds a new adapter and horizontal layout manager on every call. It must run after mData
     * has been filled for the new date.
     */
    private fun getHourYJ() {
        if(requireView().findViewById<RecyclerView>(R.id.rcv_time_yj)==null) return
        val mAdapter = XQHourAdapter()
        requireView().findViewById<RecyclerView>(R.id.rcv_time_yj).layoutManager = LinearLayoutManager(requireActivity(),LinearLayoutManager.HORIZONTAL,false)
        requireView().findViewById<RecyclerView>(R.id.rcv_time_yj).adapter = mAdapter
        mAdapter.setNewInstance(mData)
        // On ACTION_UP the list forwards a click to the ll_hour_yj row, so tapping the hours acts
        // like tapping that row. Returning false leaves the event to the RecyclerView, so
        // scrolling still works.
        requireView().findViewById<RecyclerView>(R.id.rcv_time_yj).setOnTouchListener { v, event ->
            if (event!=null && event.action==MotionEvent.ACTION_UP)
                requireView().findViewById<LinearLayout>(R.id.ll_hour_yj).performClick()
            false
        }
    }

    /**
     * Fills every almanac field for one day, then builds the hourly list. The order matters
     * because getHourYJ, called last, binds the mData filled just before it.
     */
    private fun getLunarData(date: Date) {
        val lunarInfo = LunarInfo.fromDate(date)
        // Combines the year, month and day stem-branch pairs, the zodiac, the weekday and the
        // week-of-year number from CalendarUtils into one line.
        requireView().findViewById<TextView>(R.id.tv_ganzhi_sx_week).text = lunarInfo.ganzhiYear() + "年 " + lunarInfo.ganzhiMonth() + "月 " + lunarInfo.ganzhiDay() + "日【属" + lunarInfo.zodiac() + "】" + "周" + lunarInfo.weekday() + " 第" + CalendarUtils.getNumberWeek(mYear, mMonth, mDay) + "周"
        // The Yellow Emperor era year is the lunar year number plus 2697; for example, a
        // yearNumber of 2024 is shown as 4721 in Chinese numerals.
        requireView().findViewById<TextView>(R.id.tv_hd_year).text = "黄帝纪元" + ChineseNumerals.formatInteger(lunarInfo.yearNumber() + 2697) + "年"
        // Each flow layout is emptied before new chips are added. Without this, moving to another
        // day would append that day's items to the previous ones.
        if(requireView().findViewById<FlowLayout>(R.id.fl_yi_text)!=null)
            requireView().findViewById<FlowLayout>(R.id.fl_yi_text).removeAllViews()
        if (requireView().findViewById<FlowLayout>(R.id.fl_ji_text) != null)
            requireView().findViewById<FlowLayout>(R.id.fl_ji_text).removeAllViews()
        for (i in lunarInfo.yi()) {
            // 宜 items are inflated from flow_txt and 忌 items from flow_txt_ji, so the two lists
            // can look different. Each chip is inflated without a parent and attached by addView.
            val textYi = LayoutInflater.from(requireActivity()).inflate(R.layout.flow_txt, null, false)
            textYi.findViewById<TextView>(R.id.tvValue).text = i
            requireView().findViewById<FlowLayout>(R.id.fl_yi_text).addView(textYi)
        }

        for (i in lunarInfo.ji()) {
            val textJi = LayoutInflater.from(requireActivity()).inflate(R.layout.flow_txt_ji, null, false)
            textJi.findViewById<TextView>(R.id.tvValue).text = i
            requireView().findViewById<FlowLayout>(R.id.fl_ji_text).addView(textJi)
        }

        requireView().findViewById<TextView>(R.id.tv_wuxing).text = lunarInfo.wuxing()
        requireView().findViewById<TextView>(R.id.tv_chongsha).text = "冲" + lunarInfo.chong() + " 煞" + lunarInfo.sha()
        requireView().findViewById<TextView>(R.id.tv_zhishen).text = lunarInfo.zhishen()
        // The three xingxiu parts are joined with no separator, and the two pengzu parts are
        // joined the same way.
        requireView().findViewById<TextView>(R.id.tv_xingxiu).text = lunarInfo.xingxiu1() + lunarInfo.xingxiu2() + lunarInfo.xingxiu3()
        requireView().findViewById<TextView>(R.id.tv_pengzu).text = lunarInfo.pengzu1() + lunarInfo.pengzu2()

        if(requireView().findViewById<FlowLayout>(R.id.fl_jishenyiqu)!=null)
            requireView().findViewById<FlowLayout>(R.id.fl_jishenyiqu).removeAllViews()
        // Auspicious and inauspicious deity items both use flow_txt, each in its own flow layout,
        // which is cleared first as above.
        for (i in lunarInfo.jishen()) {
            val mJiShen = LayoutInflater.from(requireActivity()).inflate(R.layout.flow_txt, null, false)
            mJiShen.findViewById<TextView>(R.id.tvValue).text = i
            requireView().findViewById<FlowLayout>(R.id.fl_jishenyiqu).addView(mJiShen)
        }

        if(requireView().findViewById<FlowLayout>(R.id.fl_xiongshenyiji)!=null)
            requireView().findViewById<FlowLayout>(R.id.fl_xiongshenyiji).removeAllViews()
        for (i in lunarInfo.xiongshen()) {
            val mXiongShen = LayoutInflater.from(requireActivity()).inflate(R.layout.flow_txt, null, false)
            mXiongShen.findViewById<TextView>(R.id.tvValue).text = i
            requireView().findViewById<FlowLayout>(R.id.fl_xiongshenyiji).addView(mXiongShen)
        }

        requireView().findViewById<TextView>(R.id.tv_jinritaishen).text = lunarInfo.taishen()
        // The jianchu value gets 日 appended.
        requireView().findViewById<TextView>(R.id.tv_jianchu).text = lunarInfo.jianchu() + "日"
        // 十二时辰，每两小时取一次数据
        mData = ArrayList()
        // Each two-hour period is sampled at its even hour on the shown day. For example, the
        // 02:00 sample stands for 01:00-02:59, and zi uses 00:00 of the same day.
        val zi = LunarInfo.fromDate(
                DateUtil.strToDate("$mYear-$mMonth-$mDay 00:00", "yyyy-MM-dd HH:mm"))
        val chou = LunarInfo.fromDate(
                DateUtil.strToDate("$mYear-$mMonth-$mDay 02:00", "yyyy-MM-dd HH:mm"))
        val yin = LunarInfo.fromDate(
                DateUtil.strToDate("$mYear-$mMonth-$mDay 04:00", "yyyy-MM-dd HH:mm"))
        val mao = LunarInfo.fromDate(
                DateUtil.strToDate("$mYear-$mMonth-$mDay 06:00", "yyyy-MM-dd HH:mm"))
        val chen = LunarInfo.fromDate(
                DateUtil.strToDate("$mYear-$mMonth-$mDay 08:00", "yyyy-MM-dd HH:mm"))

        val si = LunarInfo.fromDate(
                DateUtil.strToDate("$mYear-$mMonth-$mDay 10:00", "yyyy-MM-dd HH:mm"))
        val wu = LunarInfo.fromDate(
                DateUtil.strToDate("$mYear-$mMonth-$mDay 12:00", "yyyy-MM-dd HH:mm"))
        val wei = LunarInfo.fromDate(
                DateUtil.strToDate("$mYear-$mMonth-$mDay 14:00", "yyyy-MM-dd HH:mm"))
        val shen = LunarInfo.fromDate(
                DateUtil.strToDate("$mYear-$mMonth-$mDay 16:00", "yyyy-MM-dd HH:mm"))
        val you = LunarInfo.fromDate(
                DateUtil.strToDate("$mYear-$mMonth-$mDay 18:00", "yyyy-MM-dd HH:mm"))
        val xu = LunarInfo.fromDate(
                DateUtil.strToDate("$mYear-$mMonth-$mDay 20:00", "yyyy-MM-dd HH:mm"))
        val hai = LunarInfo.fromDate(
                DateUtil.strToDate("$mYear-$mMonth-$mDay 22:00", "yyyy-MM-dd HH:mm"))
        // The call order sets the list order: zi is at index 0 and hai at index 11, which is the
        // order the adapter and detail screen receive.
        getTimeHL("23:00-00:59", zi)
        getTimeHL("01:00-02:59", chou)
        getTimeHL("03:00-04:59", yin)
        getTimeHL("05:00-06:59", mao)
        getTimeHL("07:00-08:59", chen)
        getTimeHL("09:00-10:59", si)
        getTimeHL("11:00-12:59", wu)
        getTimeHL("13:00-14:59", wei)
        getTimeHL("15:00-16:59", shen)
        getTimeHL("17:00-18:59", you)
        getTimeHL("19:00-20:59", xu)
        getTimeHL("21:00-22:59", hai)
        // Binding happens last, after all twelve entries have been appended.
        getHourYJ()
    }

    /**
     * The argument order must match the TimeParameterBean constructor. The clash, evil and the
     * four deity strings are prebuilt display text, while the hour's 吉/凶 and its 宜 and 忌
     * lists are passed raw.
     */
    private fun getTimeHL(time: String, hourInfo: LunarInfo) {
        mData?.add(TimeParameterBean(hourInfo.hourGan(), hourInfo.hourZhi(), hourInfo.hourLuck(), time,
                "冲" + hourInfo.chongAnimal() + " " + "(" + hourInfo.chongGan() + hourInfo.chongZhi() + ") " + "煞" + hourInfo.shaDirection(),
                "财神—" + hourInfo.caiShen(), "喜神—" + hourInfo.xiShen(), "福神—" + hourInfo.fuShen(),
                "阳贵—" + hourInfo.yangGui(), hourInfo.hourYi(), hourInfo.hourJi()))
    }

    /**
     * Creates a new picker each time, opened at the date currently shown. Both callbacks route
     * through dealData, so the whole page refreshes.
     */
    private fun showDialog() {
        calendarTSelectDialog = XQCalendarSelectDialog(activity!!, mYear, mMonth, mDay)
        calendarTSelectDialog?.setOnSelectButtonListener(object : XQCalendarSelectDialog.OnSelectButtonListener{
            override fun toDate(year: Int, month: Int, day: Int) {
                dealData(year, month, day)
            }

            override fun toDay() {
                // Today here means cDate, the date read when the fragment was constructed, not the
                // time of the tap.
                dealData(cDate!![0], cDate!![1], cDate!![2])
            }
        })
        if(calendarTSelectDialog!=null)
            calendarTSelectDialog!!.show()
    }

    /**
     * Shifts the shown date by day days through Calendar, which rolls over months and years. For
     * example, 2024-3-1 with -1 becomes 29 February 2024. Calendar.MONTH is zero-based, so 1 + 1
     * gives month 2 and the call is dealData(2024, 2, 29).
     */
    private fun toLastOrNextDay(day: Int) {
        val calendar = Calendar.getInstance()
        calendar.time = DateUtil.strToDate("$mYear-$mMonth-$mDay", "yyyy-MM-dd")
        calendar.add(Calendar.DATE, day)
        dealData(calendar[Calendar.YEAR], calendar[Calendar.MONTH] + 1, calendar[Calendar.DAY_OF_MONTH])

    }

    /**
     * Layout resource handed to BaseFragment for this page.
     */
    override fun setLayoutResId() = R.layout.fragment_xq_almanac

    override fun initData() {

    }

    /**
     * Pads rl_top for the status bar, registers every click handler through RxUtils.doubleClick,
     * and loads the initial date as the final step.
     */
    override fun initView() {
        StatusBarUtil.setPaddingSmart(requireActivity(), requireView().findViewById<RelativeLayout>(R.id.rl_top))
        // Tapping the title opens the date picker.
        RxUtils.doubleClick(requireView().findViewById<TextView>(R.id.tv_title), object : OnEvent {
            override fun onEventClick() {
                showDialog()
            }
        })

        // The left and right arrows move the shown date back or forward by one day.
        RxUtils.doubleClick(requireView().findViewById<ImageView>(R.id.iv_left), object : OnEvent {
            override fun onEventClick() {
                toLastOrNextDay(-1)
            }
        })
        RxUtils.doubleClick(requireView().findViewById<ImageView>(R.id.iv_right), object : OnEvent {
            override fun onEventClick() {
                toLastOrNextDay(1)
            }
        })

        RxUtils.doubleClick(requireView().findViewById<TextView>(R.id.tv_jr_search), object : OnEvent {
            override fun onEventClick() {
                // Logs an analytics event under jrcx before opening the search screen.
                MobclickAgent.onEvent(requireActivity(), "jrcx")
                ActivityStarter.startActivity(requireActivity(), XQYJSearchActivity::class.java, arrayOf())
            }
        })


        RxUtils.doubleClick(requireView().findViewById<LinearLayout>(R.id.ll_hour_yj), object : OnEvent {
            override fun onEventClick() {
                // Logs an analytics event under scyj, then opens hour details with mData, the list
                // built for the date currently shown.
                MobclickAgent.onEvent(requireActivity(), "scyj")
                XQHourYJDetailActivity.actionStart(activity!!,mData)
            }
        })


        RxUtils.doubleClick(requireView().findViewById<ImageView>(R.id.iv_ljcs), object : OnEvent {
            override fun onEventClick() {
                // Each of these handlers opens an in-app web page with the given title through
                // WebHelper.
                WebHelper.showWeb(requireActivity(),"https://tests.fortune-site.example/yishengbazixiangpi/index?channel=YOUR_CHANNEL_ID","热门测算")
            }
        })



        RxUtils.doubleClick(requireView().findViewById<LinearLayout>(R.id.ll_zgjm), object : OnEvent {
            override fun onEventClick() {
                WebHelper.showWeb(requireActivity(),"https://tests.fortune-site.example/ytgchenggupimingtuiyun/index?channel=YOUR_CHANNEL_ID","袁天罡批命")
            }
        })

        RxUtils.doubleClick(requireView().findViewById<LinearLayout>(R.id.ll_cy), object : OnEvent {
            override fun onEventClick() {
                WebHelper.showWeb(requireActivity(),"https://tests.fortune-site.example/baziyinyuan/index?channel=YOUR_CHANNEL_ID","八字姻缘")
            }
        })
        RxUtils.doubleClick(requireView().findViewById<LinearLayout>(R.id.ll_xmpm), object : OnEvent {
            override fun onEventClick() {
                WebHelper.showWeb(requireActivity(),"https://tests.fortune-site.example/ziweiyishengdayun/index?channel=YOUR_CHANNEL_ID","紫微斗数论命书")
            }
        })
        RxUtils.doubleClick(requireView().findViewById<LinearLayout>(R.id.ll_zyyg), object : OnEvent {
            override fun onEventClick() {
                WebHelper.showWeb(requireActivity(),"https://tests.fortune-site.example/guiguzibaishutuiming/index?channel=YOUR_CHANNEL_ID","鬼谷子百数推命")
            }
        })
        RxUtils.doubleClick(requireView().findViewById<LinearLayout>(R.id.ll_zyqm), object : OnEvent {
            override fun onEventClick() {
                WebHelper.showWeb(requireActivity(),"https://naming.fortune-names.example/baziqiming/index?channel=YOUR_CHANNEL_ID","八字起名")
            }
        })
        RxUtils.doubleClick(requireView().findViewById<LinearLayout>(R.id.ll_xzpd), object : OnEvent {
            override fun onEventClick() {
                WebHelper.showWeb(requireActivity(),"https://tests.fortune-site.example/ziweidoushu/index?channel=YOUR_CHANNEL_ID","紫微斗数排盘")
            }
        })
        RxUtils.doubleClick(requireView().findViewById<LinearLayout>(R.id.ll_syxp), object : OnEvent {
            override fun onEventClick() {
                WebHelper.showWeb(requireActivity(),"https://tests.fortune-site.example/jingpinshiyexiangpi/index?channel=YOUR_CHANNEL_ID","事业详批")
            }
        })
        RxUtils.doubleClick(requireView().findViewById<LinearLayout>(R.id.ll_sss), object : OnEvent {
            override fun onEventClick() {
                WebHelper.showWeb(requireActivity(),"https://stones.fortune-hub.example/sanshengshi/index?channel=YOUR_OTHER_CHANNEL_ID","三生石")
            }
        })


        // This image opens the same page as ll_xzpd. iv_aisxyjy matches ll_zyyg, and iv_lapd
        // matches ll_cy.
        RxUtils.doubleClick(requireView().findViewById<ImageView>(R.id.iv_zwmgxp), object : OnEvent {
            override fun onEventClick() {
                WebHelper.showWeb(requireActivity(),"https://tests.fortune-site.example/ziweidoushu/index?channel=YOUR_CHANNEL_ID","紫微斗数排盘")
            }
        })

        RxUtils.doubleClick(requireView().findViewById<ImageView>(R.id.iv_aisxyjy), object : OnEvent {
            override fun onEventClick() {
                WebHelper.showWeb(requireActivity(),"https://tests.fortune-site.example/guiguzibaishutuiming/index?channel=YOUR_CHANNEL_ID","鬼谷子百数推命")
            }
        })

        RxUtils.doubleClick(requireView().findViewById<ImageView>(R.id.iv_qcsqq), object : OnEvent {
            override fun onEventClick() {
                WebHelper.showWeb(requireActivity(),"https://tests.fortune-site.example/qiancaosi/index?channel=YOUR_CHANNEL_ID","浅草寺求签")
            }
        })
        RxUtils.doubleClick(requireView().findViewById<ImageView>(R.id.iv_lapd), object : OnEvent {
            override fun onEventClick() {
                WebHelper.showWeb(requireActivity(),"https://tests.fortune-site.example/baziyinyuan/index?channel=YOUR_CHANNEL_ID","八字姻缘")
            }
        })

        // Initial fill with the date read at construction. It runs after all handlers are
        // registered, and it also builds the hour list that ll_hour_yj passes on.
        dealData(cDate!![0], cDate!![1], cDate!![2])



    }
}
