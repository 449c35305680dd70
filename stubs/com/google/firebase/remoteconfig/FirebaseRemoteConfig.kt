// Stand-in for Firebase Remote Config, whose server is the file or URL that remoteconfig.url names.
package com.google.firebase.remoteconfig

import com.google.android.gms.tasks.Task
import java.io.FileInputStream
import java.net.URL
import java.util.Properties

class FirebaseRemoteConfigSettings(val minimumFetchIntervalInSeconds: Long) {

    class Builder {
        private var seconds = 12 * 60 * 60L

        fun setMinimumFetchIntervalInSeconds(seconds: Long) = apply { this.seconds = seconds }

        fun build() = FirebaseRemoteConfigSettings(seconds)
    }
}

object FirebaseRemoteConfig {

    private var settings = FirebaseRemoteConfigSettings.Builder().build()
    private var active = Properties()
    private var fetchedAt = 0L

    fun setConfigSettingsAsync(settings: FirebaseRemoteConfigSettings) {
        this.settings = settings
    }

    // Succeeds with whether the active values changed; within the minimum interval they stay.
    fun fetchAndActivate(): Task<Boolean> {
        val now = System.currentTimeMillis()
        if (fetchedAt > 0 && now - fetchedAt < settings.minimumFetchIntervalInSeconds * 1000) return Task(false, null)
        return try {
            val source = System.getProperty("remoteconfig.url") ?: error("remoteconfig.url is not set")
            val fetched = Properties()
            (if ("://" in source) URL(source).openStream() else FileInputStream(source)).use(fetched::load)
            Task(fetched != active, null).also { active = fetched; fetchedAt = now }
        } catch (e: Exception) {
            Task(null, e)
        }
    }

    // 0 for a missing key or one that is not a number, as Firebase does
    fun getLong(key: String) = active.getProperty(key)?.trim()?.toLongOrNull() ?: 0L

    fun getInstance() = this
}
