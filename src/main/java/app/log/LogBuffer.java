/*
 * Holds a log text builder presized to 560 chars, plus an optional second one, and pads numbers
 * below ten, e.g. 7 to "07".
 */
package app.log;

public class LogBuffer {
    public StringBuilder buffer;
    public StringBuilder secondBuffer;

    public LogBuffer(boolean secondEnable) {
        buffer = new StringBuilder(560);
        if (secondEnable) {
            secondBuffer = new StringBuilder(560);
        }
    }

    public final String padTwoDigits(int n) {
        return (n < 10) ? ("0" + n) + "" : n + "";
    }

}
