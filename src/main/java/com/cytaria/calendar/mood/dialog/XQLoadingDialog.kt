/*
 * Shows a loading dialog with the Dialog_loading_bg style that back presses and outside touches
 * cannot dismiss, so callers must dismiss it themselves.
 */
package com.cytaria.calendar.mood.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import com.cytaria.calendar.mood.R

class XQLoadingDialog(context: Context) : Dialog(context, R.style.Dialog_loading_bg) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(R.layout.dialog_loading)
        this.setCanceledOnTouchOutside(false)
        this.setCancelable(false)
    }
}
