/*
 * Binds saved city entries to rows of the city management list, switching each row between a
 * weather view and an edit view. Taps on the delete button, the default-city button and the
 * container are registered as child clicks for the host to handle. The edit flag is read only in
 * convert, so a change shows only once rows are bound again.
 */
package com.cytaria.calendar.mood.ui.adress

import android.text.TextUtils
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cytaria.calendar.mood.R
import com.cytaria.calendar.mood.bean.AdressManagerBean
import com.cytaria.calendar.mood.util.WeatherTools

class XQCityManagerAdapter : BaseQuickAdapter<AdressManagerBean, BaseViewHolder>(
    R.layout.layout_city_management_item
) {


    private var isEdit = false


    /**
     * Registering these ids makes the library deliver their taps through the adapter's child click
     * listener rather than the item click.
     */
    init {
        addChildClickViewIds(R.id.ib_delete)
        addChildClickViewIds(R.id.tvDefaultCityBtn)
        addChildClickViewIds(R.id.pvContainer)
    }

    /**
     * Only stores the flag; the caller must refresh the list for rows to switch mode.
     */
    fun isEdit(isEdit: Boolean) {
        this.isEdit = isEdit
    }

    fun getEdit() = isEdit

    override fun convert(holder: BaseViewHolder, item: AdressManagerBean) {
        // Each branch sets every one of these views because holders are recycled. In edit mode the
        // delete and default buttons replace the weather icon and range, and the container is
        // disabled.
        if (isEdit) {
            holder.getView<ImageButton>(R.id.ib_delete).visibility = View.VISIBLE
            holder.getView<TextView>(R.id.tvDefaultCityBtn).visibility = View.VISIBLE
            holder.getView<ImageView>(R.id.ivWeatherIcon).visibility = View.GONE
            holder.getView<TextView>(R.id.tvWeatherRange).visibility = View.GONE
            holder.getView<LinearLayout>(R.id.pvContainer).isEnabled = false
        } else {
            holder.getView<ImageButton>(R.id.ib_delete).visibility = View.GONE
            holder.getView<TextView>(R.id.tvDefaultCityBtn).visibility = View.GONE
            holder.getView<ImageView>(R.id.ivWeatherIcon).visibility = View.VISIBLE
            holder.getView<TextView>(R.id.tvWeatherRange).visibility = View.VISIBLE
            holder.getView<LinearLayout>(R.id.pvContainer).isEnabled = true
        }

        val tvCityName = holder.getView<TextView>(R.id.tvCityName)
        // Shows the most specific non-empty name: district, else city, else province, else an
        // empty string.
        val cityName =if (!TextUtils.isEmpty(item.district)) item.district else if (!TextUtils.isEmpty(item.city)) item.city else (item.province ?: "")
        tvCityName.text = cityName

        val pvLocationIcon = holder.getView<ImageView>(R.id.pvLocationIcon)
        pvLocationIcon.visibility = if (item.isLocation) View.VISIBLE else View.GONE

        // The icon source follows item.type: 1 uses getHFWeatherIcon, 2 uses getMojiWeatherIcon,
        // and any other value sets no image in this call.
        when (item.type) {
            1 -> holder.setImageResource(R.id.ivWeatherIcon, WeatherTools.getHFWeatherIcon(item.iconId))
            2 -> holder.setImageResource(R.id.ivWeatherIcon, WeatherTools.getMojiWeatherIcon(item.iconId))
        }
        val tvWeatherRange = holder.getView<TextView>(R.id.tvWeatherRange)
        val weatherRange = item.weatherRange ?: ""
        tvWeatherRange.text = weatherRange

        val rlCityItem = holder.getView<RelativeLayout>(R.id.rlCityItem)
        // The selected state marks the row of the city currently shown.
        rlCityItem.setSelected(item.isCurrentShow )

        val tvDefaultCityBtn = holder.getView<TextView>(R.id.tvDefaultCityBtn)
        // The button's selected state and its label, already default city or set as default city,
        // both follow item.isDefault.
        tvDefaultCityBtn.setSelected(item.isDefault)
        val text = if (item.isDefault) "已为默认城市" else "设为默认城市"
        tvDefaultCityBtn.text = text
    }
}
