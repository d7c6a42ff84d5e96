package com.cytaria.calendar.mood.bean.weather

class HFIndicesBean {

    var LocalDateTime: String? = null
    var Category: String? = null
    var EpochDateTime = 0
    var Value = 0.0
    var CategoryValue = 0
    var Text: String? = null
    var ID = 0
    /**
     * This is printed as "IsAscending" by toString, so log output does not match the property
     * name.
     */
    var Ascending = false
    var Link: String? = null
    var Name: String? = null
    var MobileLink: String? = null


    /**
     * The toString labels follow property order. Renaming or adding a property does not update
     * this text automatically.
     */
    override fun toString(): String {
        return "HFIndicesBean(" +
                "LocalDateTime=$LocalDateTime, " +
                "Category=$Category, " +
                "EpochDateTime=$EpochDateTime, " +
                "Value=$Value, " +
                "CategoryValue=$CategoryValue, " +
                "Text=$Text, " +
                "ID=$ID, " +
                "IsAscending=$Ascending, " +
                "Link=$Link, " +
                "Name=$Name, " +
                "MobileLink=$MobileLink)"
    }


}
