package com.cytaria.calendar.mood.ui.adress.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.cytaria.calendar.mood.R

/**
 * 定位弹框: state 1 定位中, 2 定位成功 (with the place when given), 3 定位失败.
 * The state may be set before the view exists; it is kept and shown once the view is made.
 */
class XQLocationDialog : DialogFragment() {

    /**
     * Any value other than 2 or 3 shows the locating text.
     */
    private var state = 1
    private var address = ""
    // true from show() until the dialog is dismissed, so a second show() of this same instance
    // (the picker reuses it) only restarts the state instead of adding the fragment twice
    private var showing = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.CustomDialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_location, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Closing with state loss allowed means a tap after the activity saved its state does not
        // throw.
        view.findViewById<TextView>(R.id.tvLocationOk)!!.setOnClickListener { dismissAllowingStateLoss() }
        showState()
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // Every show starts again at locating with no place, even on a reused instance.
        state = 1
        address = ""
        if (showing) {
            showState()
            return
        }
        showing = true
        super.show(manager, tag)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Cleared on every close, so the next show() adds the fragment again.
        showing = false
    }

    fun setState(state: Int, address: String = "") {
        this.state = state
        this.address = address
        showState()
    }

    private fun showState() {
        // Before the view exists the state is only kept. onViewCreated shows it later.
        val root = view ?: return
        root.findViewById<TextView>(R.id.tvLocationState)!!.text = when (state) {
            2 -> if (address.isEmpty()) "定位成功" else "定位成功：$address"
            3 -> "定位失败，请手动选择城市"
            else -> "正在定位…"
        }
        // The OK button is hidden while locating, so it can close the dialog only once there is a
        // result.
        root.findViewById<TextView>(R.id.tvLocationOk)!!.visibility = if (state == 1) View.GONE else View.VISIBLE
    }
}
