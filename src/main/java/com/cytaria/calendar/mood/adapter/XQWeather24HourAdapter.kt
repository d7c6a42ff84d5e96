/*
 * Binds hourly forecast entries to list rows, showing the description, the rounded temperature,
 * the wind and an hour label. The item's type chooses the icon mapping, and only types 1 and 2 set
 * the icon and the time label. The row position and the device's current hour decide whether a row
 * reads "现在" with a grey divider or shows its hour with a white divider. For type 2, the first row
 * may hold the previous hour and is drawn half transparent.
 */
package com.cytaria.calendar.mood.adapter

import android.graphics.Color
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cytaria.calendar.mood.bean.Weather24HBean
import com.cytaria.calendar.mood.util.DateUtil
import com.cytaria.calendar.mood.util.WeatherTools
import com.xqweather.com.R
import java.util.Date
import kotlin.math.roundToInt

/**
 * 24小时天气adapter
 */
class XQWeather24HourAdapter : BaseQuickAdapter<Weather24HBean, BaseViewHolder>(R.layout.layout_24hour_item) {
    override fun convert(holder: BaseViewHolder, item: Weather24HBean) {
        holder.setText(R.id.tvDesc, item.weather)
        // roundToInt rounds half up, so a temperature of 21.5 shows as "22°" and 21.4 shows as
        // "21°".
        holder.setText(R.id.tv_temp, "${item.tem.roundToInt()}°")
        holder.setText(R.id.tv_wind_direction, "${item.windDirection}风")
        holder.setText(R.id.tvWindLevel, "${item.windLevel}级")
        when (item.type) {
            1 -> {
                holder.setImageResource(R.id.imageView, WeatherTools.getHFWeatherIcon(item.weatherIcon))
                // This compares the formatted current hour with item.time as exact text, so a row
                // is marked "现在" only when item.time uses the same format (for example "09", not
                // "9").
                if (holder.adapterPosition == 0 && DateUtil.dateToStr(Date(), "HH") == item.time) {
                    holder.setText(R.id.tvTime, "现在")
                    holder.setBackgroundColor(
                        com.xqweather.com.R.id.line,
                        Color.parseColor("#f4f4f4")
                    )
                } else {
                    holder.setText(R.id.tvTime, "${item.time}时")
                    holder.setBackgroundColor(
                        com.xqweather.com.R.id.line,
                        Color.parseColor("#ffffff")
                    )
                }
            }
            2 -> {
                holder.setImageResource(R.id.imageView, WeatherTools.getMojiWeatherIcon(item.weatherIcon))
                // 首项为上一小时的数据时半透明显示
                if (holder.adapterPosition == 0 && DateUtil.dateToStr(
                        Date(),
                        "HH"
                    ).toInt() == (item.time!!.toInt() + 1) % 24
                ) {
                    // At 00 the previous hour is 23, hence the wrap.
                    holder.setText(R.id.tvTime, "${item.time}时")
                    holder.setBackgroundColor(
                        com.xqweather.com.R.id.line,
                        Color.parseColor("#ffffff")
                    )
                    // The other branches reset alpha to 1f because a reused row would otherwise
                    // stay dimmed.
                    holder.itemView.setAlpha(0.5f)
                } else if (holder.adapterPosition == 1 || holder.adapterPosition == 0) {
                    // This compares numbers rather than text, so item.time "9" and "09" both match
                    // hour 9.
                    if (DateUtil.dateToStr(
                            Date(),
                            "HH"
                        ).toInt() == item.time!!.toInt()
                    ) {
                        holder.itemView.setAlpha(1f)
                        holder.setText(R.id.tvTime, "现在")
                        holder.setBackgroundColor(
                            com.xqweather.com.R.id.line,
                            Color.parseColor("#f4f4f4")
                        )
                    } else {
                        holder.itemView.setAlpha(1f)
                        holder.setText(R.id.tvTime, "${item.time}时")
                        holder.setBackgroundColor(
                            com.xqweather.com.R.id.line,
                            Color.parseColor("#ffffff")
                        )
                    }
                } else {
                    holder.itemView.setAlpha(1f)
                    holder.setText(R.id.tvTime, "${item.time}时")
                    holder.setBackgroundColor(
                        com.xqweather.com.R.id.line,
                        Color.parseColor("#ffffff")
                    )
                }
            }
        }
    }
}
