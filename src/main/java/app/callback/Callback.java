/*
 * Single-method interface that receives a Report together with an integer status code.
 */
package app.callback;

public interface Callback {
    void accept(Report report, int statusCode);
}
