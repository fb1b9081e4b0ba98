/*
 * Each of the three requests drives the same cycle: startLoading on the view, a call on the
 * RechargeController singleton, then a listener that sends the success or error result back to the
 * view. loadFinish is called last on both paths, so every startLoading gets a matching finish.
 * getView() is read again inside each callback and null-checked, so when it returns null the
 * result is simply dropped. The three type parameters let the contract fix each request's argument
 * type separately.
 */
package com.garleza.app.goute.MVP.Presenter

import android.content.Context

import com.garleza.app.goute.MVP.Contract.QaDetailContract
import com.garleza.app.goute.entity.CommentMsg.ArticleComment1Msg
import com.garleza.app.goute.entity.PublicCommentResult
import com.garleza.app.goute.http.controller.RechargeController
import com.garleza.app.goute.http.subscribers.SubscriberOnNextListener

class QaDetailPtensenter<T : Any, Z : Any, Y : Any>(private val context: Context) : QaDetailContract.QaDetailRequestPresenter<T, Z, Y>() {
    /**
     * updata is passed unchanged to the controller, and its effect is decided there.
     */
    override fun getQaDetail(t: T, updata: Boolean) {
        getView()?.startLoading()
        RechargeController.getInstance().getQaDetailMsg(t, context, updata, object : SubscriberOnNextListener<Any> {
            override fun onNext(t: Any?) {
                // The result is typed Any here and reaches the view unchecked.
                getView()?.QaDetailMsg(t)
                getView()?.loadFinish()
            }

            override fun onError(msg: String?) {
                // msg may be null and is handed to loadFail as it is.
                getView()?.loadFail(msg)
                getView()?.loadFinish()
            }
        })
    }

    override fun getQaAnswer(z: Z, updata: Boolean) {
        getView()?.startLoading()
        RechargeController.getInstance().getArticleCommentPageMsg(context, z, updata, object : SubscriberOnNextListener<ArticleComment1Msg.PublicPageResponseMsg> {
            override fun onNext(t: ArticleComment1Msg.PublicPageResponseMsg?) {
                getView()?.getQaAnswer(t)
                getView()?.loadFinish()
            }

            override fun onError(msg: String?) {
                getView()?.loadFail(msg)
                getView()?.loadFinish()
            }
        })
    }

    /**
     * Unlike the two fetches, this one takes no updata flag.
     */
    override fun addQaAnswer(y: Y) {
        getView()?.startLoading()
        RechargeController.getInstance().addArticleComment(context, y, object : SubscriberOnNextListener<PublicCommentResult> {
            override fun onNext(t: PublicCommentResult?) {
                getView()?.addAnswerResult(t)
                getView()?.loadFinish()
            }

            override fun onError(msg: String?) {
                getView()?.loadFail(msg)
                getView()?.loadFinish()
            }
        })
    }
}
