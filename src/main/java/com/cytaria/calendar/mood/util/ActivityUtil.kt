package com.cytaria.calendar.mood.util

import android.app.Activity

/**
 * The app's live activities, each listed once.
 */
class ActivityUtil private constructor() {

    /**
     * Activities stay referenced here until finishActivity removes them.
     */
    private val activities = mutableListOf<Activity>()

    fun addActivity(activity: Activity) {
        // The contains check keeps an activity added twice listed once.
        if (!activities.contains(activity)) activities.add(activity)
    }

    // A destroyed activity is only dropped: finishing it would close the one the system recreates in its place
    fun finishActivity(activity: Activity) {
        activities.remove(activity)
        if (!activity.isFinishing && !activity.isDestroyed) activity.finish()
    }

    companion object {
        private val instance = ActivityUtil()

        @JvmStatic
        fun getInstance() = instance
    }
}
