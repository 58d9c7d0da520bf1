package wear.api;

/**
 * Registration handle for real-time workout data.
 */
public interface SportCallback {
}
