/*
 * Pairs a presenter bound to the raw SellingCalendarView type, whose getDayOfSellingMsg takes a
 * requestDate of type T, with a view that receives sellingMsgForDay.
 */
package com.garleza.app.goute.MVP.Contract;

import com.garleza.app.goute.MVP.Base.BasePresenter;
import com.garleza.app.goute.MVP.Base.BaseView;

public interface SellingCalendarContract {

    interface SellingCalendarView<T> extends BaseView {
        void sellingMsgForDay(T t);
    }

    abstract class SellingCalendarPresenter<T> extends BasePresenter<SellingCalendarView>{
        public abstract void getDayOfSellingMsg(T requestDate);
    }
}
