package com.cytaria.calendar.mood.bean

/**
 * EventBus message: login names the event ("up", "top", "city_select", ...), code carries a cityId.
 */
class MessageEvent(var code: Int, var login: String?)
