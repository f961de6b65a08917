/*
 * Ties a loading indicator on the given Context to an RxJava stream. The indicator is shown on
 * subscribe and hidden on the first of onNext, onError or onComplete, which also clears the
 * context so later callbacks skip it.
 */
package com.ixbevo.bracelet.network

import android.content.Context
import com.zallalia.logger.extension.hideLoading
import com.zallalia.logger.extension.showLoading
import com.ixbevo.bracelet.BraceletApplication
import com.ixbevo.bracelet.view.activity.base.BaseFragmentActivity
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

abstract class PPResponseSubscriber<T>(private var activity: Context?, private val isShowError: Boolean = true) :
    Observer<T> {

    override fun onComplete() {
        activity?.let {
            it.hideLoading()
        }
        activity = null
    }

    override fun onSubscribe(d: Disposable) {
        activity?.let {
            it.showLoading()
        }
    }

    /**
     * When isShowError is set, the message is toasted through the top activity, which must be a
     * BaseFragmentActivity for the cast to succeed.
     */
    override fun onError(e: Throwable) {
        if (isShowError) {
            (BraceletApplication.application.topActivity as BaseFragmentActivity).toast(
                e.message
            )
        }
        activity?.let {
            it.hideLoading()
        }
        activity = null
    }

    override fun onNext(t: T) {
        activity?.let {
            it.hideLoading()
        }
        activity = null
    }
}
