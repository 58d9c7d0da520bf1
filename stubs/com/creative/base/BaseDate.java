// Stand-in for the Creative oximeter SDK's data types (com.creative.base, not on Maven Central).
package com.creative.base;

public class BaseDate {

    /** One pleth wave point; flag is 1 on a pulse beat. */
    public static class Wave {
        public int data;
        public int flag;

        public Wave(int data, int flag) {
            this.data = data;
            this.flag = flag;
        }
    }
}
