/*
 * Feedback submission payload; feedbackType defaults to 1 while the string fields start null.
 */
package com.cytaria.calendar.mood.bean

class FeedbackBean {
    var contactInformation: String? =null
    var content: String? =null
    var deviceId: String? =null
    var appVersion: String? =null
    var feedbackType: Int =1
    var appSource: String? =null
}
