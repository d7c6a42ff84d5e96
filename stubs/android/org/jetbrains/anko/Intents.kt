// Stand-in for Anko commons' startActivity (org.jetbrains.anko:anko-commons, not served).
package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import ext.ui.common.launch.ActivityStarter

/**
 * Starts T with each pair as an intent extra.
 */
inline fun <reified T : Activity> Context.startActivity(vararg params: Pair<String, Any?>) =
    ActivityStarter.startActivity(this, T::class.java, params)
