/*
 * Runtime-retained marker for methods and types that records which RxJava backpressure kind they
 * follow, readable through reflection.
 */
package app.annotations2;

import io.reactivex.rxjava3.annotations.BackpressureKind;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.TYPE})
public @interface BackpressureMode {

    BackpressureKind value();
}
