package lib.calendar.core.core.util

import android.view.View

/**
 * Runs block with the clicked view on each click.
 */
fun View.setOnClick(block: (View) -> Unit) = setOnClickListener { block(it) }
