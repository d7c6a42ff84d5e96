/*
 * Nullable holder for a protocol type, its URL, channel and app source.
 */
package com.cytaria.calendar.mood.bean

class AgreementqConfig {
    var protocolType : Int? = null
    var protocolUrl : String? = null //: string
    var channel:String? = null
    var appSource :String? = null //: string
}
