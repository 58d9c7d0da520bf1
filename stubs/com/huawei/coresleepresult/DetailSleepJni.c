/*
 * Stand-in for the watch maker's native sleep-result library (libDetailSleepJni.so, which no
 * registry serves) behind com.huawei.coresleepresult.HwCoreSleepDataProvider. .ci/android-build
 * compiles it for the machine; surefire's java.library.path points at it.
 *
 * The sleep status file from the watch stand-in holds nights, each
 * [start, seconds, 4 bytes big-endian][minutes, 2 bytes big-endian][one status byte a minute:
 * 1 light, 2 dreaming, 3 deep, 4 awake]. GetSleepResult answers them in the result JSON that
 * HuaweiBandManager reads: a day summary and a minute string per night, times in milliseconds.
 * The score is the share of the night's minutes asleep.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>

JNIEXPORT void JNICALL Java_com_huawei_coresleepresult_HwCoreSleepDataProvider_SetUserInfo(
        JNIEnv *env, jobject self, jint age, jint sex) {
    /* the plain score does not depend on the sleeper */
}

JNIEXPORT jstring JNICALL Java_com_huawei_coresleepresult_HwCoreSleepDataProvider_GetSleepResult(
        JNIEnv *env, jobject self, jbyteArray data, jbyteArray extraData, jint option) {
    jsize length = extraData == NULL ? 0 : (*env)->GetArrayLength(env, extraData);
    jbyte *status = extraData == NULL ? NULL : (*env)->GetByteArrayElements(env, extraData, NULL);
    size_t size = 512 + (size_t) length * 50;
    char *days = malloc(size), *minutes = malloc(size), *json = malloc(2 * size);
    int dayLength = 0, minuteLength = 0;
    jsize at = 0;
    while (at + 6 <= length) {
        const unsigned char *night = (const unsigned char *) status + at;
        long long start = ((long long) night[0] << 24 | night[1] << 16 | night[2] << 8 | night[3]) * 1000LL;
        int count = night[4] << 8 | night[5];
        if (at + 6 + count > length) {
            break;
        }
        int first = -1, last = -1, asleep = 0;
        dayLength += sprintf(days + dayLength, "%s", dayLength == 0 ? "" : ",");
        minuteLength += sprintf(minutes + minuteLength, "%s{\"startTime\":%lld,\"endTime\":%lld,\"status\":\"",
                minuteLength == 0 ? "" : ",", start, start + count * 60000LL);
        for (int minute = 0; minute < count; minute++) {
            int state = night[6 + minute];
            minutes[minuteLength++] = (char) ('0' + state);
            if (state >= 1 && state <= 3) {
                first = first < 0 ? minute : first;
                last = minute;
                asleep++;
            }
        }
        minuteLength += sprintf(minutes + minuteLength, "\"}");
        dayLength += sprintf(days + dayLength, "{\"startTime\":%lld,\"endTime\":%lld,\"fallAsleepTime\":%lld,"
                "\"wakeUpTime\":%lld,\"validData\":%d,\"sleepScore\":%d}",
                start, start + count * 60000LL, start + (first < 0 ? 0 : first) * 60000LL,
                start + (last + 1) * 60000LL, asleep > 0 ? 0 : -1,
                count == 0 ? 0 : asleep * 100 / count);
        at += 6 + count;
    }
    days[dayLength] = 0;
    minutes[minuteLength] = 0;
    sprintf(json, "{\"errCode\":0,\"errCodeArr\":[],\"statusInDayArr\":[%s],\"statusInMinuteArr\":[%s]}", days, minutes);
    if (status != NULL) {
        (*env)->ReleaseByteArrayElements(env, extraData, status, JNI_ABORT);
    }
    jstring result = (*env)->NewStringUTF(env, json);
    free(days);
    free(minutes);
    free(json);
    return result;
}
