package com.cytaria.calendar.mood.util

/**
 * Whether the user has agreed to the privacy policy and user agreement, kept in MMKV.
 */
object AgreementStore {

    /**
     * False until set, since a missing key decodes as false.
     */
    fun getAgreed(): Boolean = MmkvTUtil.getBoolean("agreement_agreed")

    fun setAgreed(agreed: Boolean) {
        MmkvTUtil.set("agreement_agreed", agreed)
    }
}
