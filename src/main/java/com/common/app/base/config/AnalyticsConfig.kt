package com.common.app.base.config

import com.cytaria.calendar.mood.util.AgreementStore

/**
 * The agreement is read fresh on each call, not cached here.
 */
object AnalyticsConfig {
    /**
     * Analytics start at launch only once the user has agreed; the first agreement starts them
     * from the splash.
     */
    @JvmStatic
    fun isEnabled(): Boolean = AgreementStore.getAgreed()
}
