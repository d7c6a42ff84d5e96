/*
 * Builds one notification that shows saved weather and posts it with id 1. showNotification must
 * run first: it stores the Application, looks up the NotificationManager and creates the builder,
 * registering a low-importance channel first on Android 8.0 and later. It then calls
 * getWeatherNotify, which reads the saved weather and fills the builder's icon, title and text
 * before posting. The object's fields hold this state, so a later call replaces the builder and,
 * with the same id, updates the shown notification instead of adding another.
 */
package com.cytaria.calendar.mood.service

import android.app.Application
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import android.widget.RemoteViews

import androidx.core.app.NotificationCompat

import com.cytaria.calendar.mood.bean.DesktopWeatherBean
import com.cytaria.calendar.mood.util.WeatherTools
import com.umeng.umzid.R

object XQFrontNotify {


    private var builder: NotificationCompat.Builder? = null
    private var application: Application? = null

    private var notificationManager: NotificationManager? = null
    private val notification: Notification? = null

    private val desktopWeather: DesktopWeatherBean? = null

    private val remoteViews: RemoteViews? = null

    /**
     * 显示通知栏
     */
    fun showNotification(mApplication: Application) {
        application = mApplication
        notificationManager = mApplication
            ?.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//判断是否是8.0Build.VERSION_CODES.O
            //与channelId对应的是创建notificationChannel时的id
            val importance = NotificationManager.IMPORTANCE_LOW
            // The id "Notifa" must match the one passed to the builder below, or posted
            // notifications land on no channel.
            val notificationChannel =
                NotificationChannel("Notifa", application?.getString(R.string.app_name), importance)

            // The channel has to exist before anything is posted on it, and registering an id that
            // already exists does not create a second channel.
            notificationManager!!.createNotificationChannel(notificationChannel)
            builder = NotificationCompat.Builder(application!!, "Notifa")
        } else {
            // Below 8.0 there are no channels, so the builder takes no channel id.
            builder = NotificationCompat.Builder(application!!)
        }
        getWeatherNotify()
    }


    /**
     * Posts the default city's saved weather; nothing is posted before any weather was saved.
     */
    private fun getWeatherNotify() {
        val condition = WeatherTools.getDesktopWeather()?.condition ?: return
        // A weatherIcon of 0 is treated as no saved icon, and the launcher icon is used because
        // every notification needs a small icon.
        builder!!.setSmallIcon(if (condition.weatherIcon != 0) condition.weatherIcon else R.mipmap.ic_launcher)
            .setContentTitle(condition.address + " " + condition.temp + " " + condition.weatherText)
            .setContentText(condition.time)
            .setOnlyAlertOnce(true)
        // With the fixed id, each call replaces the earlier weather notification, and
        // setOnlyAlertOnce keeps these updates from sounding again.
        notificationManager!!.notify(1, builder!!.build())
    }







    private fun getCalendarNotify() {

    }
}
