/*
 * Holds one index entry decoded by Gson. Lowercase properties map capitalized JSON keys through
 * @SerializedName, and the rest must match their keys exactly. Absent keys keep 0, 0.0, false or
 * null.
 */
package com.cytaria.calendar.mood.bean.weather

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class HFIndicesBean : Serializable {

    @SerializedName("LocalDateTime")
    var localDateTime: String? = null
    @SerializedName("Category")
    var category: String? = null
    var EpochDateTime = 0
    var Value = 0.0
    var CategoryValue = 0
    @SerializedName("Text")
    var text: String? = null
    @SerializedName("ID")
    var id = 0
    var Ascending = false
    var Link: String? = null
    @SerializedName("Name")
    var name: String? = null
    var MobileLink: String? = null


    /**
     * Prints Ascending under the label IsAscending, so this label differs from both the field name
     * and the JSON key.
     */
    override fun toString(): String {
        return "HFIndicesBean(" +
                "LocalDateTime=$localDateTime, " +
                "Category=$category, " +
                "EpochDateTime=$EpochDateTime, " +
                "Value=$Value, " +
                "CategoryValue=$CategoryValue, " +
                "Text=$text, " +
                "ID=$id, " +
                "IsAscending=$Ascending, " +
                "Link=$Link, " +
                "Name=$name, " +
                "MobileLink=$MobileLink)"
    }


}
