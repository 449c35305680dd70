// Stand-in for AppCompat's AppCompatActivity: its action bar is the platform one.
package androidx.appcompat.app

import android.app.Activity

open class AppCompatActivity : Activity() {
    val supportActionBar get() = actionBar
}
