package u7c72u8836u9c45u77e1.u9f98u9c45u7c72u7cf4u8c9cu9c45.u8836u9c45u9f15.u8836u9c45u9f15.u8c9cu9f47u8836u7675u9f15u8836u7c72u9f98

import com.cytaria.calendar.mood.util.MmkvTUtil

/**
 * Whether the user has agreed to the privacy policy and user agreement, kept in MMKV.
 */
object AgreementStore {

    fun getAgreed(): Boolean = MmkvTUtil.getBoolean("agreement_agreed")

    fun setAgreed(agreed: Boolean) {
        MmkvTUtil.set("agreement_agreed", agreed)
    }
}
