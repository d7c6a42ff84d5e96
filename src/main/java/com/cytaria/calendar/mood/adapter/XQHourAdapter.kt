/*
 * Renders one row per lunar hour with its gan, hour name and type. All three texts are coloured
 * #FB6E5C for the row whose hour matches the current time, and #282828 otherwise.
 */
package com.cytaria.calendar.mood.adapter

import android.graphics.Color
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.nlf.calendar.util.LunarUtil
import com.cytaria.calendar.mood.R
import com.cytaria.calendar.mood.bean.TimeParameterBean
import com.cytaria.calendar.mood.util.DateUtils
import java.util.Date

class XQHourAdapter : BaseQuickAdapter<TimeParameterBean, BaseViewHolder>(R.layout.item_hour) {
    override fun convert(holder: BaseViewHolder, item: TimeParameterBean) {
        holder.setText(R.id.tv_gan, item.gan)
        holder.setText(R.id.tv_hour, item.hour)
        holder.setText(R.id.tv_yj, item.type)
        // Highlight the branch hour that contains the current time
        if (LunarUtil.convertTime(DateUtils.dateToStr(Date(), "HH:mm")) == item.hour) {
            holder.setTextColor(R.id.tv_gan, Color.parseColor("#FB6E5C"))
            holder.setTextColor(R.id.tv_hour, Color.parseColor("#FB6E5C"))
            holder.setTextColor(R.id.tv_yj, Color.parseColor("#FB6E5C"))
        } else {
            // Both branches set all three colours so that a recycled holder which was highlighted
            // goes back to the normal colour. The clock is read only at bind time, so the
            // highlight moves only when rows are rebound.
            holder.setTextColor(R.id.tv_gan, Color.parseColor("#282828"))
            holder.setTextColor(R.id.tv_hour, Color.parseColor("#282828"))
            holder.setTextColor(R.id.tv_yj, Color.parseColor("#282828"))
        }
    }
}
