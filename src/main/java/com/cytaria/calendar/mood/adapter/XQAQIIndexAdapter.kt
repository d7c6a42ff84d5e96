/*
 * Binds each AQIBean to an item_xq_aqi row, showing its name and content and using its id field
 * directly as the drawable resource id for the icon.
 */
package com.cytaria.calendar.mood.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cytaria.calendar.mood.R
import com.cytaria.calendar.mood.bean.AQIBean

class XQAQIIndexAdapter : BaseQuickAdapter<AQIBean, BaseViewHolder>(R.layout.item_xq_aqi) {
    override fun convert(holder: BaseViewHolder, item: AQIBean) {
        holder.setText(R.id.tv_title, item.name)
        holder.setText(R.id.tv_content, item.content)
        holder.setImageResource(R.id.iv_icon, item.id)
    }
}
