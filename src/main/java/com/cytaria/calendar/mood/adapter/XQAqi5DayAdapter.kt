/*
 * Renders a daily AQI forecast row whose label depends on list position. Position 0 is labelled
 * 昨天, and position 1 is labelled 今天 and is the only row at full opacity with the highlight
 * background. Later positions show the weekday of their date. Every row also shows its date as
 * month/day and its AQI value with the level badge, text and colour taken from WeatherTools.
 */
package com.cytaria.calendar.mood.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cytaria.calendar.mood.R
import com.cytaria.calendar.mood.bean.weather.MojiAqiForecastBean
import com.cytaria.calendar.mood.util.DateUtil
import com.cytaria.calendar.mood.util.DateUtils
import com.cytaria.calendar.mood.util.WeatherTools

class XQAqi5DayAdapter : BaseQuickAdapter<MojiAqiForecastBean, BaseViewHolder>(R.layout.item_xq_aqi_day) {
    override fun convert(holder: BaseViewHolder, item: MojiAqiForecastBean) {
        if (holder.adapterPosition == 1)
            holder.itemView.alpha = 1.0f
        else
            holder.itemView.alpha = 0.5f

        when (holder.adapterPosition) {
            0 -> {
                // Each branch sets the background explicitly, with 0 clearing it, so a recycled
                // holder does not keep today's highlight.
                holder.setBackgroundResource(R.id.root_view, 0)
                holder.setText(R.id.tv_day, "昨天")
            }
            1 -> {
                holder.setBackgroundResource(R.id.root_view, R.mipmap.weather_3days_bg5)
                holder.setText(R.id.tv_day, "今天")
            }
            else -> {
                holder.setBackgroundResource(R.id.root_view, 0)
                holder.setText(R.id.tv_day, DateUtils.getWeekDay(item.date))
            }

        }
        // item.date is parsed as yyyy-MM-dd and reformatted, so only month and day appear.
        holder.setText(R.id.tv_date, DateUtil.toLocaleString(DateUtil.strToDate(item.date, "yyyy-MM-dd"), "MM/dd"))
        holder.setText(R.id.tv_aqi_number, item.value.toString())
        holder.setBackgroundResource(R.id.tv_aqi_level, WeatherTools.getAqiIndexBg(item.value))
        holder.setText(R.id.tv_aqi_level, WeatherTools.getAirQualityText(item.value, 1))
        holder.setTextColor(R.id.tv_aqi_level, WeatherTools.getAqiIndexColor(item.value))
    }
}
