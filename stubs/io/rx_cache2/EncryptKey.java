/* Stand-in for RxCache (io.rx_cache2), not served on Maven: names the key for providers marked to be stored encrypted (none are in this app, so records are stored as plain JSON). */
package io.rx_cache2;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface EncryptKey {

    String value();
}
