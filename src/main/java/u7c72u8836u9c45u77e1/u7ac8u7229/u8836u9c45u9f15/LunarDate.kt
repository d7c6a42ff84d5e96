package u7c72u8836u9c45u77e1.u7ac8u7229.u8836u9c45u9f15

/**
 * The lunar view of a date that the 宜忌 detail reads (lunarMonth, lunarDay, weekIndex, yiList, jiList).
 */
typealias LunarDate = lib.lunar.core.LunarInfo
