/*
 * Renders one day of a 15-day forecast, with the source chosen per item by type. Type 1 uses
 * getHFWeatherIcon and labels position 0 as 今天. Type 2 uses getMojiWeatherIcon, labels a dimmed
 * position 0 as 昨天 and position 1 as 今天. Every row shows the date, weather text, a low~high
 * temperature range and, when present, the air-quality level.
 */
package com.cytaria.calendar.mood.adapter

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cytaria.calendar.mood.R
import com.cytaria.calendar.mood.bean.Weather15DayBean
import com.cytaria.calendar.mood.util.DateUtil
import com.cytaria.calendar.mood.util.WeatherTools

class XQWeather15DayAdapter : BaseQuickAdapter<Weather15DayBean, BaseViewHolder>(R.layout.item_xq) {
    override fun convert(holder: BaseViewHolder, item: Weather15DayBean) {
        holder.setText(R.id.tv_date, DateUtil.getWeatherDate(item.time, "MM/dd"))
        holder.setText(R.id.tv_state, item.weatherText1)
        // min and max keep the range low to high even when night is warmer than day; for example,
        // day 5 and night 8 shows 5~8°.
        holder.setText(R.id.tv_temp, "${Math.min(item.tempNight, item.tempDay)}~${Math.max(item.tempNight, item.tempDay)}°")
        // A null airLevel hides the whole index block rather than showing empty text.
        if (item.airLevel == null)
            holder.getView<LinearLayout>(R.id.ll_index).visibility = View.GONE
        else {
            holder.getView<LinearLayout>(R.id.ll_index).visibility = View.VISIBLE
            holder.setText(R.id.tv_index, item.airLevel)
            holder.getView<TextView>(R.id.tv_index).setTextColor(WeatherTools.getAqiIndexColor(item.airLevel!!))
        }
        // Any type other than 1 or 2 leaves the day label and icon unset.
        when (item.type) {
            1 -> {
                if (holder.adapterPosition == 0)
                    holder.setText(R.id.tv_day, "今天")
                else
                    holder.setText(R.id.tv_day, item.weekDay)
                holder.setImageResource(R.id.iv_icon, WeatherTools.getHFWeatherIcon(item.iconDay))
            }
            2 -> {
                if (holder.adapterPosition == 0) {
                    holder.itemView.alpha = 0.5f
                    holder.setText(R.id.tv_day, "昨天")
                } else if (holder.adapterPosition == 1) {
                    holder.itemView.alpha = 1f
                    holder.setText(R.id.tv_day, "今天")
                } else {
                    holder.itemView.alpha = 1f
                    holder.setText(R.id.tv_day, item.weekDay)
                }
                holder.setImageResource(R.id.iv_icon, WeatherTools.getMojiWeatherIcon(item.iconDay))
            }
        }
    }
}
