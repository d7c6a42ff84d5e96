/*
 * Renders one pollutant row: its name, type, value with unit and status text, plus a progress bar
 * whose drawable is swapped to match the status grade, from 优 through 严重污染.
 */
package com.cytaria.calendar.mood.adapter

import android.widget.ProgressBar
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cytaria.calendar.mood.R
import com.cytaria.calendar.mood.bean.QualityParameterBean

class XQQualityParameterAdapter : BaseQuickAdapter<QualityParameterBean, BaseViewHolder>(R.layout.item_quality_parameter) {
    override fun convert(holder: BaseViewHolder, item: QualityParameterBean) {
        holder.setText(R.id.tv_title, item.name)
        holder.setText(R.id.tv_content, item.type)
        // CO is graded in milligrams per cubic metre, the others in micrograms.
        holder.setText(R.id.tv_data, "${item.value}${if (item.name == "CO") "mg/m³" else "μg/m³"}")
        holder.setText(R.id.tv_yj, item.status)
        // The status must exactly match one of the six grade strings. An unmatched status leaves
        // the bar with whatever drawable the recycled holder already had.
        when (item.status) {
            "优" -> {
                // Only the progress drawable is set here; the bar's progress value is not touched
                // by this method.
                holder.getView<ProgressBar>(R.id.pb_index).progressDrawable = context.resources.getDrawable(R.drawable.you)
            }
            "良" -> {
                holder.getView<ProgressBar>(R.id.pb_index).progressDrawable = context.resources.getDrawable(R.drawable.liang)
            }
            "轻度污染" -> {
                holder.getView<ProgressBar>(R.id.pb_index).progressDrawable = context.resources.getDrawable(R.drawable.qzw)
            }
            "中度污染" -> {
                holder.getView<ProgressBar>(R.id.pb_index).progressDrawable = context.resources.getDrawable(R.drawable.zdwz)
            }
            "重度污染" -> {
                holder.getView<ProgressBar>(R.id.pb_index).progressDrawable = context.resources.getDrawable(R.drawable.zzwz)
            }
            "严重污染" -> {
                holder.getView<ProgressBar>(R.id.pb_index).progressDrawable = context.resources.getDrawable(R.drawable.yzwz)
            }
        }
    }
}
