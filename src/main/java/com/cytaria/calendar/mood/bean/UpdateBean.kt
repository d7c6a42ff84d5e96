/*
 * Mutable record of one configuration entry: key, value and last values, with status, string
 * timestamps, channel and app source.
 */
package com.cytaria.calendar.mood.bean

class UpdateBean {
    var id = 0
    var name: String? = null
    var type = 0
    var remark: String? = null
    var configKey: String? = null
    var configValue: String? = null
    var status = 0
    var createTime: String? = null
    var updateTime: String? = null
    var deleted = 0
    var channelName: String? = null
    var lastValues: String? = null
    var appSource: String? = null
}
