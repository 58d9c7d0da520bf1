/*
 * Runtime-retained annotation recording, as a string, which scheduler a constructor, method or
 * type runs on.
 */
package app.annotations2;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.CONSTRUCTOR, ElementType.METHOD, ElementType.TYPE})
public @interface SchedulerType {

    String NONE = "none";
    String CUSTOM = "custom";

    // Ids for the built-in RxJava schedulers share the io.reactivex: prefix, unlike NONE and
    // CUSTOM.
    String TRAMPOLINE = "io.reactivex:trampoline";
    String NEW_THREAD = "io.reactivex:new-thread";
    String COMPUTATION = "io.reactivex:computation";
    String IO = "io.reactivex:io";
    String SINGLE = "io.reactivex:single";

    String value();
}
