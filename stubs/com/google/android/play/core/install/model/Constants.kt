// Stand-in for Play Core's install status and update availability constants, with Play's numbers.
package com.google.android.play.core.install.model

object InstallStatus {
    const val DOWNLOADING = 2
    const val INSTALLED = 4
    const val DOWNLOADED = 11
}

object UpdateAvailability {
    const val UPDATE_NOT_AVAILABLE = 1
    const val UPDATE_AVAILABLE = 2
    const val DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS = 3
}
