// Stand-in for Play Core 1.x's Task API: a task that has already succeeded with its result.
package com.google.android.play.core.tasks

class Task<T>(val result: T) {

    fun addOnSuccessListener(listener: OnSuccessListener<in T>) = apply { listener.onSuccess(result) }
}

interface OnSuccessListener<T> {
    fun onSuccess(result: T)
}
