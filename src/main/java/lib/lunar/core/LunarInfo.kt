package lib.lunar.core

import com.nlf.calendar.Lunar
import com.nlf.calendar.Solar
import java.util.Calendar
import java.util.Date

/**
 * The almanac of a date and its hour (时辰), over the lunar library. It also stands as the
 * LunarDate of the calendar tab and of the 宜忌 detail; their names follow the almanac's.
 */
class LunarInfo(private val lunar: Lunar) {

    /**
     * From the date's fields in the device's time zone (the library would read a Date in China
     * time).
     */
    constructor(date: Date?) : this(Solar.fromCalendar(Calendar.getInstance().apply { time = date }).lunar)

    companion object {
        fun fromDate(date: Date): LunarInfo = LunarInfo(date)

        fun from(date: Date): LunarInfo = LunarInfo(date)
    }

    fun ganzhiYear(): String = lunar.yearInGanZhi

    fun ganzhiMonth(): String = lunar.monthInGanZhi

    fun ganzhiDay(): String = lunar.dayInGanZhi

    fun zodiac(): String = lunar.yearShengXiao

    /**
     * "日", "一" … "六".
     */
    fun weekday(): String = lunar.weekInChinese

    /**
     * The lunar year.
     */
    fun yearNumber(): Int = lunar.year

    fun yi(): List<String> = lunar.dayYi

    fun ji(): List<String> = lunar.dayJi

    /**
     * The day's 纳音 element.
     */
    fun wuxing(): String = lunar.dayNaYin

    /**
     * e.g. "(乙卯)兔".
     */
    fun chong(): String = lunar.dayChongDesc

    fun sha(): String = lunar.daySha

    fun zhishen(): String = lunar.dayTianShen

    fun xingxiu1(): String = lunar.xiu

    fun xingxiu2(): String = lunar.zheng

    fun xingxiu3(): String = lunar.animal

    fun pengzu1(): String = lunar.pengZuGan

    fun pengzu2(): String = lunar.pengZuZhi

    fun jishen(): List<String> = lunar.dayJiShen

    fun xiongshen(): List<String> = lunar.dayXiongSha

    fun taishen(): String = lunar.dayPositionTai

    /**
     * 建除十二值星.
     */
    fun jianchu(): String = lunar.zhiXing

    fun hourGan(): String = lunar.timeGan

    fun hourZhi(): String = lunar.timeZhi

    /**
     * "吉" or "凶".
     */
    fun hourLuck(): String = lunar.timeTianShenLuck

    fun chongAnimal(): String = lunar.timeChongShengXiao

    /**
     * The stem of the clashing hour; with chongZhi it reads e.g. "乙酉".
     */
    fun chongGan(): String = lunar.timeChongGan

    /**
     * The branch of the clashing hour.
     */
    fun chongZhi(): String = lunar.timeChong

    fun shaDirection(): String = lunar.timeSha

    fun caiShen(): String = lunar.timePositionCaiDesc

    fun xiShen(): String = lunar.timePositionXiDesc

    fun fuShen(): String = lunar.timePositionFuDesc

    fun yangGui(): String = lunar.timePositionYangGuiDesc

    fun hourYi(): MutableList<String> = lunar.timeYi

    fun hourJi(): MutableList<String> = lunar.timeJi

    // As the calendar tab's LunarDate: "癸卯年 乙卯日[属兔]".
    fun getLunarYear(): String = ganzhiYear()

    fun getLunarDay(): String = ganzhiDay()

    fun getAttribute(): String = zodiac()

    // As the 宜忌 detail's LunarDate.
    /**
     * The lunar month without "月", e.g. "闰二".
     */
    fun lunarMonth(): String = lunar.monthInChinese

    fun lunarDay(): String = lunar.dayInChinese

    /**
     * 0 Sunday … 6 Saturday.
     */
    fun weekIndex(): Int = lunar.week

    fun yiList(): List<String> = yi()

    fun jiList(): List<String> = ji()
}
