/*
 * Shared limit of 1000000, public and not final, so reassignable.
 */
package app.constants;

public class AppConstants {
    public static int MAX_LIMIT = 1000000;
}
