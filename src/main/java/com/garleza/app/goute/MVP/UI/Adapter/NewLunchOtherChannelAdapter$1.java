package com.garleza.app.goute.MVP.UI.Adapter;

import android.view.View;

import com.garleza.app.goute.Aspectjrt.OnClick.SingClick;
import com.garleza.app.goute.Aspectjrt.OnClick.SingClickAspect;
import com.garleza.app.goute.Aspectjrt.OnClick.SingClickUntil;
import com.garleza.app.goute.entity.LunchDetailInfoMsg;

import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

/**
 * The click listener for one row. It forwards that row's message to the adapter's listener.
 */
class NewLunchOtherChannelAdapter$1 implements View.OnClickListener {
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    final NewLunchOtherChannelAdapter adapter;
    final LunchDetailInfoMsg currMsg;

    static {
        ajc$preClinit();
    }

    /**
     * The message is fixed when the listener is made, so a click always reports the item from the
     * bind that created it.
     */
    NewLunchOtherChannelAdapter$1(final NewLunchOtherChannelAdapter adapter, final LunchDetailInfoMsg currMsg) {
        this.adapter = adapter;
        this.currMsg = currMsg;
    }

    private static void ajc$preClinit() {
        final Factory factory = new Factory("NewLunchOtherChannelAdapter.java", NewLunchOtherChannelAdapter$1.class);
        // The method name and the parameter type strings must match onClick below, or the advice
        // can't find its @SingClick.
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.garleza.app.goute.MVP.UI.Adapter.NewLunchOtherChannelAdapter$1", "android.view.View", "view", "", "void"), 74);
    }

    private static final void onClick_aroundBody0(final NewLunchOtherChannelAdapter$1 listener, final View view, final JoinPoint joinPoint) {
        // Without a listener set on the adapter, the click is dropped.
        if (listener.adapter.mListener != null) {
            listener.adapter.mListener.itemClick(listener.currMsg);
        }
    }

    // Runs the click only when it isn't a fast repeat on the same view
    private static final void onClick_aroundBody1$advice(final NewLunchOtherChannelAdapter$1 listener, final View view, final JoinPoint joinPoint, final SingClickAspect singClickAspect, final ProceedingJoinPoint proceedingJoinPoint) {
        View clickedView = null;
        // Only the first View argument is checked for a fast repeat click.
        for (final Object arg : proceedingJoinPoint.getArgs()) {
            if (arg instanceof View) {
                clickedView = (View) arg;
                break;
            }
        }
        if (clickedView == null) {
            return;
        }
        final Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        // Removing @SingClick from onClick makes every click on this listener do nothing.
        if (!method.isAnnotationPresent(SingClick.class)) {
            return;
        }
        if (!SingClickUntil.isFastDoubleClick(clickedView, method.getAnnotation(SingClick.class).value())) {
            onClick_aroundBody0(listener, view, proceedingJoinPoint);
        }
    }

    @SingClick
    @Override
    public void onClick(final View view) {
        // A join point is built per click and passed through SingClickAspect's around advice.
        final JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
        onClick_aroundBody1$advice(this, view, joinPoint, SingClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }
}
