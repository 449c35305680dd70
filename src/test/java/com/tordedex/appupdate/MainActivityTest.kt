/*
 * Robolectric tests drive MainActivity through the Remote Config fetch and the in-app update flow
 * against the stub services. launch sets the config source and the update availability before
 * setup runs the lifecycle. The tests then check status text, toasts, logs, activity results and
 * the Snackbar's Restart button.
 */
package com.tordedex.appupdate

import android.app.Activity
import android.util.Log
import android.view.View
import android.widget.TextView
import com.google.android.play.core.appupdate.AppUpdateManager
import java.io.File
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowToast.showedToast

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    // Remote Config gives the update type; availability 2 offers an update, 3 resumes one, 1 none
    private fun launch(type: Int?, availability: Int = 1) = Robolectric.buildActivity(MainActivity::class.java).also {
        // A null type clears the property so the fetch fails; otherwise the temp file holds a line
        // such as app_update_type=1, which getLong reads as 1.
        if (type == null) System.clearProperty("remoteconfig.url")
        else System.setProperty("remoteconfig.url", File.createTempFile("config", "").apply { deleteOnExit(); writeText("app_update_type=$type") }.path)
        // A companion var outlives each activity, so every launch must set it.
        AppUpdateManager.updateAvailability = availability
    }.setup()

    private fun status(activity: Activity) = activity.findViewById<TextView>(R.id.txtStatus).text.toString()

    /**
     * Tag matching is exact, trailing space included.
     */
    private fun lastLog() = ShadowLog.getLogsForTag("APP UPDATE ").last().msg

    private fun lastToast() = ShadowToast.getTextOfLatestToast()

    @Test
    fun launchWithoutConfigSourceStopsAtFailedFetch() {
        val activity = launch(null).get()

        assertEquals(" In App Update ", activity.supportActionBar!!.title)
        assertEquals("11", activity.findViewById<TextView>(R.id.txtVersion).text)
        assertEquals("Checking for latest version", status(activity))
        // single() fails unless exactly one entry was logged under this tag.
        assertEquals(Log.ERROR, ShadowLog.getLogsForTag("MainActivity").single().type)
    }

    @Test
    fun fetchedTypeShowsItsToastAndNoUpdateStartsNoFlow() {
        // Type 7 checks that an unknown type shows neither toast; with availability 1, each type
        // ends on Not Available.
        for (type in listOf(0, 1, 7)) {
            // Clears earlier iterations' toasts so showedToast sees only this launch.
            ShadowToast.reset()
            val activity = launch(type).get()

            assertEquals("Remote config fetch successful", status(activity))
            assertEquals(type == 0, showedToast("Flexible Update"))
            assertEquals(type == 1, showedToast("Immediate Update"))
            assertEquals("Not Available", lastToast())
            assertNull(shadowOf(activity).nextStartedActivityForResult)
        }
    }

    @Test
    fun immediateUpdateResultReachesActivity() {
        val activity = launch(1, 2).get()
        assertEquals("Update Available", status(activity))
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(1001, started.requestCode)

        // receiveResult looks up the request code from the started intent and delivers the result
        // to onActivityResult.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null)
        assertEquals("IAU - Download Success", lastLog())
        assertEquals("Activity Result code with 1001", lastToast())
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null)
        assertEquals("IAU - Download failed", lastLog())
        // A relaunch resumes an update left midway
        assertEquals(1001, shadowOf(launch(1, 3).get()).nextStartedActivityForResult.requestCode)
    }

    @Test
    fun flexibleUpdateDownloadsThenRestartInstallsUntilDestroyed() {
        val controller = launch(0, 2)
        val activity = controller.get()
        assertEquals(1001, shadowOf(activity).nextStartedActivityForResult.requestCode)
        // The stub reports DOWNLOADING (2) and then DOWNLOADED (11) right after it starts a
        // flexible flow, so both toasts appear during setup.
        assertTrue(showedToast("Install Status 2") && showedToast("Install Status 11"))

        // Matching is case-insensitive and in tree order; the stub adds its message before its
        // button, so the first two hits are the message and Restart.
        val (message, restart) = ArrayList<View>().also { activity.window.decorView.findViewsWithText(it, "Restart", View.FIND_VIEWS_WITH_TEXT) }
        assertEquals("Restart to update", (message as TextView).text)
        restart.performClick()
        assertEquals("Install Status 4", lastToast())
        controller.pause().stop().destroy()
        ShadowToast.reset()
        restart.performClick()
        assertEquals(0, ShadowToast.shownToastCount())
    }
}
