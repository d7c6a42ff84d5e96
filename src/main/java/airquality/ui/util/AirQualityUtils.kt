package airquality.ui.util

import android.widget.TextView

object AirQualityUtils {
    // color is the level's colour (ARGB)
    @JvmStatic
    fun setColor(view: TextView, color: Int) {
        // Takes a colour value, not a colour resource id; resolve ids first.
        view.setTextColor(color)
    }
}
