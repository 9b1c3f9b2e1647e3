/*
 * Shows a premium offer dialog with cancel and buy buttons. newInstance stores a screen width in
 * the arguments; onCreate reads it back and onViewCreated uses it as the layout's minimum width.
 * Each button runs its optional callback and then dismisses. The callbacks are set through setters
 * rather than arguments, so a recreated fragment has none and its buttons only dismiss.
 */
package com.ixnonor.crafts.camera

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.ixnonor.travel.R

class PremiumDialogFragment : DialogFragment() {

    private var onCancel: (() -> Unit)? = null
    private var onBuyPremium: (() -> Unit)? = null
    private var screenWidth: Int = 0

    companion object {
        fun newInstance(screenWidth: Int): PremiumDialogFragment {
            val fragment = PremiumDialogFragment()
            val args = Bundle()
            args.putInt("screen_width", screenWidth)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onStart() {
        super.onStart()

        val width = (resources.displayMetrics.widthPixels * 0.92).toInt()
        // Sizes the window to 92% of the display width with wrap-content height, over a
        // transparent background.
        dialog?.window?.apply {
            setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
            setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val mainLayout = view.findViewById<LinearLayout>(R.id.mainLayoutDialog)
        // Raw pixel arithmetic, e.g. 1080 gives 960; with the 0 default the value is -120.
        mainLayout.minimumWidth = screenWidth - 120

        val btnCancel = view.findViewById<TextView>(R.id.btnCancel)
        val btnBuyPremium = view.findViewById<Button>(R.id.btnBuyPremium)

        // The callback runs before dismiss; when none is set, the tap only closes the dialog.
        btnCancel.setOnClickListener {
            onCancel?.invoke()
            dismiss()
        }

        btnBuyPremium.setOnClickListener {
            onBuyPremium?.invoke()
            dismiss()
        }
    }

    fun setOnCancel(callback: () -> Unit) {
        onCancel = callback
    }

    fun setOnBuyPremium(callback: () -> Unit) {
        onBuyPremium = callback
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // getInt returns 0 when the key is absent.
        screenWidth = arguments?.getInt("screen_width") ?: 0
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Only inflates the layout; the views are looked up and wired in onViewCreated.
        return inflater.inflate(R.layout.dialog_live_module_premium, container, false)


    }
}
