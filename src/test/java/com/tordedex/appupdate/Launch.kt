// The start, which a plain `mvn test` skips: launches MainActivity and prints the screen.
package com.tordedex.appupdate

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class Launch {

    @Test
    fun launch() {
        // Sends Log output to standard output so the activity's logs print alongside the screen
        // dump.
        ShadowLog.stream = System.out
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        println("Title: ${activity.supportActionBar?.title}")
        // The content view holds the inflated layout and anything the Snackbar stub adds, so
        // buttons print too, since Button extends TextView.
        print(activity.findViewById(android.R.id.content))
        println("Toast: ${ShadowToast.getTextOfLatestToast()}")
    }

    private fun print(view: View) {
        if (view is TextView) println("Text: ${view.text}")
        // Depth first: each child's whole subtree prints before its next sibling.
        if (view is ViewGroup) for (i in 0 until view.childCount) print(view.getChildAt(i))
    }
}
