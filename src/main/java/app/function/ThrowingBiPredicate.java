package app.function;

import app.annotations2.e_2;

/**
 * Like BiPredicate, but test may throw any Throwable, checked ones included.
 */
@FunctionalInterface
public interface ThrowingBiPredicate<T1, T2> {

    boolean test(@e_2 T1 first, @e_2 T2 second) throws Throwable;
}
