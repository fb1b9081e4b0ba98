/*
 * Pairs a view taking user comments as T and related comments as V with a presenter bound to the
 * raw CommentFragmentView type. The presenter's own T and V type only its two request arguments.
 */
package com.garleza.app.goute.MVP.Contract;

import com.garleza.app.goute.MVP.Base.BasePresenter;
import com.garleza.app.goute.MVP.Base.BaseView;

public interface CommentFragmentContract {
    interface CommentFragmentView<T,V> extends BaseView {
        void userCommentInfo(T t);
        void userRelatedCommentInfo(V v);
    }

    abstract class CommentFragmentRequestPresenter<T,V> extends BasePresenter<CommentFragmentView>{
       public abstract void getUserComment(T t);
       public abstract void getUserRelatedComment(V t);

    }
}
