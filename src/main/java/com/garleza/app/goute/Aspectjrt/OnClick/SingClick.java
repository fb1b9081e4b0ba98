/*
 * Marks a method whose calls SingClickAspect throttles; value is the minimum gap between clicks in
 * milliseconds, 1000 by default.
 */
package com.garleza.app.goute.Aspectjrt.OnClick;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

//防止快速点击

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface SingClick {

    long value()default 1000;
}
