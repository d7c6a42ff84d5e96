package com.cytaria.calendar.mood.util

import android.content.Context
import android.content.pm.PackageManager

object ChannelUtil {

    /**
     * The distribution channel from the manifest's UMENG_CHANNEL meta-data, "official" without one.
     */
    @JvmStatic
    fun getChannel(context: Context): String {
        val info = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
        // A missing meta-data bundle, a missing key or a non-text value all give "official".
        return info.metaData?.getString("UMENG_CHANNEL") ?: "official"
    }
}
