// Stand-in for Play services' Task API: a finished task, so a listener is called at once.
package com.google.android.gms.tasks

import android.app.Activity

class Task<T>(val result: T?, val exception: Exception?) {

    val isSuccessful get() = exception == null

    fun addOnCompleteListener(activity: Activity, listener: OnCompleteListener<T>) = apply { listener.onComplete(this) }
}

interface OnCompleteListener<T> {
    fun onComplete(task: Task<T>)
}
