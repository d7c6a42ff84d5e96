/*
 * Shows a loading dialog fragment whose window gravity and cancelability the caller picks in show.
 * The gravity is kept in a field and applied to the dialog's window in onStart, once the framework
 * has made the dialog. show writes both values before showNow adds the fragment, so the start that
 * follows already reads the caller's choice.
 */
package com.cytaria.calendar.mood.ui

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.cytaria.calendar.mood.R

/**
 * A spinner shown over the activity at the given gravity.
 */
class XQProgressDialogFragment : DialogFragment() {

    /**
     * Stays centred unless show replaces it, so a fragment shown any other way keeps this value.
     */
    private var gravity = Gravity.CENTER

    companion object {
        fun newInstance() = XQProgressDialogFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.Dialog_loading_bg)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.dialog_loading, container, false)

    override fun onStart() {
        super.onStart()
        dialog?.window?.setGravity(gravity)
    }

    fun show(manager: FragmentManager, gravity: Int, cancelable: Boolean) {
        this.gravity = gravity
        isCancelable = cancelable
        // Added at once, so a dismiss that follows straight away finds it.
        showNow(manager, "progress")
    }
}
