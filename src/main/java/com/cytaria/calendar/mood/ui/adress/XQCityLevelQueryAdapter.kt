/*
 * Binds address items into list rows. The row shows the nickname when one is set, or else the
 * name, shortened when it is long. Its text view is marked selected when the item's code is found
 * among the managed cities.
 */
package com.cytaria.calendar.mood.ui.adress

import android.text.TextUtils
import android.widget.TextView

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cytaria.calendar.mood.bean.AdressBean
import com.cytaria.calendar.mood.util.CityUtils
import com.cytaria.calendar.mood.util.StringUtils
import com.umeng.umzid.R

import com.chad.library.adapter.base.BaseQuickAdapter

class XQCityLevelQueryAdapter(layoutResId: Int) : BaseQuickAdapter<AdressBean, BaseViewHolder>(layoutResId) {


    override fun convert(holder: BaseViewHolder, item: AdressBean) {
        if (StringUtils.isEmpty(item.nickname)) {
            // long names are shortened to the first three chars and the last one
            if (item.name!!.length>5){
                holder.setText(
                    R.id.levelCityNameTv,
                    item.name!!.substring(0,3)+
                            "..."+ item.name!!.substring(item.name!!.length-1,item.name!!.length))

            }else{
                holder.setText(
                    R.id.levelCityNameTv,
                    item.name)
            }


        } else {
            holder.setText(R.id.levelCityNameTv, item.nickname)
        }
        val levelCityNameTv = holder.getView<TextView>(R.id.levelCityNameTv)
        // Selection is set to true or false on every bind, so a recycled row never keeps the
        // previous item's state.
        levelCityNameTv.isSelected = !TextUtils.isEmpty(CityUtils.findCityManagerById(item.code))

    }
}
