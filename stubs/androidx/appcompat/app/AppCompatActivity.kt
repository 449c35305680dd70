// Stand-in for AppCompat's AppCompatActivity: the app uses only the platform Activity.
package androidx.appcompat.app

import android.app.Activity

open class AppCompatActivity : Activity() {
    val supportActionBar get() = actionBar
}
