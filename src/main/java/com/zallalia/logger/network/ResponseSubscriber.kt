/*
 * Base RxJava Observer that shows a loading indicator on the given Context when subscribed. It
 * hides the indicator on the first onNext, onError or onComplete, then drops the Context so later
 * events skip it. When isShowError is set, errors show a toast through LoggerHelper.context.
 * Subclasses that override a method without calling super skip this handling.
 */
package com.zallalia.logger.network

import android.content.Context
import com.zallalia.logger.LoggerHelper
import com.zallalia.logger.extension.hideLoading
import com.zallalia.logger.extension.showLoading
import com.zallalia.logger.extension.showToast
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * @param activity     用于显示/隐藏加载对话框的Context。
 * @param isShowError  网络请求出错时是否显示toast信息。
 */
abstract class ResponseSubscriber<T>(
        private var activity: Context?,
        private val isShowError: Boolean = true) : Observer<T> {

    override fun onComplete() {
        if (activity != null)
            activity!!.hideLoading()
        this.activity = null
    }

    override fun onSubscribe(d: Disposable) {
        if (activity != null)
            activity!!.showLoading()
    }

    override fun onError(e: Throwable) {
        if (isShowError)
            LoggerHelper.context.showToast(e.message)
        if (activity != null)
            activity!!.hideLoading()
        this.activity = null
    }

    override fun onNext(t: T) {
        if (activity != null)
            activity!!.hideLoading()
        this.activity = null
    }

}
