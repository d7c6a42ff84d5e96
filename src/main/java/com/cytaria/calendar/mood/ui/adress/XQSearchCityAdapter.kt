/*
 * Renders search-result rows as a single styled line made of the place names in an
 * AdressManagerBean. Names are joined with "·" from most to least specific: district, then city,
 * then province, leaving out any empty district or city. Each name is coloured #4F9AFF when it
 * contains searchText and black otherwise. searchText is only read at bind time, so callers must
 * refresh the list after changing it.
 */
package com.cytaria.calendar.mood.ui.adress

import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cytaria.calendar.mood.R
import com.cytaria.calendar.mood.bean.AdressManagerBean
import com.cytaria.calendar.mood.util.SpanUtils

class XQSearchCityAdapter(private val layoutResId: Int) : BaseQuickAdapter<AdressManagerBean, BaseViewHolder>(layoutResId) {
    var searchText = ""
    override fun convert(holder: BaseViewHolder, item: AdressManagerBean) {
        var builder = SpannableStringBuilder()
        val cityName = holder.getView<TextView>(R.id.cityName)
        // If both district and city are empty, only the province is shown. province is
        // force-unwrapped on every path, so it must be non-null.
        if (TextUtils.isEmpty(item.district) && TextUtils.isEmpty(item.city)) {
            builder = SpanUtils.with(cityName).append(item.province!!).setForegroundColor(if (item.province!!.contains(searchText)) Color.parseColor("#4F9AFF") else Color.BLACK).create()
        } else {
            // City-level row such as "city·province". Each colour is picked by a separate contains
            // check on that name.
            if (TextUtils.isEmpty(item.district)) {
                builder = SpanUtils.with(cityName).append(item.city!!).setForegroundColor(if (item.city!!.contains(searchText)) Color.parseColor("#4F9AFF") else Color.BLACK).append("·").append(item.province!!).setForegroundColor(if (item.province!!.contains(searchText)) Color.parseColor("#4F9AFF") else Color.BLACK).create()
            } else {
                // District-level row "district·city·province". Here city must be non-null too,
                // because it is force-unwrapped.
                builder = SpanUtils.with(cityName).append(item.district).setForegroundColor(if (item.district.contains(searchText)) Color.parseColor("#4F9AFF") else Color.BLACK).append("·").append(item.city!!).setForegroundColor(if (item.city!!.contains(searchText)) Color.parseColor("#4F9AFF") else Color.BLACK).append("·").append(item.province!!).setForegroundColor(if (item.province!!.contains(searchText)) Color.parseColor("#4F9AFF") else Color.BLACK).create()

            }
        }


        cityName.text = builder
    }

}
