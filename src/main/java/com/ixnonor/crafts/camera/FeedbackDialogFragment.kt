/*
 * Shows a feedback dialog that collects free text, up to five checkbox reasons and an optional
 * 0–10 rating, then reports them to a listener. newInstance stores the positive or negative mode
 * in the arguments, onCreate reads it back, and onCreateView uses it to choose the reason labels,
 * title, hint and icon before building the rating row in code. selectedRating is shared between
 * the rating buttons and the submit handler, with -1 meaning no rating. The submit handler refuses
 * an entirely empty form; otherwise it notifies the listener and dismisses.
 */
package com.ixnonor.crafts.camera

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import com.ixnonor.travel.R

class FeedbackDialogFragment : DialogFragment() {

    interface FeedbackListener {
        fun onFeedbackSubmitted(isNegative: Boolean, feedback: String, reasons: List<String>, rating: Int)
    }

    private var listener: FeedbackListener? = null
    private var isNegative = false
    private lateinit var iconImageView: ImageView
    private lateinit var feedbackEdit: EditText
    private lateinit var ratingContainer: LinearLayout
    private lateinit var submitBtn: TextView
    private lateinit var titleText: TextView
    private var cbOne: CheckBox? = null
    private var cbTwo: CheckBox? = null
    private var cbThree: CheckBox? = null
    private var cbFour: CheckBox? = null
    private var cbFive: CheckBox? = null
    private var onSubmit: (() -> Unit)? = null
    private val ratingViews = mutableListOf<TextView>()
    /**
     * Stays -1 until a rating button is tapped; it is then a value from 0 to 10.
     */
    private var selectedRating: Int = -1

    // Scales each RGB channel of the given color by factor, clamped to 0..255.
    private fun shadeColor(colorHex: String, factor: Float): Int {
        // Color.rgb returns an opaque color, so any alpha in the input is dropped.
        val c = Color.parseColor(colorHex)
        val r = (Color.red(c) * factor).toInt().coerceIn(0, 255)
        val g = (Color.green(c) * factor).toInt().coerceIn(0, 255)
        val b = (Color.blue(c) * factor).toInt().coerceIn(0, 255)
        return Color.rgb(r, g, b)
    }

    /**
     * Clearing the container and ratingViews first keeps repeated calls from adding duplicate
     * buttons. Exactly 11 buttons are built, so a button's index in ratingViews equals its rating,
     * and selectRating depends on that.
     */
    private fun populateRatingButtons() {
        ratingContainer.removeAllViews()
        ratingViews.clear()
        val ctx = requireContext()
        for (i in 0..10) {
            val tv = TextView(ctx).apply {
                text = i.toString()
                gravity = Gravity.CENTER
                setTextColor(ContextCompat.getColor(ctx, android.R.color.black))
                val lp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                lp.setMargins(6.dpToPx(), 0, 6.dpToPx(), 0)
                layoutParams = lp
                setPadding(10.dpToPx(), 8.dpToPx(), 10.dpToPx(), 8.dpToPx())
                background = createRatingBackground(i, selected = false)
                isClickable = true
                isFocusable = true
                // The rating is kept in the tag so the shared click listener can read it back from
                // the tapped view.
                tag = i
                setOnClickListener { v ->
                    val rating = v.tag as Int
                    selectRating(rating)
                }
            }
            ratingContainer.addView(tv)
            ratingViews.add(tv)
        }
    }

    /**
     * Conversion truncates toward zero, e.g. 6 dp at density 2.75 gives 16.5, stored as 16 px. It
     * reads resources, so it needs the fragment to be attached.
     */
    private fun Int.dpToPx(): Int = (this * resources.displayMetrics.density).toInt()

    private fun createRatingBackground(rating: Int, selected: Boolean): GradientDrawable {
        // Ratings 0–5 share one base color, 6–8 a second, and 9 and 10 a third.
        val baseColor = when (rating) {
                in 0..5 -> "#FF6B6B"
            in 6..8 -> "#FFD166"
            else -> "#77DD77"
        }

        // Selected buttons are darkened and the others lightened. For example, #FF6B6B at 1.12
        // gives red 285 clamped to 255 and green/blue 119; at 0.9 it gives 229 and 96.
        val factor = if (selected) 0.9f else 1.12f
        val color = shadeColor(baseColor, factor)
        return GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = 8.dpToPx().toFloat()
            setColor(color)

            setSize(40.dpToPx(), 40.dpToPx())
        }
    }

    /**
     * Every button is redrawn with a fresh drawable, so the previous selection is cleared and only
     * the view whose index equals rating appears selected.
     */
    private fun selectRating(rating: Int) {
        selectedRating = rating
        for (i in ratingViews.indices) {
            val v = ratingViews[i]
            val isSel = i == rating
            v.background = createRatingBackground(i, isSel)
            val textColor = if (isSel) android.R.color.white else android.R.color.black
            v.setTextColor(ContextCompat.getColor(requireContext(), textColor))
        }
    }

    companion object {
        /**
         * The mode goes into the arguments Bundle so it survives fragment recreation; onCreate
         * reads it back.
         */
        fun newInstance(isNegative: Boolean): FeedbackDialogFragment {
            val f = FeedbackDialogFragment()
            val args = Bundle()
            args.putBoolean("arg_is_negative", isNegative)
            f.arguments = args
            return f
        }
    }

    override fun onStart() {
        super.onStart()

        dialog?.window?.let { window ->
            val layoutParams = window.attributes
            // Sets the dialog to 92% of the screen width, e.g. 1080 px gives 993 px.
            layoutParams.width = (resources.displayMetrics.widthPixels * 0.92).toInt()
            window.attributes = layoutParams
            window.setBackgroundDrawableResource(android.R.color.transparent)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Requests a window without a title bar while the dialog is being created, before it is
        // shown.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return dialog

    }

    fun getFeedbackText(): String {
        // Returns an empty string if the field has no text, so the empty-form check works.
        return feedbackEdit.text?.toString() ?: ""
    }

    fun getSelectedRating(): Int  { return selectedRating }

    /**
     * Reasons are the checked boxes' displayed labels, in checkbox order. A checkbox missing from
     * the layout is skipped.
     */
    fun getSelectedReasons(): List<String> {
        val list = mutableListOf<String>()
        cbOne?.let { if (it.isChecked) list.add(it.text.toString()) }
        cbTwo?.let { if (it.isChecked) list.add(it.text.toString()) }
        cbThree?.let { if (it.isChecked) list.add(it.text.toString()) }
        cbFour?.let { if (it.isChecked) list.add(it.text.toString()) }
        cbFive?.let { if (it.isChecked) list.add(it.text.toString()) }
        return list
    }

    /**
     * A host context that implements the interface is picked up automatically. If setListener ran
     * before attachment and the host also implements the interface, the host replaces that
     * listener.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is FeedbackListener) {
            listener = context
        }
    }

    fun setListener(l: FeedbackListener) {
        listener = l
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Stays false when there are no arguments or the key is missing.
        arguments?.let { isNegative = it.getBoolean("arg_is_negative", false) }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.gemini_dialog_feedback, container, false)

        iconImageView = view.findViewById(R.id.iconImageView)
        feedbackEdit = view.findViewById(R.id.feedbackEdit)
        ratingContainer = view.findViewById(R.id.ratingContainer)
        submitBtn = view.findViewById(R.id.submitBtn)
        titleText = view.findViewById(R.id.titleText)

        cbOne = view.findViewById(R.id.cb_one)
        cbTwo = view.findViewById(R.id.cb_two)
        cbThree = view.findViewById(R.id.cb_three)
        cbFour = view.findViewById(R.id.cb_four)
        cbFive = view.findViewById(R.id.cb_five)

        val negativeLabels = this.resources
            .getStringArray(R.array.negative_labels).toList()

        val positiveLabels = this.resources
            .getStringArray(R.array.positive_labels).toList()

        val labels = if (isNegative) negativeLabels else positiveLabels

        // getOrElse gives an empty label when the chosen array has fewer than five entries.
        cbOne?.text = labels.getOrElse(0) { "" }
        cbTwo?.text = labels.getOrElse(1) { "" }
        cbThree?.text = labels.getOrElse(2) { "" }
        cbFour?.text = labels.getOrElse(3) { "" }
        cbFive?.text = labels.getOrElse(4) { "" }

        if (isNegative) {
            titleText.text = getString(R.string.report_an_issue)
            feedbackEdit.hint = getString(R.string.describe_the_issue_you_felt_about_this_response)
            iconImageView.setImageResource(R.drawable.thumbsdown)
        } else {
            titleText.text = getString(R.string.share_positive_feedback)
            feedbackEdit.hint = getString(R.string.tell_us_what_you_loved_about_this_reply)
            iconImageView.setImageResource(R.drawable.thumbsup)
        }

        val closeBtn = view.findViewById<View>(R.id.closeBtn)
        closeBtn.setOnClickListener { dismiss() }

        // This must run after ratingContainer is bound above, because it is lateinit.
        populateRatingButtons()

        submitBtn.setOnClickListener {
            val feedback = getFeedbackText()
            val reasons = getSelectedReasons()
            val rating = getSelectedRating()

            // Submission goes ahead if at least one of text, reasons or rating was provided.
            if (feedback.isEmpty() && reasons.isEmpty() && rating == -1) {
                Toast.makeText(
                    requireContext(),
                    getString(R.string.please_provide_some_feedback_before_submitting),
                    Toast.LENGTH_SHORT
                ).show()
                return@setOnClickListener
            }

            // Disabling the button blocks a second tap from sending the feedback again before the
            // dialog closes.
            submitBtn.isEnabled = false
            onSubmit?.invoke()

            // With no listener set, the input is discarded and the dialog still closes.
            listener?.onFeedbackSubmitted(isNegative, feedback, reasons, rating)
            dismiss()
        }



        return view
    }


}
