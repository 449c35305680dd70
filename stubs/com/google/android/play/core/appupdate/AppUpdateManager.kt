// Stand-in for the Play Store's in-app update service: a flow is an activity for result.
package com.google.android.play.core.appupdate

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.android.play.core.tasks.Task

class AppUpdateInfo(private val availability: Int) {
    fun updateAvailability() = availability
}

object AppUpdateManagerFactory {
    fun create(context: Context) = AppUpdateManager()
}

class AppUpdateManager {

    private val listeners = mutableListOf<InstallStateUpdatedListener>()

    val appUpdateInfo get() = Task(AppUpdateInfo(updateAvailability))

    fun registerListener(listener: InstallStateUpdatedListener) = listeners.add(listener)

    fun unregisterListener(listener: InstallStateUpdatedListener) = listeners.remove(listener)

    // Type 0 is flexible, which then downloads at once, and 1 immediate.
    fun startUpdateFlowForResult(info: AppUpdateInfo, type: Int, activity: Activity, requestCode: Int) {
        if (type !in 0..1) return
        // Play Core starts its flow with startIntentSenderForResult and returns whether it
        // started; this stub starts a plain intent and returns nothing.
        activity.startActivityForResult(Intent("com.google.android.play.core.UPDATE"), requestCode)
        if (type == 0) listOf(InstallStatus.DOWNLOADING, InstallStatus.DOWNLOADED).forEach(::report)
    }

    fun completeUpdate() = report(InstallStatus.INSTALLED)

    private fun report(status: Int) = listeners.toList().forEach { it.onStateUpdate(InstallState(status)) }

    companion object {
        // Only a test sets this.
        var updateAvailability = UpdateAvailability.UPDATE_NOT_AVAILABLE
    }
}
