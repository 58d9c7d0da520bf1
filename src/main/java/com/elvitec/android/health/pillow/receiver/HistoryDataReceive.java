/*
 * Handles the outcome of a pillow history-data transfer, which arrives as
 * action_receive_history_data_* intents, and turns it into app-level pillow_receive_history_data_*
 * broadcasts. Success re-broadcasts a history-data status request, while timeout and failure relay
 * a message. On finish it first announces uploading. Then, on an IO thread, it reads the stored
 * sleep and snore records, folds consecutive records of the same date into one total per date, and
 * posts both lists as JSON together with the user and device ids. The server reply or a network
 * error clears the stored pillow data and ends in a finish or failed broadcast carrying a message.
 */
package com.elvitec.android.health.pillow.receiver;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.elvitec.android.health.KYunHealthApplication;
import com.elvitec.android.health.db.DataBaseManager;
import com.elvitec.android.health.entity.BaseEntity;
import com.elvitec.android.health.entity.PillowEntity;
import com.elvitec.android.health.entity.PillowSleepEntity;
import com.elvitec.android.health.entity.PillowSnoreEntity;
import com.elvitec.android.health.pillow.bean.SleepRecord;
import com.elvitec.android.health.pillow.bean.SnoreRecord;
import com.elvitec.android.health.utils.HttpRequestFactory;
import com.orhanobut.logger.Logger;
import com.zhy.http.okhttp.callback.StringCallback;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 历史数据返回后接收器
 *
 */
public class HistoryDataReceive extends BroadcastReceiver {

    /**
     * Created lazily in parseAndUploadRecords; the upload callbacks only clear records when it has
     * been set.
     */
    private DataBaseManager dataBaseManager;
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // An intent with no action is ignored, as is any action not matched by the cases below.
        if(TextUtils.isEmpty(action))
            return;
        switch (action){
            case "action_receive_history_data_success":
                Logger.d("HistoryDataReceive成功");
                sendHistoryDataStatus(context);
                break;
            case "action_receive_history_data_time_out":
                Logger.i("HistoryDataReceive超时");
                // The received intent is reused, so any extras it already holds travel on under
                // the new action; setPackage keeps the broadcast inside this app.
                intent.setAction("pillow_receive_history_data_time_out");
                intent.setPackage(context.getPackageName());
                intent.putExtra("msg","历史数据同步超时");
                context.sendBroadcast(intent);
                break;
            case "action_receive_history_data_failed":
                Logger.i("HistoryDataReceive失败");
                intent.setAction("pillow_receive_history_data_failed");
                intent.setPackage(context.getPackageName());
                intent.putExtra("msg","历史数据同步失败");
                context.sendBroadcast(intent);
                break;
            case "action_receive_history_data_finish":
                Logger.i("HistoryDataReceive完成,开始解析数据并上传");
                // The uploading notice is sent before parsing starts. The same intent object is
                // later changed again and re-sent as the final finish or failed broadcast, keeping
                // the package set here.
                intent.setAction("pillow_receive_history_data_uploading");
                intent.setPackage(context.getPackageName());
                context.sendBroadcast(intent);
                parseAndUploadRecords(context, intent);
                break;
        }
    }

    /**
     * 发送历史数据返回的状态
     * @param context 上下文
     */
    private void sendHistoryDataStatus(Context context) {
        // Broadcasts a history-data request within the app with the status byte set to zero.
        Intent intent = new Intent();
        intent.setAction("action_receive_history_data");
        intent.setPackage(context.getPackageName());
        intent.putExtra("receive_history_data_status",(byte) 0x00);
        context.sendBroadcast(intent);
    }

    /**
     * 解析所返回的数据(睡眠数据+打鼾次数数据)并上传
     * @param context 上下文
     */
    @SuppressLint("CheckResult")
    private void parseAndUploadRecords(Context context, Intent nextIntent){
        // Fetched once and kept in the field, where the upload callbacks later use it to delete
        // the stored records.
        if(dataBaseManager == null)
            dataBaseManager = DataBaseManager.getInstance();
        final List<PillowSleepEntity> sleepEntityList = new ArrayList<>();
        final List<PillowSnoreEntity> snoreEntityList = new ArrayList<>();
        // Form parameters for the upload: the user and device ids are filled here on the calling
        // thread, and the two JSON lists and the source are added later inside subscribe.
        Map<String, String> map = new HashMap<>(); //睡眠全局参数
        // The device id is the hex UID saved under this key after the product UID was read; it is
        // empty if none was stored.
        String uuid = KYunHealthApplication.getInstance().getStringValue("pillow_product_uid","");
        map.put("appUserId", KYunHealthApplication.getInstance().getLoginId());
        map.put("deviceNumber",uuid);
        // Everything inside subscribe runs on an IO thread because of subscribeOn, so the database
        // reads and JSON building stay off the main thread.
        Observable.create(new ObservableOnSubscribe<Map<String, String>>() {
            @Override
            public void subscribe(ObservableEmitter<Map<String, String>> emitter) throws Exception {
                List<SleepRecord> sleepData = dataBaseManager.selectPillowSleep();
                List<SnoreRecord> snoreData = dataBaseManager.selectPillowSnore();
                if(sleepData != null && sleepData.size() > 0){
                    //解析睡眠数据
                    String dateTime = "";
                    int totalSleepTime = 0;
                    // Only adjacent records are merged: a date is flushed when the next record has
                    // a different date, so records of one date separated by another date produce
                    // two entries. Example: (A, 100-400), (A, 500-700), (B, 0-300) gives A=500
                    // when the third record flushes A, then B=300 from the last-record check.
                    for (SleepRecord record : sleepData) {
                        String date = record.getData();
                        if (!TextUtils.equals(dateTime, date)) {  //不同的日期保存起来
                            if (!TextUtils.isEmpty(dateTime)) {
                                PillowSleepEntity entity = new PillowSleepEntity();
                                entity.setDateTime(dateTime);
                                entity.setSleepTime(String.valueOf(totalSleepTime));
                                Logger.d("睡眠枕解析后的睡眠数据:"+entity.toString());
                                sleepEntityList.add(entity);
                            }
                            totalSleepTime = 0;
                            dateTime = date;
                        }
                        // Each record adds its end minus start, cast to int, to the running total
                        // for the current date.
                        totalSleepTime = (int) (totalSleepTime + (record.getEndSleepTime()-record.getStartSleepTime()));
                        // The reference comparison with the list's last element flushes the final
                        // date, which the date-change check above never reaches.
                        if(record == sleepData.get(sleepData.size() - 1)){ //最后一组数据
                            PillowSleepEntity entity = new PillowSleepEntity();
                            entity.setDateTime(dateTime);
                            entity.setSleepTime(String.valueOf(totalSleepTime));
                            Logger.d("睡眠枕解析后的睡眠数据:"+entity.toString());
                            sleepEntityList.add(entity);
                        }
                    }
                }
                if(snoreData != null && snoreData.size() > 0){
                    //解析打鼾次数的数据
                    String dateTime = "";
                    // stopSnoreTime counts the records per date while totalSnoreTime sums their
                    // durations; both reset when the date changes.
                    int totalSnoreTime = 0,stopSnoreTime = 0;
                    for (SnoreRecord record : snoreData) {
                        String date = record.getDate();
                        if (!TextUtils.equals(dateTime, date)) {  //不同的日期保存起来
                            if (!TextUtils.isEmpty(dateTime)) {
                                PillowSnoreEntity entity = new PillowSnoreEntity();
                                entity.setDateTime(dateTime);
                                entity.setSnoreTime(String.valueOf(totalSnoreTime));
                                entity.setStopSnore(String.valueOf(stopSnoreTime));
                                Logger.d("睡眠枕解析后的打鼾数据:"+entity.toString());
                                snoreEntityList.add(entity);
                            }
                            totalSnoreTime = 0;
                            stopSnoreTime = 0;
                            dateTime = date;
                        }
                        // Counted before the last-record check, so the final record is included in
                        // its date's count; for example, three records on one date give stopSnore
                        // 3.
                        stopSnoreTime++;
                        totalSnoreTime = (int) (totalSnoreTime + (record.getEndSnoreTime()-record.getStartSnoreTime()));
                        if(record == snoreData.get(snoreData.size() - 1)){ //最后一组数据
                            PillowSnoreEntity entity = new PillowSnoreEntity();
                            entity.setDateTime(dateTime);
                            entity.setSnoreTime(String.valueOf(totalSnoreTime));
                            entity.setStopSnore(String.valueOf(stopSnoreTime));
                            Logger.d("睡眠枕解析后的打鼾数据:"+entity.toString());
                            snoreEntityList.add(entity);
                        }
                    }
                }
                // With no entries, no value is emitted, so no upload happens and the stored data
                // is not deleted; the finish broadcast carries an empty PillowEntity as its
                // result.
                if(sleepEntityList.size() == 0 && snoreEntityList.size() == 0) { //数据库没有数据
                    nextIntent.setAction("pillow_receive_history_data_finish");
                    nextIntent.putExtra("msg","没有新的睡眠数据了~~");
                    nextIntent.putExtra("result",new PillowEntity());
                    context.sendBroadcast(nextIntent);
                    return;
                }
                // Each list is serialized to a JSON array string and sent as a single form field;
                // source is fixed at 50.
                String sleepJsonArr = new Gson().toJson(sleepEntityList);
                String snoreJsonArr = new Gson().toJson(snoreEntityList);
                map.put("sleepRequestDtoList",sleepJsonArr);
                map.put("snoreRequestDtoList",snoreJsonArr);
                map.put("source","50");
                Logger.d("上传时的睡眠数据:"+sleepJsonArr);
                Logger.d("上传时的打鼾数据:"+snoreJsonArr);
                emitter.onNext(map);
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Consumer<Map<String, String>>() {
            @Override
            public void accept(Map<String, String> stringStringMap) throws Exception {
                uploadHistoryData(stringStringMap, nextIntent, context);
            }
        });
    }

    /**
     * 上传历史数据
     * @param map json参数
     * @param nextIntent 意图参数
     * @param context 上下文
     */
    private void uploadHistoryData(Map<String, String> map, final Intent nextIntent, final Context context) {
        // Posts the form map to /pillow/upload. Both callbacks delete the stored pillow data, so
        // records are not kept for a retry after an error.
        HttpRequestFactory.postApiRequest("/pillow/upload")
                .params(map)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String s, int i) {
                        Logger.d("睡眠枕上传后返回结果:"+s);
                        //先清除数据库记录
                        if(dataBaseManager != null)
                            dataBaseManager.deletePillowData();
                        // A body that is not valid JSON is caught and leaves baseEntity null,
                        // which leads to the failed broadcast.
                        BaseEntity<PillowEntity> baseEntity = null;
                        try {
                            baseEntity = new Gson().fromJson(s,new TypeToken<BaseEntity<PillowEntity>>(){}.getType());
                        } catch (JsonParseException e) {
                            e.printStackTrace();
                        }
                        if (baseEntity != null) {
                            // Only the code string "200" counts as success; the detail is then
                            // passed as a Serializable result extra.
                            if (TextUtils.equals("200", baseEntity.getCode())) {
                                nextIntent.setAction("pillow_receive_history_data_finish");
                                nextIntent.putExtra("msg","历史记录上传成功");
                                nextIntent.putExtra("result",(Serializable)baseEntity.getDetail());
                                context.sendBroadcast(nextIntent);
                            } else {
                                nextIntent.setAction("pillow_receive_history_data_failed");
                                nextIntent.putExtra("msg", "历史记录上传失败!");
                                context.sendBroadcast(nextIntent);
                            }
                        } else {
                            nextIntent.setAction("pillow_receive_history_data_failed");
                            nextIntent.putExtra("msg", "历史记录上传失败!");
                            context.sendBroadcast(nextIntent);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int i) {
                        e.printStackTrace();
                        //即使失败也将数据库数据清除
                        if(dataBaseManager != null)
                            dataBaseManager.deletePillowData();
                        nextIntent.setAction("pillow_receive_history_data_failed");
                        nextIntent.putExtra("msg", "历史记录上传失败");
                        context.sendBroadcast(nextIntent);
                    }
                });
    }
}
