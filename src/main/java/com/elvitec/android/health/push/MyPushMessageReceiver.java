/*
 * Receives callbacks from the push SDK for binding, unbinding, pass-through messages, notification
 * arrival and clicks, and tag operations. A successful bind with non-empty user and channel ids
 * and a live network starts PushBindTask, which posts the ids to the app server off the main
 * thread. PushHelper's bound flag is set on bind success and cleared on unbind success. A
 * notification click reads the optional JSON custom content, chooses the target activity from
 * "flag" or "url", and falls back to the notice list. Most other callbacks only log what they
 * receive.
 */
package com.elvitec.android.health.push;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.elvitec.android.health.archive.KYArchiveActivity;
import com.elvitec.android.health.baseview.KYHealthApplication;
import com.elvitec.android.health.baseview.KYHealthWebViewActivity;
import com.elvitec.android.health.baseview.KYMainTabActivity;
import com.elvitec.android.health.more.KYFamilyCareActivity;
import com.elvitec.android.health.more.KYMyGroupActivity;
import com.elvitec.android.health.more.point.KYPointActivity;
import com.elvitec.android.health.more.vip.KYOpenVIPActivity;
import com.elvitec.android.health.util.DebugLog;
import com.elvitec.android.health.util.HttpUtil;
import app.fitness.TaskRunner;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class MyPushMessageReceiver extends PushMessageReceiver
{
    /** TAG to Log */
    public static final String TAG = MyPushMessageReceiver.class
            .getSimpleName();

    /**
     * 调用PushManager.startWork后，sdk将对push
     * server发起绑定请求，这个过程是异步的。绑定请求的结果通过onBind返回。 如果您需要用单播推送，需要把这里获取的channel
     * id和user id上传到应用server中，再调用server接口用channel id和user id给单个手机或者用户推送。
     * 
     * @param context
     *            BroadcastReceiver的执行Context
     * @param errorCode
     *            绑定接口返回值，0 - 成功
     * @param appid
     *            应用id。errorCode非0时为null
     * @param userId
     *            应用user id。errorCode非0时为null
     * @param channelId
     *            应用channel id。errorCode非0时为null
     * @param requestId
     *            向服务端发起的请求id。在追查问题时有用；
     */
    @Override
    public void onBind(Context context, int errorCode, String appid,
            String userId, String channelId, String requestId) {
        String responseString = "onBind errorCode=" + errorCode + " appid="
                + appid + " userId=" + userId + " channelId=" + channelId
                + " requestId=" + requestId;
        DebugLog.d(TAG, responseString);

        // The bound flag is set whenever errorCode is 0, even when the server registration below
        // is skipped because an id is empty or there is no network.
        if (errorCode == 0) {
            // 绑定成功
        	if(userId != null && !userId.equals("") && channelId != null && !channelId.equals(""))
        	{
	            	// A network state of 0 means no connection here. channelId is passed before
	            	// userId, and PushBindTask reads them back in that order as args[0] and
	            	// args[1].
	            	if(HttpUtil.getNetworkState(context) != 0)
	            	{
	            		//当前有网络
	            		TaskRunner.execute(new PushBindTask(context), channelId, userId);
	            	}
        	}
        	PushHelper.setPushBound(context, true);
        }
    }

    /**
     * 接收透传消息的函数。
     * 
     * @param context
     *            上下文
     * @param message
     *            推送的消息
     * @param customContentString
     *            自定义内容,为空或者json字符串
     */
    @Override
    public void onMessage(Context context, String message,
            String customContentString) {
        String messageString = "透传消息 message=\"" + message
                + "\" customContentString=" + customContentString;
        DebugLog.d(TAG, messageString);

        // 自定义内容获取方式，mykey和myvalue对应透传消息推送时自定义内容中设置的键和值
        if (!TextUtils.isEmpty(customContentString)) {
            JSONObject customJson = null;
            try {
                // getString throws JSONException when "mykey" is absent, so a payload without that
                // key only prints a stack trace; the value read is never used further.
                customJson = new JSONObject(customContentString);
                String myvalue = customJson.getString("mykey");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 接收通知点击的函数。注：推送通知被用户点击前，应用无法通过接口获取通知的内容。
     * 
     * @param context
     *            上下文
     * @param title
     *            推送的通知的标题
     * @param description
     *            推送的通知的描述
     * @param customContentString
     *            自定义内容，为空或者json字符串
     */
    @Override
    public void onNotificationClicked(Context context, String title,
            String description, String customContentString) {
        String notifyString = "通知点击 title=\"" + title + "\" description=\""
                + description + "\" customContent=" + customContentString;
        
        // A single intent is built, and each branch below sets its target class and any extras on
        // it.
        Intent intent = new Intent();
        
        
        if (!TextUtils.isEmpty(customContentString)) {
        	JSONObject customJson = null;
        	try {
        		customJson = new JSONObject(customContentString);
        		
        		// "flag" is checked before "url", so a payload holding both follows the flag.
        		// "vip" and "0" to "5" map to fixed screens and any other value opens the notice
        		// list; for example {"flag":"3"} opens KYArchiveActivity.
        		if(customJson.has("flag")){
        			//添加某个值时,对应的标识符
    				if("vip".equals(customJson.getString("flag"))){
    					//开通会员
    					intent.setClass(context.getApplicationContext(),
    							KYOpenVIPActivity.class);
    				}else if("0".equals(customJson.getString("flag"))){
    					//跳转到首页
    					intent.setClass(context.getApplicationContext(),
    							KYMainTabActivity.class);
    					
    				}else if("1".equals(customJson.getString("flag"))){
    					// The main tab screen gets the "postion" extra as "2" here; the splash
    					// screen's navigateAfterLogin passes "0" under the same key.
    					intent.putExtra("postion", "2");
    					intent.setClass(context.getApplicationContext(),
    							KYMainTabActivity.class);
    				}else if("2".equals(customJson.getString("flag"))){
    					//会员积分
    					intent.setClass(context.getApplicationContext(),
    							KYPointActivity.class);
    				}else if("3".equals(customJson.getString("flag"))){
    					//档案
    					intent.setClass(context.getApplicationContext(),
    							KYArchiveActivity.class);
    				}else if("4".equals(customJson.getString("flag"))){
    					//跳转我的好友
    					intent.setClass(context.getApplicationContext(),
    							KYMyGroupActivity.class);
    				}else if("5".equals(customJson.getString("flag"))){
    					//跳转我的关注..
    					intent.setClass(context.getApplicationContext(),
    							KYFamilyCareActivity.class);
    				}else{
    					//跳转记录消息页
    					intent.setClass(context.getApplicationContext(),
    							KYMoreNoticePushActivity.class);
    				}
        		}else if(customJson.has("url")&&!TextUtils.isEmpty(customJson.getString("url"))){
        			//跳转webView..
        			intent.putExtra("url", customJson.getString("url"));
        			// This branch runs only when "url" exists and is non-empty; {"url":""} with no
        			// flag falls through to the notice list.
        			intent.putExtra("TAG", 5);
					intent.setClass(context.getApplicationContext(), KYHealthWebViewActivity.class);
        		}else{
        			//跳转记录消息页
        			intent.setClass(context.getApplicationContext(),
        					KYMoreNoticePushActivity.class);
        		}
        		
            } catch (JSONException e) {
                e.printStackTrace();
            }
		}else{
			//跳转记录消息页
			intent.setClass(context.getApplicationContext(), KYMoreNoticePushActivity.class);
		}
		// The start uses the application context, which is not an Activity, so Android requires
		// FLAG_ACTIVITY_NEW_TASK.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.getApplicationContext().startActivity(intent);


    }
    /**
     * setTags() 的回调函数。
     * 
     * @param context
     *            上下文
     * @param errorCode
     *            错误码。0表示某些tag已经设置成功；非0表示所有tag的设置均失败。
     * @param successTags
     *            设置成功的tag
     * @param failTags
     *            设置失败的tag
     * @param requestId
     *            分配给对云推送的请求的id
     */
    @Override
    public void onSetTags(Context context, int errorCode,
            List<String> successTags, List<String> failTags, String requestId) {
        String responseString = "onSetTags errorCode=" + errorCode
                + " sucessTags=" + successTags + " failTags=" + failTags
                + " requestId=" + requestId;
        DebugLog.d(TAG, responseString);
    }

    /**
     * delTags() 的回调函数。
     * 
     * @param context
     *            上下文
     * @param errorCode
     *            错误码。0表示某些tag已经删除成功；非0表示所有tag均删除失败。
     * @param successTags
     *            成功删除的tag
     * @param failTags
     *            删除失败的tag
     * @param requestId
     *            分配给对云推送的请求的id
     */
    @Override
    public void onDelTags(Context context, int errorCode,
            List<String> successTags, List<String> failTags, String requestId) {
        String responseString = "onDelTags errorCode=" + errorCode
                + " sucessTags=" + successTags + " failTags=" + failTags
                + " requestId=" + requestId;
    
        DebugLog.d(TAG, responseString);
        logBindDone(context, responseString);

    }

    /**
     * listTags() 的回调函数。
     * 
     * @param context
     *            上下文
     * @param errorCode
     *            错误码。0表示列举tag成功；非0表示失败。
     * @param tags
     *            当前应用设置的所有tag。
     * @param requestId
     *            分配给对云推送的请求的id
     */
    @Override
    public void onListTags(Context context, int errorCode, List<String> tags,
            String requestId) {
        String responseString = "onListTags errorCode=" + errorCode + " tags="
                + tags;
        DebugLog.d(TAG, responseString);
        logBindDone(context, responseString);
    }

    /**
     * PushManager.stopWork() 的回调函数。
     * 
     * @param context
     *            上下文
     * @param errorCode
     *            错误码。0表示从云推送解绑定成功；非0表示失败。
     * @param requestId
     *            分配给对云推送的请求的id
     */
    @Override
    public void onUnbind(Context context, int errorCode, String requestId) {
        String responseString = "onUnbind errorCode=" + errorCode
                + " requestId = " + requestId;
        DebugLog.d(TAG, responseString);

        // Only a successful unbind clears the bound flag; a failed unbind leaves it as it was.
        if (errorCode == 0) {
            // 解绑定成功
        	PushHelper.setPushBound(context, false);
        }
    }

    private void logBindDone(Context context, String string) {
    	DebugLog.d("DevLog", "bind done...");
    }

    /**
     * 接收通知到达的函数
     * 
     * @param context
     *            上下文
     * @param title
     *            推送的通知的标题
     * @param description
     *            推送的通知的描述
     * @param customContentString
     *            自定义内容，为空或者json字符串
     */
    @Override
    public void onNotificationArrived(Context context, String title,
            String description, String customContentString) {
        String notifyString = "onNotificationArrived  title=\"" + title
                + "\" description=\"" + description + "\" customContent="
                + customContentString;
        DebugLog.d(TAG, notifyString);

        // 自定义内容的json串
        if (!TextUtils.isEmpty(customContentString)) {
            JSONObject customJson = null;
            try {
                customJson = new JSONObject(customContentString);
                String myvalue = null;
                // isNull guards against a missing or JSON-null "mykey", so unlike onMessage a
                // payload without the key throws nothing.
                if (!customJson.isNull("mykey")) {
                    myvalue = customJson.getString("mykey");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Posts the push binding to "/pushbind" on a background thread. execute must get two String
     * arguments, the channel id and then the push user id. The server reply string, or null,
     * reaches onBindResult on the main thread; onBindResult does nothing here, so a subclass must
     * override it to act on the result.
     */
    public class PushBindTask extends AsyncTask<Object, Integer, String> {

    	private Context context;

    	public PushBindTask(Context context) {
    		this.context = context;
    	}

    	@Override
    	protected String doInBackground(Object... args) {
    		String result = null;
    		try {
    			// Any exception from the request, including bad casts or missing arguments in
    			// requestBind, is caught here and turns into a null result.
    			result = runBind(args);
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    		return result;
    	}

    	/**
    	 * runBind only delegates to requestBind; being protected, it can be overridden to change
    	 * how the request is made.
    	 */
    	protected String runBind(Object... args) {
    		// 执行推送绑定的请求
    		return requestBind(args);
    	}

    	@Override
    	protected void onPostExecute(String result) {
    		onBindResult(result);
    	}

    	protected void onBindResult(String result) {
    	}

    	private String requestBind(Object... args) {
    		KYHealthApplication application= (KYHealthApplication) context.getApplicationContext();
    		// userId is the application's own login id. It differs from the push SDK's user id,
    		// which arrives in args[1] and is sent as appUserId.
    		String userId = application.getLoginId();
    		// A non-String argument raises ClassCastException and fewer than two arguments raise
    		// ArrayIndexOutOfBoundsException; doInBackground catches both.
    		String channelId = (String)args[0];
    		String appUserId = (String)args[1];
    		String json = null;
    		List<NameValuePair> paramList = new ArrayList<NameValuePair>();
    		paramList.add(new BasicNameValuePair("userId", userId));
    		paramList.add(new BasicNameValuePair("channelId", channelId)); // 百度平台用户标识
    		paramList.add(new BasicNameValuePair("appUserId", appUserId)); // 应用自己的用户标识
    		paramList.add(new BasicNameValuePair("deviceType", "3")); // 设备类型3为android设备
    		json = HttpUtil.postRequest("/pushbind", paramList);

    		// An empty reply is turned into null, so callers see one value for "no response".
    		if (json == null || "".equals(json)){
    			json = null;
    		}else{
    			//成功 做记录
    			try {
    				JSONObject jsonObject = new JSONObject(json);
    				String state = jsonObject.getString("state");
    				// Only state "0" marks push as bound. A reply without "state" throws
    				// JSONException, which leaves the flag unchanged, but the raw json is still
    				// returned.
    				if (state != null && state.equals("0")){
    					PushHelper.setPushBound(context, true);
    				}
    			} catch (JSONException e) {
    				e.printStackTrace();
    			}
    		}
    		return json;
    	}
    }

}
