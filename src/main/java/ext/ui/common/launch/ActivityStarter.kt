package ext.ui.common.launch

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.core.os.bundleOf

object ActivityStarter {

    /**
     * Starts the activity with each pair as an extra of the intent.
     */
    @JvmStatic
    fun startActivity(context: Context, activity: Class<out Activity>, params: Array<out Pair<String, Any?>>) {
        context.startActivity(Intent(context, activity).putExtras(bundleOf(*params)))
    }
}
