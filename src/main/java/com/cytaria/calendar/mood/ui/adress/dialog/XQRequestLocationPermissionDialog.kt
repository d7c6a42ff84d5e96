/*
 * Shows a two-button dialog fragment that cannot be cancelled, and reports the choice through a
 * listener the caller sets. onCreate turns off closing by back press and outside taps, so a button
 * is the only way out. Each button handler dismisses first and then calls the listener; with no
 * listener set, the dialog just closes.
 */
package com.cytaria.calendar.mood.ui.adress.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.cytaria.calendar.mood.R

/**
 * 开启定位弹框: asks to turn location on (the permission, or the system location switch); the
 * caller decides what confirm and cancel do. Either button closes the dialog.
 */
class XQRequestLocationPermissionDialog : DialogFragment() {

    interface OnLocationDialogClickListener {
        fun onLocationDialogCancel()
        fun onLocationDialogConfirm()
    }

    /**
     * Held only in this instance's memory, so an instance the system recreates starts with no
     * listener, and its buttons then only close it.
     */
    private var listener: OnLocationDialogClickListener? = null

    fun setOnLocationDialogClickListener(listener: OnLocationDialogClickListener) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.CustomDialog)
        isCancelable = false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_request_location_permission, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.tvLocationCancel)!!.setOnClickListener {
            // Unlike dismiss, this still closes the dialog after the host's state has been saved,
            // instead of throwing.
            dismissAllowingStateLoss()
            listener?.onLocationDialogCancel()
        }
        view.findViewById<TextView>(R.id.tvLocationConfirm)!!.setOnClickListener {
            dismissAllowingStateLoss()
            listener?.onLocationDialogConfirm()
        }
    }
}
