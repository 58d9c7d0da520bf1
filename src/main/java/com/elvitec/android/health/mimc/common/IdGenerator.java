/*
 * Produces message IDs as prefix plus counter, where the random five-character prefix is fixed
 * once per class load and a shared counter rises by one per call.
 */
package com.elvitec.android.health.mimc.common;

import java.util.Random;

/**
 * 消息ID生成
 *
 */
public class IdGenerator {
    private static String prefix = randomString(5) + "-";
    private static long counter = 0L;
    /**
     * Synchronized so that concurrent callers never get the same counter value; for example,
     * prefix "aB3x9-" yields "aB3x9-0" and then "aB3x9-1".
     */
    public static synchronized String nextId()
    {
        return prefix + Long.toString(counter++);
    }

    public static String randomString(int length){
        // Zero or negative lengths give null rather than an empty string.
        if(length<1){
            return null;
        }
        Random randGen = new Random();
        char[] numbersAndLetters = ("0123456789abcdefghijklmnopqrstuvwxyz" +
                "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ").toCharArray();
        char [] randBuffer = new char[length];
        for( int i=0; i<randBuffer.length;i++){
            randBuffer[i] = numbersAndLetters[randGen.nextInt(72)];
        }
        return new String(randBuffer);
    }

}
