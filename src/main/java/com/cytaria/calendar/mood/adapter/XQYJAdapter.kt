/*
 * Binds Date items to almanac-style day rows. The Gregorian month.day, year and weekday come from
 * Solar, and the lunar date, ganzhi, zodiac, day deity, zhixing and lunar mansion come from Lunar.
 * Weekend dates get a different text colour from weekdays. Finally, a label shows how far the date
 * lies from today.
 */
package com.cytaria.calendar.mood.adapter

import android.annotation.SuppressLint
import android.graphics.Color
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cytaria.calendar.mood.util.DateUtil
import com.xqweather.com.R
import java.text.SimpleDateFormat
import java.util.Date
import com.nlf.calendar.Solar
import com.nlf.calendar.Lunar

class XQYJAdapter : BaseQuickAdapter<Date, BaseViewHolder>(R.layout.calendar_date_night) {

    override fun convert(holder: BaseViewHolder, item: Date) {
        val calendar = Solar.fromDate(item)
        // Month and day are not zero-padded, so 5 March shows as "3.5".
        holder.setText(R.id.tv_calendar_day, calendar.month.toString() + "." + calendar.day.toString())
        holder.setText(R.id.tv_calendar_year, calendar.year.toString())
        holder.setText(R.id.tv_calendar_week, "周" + calendar.weekInChinese)
        val lunarCalendar = Lunar.fromDate(item)
        holder.setText(R.id.tv_calendar_date, lunarCalendar.monthInChinese + "月" + lunarCalendar.dayInChinese)
        holder.setText(R.id.tv_calendar_lunar, lunarCalendar.yearInGanZhi + "年 " + lunarCalendar.monthInGanZhi + "月 " + lunarCalendar.dayInGanZhi + "日【属" + lunarCalendar.yearShengXiao + "】")
        holder.setText(R.id.tv_calendar_message, "值神: " + lunarCalendar.dayTianShen + "  十二神: " + lunarCalendar.zhiXing + "日")
        holder.setText(R.id.tv_calendar_xz, "星宿: " + lunarCalendar.xiu+lunarCalendar.zheng+lunarCalendar.animal + "宿星")
        // Week values 0 and 6 are Sunday and Saturday in this calendar library's numbering.
        if (calendar.week == 0 || calendar.week == 6) {
            holder.setTextColor(
                R.id.tv_calendar_day,
                Color.parseColor("#FB6E5C")
            )
            holder.setTextColor(
                R.id.tv_calendar_year,
                Color.parseColor("#FB6E5C")
            )
            holder.setTextColor(
                R.id.tv_calendar_week,
                Color.parseColor("#FB6E5C")
            )
        } else {
            holder.setTextColor(
                R.id.tv_calendar_day,
                Color.parseColor("#C49358")
            )
            holder.setTextColor(
                R.id.tv_calendar_year,
                Color.parseColor("#C49358")
            )
            holder.setTextColor(
                R.id.tv_calendar_week,
                Color.parseColor("#C49358")
            )
        }

        // 与今天相隔的天数
        val now = DateUtil.toLocaleString(Date(), "yyyy-MM-dd")
        // Formatting today as yyyy-MM-dd and parsing it back drops the time of day, so nowDate is
        // midnight of today. This makes the interval count whole calendar days.
        val nowDate = SimpleDateFormat("yyyy-MM-dd").parse(now)
        @SuppressLint("SimpleDateFormat")
        val dayCount = DateUtil.getIntervalDaysByDate(nowDate, item)
        // Positive counts are future days: for example, a count of 5 shows "5天后", and past dates
        // show an empty label.
        if (dayCount < 0) {
            holder.setText(R.id.tv_calendar_xgtime, "")
        } else if (dayCount == 0) {
            holder.setText(R.id.tv_calendar_xgtime, "今天")
        } else if (dayCount == 1) {
            holder.setText(R.id.tv_calendar_xgtime, "明天")
        } else if (dayCount == 2) {
            holder.setText(R.id.tv_calendar_xgtime, "后天")
        } else if (dayCount > 2) {
            holder.setText(R.id.tv_calendar_xgtime, dayCount.toString() + "天后")
        }
    }
}
