/*
 * Renders a detailed row for one lunar hour: a gan-plus-hour label, a 吉 or 凶 tag, the time and
 * chongType text, a line joining its cs, xs, fs and yg fields, and two FlowLayouts filled with
 * tags from the yi and ji lists. The row whose hour matches the current time, taken from
 * LunarUtil.convertTime on the clock's HH:mm, gets the di_zi background and #FB6E5C hour and clash
 * text.
 */
package com.cytaria.calendar.mood.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.nlf.calendar.util.LunarUtil
import com.cytaria.calendar.mood.R
import com.cytaria.calendar.mood.bean.TimeParameterBean
import com.cytaria.calendar.mood.util.DateUtils
import com.cytaria.calendar.mood.view.FlowLayout
import java.util.Date

class XQHourYJAdapter : BaseQuickAdapter<TimeParameterBean, BaseViewHolder>(R.layout.item_time_yj) {
    override fun convert(holder: BaseViewHolder, item: TimeParameterBean) {
        holder.setText(R.id.tv_hour, "${item.gan}${item.hour}时")
        holder.setText(R.id.tv_day_yj, item.type)
        // Only 吉 and 凶 set a tag background; any other type leaves whatever background the
        // recycled holder last had.
        when (item.type) {
            "吉" -> {
                holder.setBackgroundResource(R.id.tv_day_yj, R.drawable.ili)
            }
            "凶" -> {
                holder.setBackgroundResource(R.id.tv_day_yj, R.drawable.emi)
            }
        }
        holder.setText(R.id.tv_chong, "${item.time} ${item.chongType}")
        holder.setText(R.id.tv_info, "${item.cs} ${item.xs} ${item.fs} ${item.yg}")
        // Both flow layouts are emptied before tags are added; otherwise a recycled holder would
        // keep the previous item's tags and append the new ones after them.
        holder.getView<FlowLayout>(R.id.fl_yi).removeAllViews()
        holder.getView<FlowLayout>(R.id.fl_ji).removeAllViews()
        if (item.yi != null && item.yi!!.isNotEmpty()) {
            item.yi!!.forEach {
                // Each tag is inflated without a parent, so the FlowLayout applies its own layout
                // params when the view is added. Both lists use the flow_txt_ji layout.
                val view = LayoutInflater.from(context).inflate(R.layout.flow_txt_ji, null, false)
                val tvContent = view.findViewById<TextView>(R.id.tv_item)
                tvContent.text = it
                holder.getView<FlowLayout>(R.id.fl_yi).addView(view)
            }
        }
        if (item.ji != null && item.ji!!.isNotEmpty()) {
            item.ji!!.forEach {
                val view = LayoutInflater.from(context).inflate(R.layout.flow_txt_ji, null, false)
                val tvContent = view.findViewById<TextView>(R.id.tv_item)
                tvContent.text = it
                holder.getView<FlowLayout>(R.id.fl_ji).addView(view)
            }
        }
        if (LunarUtil.convertTime(DateUtils.dateToStr(Date(), "HH:mm")) == item.hour) {
            holder.setBackgroundResource(R.id.ll_root, R.drawable.di_zi)
            holder.setTextColor(R.id.tv_hour, Color.parseColor("#FB6E5C"))
            holder.setTextColor(R.id.tv_chong, Color.parseColor("#FB6E5C"))
        } else {
            holder.setBackgroundResource(R.id.ll_root, 0)
            holder.setTextColor(R.id.tv_hour, Color.parseColor("#282828"))
            holder.setTextColor(R.id.tv_chong, Color.parseColor("#282828"))
        }
    }
}
