/*
 * Version info holding an id, a string mustUpdate flag, a download URL and body text.
 */
package com.cytaria.calendar.mood.bean

class UpdateInfoBean {
    var versionId: String? = null
    var mustUpdate: String? = null
    var downloadUrl: String? = null
    var versionBody: String? = null

}
