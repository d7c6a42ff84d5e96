/*
 * Renders a 24-item hourly air-quality strip where the item at position 23 stands for the present
 * hour: it gets full opacity, a highlight background and the label 现在, while earlier hours are
 * dimmed to half opacity and labelled with their own hour. Each row's AQI index then drives the
 * number, the badge background, the level text and its colour through WeatherTools.
 */
package com.cytaria.calendar.mood.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cytaria.calendar.mood.R
import com.cytaria.calendar.mood.bean.weather.HFAirquality1dayBean
import com.cytaria.calendar.mood.util.DateUtils
import com.cytaria.calendar.mood.util.WeatherTools

class XQAqi24HourAdapter : BaseQuickAdapter<HFAirquality1dayBean, BaseViewHolder>(R.layout.item_xq_aqi_hour) {
    override fun convert(holder: BaseViewHolder, item: HFAirquality1dayBean) {
        // The last of the 24 entries is the current hour
        if (holder.adapterPosition == 23)
            holder.itemView.alpha = 1.0f
        else
            holder.itemView.alpha = 0.5f
        if (holder.adapterPosition == 23) {
            holder.setBackgroundResource(R.id.root_view, R.mipmap.weather_3days_bg5)
            holder.setText(R.id.curr_item_weather_time_txt, "现在")
        } else {
            // Alpha and background are set in both branches, with 0 clearing the background, so a
            // recycled holder does not keep the current-hour highlight.
            holder.setBackgroundResource(R.id.root_view, 0)
            holder.setText(R.id.curr_item_weather_time_txt,
                    DateUtils.dateToStr(DateUtils.strToDate(item.date, "yyyy-MM-dd'T'HH:mm:ssXXX"), "HH") + "时")
        }
        holder.setText(R.id.tv_aqi_number, item.index.toString())
        holder.setBackgroundResource(R.id.tv_aqi_level, WeatherTools.getAqiIndexBg(item.index))
        holder.setText(R.id.tv_aqi_level, WeatherTools.getAirQualityText(item.index, 1))
        holder.setTextColor(R.id.tv_aqi_level, WeatherTools.getAqiIndexColor(item.index))

    }
}
