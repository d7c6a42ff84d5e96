/*
 * Binds each HealthBean to an item_health_parameter row, showing its title and category and
 * setting its resource as the icon view's background rather than its image.
 */
package com.cytaria.calendar.mood.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cytaria.calendar.mood.R
import com.cytaria.calendar.mood.bean.HealthBean

class XQHealthParameterAdapter : BaseQuickAdapter<HealthBean, BaseViewHolder>(R.layout.item_health_parameter) {
    override fun convert(holder: BaseViewHolder, item: HealthBean) {
        holder.setText(R.id.tv_title, item.title)
        holder.setText(R.id.tv_content, item.category)
        holder.setBackgroundResource(R.id.iv_icon, item.resource)
    }
}
