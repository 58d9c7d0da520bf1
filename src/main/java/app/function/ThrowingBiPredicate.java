/*
 * Two-argument boolean test that, unlike BiPredicate, may throw any Throwable.
 */
package app.function;

import androidx.annotation.NonNull;

@FunctionalInterface
public interface ThrowingBiPredicate<T1, T2> {

    boolean test(@NonNull T1 first, @NonNull T2 second) throws Throwable;
}
