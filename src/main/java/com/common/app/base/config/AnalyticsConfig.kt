package com.common.app.base.config

import u7c72u8836u9c45u77e1.u9f98u9c45u7c72u7cf4u8c9cu9c45.u8836u9c45u9f15.u8836u9c45u9f15.u8c9cu9f47u8836u7675u9f15u8836u7c72u9f98.AgreementStore

object AnalyticsConfig {
    /**
     * Analytics start at launch only once the user has agreed; the first agreement starts them
     * from the splash.
     */
    @JvmStatic
    fun isEnabled(): Boolean = AgreementStore.getAgreed()
}
