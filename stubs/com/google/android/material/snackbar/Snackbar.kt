// Stand-in for Material's Snackbar: a message and an action button at the screen's bottom.
package com.google.android.material.snackbar

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

class Snackbar private constructor(private val content: ViewGroup, text: CharSequence) {

    private val bar = LinearLayout(content.context).apply {
        gravity = Gravity.BOTTOM
        addView(TextView(context).also { it.text = text })
    }

    fun setAction(text: CharSequence, listener: View.OnClickListener) = apply {
        bar.addView(Button(bar.context).also { it.text = text; it.setOnClickListener(listener) })
    }

    fun show() = content.addView(bar)

    companion object {
        const val LENGTH_INDEFINITE = -2

        // Duration is ignored, so every bar stays; Material's Snackbar dismisses short and long
        // ones itself.
        fun make(view: View, text: CharSequence, duration: Int) =
            Snackbar(view.rootView.findViewById(android.R.id.content), text)
    }
}
