/*
 * Pairs a presenter bound to the raw CommentLikeFragmentView type, whose getUserRelatedCommentLike
 * takes a T, with a view that receives userCommentLikeInfo.
 */
package com.garleza.app.goute.MVP.Contract;

import com.garleza.app.goute.MVP.Base.BasePresenter;
import com.garleza.app.goute.MVP.Base.BaseView;

public interface CommentLikeFragmentContract {
    interface CommentLikeFragmentView<T> extends BaseView {
        void userCommentLikeInfo(T t);
    }

    abstract class CommentLikeFragmentRequestPresenter<T> extends BasePresenter<CommentLikeFragmentView>{
        public abstract void getUserRelatedCommentLike(T t);

    }
}
