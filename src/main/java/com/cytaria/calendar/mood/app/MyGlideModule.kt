/*
 * Sets Glide's app-wide default request options: bitmaps decode as RGB_565 on devices the platform
 * reports as low-RAM and as ARGB_8888 otherwise, and hardware bitmaps are disallowed. applyOptions
 * picks the format, then applyBitmapFormat installs the options on the builder.
 */
package com.cytaria.calendar.mood.app

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.Context
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.module.AppGlideModule
import com.bumptech.glide.request.RequestOptions

@GlideModule
class MyGlideModule : AppGlideModule() {
    @SuppressLint("CheckResult")
    override fun applyOptions(context: Context, builder: GlideBuilder) {
       val requestOptions =
            RequestOptions()

        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        var decodeFormat = DecodeFormat.PREFER_ARGB_8888
        // RGB_565 takes 2 bytes per pixel against 4, so a 1000x1000 image needs about 2 MB instead
        // of 4 MB, but it has no alpha.
        if (activityManager.isLowRamDevice) {
            decodeFormat = DecodeFormat.PREFER_RGB_565
        }
        applyBitmapFormat(requestOptions, decodeFormat, builder)
    }

    @SuppressLint("CheckResult")
    fun applyBitmapFormat(requestOptions: RequestOptions, decodeFormat: DecodeFormat, builder: GlideBuilder) {
        requestOptions.format(decodeFormat)
        requestOptions.disallowHardwareConfig()
        builder.setDefaultRequestOptions(requestOptions)
    }

    /**
     * Returning false makes Glide skip scanning the manifest for legacy module declarations.
     */
    override fun isManifestParsingEnabled(): Boolean = false
}
