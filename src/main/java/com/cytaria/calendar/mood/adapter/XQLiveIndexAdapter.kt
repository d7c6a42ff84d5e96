package com.cytaria.calendar.mood.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cytaria.calendar.mood.R
import com.cytaria.calendar.mood.bean.LiveIndexBean

// 生活指数
class XQLiveIndexAdapter : BaseQuickAdapter<LiveIndexBean, BaseViewHolder>(R.layout.item_live_index) {
    /**
     * The resource id is set as the icon view's background.
     */
    override fun convert(holder: BaseViewHolder, item: LiveIndexBean) {
        holder.setText(R.id.tv_title, item.name)
        holder.setText(R.id.tv_content, item.status)
        holder.setBackgroundResource(R.id.iv_icon, item.resource)
    }
}
