package com.cytaria.calendar.mood.adapter

import android.annotation.SuppressLint
import android.graphics.Color
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cytaria.calendar.mood.util.DateUtil
import com.xqweather.com.R
import java.text.SimpleDateFormat
import java.util.Date
import u7c72u8836u9c45u77e1.u7ac8u7229.u8836u9c45u9f15.u7ac8u7229_2
import u7c72u8836u9c45u77e1.u7ac8u7229.u8836u9c45u9f15.u7cf4u8836u7ac8u98b1u7675u7c72u9f15u7675u7c3e

class XQYJAdapter : BaseQuickAdapter<Date, BaseViewHolder>(R.layout.calendar_date_night) {

    override fun convert(holder: BaseViewHolder, item: Date) {
        // The two setText calls before the weekday check rely on this date object built from the
        // item.
        val calendar = u7ac8u7229_2.蠶鱅鼕(item)
        holder.setText(R.id.tv_calendar_day, calendar.爩颱().toString() + "." + calendar.鷙龘().toString())
        holder.setText(R.id.tv_calendar_year, calendar.貜齇蠶癵鼕蠶籲龘().toString())
        holder.setText(R.id.tv_calendar_week, "周" + calendar.鬚蠶矡糴())
        val lunarCalendar = u7cf4u8836u7ac8u98b1u7675u7c72u9f15u7675u7c3e.鷙龘(item)
        holder.setText(R.id.tv_calendar_date, lunarCalendar.鬚鷙爩爩鱅().toString() + "月" + lunarCalendar.貜鬚鷙().toString())
        holder.setText(R.id.tv_calendar_lunar, lunarCalendar.鬚籲().toString() + "年 " + lunarCalendar.竈鼕鷙蠶爩癵().toString() + "月 " + lunarCalendar.鷙蠶龘籲龘矡鼕齇().toString() + "日【属" + lunarCalendar.癵爩鼕鼕龘().toString() + "】")
        holder.setText(R.id.tv_calendar_message, "值神: " + lunarCalendar.鱅爩鼕颱鬚鼕().toString() + "  十二神: " + lunarCalendar.矡齇簾蠶竈蠶().toString() + "日")
        holder.setText(R.id.tv_calendar_xz, "星宿: " + lunarCalendar.糴簾矡爩籲().toString()+lunarCalendar.齇矡龘蠶鼕蠶().toString()+lunarCalendar.鬚颱().toString() + "宿星")
        // Values 0 and 6 get the weekend colour; the others get the weekday colour.
        if (calendar.鼕蠶鱅爩鬚蠶鬚() == 0 || calendar.鼕蠶鱅爩鬚蠶鬚() == 6) {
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
        // Formatting today as yyyy-MM-dd and parsing it back drops the time of day, so the
        // interval counts whole days from midnight.
        val nowDate = SimpleDateFormat("yyyy-MM-dd").parse(now)
        @SuppressLint("SimpleDateFormat")
        val dayCount = DateUtil.getIntervalDaysByDate(nowDate, item)
        // Past dates show an empty label, which also clears text left on a recycled row.
        if (dayCount < 0) {
            holder.setText(R.id.tv_calendar_xgtime, "")
        } else if (dayCount == 0) {
            holder.setText(R.id.tv_calendar_xgtime, "今天")
        } else if (dayCount == 1) {
            holder.setText(R.id.tv_calendar_xgtime, "明天")
        } else if (dayCount == 2) {
            holder.setText(R.id.tv_calendar_xgtime, "后天")
        } else if (dayCount > 2) {
            // For example, an item five days ahead shows "5天后".
            holder.setText(R.id.tv_calendar_xgtime, dayCount.toString() + "天后")
        }
    }
}
