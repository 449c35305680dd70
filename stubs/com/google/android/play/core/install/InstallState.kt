// Stand-in for Play Core's install state and its listener.
package com.google.android.play.core.install

class InstallState(private val status: Int) {
    fun installStatus() = status
}

interface InstallStateUpdatedListener {
    fun onStateUpdate(installState: InstallState)
}
