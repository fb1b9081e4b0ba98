/*
 * Wraps each method annotated with SingClick. It finds the first View among the call's arguments
 * and reads the interval from the annotation. The method body runs only if SingClickUntil does not
 * report a repeat click on that view within the interval.
 */
package com.garleza.app.goute.Aspectjrt.OnClick;

import android.view.View;

import java.lang.reflect.Method;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.lang.reflect.MethodSignature;

@Aspect
public class SingClickAspect {

    /**
     * 默认点击间隔
     */
    private static final long DEFAULT_TIME_INTERVAL= 5*1000;   // 单位毫秒

    @Pointcut("execution(@com.garleza.app.goute.Aspectjrt.OnClick.SingClick * *(..))")//方法切入点
    public void methodAnnotated() {
    }

    @Around("methodAnnotated()")//在连接点进行方法替换
    public void aroundJoinPoint(ProceedingJoinPoint joinPoint) throws Throwable {
        View view = null;
        // Overwritten by the annotation value before it is used, so the effective interval is
        // SingClick.value(), 1000 ms unless set.
        long value = DEFAULT_TIME_INTERVAL;

        //获取方法参数,判断参数值
        Object[] args = joinPoint.getArgs();
        for (Object arg : args) {
            if (arg instanceof View) {
                view = (View) arg;
                break;
            }

        }
        // Without a View argument, the original method is not called at all.
        if (view == null) {
            return;
        }

        //检查方法有没有被注解
        MethodSignature signature = (MethodSignature) joinPoint.getSignature();
        Method method = signature.getMethod();
        if (!method.isAnnotationPresent(SingClick.class)) {
            return;
        }

        //获取注解中的点击间隔
        SingClick sinClick = method.getAnnotation(SingClick.class);
        value = sinClick.value();
        // A suppressed click skips the body entirely. The body's return value is dropped, since
        // this advice returns void.
        if (!SingClickUntil.isFastDoubleClick(view,value)) {
            joinPoint.proceed();
        }
    }
}
