package com.ext.glide.glide.internal

import android.view.View

/**
 * Runs block with the clicked view on each click.
 */
@Suppress("UNCHECKED_CAST")
fun <T : View> T.click(block: (T) -> Unit) = setOnClickListener { block(it as T) }
