package app.callback;

/**
 * What a Callback receives together with its status code.
 */
public class Report {
}
