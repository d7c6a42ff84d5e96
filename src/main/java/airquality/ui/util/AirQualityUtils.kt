package airquality.ui.util

import android.widget.TextView

object AirQualityUtils {
    // code is the level's colour (ARGB)
    @JvmStatic
    fun setColor(view: TextView, code: Int) {
        view.setTextColor(code)
    }
}
