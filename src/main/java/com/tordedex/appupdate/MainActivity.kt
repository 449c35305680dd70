/*
 * Reads an update type from remote config, then asks the Play in-app update API whether a newer
 * build exists and, if so, starts the update flow with that type. Control runs from onCreate to
 * setUpFirebase; only after a successful fetch does updateFetchType set fetchType and
 * checkPlayStoreUpdate create appUpdateManager. The activity registers itself as the install-state
 * listener, and a completed download leads to a restart snackbar whose action calls
 * completeUpdate. fetchType must be set before startUpdateForResult reads it, and appUpdateManager
 * only exists after the fetch has succeeded.
 */
package com.tordedex.appupdate

import android.app.Activity
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.material.snackbar.Snackbar
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.android.play.core.tasks.OnSuccessListener
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import android.content.Intent

class MainActivity : AppCompatActivity(), InstallStateUpdatedListener {

    private lateinit var versionText: TextView
    private lateinit var statusText: TextView
    private lateinit var firebaseRemoteConfig: FirebaseRemoteConfig
    /**
     * Starts at 0 and is replaced by the remote value. It is passed unchanged as the Play update
     * type, where 0 is flexible and 1 is immediate.
     */
    private var fetchType = 0

    private lateinit var appUpdateManager: AppUpdateManager

    // Enum for defining the type of update
    enum class FetchType {
        /**
         * Order matters, because updateFetchType compares against these ordinals (0 and 1).
         * Swapping them would change which update type each toast reports.
         */
        FLEXIBLE, IMMEDIATE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        supportActionBar?.title = " In App Update "

        versionText = findViewById(R.id.txtVersion)
        statusText = findViewById(R.id.txtStatus)

        // The version label is a fixed literal and is not read from the installed package.
        versionText.text = 11.toString()
        statusText.text = "Checking for latest version"

        setUpFirebase()
    }


    private fun setUpFirebase() {
        // A zero minimum interval makes every launch fetch fresh values instead of reusing cached
        // ones.
        val configSettings = FirebaseRemoteConfigSettings.Builder()
            .setMinimumFetchIntervalInSeconds(0)
            .build()

        firebaseRemoteConfig = FirebaseRemoteConfig.getInstance()

        firebaseRemoteConfig.setConfigSettingsAsync(configSettings)

        // Binding the listener to this activity ties the callback to its lifecycle. On failure the
        // result is only logged, so no update check runs and the status text stays unchanged.
        firebaseRemoteConfig.fetchAndActivate().addOnCompleteListener(this,
            object : OnCompleteListener<Boolean> {
                override fun onComplete(task: Task<Boolean>) {
                    if (task.isSuccessful) {
                        statusText.text = "Remote config fetch successful"

                        updateFetchType()
                        checkPlayStoreUpdate()
                    } else {
                        Log.e(
                            this@MainActivity.localClassName,
                            " failed to fetch remote config params"
                        )
                    }
                }
            })

    }

    private fun updateFetchType() {
        // Read the update type from remote config and show it
        fetchType = firebaseRemoteConfig.getLong("app_update_type").toInt()

        // Only 0 and 1 produce a toast. Any other value shows nothing but is still passed on as
        // the update type.
        if (fetchType == FetchType.FLEXIBLE.ordinal) {
            Toast.makeText(this, "Flexible Update", Toast.LENGTH_LONG).show()
        } else if (fetchType == FetchType.IMMEDIATE.ordinal) {
            Toast.makeText(this, "Immediate Update", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * The listener is registered before the availability query, so install state changes from a
     * flow started below are delivered to onStateUpdate.
     */
    private fun checkPlayStoreUpdate() {

        // Create AppUpdateManager
        appUpdateManager = AppUpdateManagerFactory.create(this)

        // Listener
        appUpdateManager.registerListener(this)

        // Checks if update is available or not
        val appUpdateInfoTask = appUpdateManager.appUpdateInfo

        appUpdateInfoTask.addOnSuccessListener(object : OnSuccessListener<AppUpdateInfo>{
            override fun onSuccess(info: AppUpdateInfo) {
                // The when has no else branch, so any other availability value leads to no action.
                when(info.updateAvailability()) {
                    UpdateAvailability.UPDATE_NOT_AVAILABLE -> {
                        Log.d(TAG,"IAU - UPDATE_NOT_AVAILABLE")
                        Toast.makeText(this@MainActivity, "Not Available", Toast.LENGTH_LONG).show()
                    }
                    UpdateAvailability.UPDATE_AVAILABLE -> {
                        Toast.makeText(this@MainActivity, "Available", Toast.LENGTH_LONG).show()
                        Log.d(TAG,"IAU - UPDATE_AVAILABLE")
                        statusText.text = "Update Available"
                        startUpdateForResult(appUpdateInfoTask)
                    }
                    // This case resumes an update this app had already started, such as an
                    // immediate update that was interrupted.
                    UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS -> {
                        Log.d(TAG,"IAU - DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS")
                        startUpdateForResult(appUpdateInfoTask)
                    }
                }
            }
        })

        
    }



    // Start update
    private fun startUpdateForResult(appUpdateInfoTask: com.google.android.play.core.tasks.Task<AppUpdateInfo>) {
        // Reading result here does not block or throw, because this method is only called from the
        // task's success listener, when the task is already complete.
        appUpdateManager.startUpdateFlowForResult(
            appUpdateInfoTask.result,
            fetchType, // Flexible or Immediate
            this,
            APP_UPDATE_CODE
        )
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The outcome is only logged. The toast below runs for every request code, not just
        // APP_UPDATE_CODE.
        if(requestCode == APP_UPDATE_CODE ) {
            if(resultCode != Activity.RESULT_OK) {
                Log.d(TAG, "IAU - Download failed")
            } else {
                Log.d(TAG, "IAU - Download Success")
            }
        }

        Toast.makeText(this, "Activity Result code with $requestCode", Toast.LENGTH_SHORT).show()
    }

    // on StateUpdated
    override fun onStateUpdate(installState: InstallState) {
        // DOWNLOADED is the point at which a downloaded update waits to be installed, so the user
        // is prompted to restart. The status toast after this block still shows for every state,
        // DOWNLOADED included.
        when { installState.installStatus() == InstallStatus.DOWNLOADED -> {
            Toast.makeText(this,"Download Complete", Toast.LENGTH_LONG).show()
            showUpdateSnackbar()
        }}
        Toast.makeText(this, "Install Status ${installState.installStatus()}", Toast.LENGTH_LONG).show()
    }

    private fun showUpdateSnackbar() {
        // An indefinite duration keeps the prompt visible until the user acts. statusText only
        // serves as the view from which the snackbar finds its parent.
        Snackbar.make(statusText, "Restart to update", Snackbar.LENGTH_INDEFINITE)
            .setAction("Restart", object : View.OnClickListener {
                override fun onClick(view: View?) {
                    // Installs the downloaded update, which restarts the app.
                    appUpdateManager.completeUpdate()
                }
            }).show()
    }

    // on destroy
    override fun onDestroy() {
        super.onDestroy()
        // The manager only exists once the remote config fetch has succeeded
        if (::appUpdateManager.isInitialized) {
            appUpdateManager.unregisterListener(this)
        }
    }

    companion object {
        private var TAG = "APP UPDATE "
        /**
         * This request code is matched in onActivityResult to recognise the result of the update
         * flow.
         */
        private const val APP_UPDATE_CODE = 1001
    }
}
