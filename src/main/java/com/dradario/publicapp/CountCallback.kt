/*
 * Receives an unread count and posts it to the activity's view model LiveData. A null count is
 * ignored, and errors are only printed.
 */
package com.dradario.publicapp

import com.evdedex.infra.ICallback

internal class CountCallback(private val activity: MainActivity) : ICallback<Int, Exception> {
    override fun onSuccess(unreadCount: Int?) {
        if (unreadCount != null) {
            // postValue can be called from any thread and delivers the value to observers on the
            // main thread.
            activity.mViewModel.unreadCount.postValue(unreadCount)
        }
    }

    override fun onError(exception: Exception?) {
        exception?.printStackTrace()
    }
}
