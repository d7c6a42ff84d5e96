package com.cytaria.calendar.mood.ui.webview

import android.app.Activity
import android.content.Intent

object WebHelper {

    /**
     * Opens url in the app's web page under the given title.
     */
    fun showWeb(activity: Activity, url: String, title: String) {
        // The extras "url" and "title" must match the names WebActivity reads.
        activity.startActivity(Intent(activity, WebActivity::class.java).putExtra("url", url).putExtra("title", title))
    }
}
