/*
 * Query of app source, channel name and config key, all initially null.
 */
package com.cytaria.calendar.mood.bean

class UpdateRequest {
    var appSource: String? = null
    var channelName: String? = null
    var configKey: String? = null
}
