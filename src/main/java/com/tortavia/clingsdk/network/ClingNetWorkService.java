/*
 * Runs an Android bound service that sends the SDK's server calls. Named requests are queued,
 * turned into signed JSON POST bodies against a base URL chosen at startup, and sent one at a time
 * on worker threads. Each response is routed by URL prefix into local storage, session state and
 * the caller's callback. The head of the main queue stays queued while it is in flight, and each
 * response path polls it and calls start() to send the next, so mRequestUrl and mRequestPostString
 * describe the request being sent. Separate queues carry header-only POSTs and file downloads,
 * each restarting itself after every item. The minute-data and day-total upload helpers chain
 * themselves: each success handler stores the new upload mark and calls the helper again, and no
 * main-queue request leaves until start() finds SDK mode or keepState set.
 */
package com.tortavia.clingsdk.network;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.tortavia.clingsdk.util.AppContextHolder;
import com.tortavia.clingsdk.util.BaseService;
import com.tortavia.clingsdk.util.ClingIdStore;
import com.tortavia.clingsdk.common.DailyGoalDao;
import com.tortavia.clingsdk.util.ImageCache;
import com.tortavia.clingsdk.util.LoginInfoDao;
import com.tortavia.clingsdk.util.MinuteDataComparator;
import com.tortavia.clingsdk.util.RsaCipher;
import com.tortavia.clingsdk.util.SessionState;
import com.tortavia.clingsdk.util.SharedPrefsUtil;
import com.tortavia.clingsdk.util.TagLogger;
import com.tortavia.clingsdk.util.TimeUtils;
import com.tortavia.clingsdk.support.json.JsonMapper;
import com.tortavia.clingsdk.db.AlarmRecordDatabase;
import com.tortavia.clingsdk.model.ClingAddressModel;
import com.tortavia.clingsdk.model.ClingBleAlarmConnectionModel;
import com.tortavia.clingsdk.model.ClingFirmwareInfoModel;
import com.tortavia.clingsdk.model.ClingServerAddressModel;
import com.tortavia.clingsdk.model.ContactInfoModel;
import com.tortavia.clingsdk.model.DailyGoalModel;
import com.tortavia.clingsdk.model.DayTotalDataModel;
import com.tortavia.clingsdk.model.DaysTimenodesForNetworkreq;
import com.tortavia.clingsdk.model.HealthIndexListModel;
import com.tortavia.clingsdk.model.HealthIndexModel;
import com.tortavia.clingsdk.model.MinuteData;
import com.tortavia.clingsdk.model.MinuteDataRequestParamModel;
import com.tortavia.clingsdk.model.TimeActivityModel;
import com.tortavia.clingsdk.model.UserProfileModel;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.NonRepeatableRequestException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Clients bind to the service and get this instance through LocalBinder. The queues, timeouts and
 * retry counters are per instance, while the base URL, device id, app version, upload marks and
 * app credentials are static and shared by every instance and by the static signature helpers.
 */
@SuppressLint("DefaultLocale")
public class ClingNetWorkService extends BaseService
{
    private static final String TAG = ClingNetWorkService.class.getSimpleName();
    /**
     * Broadcast actions sent with sendBroadcast. The two uploading actions carry the timestamp
     * being uploaded under KEY_BROADCAST_TIMESTAMP, and the two finish actions are sent when an
     * upload chain has nothing left to send.
     */
    public static final String ACTION_NETWORK_DAYTOTALDATA_UPLOADING = "com.tortavia.cling.network.CLingNetWorkService.ACTION_NETWORK_DAYTOTALDATA_UPLOADING";
    public static final String ACTION_NETWORK_MINUTEDATA_UPLOADING = "com.tortavia.cling.network.CLingNetWorkService.ACTION_NETWORK_MINUTEDATA_UPLOADING";
    public static final String ACTION_NETWORK_FINISH_UPLOAD_MINUTEDATA = "com.tortavia.cling.network.CLingNetWorkService.ACTION_NETHELPER_FINISH_UPLOAD_MINUTEDATA";
    public static final String ACTION_NETWORK_FINISH_UPLOAD_DAYTOTOAL = "com.tortavia.cling.network.CLingNetWorkService.ACTION_NETWORK_FINISH_UPLOAD_DAYTOTOAL";
    /**
     * Sent by broadcastDomainIp with the domain under KEY_BROADCAST_DOMAIN_NAME and the address
     * under KEY_BROADCAST_IP_ADDRESS; onCreate sends it with the saved base URL in both extras.
     */
    public static final String ACTION_NETWORK_DOMAIN_IP_NAME = "com.tortavia.cling.network.CLingNetWorkService.ACTION_NETWORK_DOMAIN_IP_NAME";
    public static final String ACTION_NETWORK_APK_DOWNLOADED = "com.tortavia.cling.network.CLingNetWorkService.ACTION_NETWORK_APK_DOWNLOADED";
    /**
     * Sent by postLogoutBroadcast after the logged-in flag is cleared, so receivers read the
     * logged-out state from SharedPrefsUtil.
     */
    public static final String ACTION_NETWORK_LOGOUT = "com.tortavia.cling.network.CLingNetWorkService.ACTION_NETWORK_POST_LOGOUT";
    /**
     * Carries a two-element String array of request URL and raw response text, stored under the
     * action string itself as the extra key.
     */
    public static final String ACTION_NETWORK_RESPONSE = "com.tortavia.cling.network.ClingNetWorkService.ACTION_NETWORK_RESPONSE";
    public static final String KEY_BROADCAST_TIMESTAMP = "timestamp";
    public static final String KEY_BROADCAST_DOMAIN_NAME = "domain";
    public static final String KEY_BROADCAST_IP_ADDRESS = "ipaddr";
    /**
     * Fallback device id used when the telephony id is null, empty or the text "null"; the same
     * check is repeated before each header and body build, because mDeviceId is static and can be
     * read before onCreate has run.
     */
    private static String mDefaultDeviceId = "unknown";
    private static String mDeviceId;
    /**
     * Built in onCreate as OS release, version name and version code joined by underscores, or
     * "Android" if the package lookup fails; it is sent as the body's version field and mixed into
     * the signature.
     */
    private static String mAppVersion;
    /**
     * Public type labels; doDayTotalDataDownload sends whatever strType it is given unchanged as
     * the request's type field.
     */
    public static String mDayTotalType_DAY = "day";
    public static String mDayTotalType_WEEK = "";
    public static String mDayTotalType_MONTH = "month";
    public static String mDayTotalType_YEAR = "year";
    /**
     * Timeouts in milliseconds: 30 s for ordinary calls, 60 s for picture uploads and 180 s for
     * email login, picked per request by mRunnableNetwork.
     */
    public static final int NETWORK_TIMEOUT_SHORT = 30000;
    public static final int NETWORK_TIMEOUT_LONG = 60000;
    public static final int NETWORK_TIMEOUT_LOGIN = 180000;

    /**
     * Shared by the main worker, the simple queue and both HttpGet helpers. mRunnableNetwork
     * overwrites them for every main-queue request, so a value set through setTimeout lasts only
     * until the next main request is sent.
     */
    private int mNetworkConnectTimeout = NETWORK_TIMEOUT_SHORT;
    private int mNetworkReadTimeout = NETWORK_TIMEOUT_SHORT;
    /**
     * Base URL ending in a slash, so path suffixes are appended directly; it is set in onCreate
     * and may later be replaced by the result of the server lookup in updateServerAddress.
     */
    public static String mServerBaseUrl = null;
    /**
     * Upper timestamp in seconds of the minute batch in flight; doMinuteDatasUpload sets it and
     * the data/activity2 success handler saves it as the new last upload time, so it advances only
     * after the server accepts a batch.
     */
    private static long mFetchMaxTime = 0;
    /**
     * Position in seconds of the next day total to upload; doDayTotalDatasUpload advances it
     * before sending, and the data/chart/set success handler stores it in milliseconds.
     */
    private static long mLastUploadDaytotal;
    /**
     * Set by registerApp and read only in SDK mode, where the id goes into a header and the
     * request body and the secret keys the HMAC signature.
     */
    private static String mAppId = null;
    private static String mAppSecret = null;

    /**
     * Static guard so only one server lookup runs at a time; checkServerDomain sets it and the
     * lookup thread in updateServerAddress clears it when it finishes.
     */
    private static boolean mCheckingServerDomain = false;

    /**
     * Capacity of each queue; offer returns false on a full queue, and addRequest,
     * addSimpleRequest and addFileDownloadRequest then drop the request without calling its
     * callback.
     */
    private final int queueCapacity = 64;
    /**
     * Main queue: the head is the request being sent and is removed only after its response,
     * failure or retry decision, so peek always refers to the request in flight.
     */
    private ArrayBlockingQueue<NetworkRequest> requestQueue = null;
    /**
     * Header-only POST queue; mRunnableSimple polls its item as soon as it starts, unlike the main
     * queue.
     */
    private ArrayBlockingQueue<NetworkRequest> requestSimpleQueue = null;
    private ArrayBlockingQueue<NetworkRequest> requestFileDownloadQueue = null;
    /**
     * URL of the main request in flight; the response handler routes on its prefix and shouldRetry
     * tests it, so it must be set before the worker thread starts.
     */
    private String mRequestUrl;
    /**
     * JSON body for the request in flight, built on the calling thread before the worker starts;
     * it is cleared once a non-empty response body has been read.
     */
    private String mRequestPostString;
    private final int maxRetries = 5;
    /**
     * Retry counters for minute uploads and day-total uploads, read by shouldRetry and reset to
     * zero each time a new batch of that kind is queued.
     */
    private int mActivityRetryCount = 0;
    private int mDaytotalRetryCount = 0;
    /**
     * True while a main worker is running; addRequest also starts the queue when it is false, so a
     * queue left idle after a stall is restarted by the next request.
     */
    private boolean mNetworkInAccess = false;
    /**
     * DailyTotaldatelengthflag is set true when data/chart/get returns at least one entry and
     * false otherwise; DailyDetaildatalengthflag is only ever cleared, by the data/getbubble
     * handler.
     */
    public boolean DailyTotaldatelengthflag;
    public boolean DailyDetaildatalengthflag;


    /**
     * Minute batches are sorted with it so the first and last entries can be read as the batch's
     * start and end.
     */
    private MinuteDataComparator minuteDataComparator = new MinuteDataComparator();


    /**
     * Fixed User-Agent prefix; setUserAgent appends the caller's text to it.
     */
    private final String mUserAgentHeader = "Cling_android/java 1.4/";
    /**
     * Stays null until setUserAgent or Init runs; it is sent as the User-Agent header on main
     * requests and file downloads.
     */
    private String mUserAgent = null;

    /**
     * Builds the User-Agent value: Init passes "ClingAndroidApp", giving "Cling_android/java
     * 1.4/ClingAndroidApp", and a null argument gives the prefix followed by "unknown".
     */
    public void setUserAgent(String userAgent)
    {
        if (userAgent == null)
        {
            mUserAgent = mUserAgentHeader + "unknown";
        }
        else
        {
            mUserAgent = mUserAgentHeader + userAgent;
        }
    }

    /**
     * Created in onCreate on the service's thread; shouldRetry posts mRunnableRetry to it with a
     * delay, and that runnable calls start() to resend the queue head.
     */
    private Handler mHandlerRetry;
    private Runnable mRunnableRetry;



    /**
     * The same binder is returned to every client, so all bound clients share this single service
     * instance and its queues.
     */
    private final IBinder mBinder = new LocalBinder();

    // posts the current request and dispatches the server response
    Runnable mRunnableNetwork = new Runnable()
    {
        @Override
        public void run()
        {
            // Marked busy first so addRequest, which starts the queue only when the size is 1 or
            // no worker is active, does not begin a parallel send while this one runs.
            mNetworkInAccess = true;
            // Only peeked: the request stays at the head so a retry can resend it, and each branch
            // below decides when to poll it.
            NetworkRequest request = requestQueue.peek();
            if (request != null)
            {
                String url = request.mUrl;
                // The head's URL matches mRequestUrl for queued requests because
                // startNetworkAccess writes both; the deprecated start(String, Map) writes only
                // mRequestUrl.
                if (url != null && url.equals(mRequestUrl))
                    TagLogger.info(TAG, "try to request url: " + mRequestUrl);
            }

            // With no network the attempt is handed to handleError(null), which schedules a
            // delayed retry for upload URLs or drops the head and calls onFailure with null.
            if (!AppContextHolder.isNetworkAvailable())
            {
                TagLogger.info(TAG, "Network is down!!!");
                handleNetworkDown();
                mNetworkInAccess = false;
                return;
            }

            // Spaces are encoded as %20 so URL accepts the address; no other characters are
            // changed.
            mRequestUrl = mRequestUrl.replace(" ", "%20");

            int timeout;
            // Timeout by endpoint, matched on the full URL prefix: an email login gets 180000 ms,
            // a picture upload 60000 ms, anything else 30000 ms, used for both connect and read.
            if (mRequestUrl.startsWith(mServerBaseUrl + "auth/email/login"))
                timeout = NETWORK_TIMEOUT_LOGIN;
            else if (mRequestUrl.startsWith(mServerBaseUrl + "file/picture/upload"))
                timeout = NETWORK_TIMEOUT_LONG;
            else
                timeout = NETWORK_TIMEOUT_SHORT;
            mNetworkConnectTimeout = timeout;
            mNetworkReadTimeout = timeout;

            try
            {
                // Sends the body as one POST with caching off; getBytes() without an argument
                // encodes with the platform default charset, while the Content-Type header set in
                // setCommonHeaders declares UTF-8.
                HttpURLConnection connection = (HttpURLConnection) new URL(mRequestUrl).openConnection();
                connection.setUseCaches(false);
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                setCommonHeaders(connection);
                connection.setConnectTimeout(mNetworkConnectTimeout);
                connection.setReadTimeout(mNetworkReadTimeout);
                OutputStream outputStream = connection.getOutputStream();
                outputStream.write(mRequestPostString.getBytes());
                outputStream.flush();
                outputStream.close();

                // An HTTP status other than 200 is not retried: the head is removed, its callback
                // gets onFailure with the status as an Integer, and the next request is started.
                if (connection.getResponseCode() != 200)
                {
                    TagLogger.warn(TAG, "request(%s) response code is %d",
                        mRequestUrl, connection.getResponseCode());
                    connection.disconnect();
                    if (requestQueue != null)
                    {
                        NetworkRequest nr = requestQueue.poll();
                        if (nr != null && nr.mCallback != null)
                            nr.mCallback.onFailure(nr, Integer.valueOf(connection.getResponseCode()));
                        start();
                    }
                    mNetworkInAccess = false;
                    return;
                }

                byte[] resp = AppContextHolder.readBytes(connection.getInputStream());
                connection.disconnect();
                // An empty body removes the head, starts the next request and reports onFailure
                // with a null result.
                if (resp.length <= 0 && requestQueue != null)
                {
                    NetworkRequest nr = requestQueue.poll();
                    start();
                    if (nr != null && nr.mCallback != null)
                        nr.mCallback.onFailure(nr, null);
                    mNetworkInAccess = false;
                    return;
                }
                // Cleared only after a body arrived, so on earlier failure paths the old body
                // remains available for a resend of the same head.
                mRequestPostString = null;

                String strResp = new String(resp);
                // The body must be a JSON object with a status_code string; anything else throws
                // JSONException, which ends in handleError and so in a retry or a dropped request.
                JSONObject jsonObject = new JSONObject(strResp);
                HashMap<String, Object> resultMap = new HashMap<String, Object>();
                // resultMap is the nested-map form passed to onSuccess, and result pairs the URL
                // with the raw text for onResponse and the response broadcast.
                JsonMapper.toMap(jsonObject, resultMap, null);
                String[] result = new String[]{mRequestUrl, strResp};
                String strStatus = jsonObject.getString("status_code");
                TagLogger.info(TAG, "Status: " + strStatus + ", mRequestUrl is: " + mRequestUrl);

                // These two codes discard every queued request and broadcast a logout; the method
                // returns before any callback or response broadcast.
                if (strStatus.equals("4000") || strStatus.equals("4004"))
                {
                    if (requestQueue != null)
                        requestQueue.clear();
                    postLogoutBroadcast();
                    return;
                }

                // For these codes the stored request token is used to fetch a new access token
                // through the deprecated start method, which sends directly without queueing; the
                // failed request stays at the head and is resent once auth/token answers. Without
                // a request token the user is logged out instead.
                if (strStatus.equals("4001") || strStatus.equals("4002") ||
                        strStatus.equals("4003") || strStatus.equals("4005"))
                {
                    // access token expired: request a new one with the request token
                    if (SessionState.getInstance().deviceAddress != null && SessionState.getInstance().deviceAddress.length() > 0)
                    {
                        float latitude = SharedPrefsUtil.getInstance().getLastLatitude();
                        float longitude = SharedPrefsUtil.getInstance().getLastLongitude();
                        Map<String, Object> tokenParams = new HashMap<String, Object>();
                        tokenParams.put("request_token", SessionState.getInstance().deviceAddress);
                        // Stored coordinates above 180 are sent as 0, and every value is sent as a
                        // string.
                        tokenParams.put("lat", String.valueOf(latitude > 180.0f ? 0.0f : latitude));
                        tokenParams.put("lng", String.valueOf(longitude > 180.0f ? 0.0f : longitude));
                        TagLogger.info(TAG, "request token available, requesting access token");
                        start("getAccessToken", tokenParams);
                        return;
                    }
                    postLogoutBroadcast();
                    return;
                }

                TagLogger.info(TAG, "request url: " + mRequestUrl + ", base URL: " + mServerBaseUrl);

                // The auth/token response stores data.access_token in SessionState.deviceName, the
                // value startNetworkAccess appends as the access_token parameter, and records the
                // login time; cling_id, cling_ids and heart_mac are stored only when present in
                // the expected form.
                if (mRequestUrl.startsWith(mServerBaseUrl + "auth/token"))
                {
                    if (strStatus.equals("200"))
                    {
                        Map mapData = (Map) resultMap.get("data");
                        String strAccessToken = AppContextHolder.getString(mapData, "access_token");
                        SessionState.getInstance().deviceName = strAccessToken;
                        TagLogger.info(TAG, "access token updated");
                        SharedPrefsUtil.getInstance().setLoggedIn(true);
                        SessionState.getInstance().getLoginInfo().mstrAccessToken = strAccessToken;
                        SessionState.getInstance().getLoginInfo().mlLastLoginTimestamp = TimeUtils.getCurrentSeconds();
                        // Adopted only when JsonMapper produced a String; the same id goes to the
                        // session, the bound id, AppContextHolder.saveClingId and the login info.
                        Object clingId = mapData.get("cling_id");
                        if (clingId instanceof String)
                        {
                            SessionState.getInstance().clingId = (String) clingId;
                            SessionState.getInstance().bindClingId = (String) clingId;
                            AppContextHolder.saveClingId((String) clingId);
                            SessionState.getInstance().getLoginInfo().mstrClingId = (String) clingId;
                            TagLogger.info(TAG, SessionState.getInstance().bindClingId);
                        }
                        Object clingIds = mapData.get("cling_ids");
                        // Only an already-typed String array is accepted; any other form
                        // JsonMapper produced leaves clingIds unchanged.
                        if (clingIds != null && clingIds instanceof String[])
                        {
                            SessionState.getInstance().clingIds = (String[]) clingIds;
                        }
                        String strHeartMac = AppContextHolder.getString(mapData, "heart_mac");
                        if (strHeartMac != null && strHeartMac.length() > 0)
                        {
                            SessionState.getInstance().heartMac = strHeartMac;
                        }
                    }

                    // If the head is some other request, the token was refreshed on its behalf and
                    // start() resends it with the new token in its URL. If the head is the
                    // getAccessToken request itself, it is removed and completed here.
                    if (requestQueue != null && request != null)
                    {
                        TagLogger.info(TAG, "mRequestName: " + request.mRequestName);
                        if (!request.mRequestName.equals("getAccessToken"))
                        {
                            start();
                        }
                        else
                        {
                            requestQueue.poll();
                            NetworkCallback callback = request.mCallback;
                            // Callback protocol used throughout: onSuccess gets the parsed map and
                            // returns true if it consumed the response; false makes the raw text
                            // go to onResponse.
                            if (callback != null && !callback.onSuccess(request, resultMap))
                                callback.onResponse(request, result[1]);
                        }
                    }
                }
                else if (mRequestUrl.startsWith(mServerBaseUrl + "auth/email/login") ||
                        mRequestUrl.startsWith(mServerBaseUrl + "auth/SignUp"))
                {
                    // A successful login or sign-up stores the request token and user id, then
                    // fills the session's cling ids from ClingIdStore only where they are still
                    // null.
                    if (strStatus.equals("200"))
                    {
                        JSONObject dataObject = new JSONObject(jsonObject.getString("data"));
                        String strRequestToken = dataObject.getString("request_token");
                        int userId = dataObject.getInt("userid");
                        SessionState.getInstance().deviceAddress = strRequestToken;
                        SessionState.getInstance().getLoginInfo().mstrRequestToken = strRequestToken;
                        SessionState.getInstance().getLoginInfo().mnUserId = userId;
                        String strClingId = ClingIdStore.getInstance().getClingIdByUserId(userId);
                        if (strClingId != null && strClingId.length() > 0)
                        {
                            if (SessionState.getInstance().clingId == null)
                                SessionState.getInstance().clingId = strClingId;
                            if (SessionState.getInstance().bindClingId == null)
                                SessionState.getInstance().bindClingId = strClingId;
                            if (SessionState.getInstance().getLoginInfo().mstrClingId == null)
                                SessionState.getInstance().getLoginInfo().mstrClingId = strClingId;
                            AppContextHolder.saveClingId(strClingId);
                        }
                    }
                    else
                    {
                        // A non-200 login status is reported through onFailure with the raw
                        // response text.
                        TagLogger.info(TAG, "request: %s, result: %s", result[0], result[1]);
                        NetworkCallback callback = request.mCallback;
                        if (callback != null)
                            callback.onFailure(request, result[1]);
                    }

                    // Same completion rule as the token branch: a sign-in or sign-up head is
                    // removed and completed, and any other head is resent.
                    if (requestQueue != null && request != null)
                    {
                        if (!request.mRequestName.equals("signInRequest") &&
                                !request.mRequestName.equals("signUpRequest"))
                        {
                            start();
                        }
                        else
                        {
                            requestQueue.poll();
                            NetworkCallback callback = request.mCallback;
                            if (callback != null && !callback.onSuccess(request, resultMap))
                                callback.onResponse(request, result[1]);
                        }
                    }
                }
                else if (mRequestUrl.startsWith(mServerBaseUrl + "auth/logout"))
                {
                    // The logout response clears tokens, device info, stored login tokens and user
                    // data, then clears the whole queue, so the logout request's callback is never
                    // called and no response broadcast is sent.
                    SessionState sessionState = SessionState.getInstance();
                    sessionState.deviceName = null;
                    sessionState.deviceAddress = null;
                    sessionState.clearDeviceInfo();
                    SharedPrefsUtil.getInstance().setLastLoginUser(null);
                    LoginInfoDao.clearTokens(SessionState.getInstance().getLoginInfo().mstrUserName);
                    sessionState.getLoginInfo().reset();
                    sessionState.clearUserData();
                    requestQueue.clear();
                    mNetworkInAccess = false;
                    return;
                }
                else if (strStatus.equals("200"))
                {
                    // These prefixes end in "?" or "?access_token" because startNetworkAccess
                    // appends "?access_token=" to authenticated suffixes; changing that format
                    // breaks this routing.
                    if (mRequestUrl.startsWith(mServerBaseUrl + "data/getgoal?"))
                    {
                        String strData = jsonObject.getString("data");
                        TagLogger.info(TAG, "getgoal returned: " + strData);
                        if (strData != null && strData.length() > 0)
                        {
                            List<DailyGoalModel> goalList = new Gson().fromJson(strData,
                                    new TypeToken<List<DailyGoalModel>>() {}.getType());
                            if (goalList != null && goalList.size() > 0)
                            {
                                DailyGoalModel goal = goalList.get(0);
                                // The first goal becomes today's goal only if its time is at or
                                // after the start of today; the whole list is saved either way.
                                if (goal.time >= TimeUtils.getTodayBeginTime())
                                {
                                    SessionState.getInstance().dailyGoal = new DailyGoalModel(goal.time,
                                            goal.sleepgoal, goal.stepsgoal, goal.caloriesgoal);
                                }
                            }
                            DailyGoalDao.getInstance().saveGoals(goalList);
                        }
                    }
                    else if (mRequestUrl.startsWith(mServerBaseUrl + "user/profile/get?"))
                    {
                        Object data = resultMap.get("data");
                        if (data instanceof Map)
                        {
                            Map mapProfile = (Map) data;
                            TagLogger.info(TAG, "mapProfile is " + mapProfile.toString());
                            UserProfileModel userProfile = new UserProfileModel(mapProfile);
                            SessionState sessionState = SessionState.getInstance();
                            TagLogger.info(TAG, "ld.getmUserProfile().mMemberId "
                                    + (sessionState.getUserProfile() != null ? sessionState.getUserProfile().mMemberId : 0));
                            TagLogger.info(TAG, "userprofile.mMemberId " + userProfile.mMemberId);
                            // A fetched profile replaces the session one only if there is none,
                            // the current member id is 0, or the ids match, so a profile of
                            // another member cannot overwrite the logged-in user.
                            if (sessionState.getUserProfile() == null || sessionState.getUserProfile().mMemberId == 0 ||
                                    sessionState.getUserProfile().mMemberId == userProfile.mMemberId)
                            {
                                TagLogger.info(TAG, "begin setmUserProfile  ");
                                sessionState.setUserProfile(userProfile);
                                sessionState.setCachedProfile(new UserProfileModel(mapProfile));
                                AppContextHolder.refreshUserProfile();
                            }
                            // Checked after the possible replacement, so the raw response is saved
                            // with the login info only when the fetched profile is the session's
                            // profile.
                            if (userProfile.mMemberId == SessionState.getInstance().getUserProfile().mMemberId)
                            {
                                SessionState.getInstance().getLoginInfo().mstrUserProfileJsonString = strResp;
                                SessionState.getInstance().getLoginInfo().mIsDefaultUser = 1;
                                LoginInfoDao.save(SessionState.getInstance().getLoginInfo());
                            }
                        }
                        else if (request != null)
                        {
                            // A data field that is not a map is reported as "data invalid"; the
                            // request is still completed by the common path below.
                            NetworkCallback callback = request.mCallback;
                            if (callback != null)
                                callback.onFailure(request, "data invalid");
                        }
                    }
                    else if (mRequestUrl.startsWith(mServerBaseUrl + "data/activityStats2?access_token"))
                    {
                        // only keep minute data fetched for the current user
                        boolean isCurrentUser = true;
                        // Minute data fetched for a member other than the session's is not stored;
                        // the request itself still completes normally below.
                        if (request != null && request.mExtraData != null &&
                                ((MinuteDataRequestParamModel) AppContextHolder.cloneObject(request.mExtraData)).mnUserId
                                        != SessionState.getInstance().getMemberId())
                            isCurrentUser = false;

                        if (isCurrentUser)
                        {
                            Object data = resultMap.get("data");
                            if (data instanceof Map)
                            {
                                Object minuteData = ((Map) data).get("activityminutedata");
                                if (minuteData instanceof List)
                                {
                                    long todayBegin = TimeUtils.getTodayBeginTime();
                                    boolean isTodayDataUpdated = false;
                                    ArrayList<MinuteData> arrMin = null;
                                    for (Object item : (List) minuteData)
                                    {
                                        MinuteData md = new MinuteData((Map) item);
                                        if (arrMin == null)
                                            arrMin = new ArrayList<MinuteData>();
                                        arrMin.add(md);
                                        // A single record at or after the start of today marks
                                        // today's total as stale, for example one record from this
                                        // morning among a week of older ones.
                                        if (md.minuteTimeStamp >= todayBegin)
                                            isTodayDataUpdated = true;
                                    }
                                    if (arrMin != null)
                                    {
                                        // The whole batch is saved at once, and today's total is
                                        // recalculated and announced only after the save, so the
                                        // calculation reads the new records.
                                        AlarmRecordDatabase.getInstance().saveMinuteData(arrMin);
                                        TagLogger.info(TAG, "isTodayDataUpdated is " + isTodayDataUpdated);
                                        if (isTodayDataUpdated)
                                        {
                                            AppContextHolder.calculateDayTotal(todayBegin);
                                            AppContextHolder.notifyTodayDataUpdated();
                                        }
                                        arrMin.clear();
                                    }
                                    else
                                    {
                                        TagLogger.info(TAG, "arrMin == null");
                                    }
                                }
                            }
                        }
                    }
                    else if (mRequestUrl.startsWith(mServerBaseUrl + "data/activity2?access_token"))
                    {
                        // Upload success moves the stored mark to mFetchMaxTime and immediately
                        // builds the next batch, so the chain continues until doMinuteDatasUpload
                        // finds nothing newer.
                        SharedPrefsUtil.getInstance().saveLastUploadTime(mFetchMaxTime);
                        TagLogger.info(TAG, "minute data: uploading done. set lastUploadTime %d(%s)",
                                mFetchMaxTime, TimeUtils.formatTime(mFetchMaxTime));
                        doMinuteDatasUpload();
                    }
                    else if (mRequestUrl.startsWith(mServerBaseUrl + "data/chart/set?"))
                    {
                        TagLogger.info(TAG, "Uploading daytotal!~~");
                        // The seconds value is stored in milliseconds, which doDayTotalDatasUpload
                        // divides back; the next day is then prepared at once.
                        SharedPrefsUtil.getInstance().setLastUploadDayTotalTime(mLastUploadDaytotal * 1000L);
                        doDayTotalDatasUpload();
                    }
                    else if (mRequestUrl.startsWith(mServerBaseUrl + "data/addbubble?"))
                    {
                        TagLogger.info(TAG, "uploadSports Successfully");
                        // The sport mark is set to two minutes before now in seconds, for example
                        // 1699999880 when now is 1700000000; doSportsDatasUpload and
                        // doSportsDatasBubbleUpload both start from this mark.
                        SharedPrefsUtil.getInstance().setLastUploadSportTime(TimeUtils.getCurrentMillis() / 1000L - 120L);
                    }
                    else if (mRequestUrl.startsWith(mServerBaseUrl + "data/getbubble?"))
                    {
                        Object data = resultMap.get("data");
                        if (data instanceof Map)
                        {
                            // Each day entry under datas holds a bubbles list, and every non-null
                            // bubble is saved as a TimeActivityModel; a day without bubbles clears
                            // DailyDetaildatalengthflag, which is why the loop continues only
                            // after a saved list.
                            ArrayList<Map<String, Object>> arrDaysBubble = AppContextHolder.getList((Map) data, "datas");
                            if (arrDaysBubble != null && arrDaysBubble.size() > 0)
                            {
                                for (Map<String, Object> mapDayBubble : arrDaysBubble)
                                {
                                    TagLogger.info(TAG, "getbubble arrMapDaysBubble.size: " + arrDaysBubble.size()
                                            + " mapDayBubble:" + mapDayBubble.toString());
                                    ArrayList<Map<String, Object>> arrBubbles = AppContextHolder.getList(mapDayBubble, "bubbles");
                                    if (arrBubbles != null && arrBubbles.size() > 0)
                                    {
                                        for (Map<String, Object> mapBubble : arrBubbles)
                                        {
                                            if (mapBubble != null)
                                                AppContextHolder.saveTimeActivity(new TimeActivityModel(mapBubble));
                                        }
                                        continue;
                                    }
                                    DailyDetaildatalengthflag = false;
                                }
                            }
                            else
                            {
                                DailyDetaildatalengthflag = false;
                            }
                        }
                        else
                        {
                            DailyDetaildatalengthflag = false;
                        }
                    }
                    else if (mRequestUrl.startsWith(mServerBaseUrl + "data/chart/get?access_token"))
                    {
                        Object data = resultMap.get("data");
                        // JsonMapper yields arrays as ArrayList here; each element becomes a
                        // DayTotalDataModel and the list is saved in one call.
                        if (data instanceof ArrayList)
                        {
                            ArrayList arrData = (ArrayList) data;
                            if (arrData.size() > 0)
                            {
                                DailyTotaldatelengthflag = true;
                                ArrayList<DayTotalDataModel> arrDayTotal = null;
                                for (Object item : arrData)
                                {
                                    DayTotalDataModel dtdm = new DayTotalDataModel((Map) item);
                                    if (arrDayTotal == null)
                                        arrDayTotal = new ArrayList<DayTotalDataModel>();
                                    arrDayTotal.add(dtdm);
                                }
                                if (arrDayTotal != null)
                                {
                                    AlarmRecordDatabase.getInstance().saveDayTotalList(arrDayTotal);
                                    arrDayTotal.clear();
                                }
                                TagLogger.info(TAG, "savedailytotaltodb is ok");
                            }
                            else
                            {
                                DailyTotaldatelengthflag = false;
                            }
                        }
                        else
                        {
                            DailyTotaldatelengthflag = false;
                        }
                    }
                    else if (mRequestUrl.startsWith(mServerBaseUrl + "social/HealthFive/get?"))
                    {
                        TagLogger.info(TAG, "get HealthFive is in");
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        TagLogger.info(TAG, "Health5 data in networkservice is " + jsonArray.toString());
                    }
                    else if (mRequestUrl.startsWith(mServerBaseUrl + "sos/emergency/get?"))
                    {
                        // Local contacts are cleared before the server list is saved, so they
                        // mirror the server, and an empty server list leaves none.
                        ArrayList arrContact = (ArrayList) ((Map) resultMap.get("data")).get("contact");
                        AlarmRecordDatabase adb = AlarmRecordDatabase.getInstance();
                        adb.clearContacts();
                        if (arrContact != null && arrContact.size() > 0)
                        {
                            for (Object item : arrContact)
                                adb.saveContact(new ContactInfoModel((Map) item));
                        }
                    }
                    else if (mRequestUrl.startsWith(mServerBaseUrl + "health/index/detail?"))
                    {
                        Map mapData = (Map) resultMap.get("data");
                        HealthIndexModel healthIndex = new HealthIndexModel(mapData);
                        AlarmRecordDatabase adb = AlarmRecordDatabase.getInstance();
                        adb.saveHealthIndex(healthIndex);
                        // An index dated before today is also written to the list table; today's
                        // index is kept only as the detail record.
                        if (healthIndex.mlTimestamp < TimeUtils.getTodayBeginTime())
                        {
                            HealthIndexListModel healthIndexList = new HealthIndexListModel(healthIndex);
                            adb.saveHealthIndexList(adb.getWritableDatabase(), healthIndexList);
                        }
                    }
                    else if (mRequestUrl.startsWith(mServerBaseUrl + "health/index/calendar?"))
                    {
                        // nothing is stored for the monthly calendar
                    }
                    else if (mRequestUrl.startsWith(mServerBaseUrl + "health/index/pager?"))
                    {
                        Map mapData = (Map) resultMap.get("data");
                        if (mapData != null)
                        {
                            // Every entry under indexs becomes a HealthIndexListModel and the
                            // batch is saved together; a missing or empty list stores nothing.
                            ArrayList arrIndexes = (ArrayList) mapData.get("indexs");
                            if (arrIndexes != null && arrIndexes.size() > 0)
                            {
                                ArrayList<HealthIndexListModel> arrHealthIndex = new ArrayList<HealthIndexListModel>();
                                for (Object item : arrIndexes)
                                    arrHealthIndex.add(new HealthIndexListModel((Map) item));
                                AlarmRecordDatabase.getInstance().saveHealthIndexLists(arrHealthIndex);
                            }
                        }
                    }
                    else if (mRequestUrl.startsWith(mServerBaseUrl + "user/device/remove"))
                    {
                        // After a successful unbind the cling id is cleared both in memory and in
                        // the stored login info for the current user name.
                        SessionState.getInstance().getLoginInfo().mstrClingId = null;
                        LoginInfoDao.clearClingId(SessionState.getInstance().getLoginInfo().mstrUserName);
                    }
                    else if (mRequestUrl.startsWith(mServerBaseUrl + "file/updatecling?access_token"))
                    {
                        Map mapData = (Map) resultMap.get("data");
                        if (mapData != null)
                        {
                            ClingFirmwareInfoModel firmwareInfo = new ClingFirmwareInfoModel(mapData);
                            // Firmware info is kept for the session only when
                            // AppContextHolder.checkFirmwareUrl accepts its URL.
                            if (AppContextHolder.checkFirmwareUrl(firmwareInfo.mstrFirmwareUrl))
                                SessionState.getInstance().firmwareInfo = firmwareInfo;
                        }
                    }
                    else if (mRequestUrl.startsWith(mServerBaseUrl + "trink/status?access_token"))
                    {
                        Map mapData = (Map) resultMap.get("data");
                        AppContextHolder.getInteger(mapData, "userid").intValue();
                        AppContextHolder.getInteger(mapData, "totalcount").intValue();
                        ArrayList arrConnection = null;
                        // Status entries and their trail lists are deep-copied through cloneObject
                        // before reading; null entries are skipped.
                        for (Object item : (ArrayList) AppContextHolder.cloneObject(mapData.get("status")))
                        {
                            Map mapStatus = (Map) item;
                            if (mapStatus == null)
                                continue;

                            AppContextHolder.getInteger(mapStatus, "userid").intValue();
                            AppContextHolder.getLong(mapStatus, "begintime").longValue();
                            AppContextHolder.getLong(mapStatus, "connect").longValue();
                            ArrayList arrTrails = (ArrayList) AppContextHolder.cloneObject(mapStatus.get("trails"));
                            if (arrTrails != null)
                            {
                                for (Object trail : arrTrails)
                                {
                                    ClingAddressModel connectionModel = new ClingBleAlarmConnectionModel((Map) trail);
                                    // Only trail records older than the session's alarmReportTime
                                    // are collected; saveAlarmConnections receives null when none
                                    // qualify.
                                    if (connectionModel.mlTimeStamp < SessionState.getInstance().alarmReportTime)
                                    {
                                        if (arrConnection == null)
                                            arrConnection = new ArrayList();
                                        arrConnection.add(connectionModel);
                                    }
                                }
                            }
                        }
                        AppContextHolder.saveAlarmConnections(arrConnection, true);
                    }
                    else if (mRequestUrl.startsWith(mServerBaseUrl + "trink/report?access_token") && request != null)
                    {
                        // mExtraData holds the timestamps uploadAlarmConnectionStatusList sent,
                        // and they are marked uploaded only after the server accepted them.
                        Object extraData = request.mExtraData;
                        if (extraData != null)
                        {
                            ArrayList arrTimestamp = (ArrayList) AppContextHolder.cloneObject(extraData);
                            if (arrTimestamp != null)
                                AlarmRecordDatabase.getInstance().markAlarmConnectionsUploaded(arrTimestamp, true);
                        }
                    }

                    // Common completion: the head is removed and the next request is started
                    // before this callback runs, so a slow callback does not delay the queue.
                    if (requestQueue != null)
                    {
                        NetworkRequest finished = requestQueue.poll();
                        start();
                        if (finished != null)
                        {
                            TagLogger.info(TAG, "Network succeed for url: %s, result: %s", result[0],
                                    strResp.substring(0, strResp.length() > 1000 ? 1000 : strResp.length() - 1));
                            if (finished.mParams != null)
                                TagLogger.info(TAG, "Network succeed for request: %s", finished.mParams.toString());

                            NetworkCallback callback = finished.mCallback;
                            // The callback runs only when the request URL is known; an exception
                            // it throws is caught and passed to onFailure of the same request.
                            if (callback != null && result[0] != null && result[0].length() > 0)
                            {
                                try
                                {
                                    if (!callback.onSuccess(finished, resultMap))
                                        callback.onResponse(finished, result[1]);
                                }
                                catch (Exception e)
                                {
                                    if (finished.mCallback != null)
                                    {
                                        TagLogger.error(TAG, "onresponse exception for request: " + finished.mRequestName
                                                + "\nexception: " + e.toString());
                                        finished.mCallback.onFailure(finished, e);
                                    }
                                }
                            }
                        }
                    }
                }
                else
                {
                    // A status other than 200 goes through shouldRetry first: minute and day-total
                    // uploads keep the head for a delayed resend, while any other request is
                    // dropped and receives the parsed map through onFailure.
                    TagLogger.error(TAG, "cling network failed with status : " + strStatus
                            + ", response: " + resultMap.toString());
                    if (!shouldRetry())
                    {
                        NetworkRequest failed = requestQueue.poll();
                        start();
                        if (failed != null && failed.mCallback != null)
                            failed.mCallback.onFailure(failed, resultMap);
                    }
                }

                // The response broadcast follows every handled status except the logout and
                // token-invalid paths that returned above.
                Intent intent = new Intent(ACTION_NETWORK_RESPONSE);
                intent.putExtra(ACTION_NETWORK_RESPONSE, result);
                sendBroadcast(intent);
            }
            catch (Exception e)
            {
                // Network, JSON and callback-free parsing errors all end here, in the same
                // retry-or-drop logic as a network outage.
                handleError(e);
            }
            catch (OutOfMemoryError oom)
            {
                // OutOfMemoryError is an Error, not an Exception, so it needs its own catch to
                // reach handleError.
                handleError(oom);
            }
        }
    };

    /**
     * Sends one header-only POST from the simple queue per run and chains the next run by calling
     * startSimple on every completed path.
     */
    Runnable mRunnableSimple = new Runnable()
    {
        @Override
        public void run()
        {
            if (requestSimpleQueue == null || requestSimpleQueue.size() < 1)
                return;

            // Polled immediately, so while this runs the queue holds only the waiting requests.
            NetworkRequest request = requestSimpleQueue.poll();
            String url = request.mUrl;
            // A request without a URL is skipped and the next one started.
            if (url == null)
            {
                startSimple();
                return;
            }

            request.mUrl = url.replace(" ", "%20");
            TagLogger.info(TAG, "simple try to request url: " + request.mUrl);

            if (request.mUrl == null || request.mUrl.length() <= 0)
                return;

            try
            {
                // Uses the Apache HttpClient bundled with Android; only the request's own headers
                // are sent, with no body.
                HttpPost post = new HttpPost(request.mUrl);
                HttpClient client = new DefaultHttpClient();
                Map<String, String> headers = request.mHeaders;
                if (headers != null)
                {
                    for (String strKey : headers.keySet())
                        post.addHeader(strKey, request.mHeaders.get(strKey));
                }
                // Timeouts come from the shared fields last set by the main worker or setTimeout.
                client.getParams().setParameter("http.connection.timeout", mNetworkConnectTimeout);
                client.getParams().setParameter("http.socket.timeout", mNetworkReadTimeout);
                HttpClientParams.setCookiePolicy(client.getParams(), "compatibility");

                HttpResponse response = client.execute(post);
                TagLogger.info(TAG, "simple network status: %d ", response.getStatusLine().getStatusCode());
                // On 200 the next request is started first and the live HttpResponse goes to
                // onHttpResponse; any other status gives onFailure with the status code as a
                // string.
                if (response.getStatusLine().getStatusCode() == 200)
                {
                    TagLogger.info(TAG, "simple Network succeed for url: " + request.mUrl);
                    startSimple();
                    NetworkCallback callback = request.mCallback;
                    if (callback != null)
                        callback.onHttpResponse(request, response);
                }
                else
                {
                    TagLogger.info(TAG, "simple Network failed for url: " + request.mUrl + ", response: "
                            + response.getStatusLine().getReasonPhrase());
                    startSimple();
                    NetworkCallback callback = request.mCallback;
                    if (callback != null)
                        callback.onFailure(request, String.valueOf(response.getStatusLine().getStatusCode()));
                }
            }
            catch (Exception e)
            {
                // An exception also starts the next request and reports the exception through
                // onFailure.
                if (requestSimpleQueue != null)
                {
                    startSimple();
                    if (request.mCallback != null)
                    {
                        TagLogger.error(TAG, "simple network failed with exception for request: " + request.mRequestName);
                        request.mCallback.onFailure(request, e);
                    }
                }
                TagLogger.error(TAG, "simple network failed with exception: " + e);
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onCreate()
    {
        super.onCreate();
        TagLogger.enableTag(TAG);
        TagLogger.info(TAG, TAG + " entered");

        try
        {
            // getDeviceId may throw a SecurityException without the phone-state permission; the
            // exception is swallowed and the fallback id below is used.
            TelephonyManager tManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            if (tManager != null)
                mDeviceId = tManager.getDeviceId();
        }
        catch (Exception e)
        {
        }
        if (mDeviceId == null || mDeviceId.length() <= 0 ||
                mDeviceId.compareToIgnoreCase("null") == 0)
            mDeviceId = mDefaultDeviceId;

        // SDK mode uses a fixed base URL and silences this tag's logging; start() checks sdkMode
        // directly, so no lookup or keepState is needed.
        if ( AppContextHolder.sdkMode == true ) {
            TagLogger.disableTag(TAG);
            mServerBaseUrl = "http://sdk.api.example:8062/";
        }
        else
        {
            // A domain saved by an earlier lookup is reused as the base URL, keepState is set so
            // queued requests may be sent, and the base URL is broadcast as both domain and
            // address.
            String savedDomain = SharedPrefsUtil.getInstance().getServerDomain();
            if (!TextUtils.isEmpty(savedDomain))
            {
                mServerBaseUrl = savedDomain;
                SessionState.getInstance().keepState = true;
                broadcastDomainIp(mServerBaseUrl, mServerBaseUrl);
            }
            else
            {
                // Without a saved domain a default base URL is chosen by testServer and the lookup
                // is started; keepState remains unset until it finishes, so queued requests wait.
                if ( AppContextHolder.testServer == true )
                    mServerBaseUrl = "http://aries.api.example:8068/";
                else
                    mServerBaseUrl = "https://tpi.api.example/";
                TagLogger.info(TAG, "httpget: check server domain");
                checkServerDomain(null);
            }
        }

        // The queues are created only once, before any request can be added.
        if (requestQueue == null)
            requestQueue = new ArrayBlockingQueue<NetworkRequest>(queueCapacity);

        if (requestSimpleQueue == null)
            requestSimpleQueue = new ArrayBlockingQueue<NetworkRequest>(queueCapacity);

        if (requestFileDownloadQueue == null)
            requestFileDownloadQueue = new ArrayBlockingQueue<NetworkRequest>(queueCapacity);

        // build version string from OS release and app version
        PackageManager manager =  this.getPackageManager();
        try
        {
            // Example: OS release 13 with version name 2.1 and code 42 gives "13_2.1_42"; a null
            // version name is written as 0.
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 1);
            if (info != null)
                mAppVersion = "" + Build.VERSION.RELEASE + "_" + ( info.versionName != null ? info.versionName : "0") + "_" +
                    info.versionCode;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
        if (mAppVersion == null || mAppVersion.length() <= 0)
            mAppVersion = "Android";

        // retry handler
        mHandlerRetry  = new Handler();
        // Retries resend the current queue head through start(), which rebuilds its URL and body,
        // so a refreshed token or timestamp is used.
        mRunnableRetry = new Runnable()
        {
            @Override
            public void run()
            {
                start();
            }

        };

        TagLogger.info(TAG, "Service onCreate");

    }


    @Override
    public IBinder onBind(Intent intent)
    {
        // Returns the same LocalBinder to every client.
        TagLogger.info(TAG, TAG + " onBind entered.");
        return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent)
    {
        return super.onUnbind(intent);
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        TagLogger.info(TAG, "Service onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }


    @Override
    public void onDestroy()
    {
        super.onDestroy();
        TagLogger.info(TAG, "Service onDestroy");
    }


    /**
     * Lets bound clients in the same process call this service's public methods directly.
     */
    public class LocalBinder extends Binder
    {
        public ClingNetWorkService getService()
        {
            // return this instance so clients can call public methods
            return ClingNetWorkService.this;
        }
    }


    /**
     * Applies until the next main-queue request, which sets both values again from its endpoint.
     */
    public void setTimeout(int connectTimeout, int readTimeout)
    {
        mNetworkConnectTimeout = connectTimeout;
        mNetworkReadTimeout = readTimeout;
    }

    /**
     * Removes every queued main request including the one in flight, so none of their callbacks
     * are called.
     */
    public void clearRequest()
    {
        if (requestQueue != null)
            requestQueue.clear();
    }

    /**
     * The logged-out flag and logout marker are written before the broadcast so receivers see the
     * new state.
     */
    public void postLogoutBroadcast()
    {
        SharedPrefsUtil.getInstance().setLoggedIn(false);
        SharedPrefsUtil.getInstance().saveLogoutFlag();
        Intent intent = new Intent(ACTION_NETWORK_LOGOUT);
        sendBroadcast(intent);
    }

    /**
     * A network outage is handled like an error without a throwable: retry for upload URLs,
     * otherwise a dropped head with onFailure(null).
     */
    private void handleNetworkDown()
    {
        handleError(null);
    }

    /**
     * Retries are tried first; only when shouldRetry declines is the head removed, the next
     * request started and onFailure called with the throwable. In every case the worker is marked
     * idle.
     */
    private void handleError(Throwable t)
    {
        if (t != null)
            t.printStackTrace();

        if (!shouldRetry())
        {
            if (requestQueue != null)
            {
                NetworkRequest nr = requestQueue.poll();
                start();
                if (nr != null && nr.mCallback != null)
                {
                    TagLogger.error(TAG, "cling network failed with exception for request: " + nr.mRequestName);
                    nr.mCallback.onFailure(nr, t);
                }
            }

            if (t != null)
                TagLogger.warn(TAG,
                    "cling network failed with exception: %s, ex: %s, cause: %s, msg: %s",
                    mRequestUrl,
                    t,
                    t.getCause(),
                    t.getMessage());
        }

        mNetworkInAccess = false;
    }

    /**
     * Sets the identifying headers used by main requests and ClingHttpGet; all of them are set
     * inside the try, so a failed package lookup leaves the connection with none.
     */
    private void setCommonHeaders(URLConnection connection)
    {
        if (mDeviceId == null || mDeviceId.length() <= 0 ||
                mDeviceId.compareToIgnoreCase("null") == 0)
            mDeviceId = mDefaultDeviceId;

        PackageManager manager = this.getPackageManager();
        try
        {
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            String appVersion = info.versionName;
            long timestamp = TimeUtils.getCurrentSeconds();
            // Cling-Pass is derived from the device id, the current time in seconds and the
            // version name, and that same timestamp is sent as Cling-Time.
            String clingPass = buildClingPass(mDeviceId, timestamp, appVersion);

            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            connection.setRequestProperty("Cling-MId", mDeviceId);
            connection.setRequestProperty("Cling-Time", String.valueOf(timestamp));
            connection.setRequestProperty("Cling-M", Build.MODEL);
            connection.setRequestProperty("Cling-AV", appVersion);
            connection.setRequestProperty("Cling-Pass", clingPass);
            connection.setRequestProperty("User-Agent", mUserAgent);

            // SDK mode adds a marker header and the registered app id when one is set.
            if ( AppContextHolder.sdkMode == true ) {

                connection.setRequestProperty("Cling-Third", "SDK");
                if ( mAppId != null && mAppId.length() > 0 )
                    connection.setRequestProperty("Cling-AppId", mAppId);

            }
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Uploads one compressed image synchronously on the calling thread; success removes the head
     * and starts the next request.
     */
    private void uploadImageData(int imageType, byte[] imageData, NetworkRequest nr)
    {
        try
        {
            ImageUploader.upload(imageType, imageData, mDeviceId, mAppVersion, nr);

            if (requestQueue != null)
            {
                requestQueue.poll();
                start();
            }

            nImgRetry = 0;
            return;
        }
        catch (NonRepeatableRequestException e)
        {
            e.printStackTrace();
            // A NonRepeatableRequestException is retried by falling through to start(), which
            // resends the head; on the tenth consecutive failure the request is dropped and the
            // counter reset, giving ten attempts at most.
            if (++nImgRetry >= maxImgRetry)
            {
                nImgRetry = 0;
                if (requestQueue == null)
                    return;
                requestQueue.poll();
                start();
                return;
            }
            TagLogger.info(TAG, "upload image retry again");
            if (requestQueue == null)
                return;
        }
        catch (Exception e)
        {
            e.printStackTrace();

            if (requestQueue == null)
                return;
            // Any other exception drops the image request; start() below then sends the next one.
            requestQueue.poll();
        }

        start();
    }

    /**
     * Broadcasts a progress timestamp under KEY_BROADCAST_TIMESTAMP for the given action.
     */
    private void sendTimestampBroadcast(long timestamp, String action)
    {
        Intent intent = new Intent(action);
        intent.putExtra(KEY_BROADCAST_TIMESTAMP, timestamp);
        sendBroadcast(intent);
    }

    /**
     * Queues an automatic post that summarizes one finished day, built from the day total just
     * uploaded.
     */
    private void sendDayTotalComment(DayTotalDataModel strDayTotalJsonString)
    {
        // Only days after the fixed lower bound and strictly before today qualify, so today's
        // incomplete total is never posted.
        if (strDayTotalJsonString != null &&
                strDayTotalJsonString.mDayBeginTime > 1388505600 &&
                strDayTotalJsonString.mDayBeginTime < TimeUtils.getTodayBeginTime())
        {
            UserProfileModel userProfile = SessionState.getInstance().getUserProfile();
            // Nothing is posted without a profile or when the profile's auto-post privacy setting
            // is 0.
            if (userProfile == null ||
                    userProfile.mTagPrivacy.mAutoposthealthtotal == 0)
                return;

            try
            {
                Map<String, Object> paramsMap = new HashMap<String, Object>();
                paramsMap.put("replytoid", -1);
                paramsMap.put("type", 1);
                paramsMap.put("content", String.format(Locale.US, "%s Statistics", TimeUtils.formatDate(strDayTotalJsonString.mDayBeginTime, "")));
                paramsMap.put("time", TimeUtils.getCurrentSeconds());
                paramsMap.put("userid", userProfile.mMemberId);
                paramsMap.put("replycommentid", 0);
                paramsMap.put("replyuserid", 0);
                paramsMap.put("security", 0);
                paramsMap.put("todayTotal", strDayTotalJsonString.castToDtdmMap());

                // Queued without a callback; the result is visible only through the response
                // broadcast.
                NetworkRequest nr = new NetworkRequest("sendComment", paramsMap, null);
                addRequest(nr);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

        }
    }

    /**
     * Image requests need type 1 and a bitmap; any other request at the head is removed and the
     * queue advanced.
     */
    private void handleImageRequest(NetworkRequest nr)
    {
        if (nr == null || nr.mRequestType != 1)
        {
            requestQueue.poll();
            start();
            return;
        }

        Bitmap bitmap = nr.mBitmap;
        int imageType = nr.mImageType;
        byte[] imageData = null;

        if (bitmap != null) {
            // Image type 0 is compressed as PNG and any other type as JPEG; a failed compression
            // drops the request.
            imageData = AppContextHolder.compressBitmap(bitmap, imageType == 0 ?
                    Bitmap.CompressFormat.PNG :
                    Bitmap.CompressFormat.JPEG);
            if ( imageData != null )
                uploadImageData(imageType, imageData, nr);
            else
            {
                requestQueue.poll();
                start();
            }
        }
        else
        {
            requestQueue.poll();
            start();
        }
    }

    /**
     * Reports a download error to the request's onFailure if it has a callback.
     */
    private void notifyCallback(NetworkRequest nr, Object object) {

        if ( nr != null && nr.mCallback != null )
        {
            NetworkCallback nc = nr.mCallback;
            nc.onFailure(nr, object);
        }
    }

    public void startImageUpload()
    {
    }

    /**
     * Fetches the device's external IPv4 address as plain text on its own thread, through
     * WebHttpGet, so none of the SDK headers are sent.
     */
    private void fetchExternalIp(final NetworkCallback callback)
    {
        TagLogger.info(TAG, "HttpGet: requestExternalIpAddress entered");
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    String strContentUrl = "http://ipv4.icanhazip.com";
                    String strResp = WebHttpGet(strContentUrl);
                    if ( callback != null )
                    {
                        // A null body, from a non-200 status, is reported as onFailure; a body is
                        // passed on unchanged, trailing newline included.
                        if ( strResp != null )
                            callback.onResponse(null, strResp);
                        else
                            callback.onFailure(null, null);
                    }
                } catch (IOException ioe) {
                    if ( callback != null )
                    {
                        // An IOException is passed to onResponse with the text "failed" rather
                        // than to onFailure, so checkServerDomain continues its lookup with that
                        // text.
                        callback.onResponse(null, "failed");
                    }
                    ioe.printStackTrace();
                }


            }
        });
        t.start();

    }

    /**
     * Announces the base-URL choice to receivers with the two extras named by the KEY_BROADCAST
     * constants.
     */
    private void broadcastDomainIp(String domain, String ipAddr)
    {
        Intent intent = new Intent(ACTION_NETWORK_DOMAIN_IP_NAME);
        intent.putExtra(KEY_BROADCAST_DOMAIN_NAME, domain);
        intent.putExtra(KEY_BROADCAST_IP_ADDRESS, ipAddr);
        sendBroadcast(intent);
    }

    /**
     * Asks the location service which server this address should use and, on success, saves and
     * adopts the returned address as the base URL. The thread then ends the lookup and flushes the
     * queue.
     */
    private void updateServerAddress(final String externalIp, final boolean bHttpsMode, final NetworkCallback callback) {
        TagLogger.info(TAG, "HttpGet: updateServerAddress entered");
        // An empty address is replaced by the IPv6 loopback text, so the query always carries an
        // ip value.
        String ip = TextUtils.isEmpty(externalIp) ? "::1" : externalIp;
        final String urlToRequest = "https://stamina.api.example/plus/iplocation?ip=" + ip + "" + (bHttpsMode ? 1 : 0);

        TagLogger.info(TAG, "HttpGet: request(%s)", urlToRequest);
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                boolean success = false;
                try {
                    String result = ClingHttpGet(urlToRequest);
                    if (!TextUtils.isEmpty(result)) {
                        JSONObject jsonObject = new JSONObject(result);

                        HashMap<String, Object> resultMap = new HashMap<>();
                        JsonMapper.toMap(jsonObject, resultMap, null);
                        TagLogger.info(TAG, "HttpGet: request got result map: %s", resultMap);

                        // Requires status 200 in the parsed map; the server IP is preferred over
                        // the domain when both are set, and the chosen value is saved as the
                        // server domain.
                        if (AppContextHolder.getInteger(resultMap, "status").intValue() == 200) {
                            Map<String, Object> successData = AppContextHolder.getMap(resultMap, "data");
                            ClingServerAddressModel csam = new ClingServerAddressModel(successData);
                            if (csam.cssm != null) {
                                String strServerDomain = null;
                                if (!TextUtils.isEmpty(csam.cssm.strServerIp)) {
                                    strServerDomain = csam.cssm.strServerIp;
                                    success = true;
                                } else if (!TextUtils.isEmpty(csam.cssm.strDomain)) {
                                    strServerDomain = csam.cssm.strDomain;
                                    success = true;
                                }

                                if (success) {
                                    SharedPrefsUtil sp = SharedPrefsUtil.getInstance();
                                    sp.setServerDomain(strServerDomain);
                                    broadcastDomainIp(csam.cssm.strDomain, csam.cssm.strServerIp);
                                    // Re-read from preferences so the field holds exactly what was
                                    // stored.
                                    mServerBaseUrl = sp.getServerDomain();

                                    TagLogger.info(TAG, "HttpGet: request(%s) got server domain: %s", urlToRequest, mServerBaseUrl);
                                }
                            }
                        }
                    }
                    // Only the caller's callback learns of a failed lookup; the base URL keeps its
                    // default.
                    if (!success) {
                        if (callback != null) {
                            callback.onFailure(null, null);
                        }
                    }

                    // Set after a completed response even on failure, so queued requests proceed
                    // against whichever base URL is current; the exception paths below leave it
                    // unset.
                    SessionState.getInstance().keepState = true;
                } catch (JSONException je) {
                    if (callback != null) {
                        callback.onFailure(null, null);
                    }
                    je.printStackTrace();
                } catch (IOException ioe) {
                    if (callback != null) {
                        callback.onFailure(null, null);
                    }
                    ioe.printStackTrace();
                }

                TagLogger.info(TAG, "HttpGet: finished for request(%s)", urlToRequest);
                // The guard is cleared and start() flushes any requests that waited for the
                // lookup.
                mCheckingServerDomain = false;
                start();
            }
        });
        // Raised priority because every queued main request waits on this lookup.
        t.setPriority(Thread.MAX_PRIORITY);
        t.start();
    }


    /**
     * GET with the SDK's common headers and the current shared timeouts; a non-200 status returns
     * null, and the body is decoded with the platform default charset.
     */
    public String ClingHttpGet(String strUrl) throws IOException
    {
        TagLogger.info(TAG, "cling HttpGet: ClingHttpGet entered(%s)", strUrl);
        URL url = new URL(strUrl);
        HttpURLConnection connection = (HttpURLConnection)url.openConnection();
        connection.setUseCaches(false);
        connection.setRequestMethod("GET");
        setCommonHeaders(connection);
        connection.setConnectTimeout(mNetworkConnectTimeout);
        connection.setReadTimeout(mNetworkReadTimeout);

        if (connection.getResponseCode() != 200) {
            TagLogger.warn(TAG, "HttpGet: request(%s) response code is %d",
                strUrl, connection.getResponseCode());
            connection.disconnect();
            return null;
        }

        InputStream is = connection.getInputStream();

        byte[] resp = AppContextHolder.readBytes(is);
        connection.disconnect();

        // A null byte array from readBytes also yields null, which updateServerAddress treats as
        // an empty result.
        if (resp != null)
        {
            String strResp = new String(resp);
            TagLogger.info(TAG, "cling HttpGet: request(%s) got result: %s", strUrl, strResp);
            return strResp;
        }

        return null;
    }

    /**
     * Must be called before SDK-mode requests are built, because the id and secret are read when
     * headers, bodies and signatures are made.
     */
    public static void registerApp(String strId, String strSecret) {

        mAppId = strId;
        mAppSecret = strSecret;
    }

    /**
     * In SDK mode the pass is an MD5 of the Base64 of "udid:" followed by device id, timestamp and
     * version. Otherwise the Base64 forms of device id and timestamp are concatenated, hashed with
     * MD5, and that hash text is Base64-encoded without padding and upper-cased; the version plays
     * no part there. A null device id gives a null pass.
     */
    private String buildClingPass(String deviceId, long timestamp, String appVersion) {

        if ( deviceId == null )
            return null;

        if ( AppContextHolder.sdkMode == true )
        {
            String strContentUdid = "udid:" + deviceId + "" + timestamp + "" + appVersion;
            String strBase64 = Base64.encodeToString(strContentUdid.getBytes(), Base64.NO_WRAP);
            String strMD5= AppContextHolder.md5(strBase64);

            return strMD5;

        } else {

            String mid64 = Base64.encodeToString(deviceId.getBytes(), Base64.NO_WRAP);
            String time64 = Base64.encodeToString(String.valueOf(timestamp).getBytes(), Base64.NO_WRAP);
            String content = "" + mid64 + time64;

            String digest = AppContextHolder.md5(content);

            return Base64.encodeToString(digest.getBytes(), Base64.NO_PADDING | Base64.NO_WRAP).toUpperCase(Locale.US);
        }

    }

    /**
     * Same as ClingHttpGet but without the SDK headers, used for the external address query.
     */
    public String WebHttpGet(String strUrl) throws IOException
    {
        URL url = new URL(strUrl);
        HttpURLConnection connection = (HttpURLConnection)url.openConnection();
        connection.setUseCaches(false);
        connection.setRequestMethod("GET");
        connection.setConnectTimeout(mNetworkConnectTimeout);
        connection.setReadTimeout(mNetworkReadTimeout);

        if (connection.getResponseCode() != 200) {
            TagLogger.warn(TAG, "HttpGet: request(%s) response code is %d",
                strUrl, connection.getResponseCode());
            connection.disconnect();
            return null;
        }

        InputStream is = connection.getInputStream();

        byte[] resp = AppContextHolder.readBytes(is);
        connection.disconnect();

        if (resp != null)
        {
            String strResp = new String(resp);
            TagLogger.info(TAG, "web HttpGet: request(%s) got result: %s", strUrl, strResp);
            return strResp;
        }

        return null;
    }


    /**
     * Returns true when no lookup is needed or possible now (no network, SDK mode, a lookup
     * already running, or keepState with a base URL) and false when it has just started one.
     */
    public boolean checkServerDomain(final NetworkCallback callback)
    {
        TagLogger.info(TAG, "HttpGet: checkServerDomain entered");
        if (!AppContextHolder.isNetworkAvailable())
            return true;

        if ((AppContextHolder.sdkMode == true ||
            mCheckingServerDomain || (SessionState.getInstance().keepState && !TextUtils.isEmpty(mServerBaseUrl))))
        {
            return true;
        }

        TagLogger.info(TAG, "HttpGet: sever domain is empty");

        // Set before the threads start so a second call made during the lookup returns at once.
        mCheckingServerDomain = true;
        // fetch external IP, then look up the server domain for it
        fetchExternalIp(new NetworkCallback() {
            @Override
            public void onFailure(NetworkRequest nr, Object responseResult) {
                // Without an external address the location query is still made, with the loopback
                // placeholder from updateServerAddress; HTTPS mode is requested unless testServer
                // is set.
                updateServerAddress(null, !AppContextHolder.testServer, callback);
            }

            @Override
            public boolean onHttpResponse(NetworkRequest nr, HttpResponse responseResult) {
                return false;
            }

            @Override
            public boolean onSuccess(NetworkRequest nr, HashMap<String, Object> dataMap) {
                return false;
            }

            @Override
            public void onResponse(NetworkRequest nr, String strExternalIp) {

                TagLogger.info(TAG, "httpGet: external ip: " + strExternalIp);

                // The service's answer ends with a newline, which would otherwise end up inside
                // the query URL.
                strExternalIp = strExternalIp.replace("\n", "");

                updateServerAddress(strExternalIp, !AppContextHolder.testServer, callback);
            }

            @Override
            public void onFileDownloaded(NetworkRequest nr, Object responseResult) {}

        });

        return false;
    }

    /**
     * Prepares the head of the main queue: it maps the request name to an endpoint, builds the
     * signed body and starts the worker thread. It does not poll the head, so calling it again
     * resends the same request.
     */
    public synchronized void startNetworkAccess()
    {
        TagLogger.info(TAG, "start entered");
        if (requestQueue == null)
            return;

        TagLogger.info(TAG, "start entered, size=" + requestQueue.size());

        NetworkRequest request = null;
        Map<String, Object> paramsMap = null;

        if (requestQueue.size() >= 1)
        {
            request = requestQueue.peek();

            // Type 0 is a JSON API call and type 1 an image upload; other types leave the queue
            // untouched.
            int reqType = request.mRequestType;
            if (reqType == 0)
            {
                paramsMap = request.mParams;
                String strRequestName = request.mRequestName;

                // A request without name or params is dropped and the next one prepared.
                if (strRequestName == null || paramsMap == null)
                {
                    requestQueue.poll();
                    start();
                    return;
                }

                String strSuffix = "";
                // These endpoints are sent without an access token, so they can run before login
                // or in SDK mode.
                if ( strRequestName.equals("signInRequest"))
                {
                    strSuffix  = "auth/email/login";
                }
                else if ( strRequestName.equals("getAccessToken")) {
                    strSuffix = "auth/token";
                }
                else if ( strRequestName.equals("PhoneVeriCodeReq")) {
                    strSuffix = "auth/captcha";
                }
                else if (strRequestName.equals("signUpRequest"))
                {
                    strSuffix  = "auth/SignUp";
                }
                else if (strRequestName.equals("getAppVersion"))
                {
                    strSuffix  = "file/app";
                }
                else if (strRequestName.equals("getStartupAdvertiseImage"))
                {
                    strSuffix  = "file/show/photos";
                }
                else if (strRequestName.equals("checkAppid"))
                {
                    strSuffix  = "sdk/checked";
                }
                else if (strRequestName.equals("getCustomSdkFirmwareVersion"))
                {
                    strSuffix  = "sdk/firmware";
                }
                else if (strRequestName.equals("getClockFaceList")) {
                    strSuffix = "file/watchface";
                }
                else if (strRequestName.equals("getClockFace")) {
                    strSuffix = "file/setface";
                }
                else
                {
                    // Every other endpoint needs both tokens and the syncing flag; if any is
                    // absent the whole queue is discarded and a logout broadcast is sent.
                    if (SessionState.getInstance().deviceName == null || SessionState.getInstance().deviceName.length() <= 0 ||
                            SessionState.getInstance().deviceAddress == null || SessionState.getInstance().deviceAddress.length() <= 0 ||
                                !SessionState.getInstance().syncing)
                    {
                        TagLogger.info(TAG, "Access/Request token is null, no network api permitted.");
                        requestQueue.clear();
                        postLogoutBroadcast();
                        return;
                    }

                    if ( strRequestName.equals("signOutRequest"))
                    {
                        strSuffix  = "auth/logout";

                        // The logged-in flag is cleared before the logout request is even sent.
                        SharedPrefsUtil.getInstance().setLoggedIn(false);
                    }
                    else if (strRequestName.equals("getUserProfile"))
                    {
                        strSuffix   = "user/profile/get";


                    }
                    else if (strRequestName.equals("getFriendProfile"))
                    {
                        strSuffix   = "user/friend/detail";
                    }
                    else if ((strRequestName.equals("setUserProfile")) ||
                            strRequestName.equals("changeChallengeLevel"))
                    {
                        strSuffix   = "user/profile/edit";
                    }
                    else if (strRequestName.equals("bindDevice"))
                    {
                        strSuffix   = "user/quick/bind";
                    }
                    else if (strRequestName.equals("unbindDevice"))
                    {
                        strSuffix   = "user/device/remove";
                    }
                    else if (strRequestName.equals("uploadMinuterData"))
                    {
                        strSuffix   = "data/activity2";
                    }
                    else if (strRequestName.equals("fetchMinuterData"))
                    {
                        strSuffix   = "data/activityStats2";
                    }
                    else if (strRequestName.equals("uploadImage"))
                    {
                        strSuffix   = "file/picture/upload";
                    }
                    else if (strRequestName.equals("getGoal"))
                    {
                        strSuffix   = "data/getgoal";
                    }
                    else if (strRequestName.equals("getLatestVersion"))
                    {
                        strSuffix   = "file/updatecling";
                    }
                    else if (strRequestName.equals("uploadSportsData"))
                    {
                        strSuffix   = "data/makesport";
                    }
                    else if (strRequestName.equals("uploadSportsBubbleData"))
                    {
                        strSuffix   = "data/addbubble";
                    }
                    else if ( strRequestName.equals("newUploadSportsTrailData") )
                    {
                        strSuffix   = "data/addtrail";
                    }
                    else if (strRequestName.equals("getSportsData"))
                    {
                        strSuffix   = "data/getsport";
                    }
                    else if (strRequestName.equals("getSportsBubbleData"))
                    {
                        strSuffix   = "data/getbubble";
                    }
                    else if (strRequestName.equals("uploadDayTotal"))
                    {
                        strSuffix   = "data/chart/set";
                    }
                    else if (strRequestName.equals("downloadDayTotal"))
                    {
                        strSuffix   = "data/chart/get";
                    }
                    else if (strRequestName.equals("getNoticeCount"))
                    {
                        strSuffix   = "notice/GetCount";
                    }
                    else if (strRequestName.equals("getFriendsLastInfo"))
                    {
                        strSuffix   = "user/friend/lastinfo";
                    }
                    else if (strRequestName.equals("getHealthFive"))
                    {
                        strSuffix   = "social/HealthFive/get";
                    }
                    else if (strRequestName.equals("getFriendContentList"))
                    {
                        strSuffix   = "social/friend/content/list";
                    }
                    else if (strRequestName.equals("getWorldContent"))
                    {
                        strSuffix   = "social/content/all";
                    }
                    else if (strRequestName.equals("getUserHomepageContent"))
                    {
                        strSuffix   = "social/content/list";
                    }
                    else if (strRequestName.equals("getUserExtInfo"))
                    {
                        strSuffix   = "user/extinfo/get";
                    }
                    else if (strRequestName.equals("sendComment"))
                    {
                        strSuffix   = "social/content/submit";
                    }
                    else if (strRequestName.equals("getactsupersports"))
                    {
                        strSuffix   = "act/super/get";
                    }
                    else if (strRequestName.equals("featureme"))
                    {
                        strSuffix   = "user/featureme";
                    }
                    else if (strRequestName.equals("getactSportDetails"))
                    {
                        strSuffix   = "act/super/detail";
                    }
                    else if (strRequestName.equals("getfeaturemefriendslist"))
                    {
                        strSuffix   = "user/featureme/get";
                    }
                    else if (strRequestName.equals("getFriendsList"))
                    {
                        strSuffix   = "user/friend/my";
                    }
                    else if (strRequestName.equals("findNewFriend"))
                    {
                        strSuffix   = "user/search";
                    }
                    else if (strRequestName.equals("agreeFriendRequest"))
                    {
                        strSuffix   = "user/friend/pass";
                    }
                    else if (strRequestName.equals("rejectFriendRequest"))
                    {
                        strSuffix   = "user/friend/deny";
                    }
                    else if (strRequestName.equals("getAddFriendRequest"))
                    {
                        strSuffix   = "user/friend/needpass";
                    }
                    else if (strRequestName.equals("getFriendNewMsg"))
                    {
                        strSuffix   = "user/friend/message/newcount";
                    }
                    else if (strRequestName.equals("deleteFriend"))
                    {
                        strSuffix   = "user/friend/delete";
                    }
                    else if (strRequestName.equals("addFriend"))
                    {
                        strSuffix   = "user/friend/add";
                    }
                    else if (strRequestName.equals("getFriendsSports"))
                    {
                        strSuffix   = "user/friend/activity/total";
                    }
                    else if (strRequestName.equals("getFollowRank"))
                    {
                        strSuffix   = "follow/rank";
                    }
                    else if (strRequestName.equals("getBlogDetails"))
                    {
                        strSuffix   = "blog/article/detail";
                    }
                    else if (strRequestName.equals("getPlusyouList"))
                    {
                        strSuffix   = "user/plusyou";
                    }
                    else if (strRequestName.equals("getPlusyouNearby"))
                    {
                        strSuffix   = "user/location";
                    }
                    else if (strRequestName.equals("likeSubmit"))
                    {
                        strSuffix   = "social/content/praise";
                    }
                    else if (strRequestName.equals("favoriteSubmit"))
                    {
                        strSuffix   = "social/content/collection";
                    }
                    else if (strRequestName.equals("getContentDetails"))
                    {
                        strSuffix   = "social/content/get";
                    }
                    else if (strRequestName.equals("getGroupTotalInfo"))
                    {
                        strSuffix   = "group/activity";
                    }
                    else if (strRequestName.equals("getGroupBriefInfo"))
                    {
                        strSuffix   = "group/first";
                    }
                    else if (strRequestName.equals("getGroupSyncMember"))
                    {
                        strSuffix   = "group/sync";
                    }
                    else if (strRequestName.equals("getGroupMemberRank"))
                    {
                        strSuffix   = "group/rank";
                    }
                    else if (strRequestName.equals("likeBlogSubmit"))
                    {
                        strSuffix   = "blog/article/praise";
                    }
                    else if (strRequestName.equals("submitBlogComment"))
                    {
                        strSuffix   = "social/submit";
                    }
                    else if (strRequestName.equals("getMsgDlg"))
                    {
                        strSuffix   = "msg/dialog";
                    }
                    else if (strRequestName.equals("getFollowList"))
                    {
                        strSuffix   = "follow/list";
                    }
                    else if (strRequestName.equals("getFollowerList"))
                    {
                        strSuffix   = "follow/fans";
                    }
                    else if (strRequestName.equals("getMyCheckList"))
                    {
                        strSuffix   = "check/mission/my";
                    }
                    else if (strRequestName.equals("confirmFirstMission"))
                    {
                        strSuffix   = "check/mission/first";
                    }
                    else if (strRequestName.equals("getCheckTagList"))
                    {
                        strSuffix   = "check/tags";
                    }
                    else if (strRequestName.equals("getCheckListByTag"))
                    {
                        strSuffix   = "check/mission/list";
                    }
                    else if (strRequestName.equals("requestCheckJoinList"))
                    {
                        strSuffix   = "check/mission/member";
                    }
                    else if (strRequestName.equals("getSearchCheckList"))
                    {
                        strSuffix   = "check/mission/search";
                    }
                    else if (strRequestName.equals("quitCheck"))
                    {
                        strSuffix   = "check/mission/quit";
                    }
                    else if (strRequestName.equals("getMySliderCheckList"))
                    {
                        strSuffix   = "check/mission/slider";
                    }
                    else if (strRequestName.equals("joinCheck"))
                    {
                        strSuffix   = "check/mission/join";
                    }
                    else if (strRequestName.equals("sendMessage"))
                    {
                        strSuffix   = "msg/send";
                    }
                    else if (strRequestName.equals("getBlogList"))
                    {
                        strSuffix   = "blog/article/list";
                    }
                    else if (strRequestName.equals("getMyLikeList"))
                    {
                        strSuffix   = "social/content/praise/list";
                    }
                    else if (strRequestName.equals("getMyCommentList"))
                    {
                        strSuffix   = "social/content/comment/list";
                    }
                    else if (strRequestName.equals("getMyLikeListNew"))
                    {
                        strSuffix   = "social/praise/message";
                    }
                    else if (strRequestName.equals("getMyCommentListNew"))
                    {
                        strSuffix   = "social/comment/message";
                    }
                    else if (strRequestName.equals("delMyLikeList"))
                    {
                        strSuffix   = "social/delete/praise/message";
                    }
                    else if (strRequestName.equals("delMyCommentList"))
                    {
                        strSuffix   = "social/delete/comment/message";
                    }
                    else if (strRequestName.equals("getMyFavoriteList"))
                    {
                        strSuffix   = "social/content/collection/list";
                    }
                    else if (strRequestName.equals("getUserPointsList"))
                    {
                        strSuffix   = "user/point/list";
                    }
                    else if (strRequestName.equals("uploadUserLocation"))
                    {
                        strSuffix   = "user/position";
                    }
                    else if (strRequestName.equals("getStatistics"))
                    {
                        strSuffix   = "social/statistic/list";
                    }
                    else if (strRequestName.equals("getTrailList"))
                    {
                        strSuffix   = "data/trail";
                    }
                    else if (strRequestName.equals("mainGetRank"))
                    {
                        strSuffix   = "data/extend";
                    }
                    else if (strRequestName.equals("getMinuteDataCount"))
                    {
                        strSuffix   = "data/activity/minute/itemcount";
                    }
                    else if ( strRequestName.equals("sendEmergencySosMsg"))
                    {
                        strSuffix   = "sos/emergency/send";
                    }
                    else if ( strRequestName.equals("gethealthevaluationscore") )
                    {
                        strSuffix   = "health/research/get";
                    }
                    else if ( strRequestName.equals("getacmewayhealthevaluationscore") )
                    {
                        strSuffix   = "health/acmeway";
                    }
                    else if ( strRequestName.equals("sethealthevaluationscore") )
                    {
                        strSuffix	= "health/research/set";
                    }
                    else if ( strRequestName.equals("uploadgpsinfo") )
                    {
                        strSuffix	= "data/gps/set";
                    }
                    else if ( strRequestName.equals("gettrackrecord") )
                    {
                        strSuffix   = "data/trail";
                    }
                    else if ( strRequestName.equals("getGPSDataSet") )
                    {
                        strSuffix   = "data/gps/get";
                    }
                    else if ( strRequestName.equals("getContactInfo") )
                    {
                        strSuffix   = "sos/emergency/get";
                    }
                    else if ( strRequestName.equals("updateContactInfo") )
                    {
                        strSuffix   = "sos/emergency/set";
                    }
                    else if ( strRequestName.equals("removeContactInfo") )
                    {
                        strSuffix   = "sos/emergency/remove";
                    }
                    else if ( strRequestName.equals("getHealthIndex") )
                    {
                        strSuffix   = "health/index/detail";
                    }
                    else if ( strRequestName.equals("getMonthlyHealthIndex") )
                    {
                        strSuffix   = "health/index/calendar";
                    }
                    else if ( strRequestName.equals("getHealthIndexList") )
                    {
                        strSuffix   = "health/index/pager";
                    }
                    else if ( strRequestName.equals("getHealthIndexListNew") )
                    {
                        strSuffix   = "health/challenge/chart";
                    }
                    else if ( strRequestName.equals("deleteTip") )
                    {
                        strSuffix   = "social/content/delete";
                    }
                    else if ( strRequestName.equals("sendMacAddress") )
                    {
                        strSuffix   = "user/wechat/device";
                    }
                    else if ( strRequestName.equals("PhoneBindVeriCodeReq") )
                    {
                        strSuffix   = "auth/captcha";
                    }
                    else if ( strRequestName.equals("PhoneBindReq") )
                    {
                        strSuffix   = "user/phone/bind";
                    }
                    else if ( strRequestName.equals("PhoneChangeReq") )
                    {
                        strSuffix   = "user/phone/change";
                    }
                    else if ( strRequestName.equals("SocialNewUserHomeReq") )
                    {
                        strSuffix   = "member/info";
                    }
                    else if ( strRequestName.equals("followUser") )
                    {
                        strSuffix   = "follow/add";
                    }
                    else if ( strRequestName.equals("cancelFollowUser") )
                    {
                        strSuffix   = "follow/cancel";
                    }
                    else if ( strRequestName.equals("requestFriendList") )
                    {
                        strSuffix   = "follow/both";
                    }
                    else if ( strRequestName.equals("addBatch") )
                    {
                        strSuffix   = "check/mission/batchjoin";
                    }
                    else if ( strRequestName.equals("requestCheckTagList") )
                    {
                        strSuffix   = "check/tags";
                    }
                    else if ( strRequestName.equals("requestCreateCheck") )
                    {
                        strSuffix   = "check/mission/add";
                    }
                    else if ( strRequestName.equals("requestCheckDetail") )
                    {
                        strSuffix   = "check/mission/detail";
                    }
                    else if ( strRequestName.equals("requestQuickCheck") )
                    {
                        strSuffix   = "check/mission/in";
                    }
                    else if ( strRequestName.equals("requestCheckTipList") )
                    {
                        strSuffix   = "check/mission/article";
                    }
                    else if ( strRequestName.equals("requestGroupTipList") )
                    {
                        strSuffix   = "group/article";
                    }
                    else if ( strRequestName.equals("requestEditCheck") ) {

                        strSuffix   = "check/mission/edit";
                    }
                    else if ( strRequestName.equals("submitCrashReport") ) {

                        strSuffix   = "notice/crashreport";
                    }
                    else if ( strRequestName.equals("HealthIndexAvgValueReq") ) {

                        strSuffix   = "health/challenge/get";
                    }
                    else if ( strRequestName.equals("requestCreateGroup") ) {

                        strSuffix   = "group/add";
                    }

                    else if ( strRequestName.equals("requestGroupInviteFriends") ) {

                        strSuffix   = "group/invite";
                    }
                    else if ( strRequestName.equals("requestGroupMemberList") ) {

                        strSuffix   = "group/members";
                    }
                    else if ( strRequestName.equals("requestGroupListInfo") ) {

                        strSuffix   = "group/my";
                    }
                    else if ( strRequestName.equals("requestGroupDetails") ) {

                        strSuffix   = "group/info";
                    }
                    else if ( strRequestName.equals("requestEditGroupInfo") ) {

                        strSuffix   = "group/edit";
                    }
                    else if ( strRequestName.equals("requestDelGroupMembers") ) {

                        strSuffix   = "group/memberdelete";
                    }
                    else if ( strRequestName.equals("requestDelGroup") ) {

                        strSuffix   = "group/delete";
                    }
                    else if ( strRequestName.equals("requestQuitGroup") ) {

                        strSuffix   = "group/quit";
                    }
                    else if ( strRequestName.equals("uploadAlarmConnectionStatus")) {

                        strSuffix   = "trink/report";
                    }
                    else if ( strRequestName.equals("requestAlarmConnectionStatus")) {

                        strSuffix   = "trink/status";
                    }
                    else if ( strRequestName.equals("getNewPlusyouList") )
                    {
                        strSuffix   = "user/plus";
                    }
                    else if ( strRequestName.equals("getCityAqi") )
                    {
                        strSuffix   = "weather/aqi";
                    }
                    else if ( strRequestName.equals("reportMyLostedDevice") )
                    {
                        strSuffix = "lost/report";
                    }
                    else if ( strRequestName.equals("reqFoundMyDeviceDetails") )
                    {
                        strSuffix = "lost/my";
                    }
                    else if ( strRequestName.equals("reqAllLostedDevicesList") )
                    {
                        strSuffix = "lost/data";
                    }
                    else if ( strRequestName.equals("reportFoundDevice") )
                    {
                        strSuffix = "lost/found";
                    }
                    else if (strRequestName.equals("getClockFaceListV2")) {
                        strSuffix = "file/getface";
                    }
                    else if (strRequestName.equals("updateUserClockFace")) {
                        strSuffix = "file/saveface";
                    }
                    else
                    {
                        // An unrecognized name is dropped without a callback and the next request
                        // is prepared.
                        requestQueue.poll();
                        start();
                        return;
                    }

                    // The access token is read at send time, so a request resent after a token
                    // refresh carries the new token.
                    strSuffix = strSuffix + "?access_token=" + SessionState.getInstance().deviceName;

                }

                mRequestUrl = mServerBaseUrl + strSuffix;
                // Stored on the request so the worker can match the queue head against
                // mRequestUrl.
                request.mUrl = mRequestUrl;
                try
                {

                    // Params are serialized with Gson limited to @Expose fields, so model objects
                    // placed inside the map contribute only annotated fields, while plain maps and
                    // lists are written in full.
                    GsonBuilder builder = new GsonBuilder();
                    builder.excludeFieldsWithoutExposeAnnotation();
                    Gson gson = builder.create();
                    String strJson = gson.toJson(paramsMap);

                    TagLogger.info(TAG, "Url: " + mRequestUrl +  ", request: " + strJson);

                    // The serialized params become the request_body field of a wrapper carrying
                    // device id, version, timestamp, signature and language.
                    Map<String,String> map = buildRequestParams(strJson, mRequestUrl);
                    JSONObject jsonObjectParam = new JSONObject(map);
                    mRequestPostString = jsonObjectParam.toString();
                    // start asynchronous network access
                    new Thread(mRunnableNetwork).start();
                }
                catch (OutOfMemoryError oom)
                {
                    // On a failure here no worker starts and the head stays queued until start()
                    // is called again.
                    oom.printStackTrace();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            else if (reqType == 1)
            {
                // Image uploads run on the calling thread, not on a worker.
                handleImageRequest(request);
            }
        }
    }

    /**
     * Downloads one file from the download queue per run and always schedules the next run at the
     * end, whatever the outcome.
     */
    private Runnable runnableFileDownload = new Runnable()
    {
        @Override
        public void run()
        {
            if (requestFileDownloadQueue == null)
                return;

            if (requestFileDownloadQueue.size() >= 1)
            {
                NetworkRequest request = requestFileDownloadQueue.poll();

                String url = request.mUrl;

                // URLs that are null, the text "null", or four characters or shorter are skipped.
                if (url == null || url.compareToIgnoreCase("null") == 0 || request.mUrl.length() <= 4) {
                    startFileDownload();
                    return;
                }

                request.mUrl = request.mUrl.replace(" ", "%20");

                HttpClient client = new DefaultHttpClient();
                HttpResponse response;
                HttpGet request1 = new HttpGet(request.mUrl);

                // Only the User-Agent header is set; no SDK headers or tokens are sent.
                HttpProtocolParams.setUserAgent(client.getParams(), mUserAgent);

                try
                {
                    response = client.execute(request1);
                    if (response.getStatusLine().getStatusCode() == 200)
                    {
                        // A cacheable URL is read fully, written to the file cache and the memory
                        // cache, and handed over as bytes; other URLs hand the live response to
                        // onHttpResponse. A non-200 status produces no callback.
                        if (ImageCache.isCacheable(request.mUrl))
                        {
                            byte[] bytes = EntityUtils.toByteArray(response.getEntity());
                            ImageCache.saveToFile(request.mUrl, bytes);
                            ImageCache.putToMemory(request.mUrl, bytes);
                            if (request.mCallback != null)
                                request.mCallback.onFileDownloaded(request, bytes);
                        }
                        else
                        {
                            if (request.mCallback != null)
                                request.mCallback.onHttpResponse(request, response);
                        }
                    }
                }

                catch (OutOfMemoryError oom)
                {
                    // Errors are reported through onFailure with the exception object.
                    oom.printStackTrace();
                    notifyCallback(request, oom);
                }
                catch (ClientProtocolException e)
                {
                    e.printStackTrace();
                    notifyCallback(request, e);
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                    notifyCallback(request, e);
                }
            }

            startFileDownload();
        }
    };

    /**
     * Starts the simple queue only when the new request is the only one queued, since otherwise a
     * running chain will reach it.
     */
    private void startSimpleIfSingle()
    {
        if (requestSimpleQueue.size() == 1)
            startSimple();
    }

    /*
       SDK network APIs
    */
    public synchronized void start()
    {
        // Gate for all main-queue sending: nothing is prepared until SDK mode is on or keepState
        // has been set by a saved domain or a finished lookup.
        if ( AppContextHolder.sdkMode == true || SessionState.getInstance().keepState == true )
            startNetworkAccess();
    }

    /**
     * Sends a request directly, bypassing the queue but sharing mRequestUrl and mRequestPostString
     * with it; the response is then matched against whatever request is at the head of the queue.
     */
    @Deprecated
    public  void start(String strRequestName, Map<String, Object> paramsMap)
    {

        String strSuffix = "";
        // Only three names are mapped; any other name posts to the bare base URL.
        if (strRequestName.equals("getAccessToken"))
            strSuffix = "auth/token";
        else if (strRequestName.equals("uploadImage"))
            strSuffix = "file/picture/upload?access_token=" + SessionState.getInstance().deviceName;
        else if (strRequestName.equals("submitCrashReport"))
            strSuffix = "notice/crashreport?access_token=" + SessionState.getInstance().deviceName;
        mRequestUrl = mServerBaseUrl + strSuffix;

        GsonBuilder builder = new GsonBuilder();
        builder.excludeFieldsWithoutExposeAnnotation();
        Gson gson = builder.create();
        String strJson = gson.toJson(paramsMap);

        if (mDeviceId == null || mDeviceId.length() <= 0 ||
                mDeviceId.compareToIgnoreCase("null") == 0)
            mDeviceId = mDefaultDeviceId;

        try {
            Map<String,String> map = buildRequestParams(strJson, mRequestUrl);
            JSONObject jsonObjectParam = new JSONObject(map);
            mRequestPostString = jsonObjectParam.toString();
            new Thread(mRunnableNetwork).start();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Downloads a file on a new thread, writes it to filePath and broadcasts
     * ACTION_NETWORK_APK_DOWNLOADED; I/O errors are only printed, with no broadcast.
     */
    public void startDownloadApk(final String url, long fileSize, final String filePath, final ApkDownloader.DownloadListener listener)
    {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ApkDownloader downloader = new ApkDownloader();
                downloader.setListener(listener);
                try {
                    byte[] bytes = downloader.readBytes(downloader.openStream(url));
                    AppContextHolder.writeFile(filePath, bytes);
                    Intent intent = new Intent(ACTION_NETWORK_APK_DOWNLOADED);
                    sendBroadcast(intent);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Sets the default User-Agent; always returns true.
     */
    public boolean Init()
    {
        setUserAgent("ClingAndroidApp");

        return true;
    }

    /**
     * Accessors for the static minute-upload upper bound shared with doMinuteDatasUpload and the
     * data/activity2 success handler.
     */
    public long getFetchMaxTime()
    {
        return mFetchMaxTime;
    }

    public void setFetchMaxTime(long maxTime)
    {
        mFetchMaxTime = maxTime;
    }

    public synchronized void addFileDownloadRequest(NetworkRequest request) {
        addFileDownloadRequest(request, true);
    }

    /**
     * Queues a download and starts the worker only when it is the first item; a null request just
     * restarts a non-empty queue.
     */
    public synchronized void addFileDownloadRequest(NetworkRequest request, boolean start)
    {
        synchronized (requestFileDownloadQueue)
        {
            if (request != null)
            {
                if (requestFileDownloadQueue.offer(request))
                {
                    TagLogger.info(TAG, "requestFileDownloadQueue offer request entered, size=" + requestFileDownloadQueue.size());
                    if (requestFileDownloadQueue.size() == 1)
                    {
                        startFileDownload();
                    }
                }
            } else
            {
                if (requestFileDownloadQueue.size() >= 1)
                    startFileDownload();
            }
        }
    }

    /**
     * Queues a main request and starts sending when it is the only one or no worker is active; a
     * full queue drops it silently.
     */
    public synchronized void addRequest(NetworkRequest request)
    {
        TagLogger.info(TAG, "addRequest() entered, request:%s, queue size=%d", request.mRequestName,
            requestQueue == null ? 0 : requestQueue.size());
        if (requestQueue.offer(request)) {
            TagLogger.info(TAG, "requestQueue offer request entered, size=" + requestQueue.size());
            if (requestQueue.size() == 1 || !mNetworkInAccess)
            {
                start();
            }
        }
    }

    /**
     * Starts one download worker if anything is queued; each worker restarts this when done.
     */
    public void startFileDownload()
    {
        if (requestFileDownloadQueue == null)
            return;

        if (requestFileDownloadQueue.size() >= 1)
        {
            if (requestFileDownloadQueue == null)
                return;

            if (requestFileDownloadQueue.size() >= 1)
                new Thread(runnableFileDownload).start();
        }
    }

    /**
     * A request whose URL equals, ignoring case, one already waiting is not added; a null request
     * only nudges the queue.
     */
    public synchronized void addSimpleRequest(NetworkRequest request)
    {
        if (request == null)
        {
            startSimpleIfSingle();
            return;
        }

        TagLogger.info(TAG, "addSimpleRequest() entered, request: " + request.mRequestName);

        if (requestSimpleQueue.size() > 0)
        {
            for (NetworkRequest nr : requestSimpleQueue) {
                if (nr.mUrl.equalsIgnoreCase(request.mUrl)) {
                    startSimpleIfSingle();
                    return;
                }
            }
        }

        if (requestSimpleQueue.offer(request))
        {
            TagLogger.info(TAG, "requestSimpleQueue offer request entered, size=" + requestSimpleQueue.size());
            startSimpleIfSingle();
        }
    }

    /**
     * Starts one simple worker if anything is queued; each worker calls this again when it
     * finishes.
     */
    public synchronized  void startSimple()
    {
        TagLogger.info(TAG, "startSimple entered, size=" +requestSimpleQueue.size());
        if (requestSimpleQueue == null)
            return;

        if (requestSimpleQueue.size() >= 1)
        {
            if (requestSimpleQueue == null)
                return;

            if (requestSimpleQueue.size() >= 1)
                new Thread(mRunnableSimple).start();
        }
    }


    /**
     * Installs the public key used by RsaCipher.encrypt; a failure is only printed.
     */
    private void initCryptoKey()
    {
        try
        {
            RsaCipher.setPublicKey(RsaCipher.buildPublicKey("", ""));
        }
        catch (Exception e)
        {
            e.printStackTrace();

        }
    }

    /**
     * Wraps the serialized params with device id, version, seconds timestamp, HMAC signature and
     * language; SDK mode adds the app id. If the package lookup fails, null is returned.
     */
    private Map<String,String> buildRequestParams(String strJson, final String strUrl)
    {
        Map<String,String> map = null;

        if (mDeviceId == null || mDeviceId.length() <= 0 ||
            mDeviceId.compareToIgnoreCase("null") == 0)
            mDeviceId = mDefaultDeviceId;

        PackageManager manager = this.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            String appVersion = info.versionName + "(" + info.versionCode + ")";
            String strLanguage = AppContextHolder.getLanguage();
            if (!strLanguage.equals("") && !strLanguage.equals(""))
                strLanguage = "";
            String timestamp = String.valueOf(TimeUtils.getCurrentSeconds());

            // prepare map params for post
            map = new HashMap<String, String>();
            map.put("udid", mDeviceId);
            map.put("version", mAppVersion);
            map.put("timestamp", timestamp);
            // The signature and the wrapper share one timestamp, computed once above.
            map.put("signature", createSignatureWithParamString(strJson, timestamp));
            map.put("request_body", encodeRequestBody(strJson, strUrl));
            map.put("lang", strLanguage);
            map.put("", appVersion);

            if (AppContextHolder.sdkMode == true )
            {
                if ( mAppId != null )
                    map.put("AppId", mAppId);
            }
        }
        catch(PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }

        return map;
    }

    /**
     * In SDK mode the body for the sdk/checked and sdk/firmware endpoints is RSA-encrypted; every
     * other body is sent as plain JSON.
     */
    private String encodeRequestBody(String strBody, String strUrl) {

        if ( AppContextHolder.sdkMode == true ) {
            if (strUrl != null && (strUrl.contains("sdk/checked") || strUrl.contains("sdk/firmware"))) {
                if (!TextUtils.isEmpty(strBody)) {
                    initCryptoKey();
                    return RsaCipher.encrypt(strBody);
                }
            }
        }
        return strBody;
    }

    /**
     * Signs the body with HMAC-SHA1: SDK mode keys it with the registered secret over app id,
     * device id and version, otherwise over version and the Base64 device id. The timestamp, a
     * random-string field and the body are joined to that with "|".
     */
    public static String createSignatureWithParamString(String jsonBody, String timestamp) {

        String macPassword = "";
        String randstr = "";
        String strSecondPart = "";
        if ( AppContextHolder.sdkMode == true ) {

            macPassword = mAppSecret != null ? mAppSecret : "";
            strSecondPart = (mAppId !=null ? mAppId: "") + "|" + mDeviceId + "|" + mAppVersion;
        }
        else
        {
            macPassword = "";
            strSecondPart = mAppVersion + "|" + Base64.encodeToString(mDeviceId.getBytes(), Base64.NO_WRAP);
        }

        String data =  strSecondPart+ "|" + timestamp
            + "|" + randstr + "|" + jsonBody;

        return hmacSha1Base64(macPassword, data);
    }

    public static String createSignatureWithParamStringOld(String jsonBody, String timestamp) {
        String data = mDeviceId + mAppVersion + jsonBody+ timestamp;
        return hmacSha1Base64("", data);
    }

    /**
     * Computes HMAC-SHA1 over the UTF-8 data and returns it in Base64 without line breaks; any
     * exception is swallowed and an empty string returned.
     */
    private static String hmacSha1Base64(String macKey, String data)
    {

        byte[] signature = {};
        String signRet = "";

        try {
            byte[] keyBytes = macKey.getBytes("UTF-8");
            SecretKeySpec signingKey = new SecretKeySpec(keyBytes, "HmacSHA1");
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(signingKey);

            signature = mac.doFinal(data.getBytes("UTF-8"));

            signRet = Base64.encodeToString(signature, Base64.NO_WRAP);
        } catch (Exception e) {

        }

        return signRet;
    }


    /**
     * 86400 seconds, used for day stepping and the one-week and six-day windows.
     */
    private static final long SECONDS_OF_A_DAY = 3600 * 24; // 1 day
    /**
     * Retries continue while a counter is at most 5, so an upload gets up to six retries with
     * delays of 1 to 6 seconds.
     */
    private static final int MAX_RETRY_COUNT = 5;
    /**
     * Image upload retry counter and limit used by uploadImageData.
     */
    private int nImgRetry = 0;
    private int maxImgRetry = 10;

    /**
     * Sends the next batch of at most 800 stored minute records newer than the last upload time;
     * when none remain it starts the day-total chain and broadcasts that minute upload has
     * finished.
     */
    public void doMinuteDatasUpload()
    {
        long lastUploadTime = SharedPrefsUtil.getInstance().getLastUploadTime();
        AlarmRecordDatabase adb = AlarmRecordDatabase.getInstance();

        // Current time in seconds cut to a whole minute, for example 1700000123 becomes
        // 1700000100.
        long tsCurrentHour =  TimeUtils.getCurrentMillis() / 1000 / 60 * 60;
        lastUploadTime = AppContextHolder.normalizeTimestamp(lastUploadTime);
        long maxTime = adb.getMaxDataTime();
        // Nothing is left when the mark reaches the current minute or the newest stored record.
        if ( lastUploadTime >= tsCurrentHour || lastUploadTime >= maxTime )
        {
            TagLogger.info(TAG, "minute data: finish uploading. update lastUploadTime To %d", tsCurrentHour);

            doDayTotalDatasUpload();

            Intent intent = new Intent(ACTION_NETWORK_FINISH_UPLOAD_MINUTEDATA);
            intent.putExtra(ACTION_NETWORK_FINISH_UPLOAD_MINUTEDATA, 1);
            sendBroadcast(intent);
            return;
        }

        TagLogger.info(TAG, String.format("minute data: lastUploadTime=%d(%s)", lastUploadTime, TimeUtils.formatTime(lastUploadTime)));

        // At most 800 records per request; the chain repeats after each accepted batch.
        ArrayList<MinuteData> arrMin = adb.getMinuteDataSince(lastUploadTime,800);
        sendTimestampBroadcast(lastUploadTime, ACTION_NETWORK_MINUTEDATA_UPLOADING);

        if ( arrMin.size() > 0 )
        {
            Collections.sort(arrMin, minuteDataComparator);
            MinuteData minuteDataLast = arrMin.get(arrMin.size() - 1);
            MinuteData minuteDataBegin = arrMin.get(0);
            TagLogger.info(TAG, "minute data: upload %d entries, minute data from %d(%s) to %d(%s)",
                arrMin.size(), minuteDataBegin.minuteTimeStamp, TimeUtils.formatTime(minuteDataBegin.minuteTimeStamp),
                minuteDataLast.minuteTimeStamp, TimeUtils.formatTime(minuteDataLast.minuteTimeStamp));

            // The newest record's time becomes the upper bound when it lies between the fixed
            // lower bound and now; otherwise one minute per record is assumed, for example 800
            // records from mark t give t + 48000.
            if (minuteDataLast.minuteTimeStamp < (TimeUtils.getCurrentMillis() / 1000)
                    && minuteDataLast.minuteTimeStamp > 1388505600)
            {
                mFetchMaxTime = minuteDataLast.minuteTimeStamp;
            }
            else
            {
                mFetchMaxTime = lastUploadTime + arrMin.size() * 60;
            }
            TagLogger.info(TAG, "minute data: fetchMaxTime %d(%s)", mFetchMaxTime, TimeUtils.formatTime(mFetchMaxTime));

            ArrayList<Map<String, Object>> arrayList = new ArrayList<Map<String, Object>>();

            for (int i = 0; i < arrMin.size(); i++)
            {
                MinuteData md = arrMin.get(i);
                Map<String, Object> map = md.castMinuteDataToMap();
                arrayList.add(map);
            }

            Map<String, Object> timeData = new HashMap<String, Object>();
            // The current time in seconds is sent as a decimal string.
            timeData.put("currenttime", "" + new BigDecimal(TimeUtils.getCurrentMillis() / 1000).toString());
            timeData.put("dataversion", "");
            timeData.put("activityminutedata", arrayList);

            Map<String, Object> paramsMap = new HashMap<String, Object>();
            paramsMap.put("timedata", timeData);

            // A new batch gets a fresh retry budget.
            mActivityRetryCount = 0;
            NetworkRequest nr = new NetworkRequest("uploadMinuterData", paramsMap, null);
            try
            {
                addRequest(nr);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        else {
            doDayTotalDatasUpload();

            Intent intent = new Intent(ACTION_NETWORK_FINISH_UPLOAD_MINUTEDATA);
            intent.putExtra(ACTION_NETWORK_FINISH_UPLOAD_MINUTEDATA, 1);
            sendBroadcast(intent);
        }
    }

    /**
     * Uploads the day total of one day per call, stepping from the stored mark toward the newest
     * stored record, and is called again by the data/chart/set success handler until everything is
     * sent.
     */
    public void doDayTotalDatasUpload()
    {
        mLastUploadDaytotal = SharedPrefsUtil.getInstance().getLastUploadDayTotalTime() / 1000;
        mLastUploadDaytotal = AppContextHolder.normalizeTimestamp(mLastUploadDaytotal);

        AlarmRecordDatabase adb = AlarmRecordDatabase.getInstance();

        long minTime = adb.getMinDataTime();
        long maxTime = adb.getMaxDataTime();
        long now = TimeUtils.getCurrentSeconds();

        TagLogger.info(TAG, String.format(
                "doDayTotalDatasUpload: lastUploadDaytotal=%s(%d), minTime=%s(%d), maxTime=%s(%d), currentMillis=%s(%d)",
                TimeUtils.formatTime(mLastUploadDaytotal), mLastUploadDaytotal,
                TimeUtils.formatTime(minTime), minTime,
                TimeUtils.formatTime(maxTime), maxTime,
                TimeUtils.formatTime(now), now));

        // No upload runs while the oldest stored data is at or before the fixed lower bound.
        if (minTime <= 1388505600) {
            return; //all dates unix time around 0 or invalid are ignored
        }

        // A mark at or before the oldest stored data starts from the oldest data instead.
        if (mLastUploadDaytotal <= minTime) {
            TagLogger.info(TAG, String.format(
                    "doDayTotalDatasUpload: >: lastUploadDaytotal is missing. lastUploadDaytotal=%s(%d), minTime=%s(%d)",
                    TimeUtils.formatTime(mLastUploadDaytotal), mLastUploadDaytotal,
                    TimeUtils.formatTime(minTime), minTime));
            mLastUploadDaytotal = minTime;
        } else if (mLastUploadDaytotal >= now + 6 * SECONDS_OF_A_DAY) {
            // ensure less than now + 6 days
            TagLogger.info(TAG, String.format(
                    "doDayTotalDatasUpload: >: lastUploadDaytotal overflow." +
                            "lastUploadDaytotal=%s(%d), currentMillis=%s(%d)",
                    TimeUtils.formatTime(mLastUploadDaytotal), mLastUploadDaytotal,
                    TimeUtils.formatTime(now), now));

            mLastUploadDaytotal = maxTime - SECONDS_OF_A_DAY * 6;
            // A mark six or more days ahead of now stores the start of today in milliseconds and
            // ends this run without uploading.
            SharedPrefsUtil.getInstance().setLastUploadDayTotalTime(TimeUtils.getDayBeginTime(now) * 1000);

            return;
        } else if (TimeUtils.getDayBeginTime(mLastUploadDaytotal) > TimeUtils.getDayBeginTime(maxTime)) {
            TagLogger.info(TAG, String.format(
                    "doDayTotalDatasUpload: >: maxTime in database is less than last update time." +
                            "lastUploadDaytotal=%s(%d), maxTime=%s(%d)",
                    TimeUtils.formatTime(mLastUploadDaytotal), mLastUploadDaytotal,
                    TimeUtils.formatTime(maxTime), maxTime));

            // A mark on a later day than the newest data means nothing remains, and this returns
            // without the finish broadcast.
            return;
        } else if (mLastUploadDaytotal > maxTime) {
            // A mark later than the newest data on the same day means the chain is done, signalled
            // by this broadcast.
            Intent intent = new Intent(ACTION_NETWORK_FINISH_UPLOAD_DAYTOTOAL);
            sendBroadcast(intent);

            TagLogger.info(TAG, String.format(
                    "doDayTotalDatasUpload: >: all data updated. lastUploadDaytotal=%s(%d), maxTime=%s(%d)",
                    TimeUtils.formatTime(mLastUploadDaytotal), mLastUploadDaytotal,
                    TimeUtils.formatTime(maxTime), maxTime));

            return;
        }

        // The total is computed for the mark's day before the mark advances.
        DayTotalDataModel dtdm = AppContextHolder.calculateDayTotal(mLastUploadDaytotal);

        sendTimestampBroadcast(mLastUploadDaytotal, ACTION_NETWORK_DAYTOTALDATA_UPLOADING);

        // Advances the mark: on the newest data's day it jumps a minute past the newest record, so
        // the next call finishes; within a day of it the mark becomes the newest time; otherwise
        // it moves one day. Example: a mark at 08:00 on day D with newest data at 10:00 on D+2
        // steps to D+1 08:00, then D+2 08:00, then to newest time plus 60, and the next call
        // broadcasts the finish.
        if (TimeUtils.getDayBeginTime(mLastUploadDaytotal) == TimeUtils.getDayBeginTime(maxTime)) {
            TagLogger.info(TAG, String.format(
                    "doDayTotalDatasUpload: =: lastUploadDaytotal equals maxTime day begin time."));

            mLastUploadDaytotal = maxTime + 60;
        } else if (mLastUploadDaytotal + SECONDS_OF_A_DAY > maxTime) {
            TagLogger.info(TAG, String.format(
                    "doDayTotalDatasUpload: >: lastUploadDaytotal=%s(%d), minTime=%s(%d), maxTime=%s(%d)",
                    TimeUtils.formatTime(mLastUploadDaytotal), mLastUploadDaytotal,
                    TimeUtils.formatTime(minTime), minTime,
                    TimeUtils.formatTime(maxTime), maxTime));

            mLastUploadDaytotal = maxTime;
        } else {
            TagLogger.info(TAG, String.format(
                    "doDayTotalDatasUpload: <=: lastUploadDaytotal=%s(%d), minTime=%s(%d), maxTime=%s(%d)",
                    TimeUtils.formatTime(mLastUploadDaytotal), mLastUploadDaytotal,
                    TimeUtils.formatTime(minTime), minTime,
                    TimeUtils.formatTime(maxTime), maxTime));

            mLastUploadDaytotal = mLastUploadDaytotal + SECONDS_OF_A_DAY;
        }

        TagLogger.info(TAG, String.format(
                "doDayTotalDatasUpload: updated: lastUploadDaytotal=%s(%d), minTime=%s(%d), maxTime=%s(%d)",
                TimeUtils.formatTime(mLastUploadDaytotal), mLastUploadDaytotal,
                TimeUtils.formatTime(minTime), minTime,
                TimeUtils.formatTime(maxTime), maxTime));

        // A new day gets a fresh retry budget.
        mDaytotalRetryCount = 0;

        // A total without a map form queues nothing, which also ends the chain.
        if (dtdm.castToMap() != null)
        {
            TagLogger.info(TAG, "doDayTotalDatasUpload: daytotal upload: %s", dtdm.castToMap().toString());
            NetworkRequest nr  = new NetworkRequest("uploadDayTotal", dtdm.castToMap(), null);
            try
            {
                addRequest(nr);

                // The automatic day post is queued right after the total, so it is sent after the
                // total's upload.
                sendDayTotalComment(dtdm);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

        }
    }

    /**
     * Queues a day-total download for the session's member between two times, all values sent as
     * strings, with the caller's callback.
     */
    public void doDayTotalDataDownload(long beginTime, long endTime, String strType, NetworkCallback callback)
    {
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("userid", String.valueOf(SessionState.getInstance().getUserProfile().mMemberId));
        paramsMap.put("beginTime", String.valueOf(beginTime));
        paramsMap.put("endTime", String.valueOf(endTime));
        paramsMap.put("type", strType);

        NetworkRequest nr  = new NetworkRequest("downloadDayTotal", paramsMap, callback);
        try
        {
            TagLogger.info(TAG, "doDayTotalDataDownload is added");
            addRequest(nr);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Downloads a single day: both bounds are the start of the day containing time.
     */
    public void doDayTotalDataDownload(long time, String strType, NetworkCallback callback)
    {
        long dayBegin = TimeUtils.getDayBeginTime(time);
        doDayTotalDataDownload(dayBegin, dayBegin, strType, callback);
    }

    /**
     * Queues a paged request with size and index sent as strings.
     */
    public void doHealthFiveDataDownload(int pageSize, int pageIndex, NetworkCallback callback)
    {
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("pagesize", String.valueOf(pageSize));
        paramsMap.put("pageindex", String.valueOf(pageIndex));

        NetworkRequest nr  = new NetworkRequest("getHealthFive", paramsMap, callback);
        try
        {
            TagLogger.info(TAG, "doHealthFiveDataDownload is added");
            addRequest(nr);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Only minute uploads and day-total uploads are retried, each on its own counter; a retry
     * leaves the head queued and resends it after 1000 ms times the attempt number.
     */
    private boolean shouldRetry()
    {
        boolean bRetry = false;
        int tick = 0;

        if (mActivityRetryCount <= MAX_RETRY_COUNT &&
            mRequestUrl.startsWith(mServerBaseUrl + "data/activity2?access_token"))
        {
            bRetry   = true;
            tick = ++mActivityRetryCount;
        }
        else if (mDaytotalRetryCount <= MAX_RETRY_COUNT &&
                 mRequestUrl.startsWith(mServerBaseUrl + "data/chart/set"))
        {
            bRetry   = true;
            tick = ++mDaytotalRetryCount;
        }

        if (bRetry)
        {
            TagLogger.info(TAG, "retry: %s, times:%d", mRequestUrl, tick);
            // The delay grows by one second per attempt, for example 3000 ms on the third retry.
            mHandlerRetry.postDelayed(mRunnableRetry, 1000 * tick);
        }

        return bRetry;
    }


    /* following api for TIMELINE and SPORT */
    public void doSportsDatasUpload()
    {

        // Uploads every timeline activity from the day of the last sport upload, at most seven
        // days back, up to now, in one request.
        long lastUploadTime = SharedPrefsUtil.getInstance().getLastUploadSportTime();
        lastUploadTime = AppContextHolder.normalizeTimestamp(lastUploadTime);

        // set max week range to upload data;
        long oneWeekAgo = TimeUtils.getTodayBeginTime() - SECONDS_OF_A_DAY * 7;

        // The window never reaches more than seven days before the start of today.
        if (lastUploadTime < oneWeekAgo) {
            lastUploadTime = oneWeekAgo;
        }

        long startTime = lastUploadTime;
        startTime = TimeUtils.getDayBeginTime(startTime);

        long maxEndTime = TimeUtils.getCurrentMillis() / 1000;

        String strInfo = String.format("doSportsDatasUpload() entered, lastUploadTime=%s",
            TimeUtils.formatTime(lastUploadTime));
        TagLogger.info(TAG, strInfo);

        // A null set or a set without usable entries sends nothing.
        Set<TimeActivityModel> taol = AppContextHolder.getTimeActivities(startTime, maxEndTime, false);
        if (taol == null)
        {
            TagLogger.info(TAG, "doSportsDatasUpload() no timeline bubble");
            return;
        }

        ArrayList<Map<String, Object>> arrayList = new ArrayList<Map<String, Object>>();

        for (TimeActivityModel tam : taol)
        {
            if (tam == null)
                continue;

            Map<String, Object> map = tam.translateToUploadMap();

            arrayList.add(map);
        }

        if (arrayList.size() <= 0)
        {
            String strDebug = String.format("doSportsDatasUpload() arrMap is 0, startTime=%d, endTime=%d",
                    startTime, maxEndTime);
            TagLogger.info(TAG, strDebug);

            return;
        }

        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("sports", (List)arrayList);

        NetworkRequest nr  = new NetworkRequest("uploadSportsData", paramsMap, null);
        try
        {
            addRequest(nr);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    /**
     * Builds one time node per day-long slice starting at startTime; the do-while yields at least
     * one node even when endTime is not after startTime.
     */
    public void doSportsDatasDownload(long startTime, long endTime, NetworkCallback callback)
    {
        List<Map<String, Object>> arrayList = new ArrayList<Map<String, Object>>();

        Map<String, Object> paramsMap = new HashMap<String, Object>();
        UserProfileModel up = SessionState.getInstance().getUserProfile();

        long diff = endTime - startTime;
        // Example: a span of two days plus one second gives three nodes, since diff goes 172801,
        // 86401, 1 and then below zero.
        do
        {
            TagLogger.info(TAG, "long begintime is " + startTime);
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("starttime", String.format(Locale.US, "", startTime));
            startTime += SECONDS_OF_A_DAY;
            map.put("endtime", String.format(Locale.US, "", startTime));
            arrayList.add(map);
            diff -= SECONDS_OF_A_DAY;
        }
        while (diff > 0);

        paramsMap.put("userid", String.valueOf(up.mMemberId));
        paramsMap.put("type", String.valueOf(0));

        paramsMap.put("timenodes", (List)arrayList);

        TagLogger.info(TAG, "doSportsDatasDownload mapDownload is " + paramsMap.toString());

        NetworkRequest nr  = new NetworkRequest("getSportsData", paramsMap, callback);
        try
        {
            TagLogger.info(TAG, "doSportsDatasDownload is added");
            addRequest(nr);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Same request, but with time nodes supplied by the caller.
     */
    public void doSportsDatasDownload(DaysTimenodesForNetworkreq timeNodeforNetworkreq, NetworkCallback callback)
    {
        List<Map<String, Object>> arrayList = new ArrayList<Map<String, Object>>();

        Map<String, Object> paramsMap = new HashMap<String, Object>();
        UserProfileModel up = SessionState.getInstance().getUserProfile();


        arrayList = timeNodeforNetworkreq.gettimenodes();

        paramsMap.put("userid", String.valueOf(up.mMemberId));
        paramsMap.put("type", String.valueOf(0));

        paramsMap.put("timenodes", (List)arrayList);

        TagLogger.info(TAG, "doSportsDatasDownload mapDownload is " + paramsMap.toString());

        NetworkRequest nr  = new NetworkRequest("getSportsData", paramsMap, callback);
        try
        {
            TagLogger.info(TAG, "doSportsDatasDownload is added");
            addRequest(nr);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    /**
     * Builds the upload map for one day's activities with fixed range values and the day's start
     * time, or returns null when the day has none.
     */
    private Map<String, Object>	buildDayBubbleMap(long startDayTime, long endDayTime)
    {
        Set<TimeActivityModel> taol = AppContextHolder.getTimeActivities(startDayTime, endDayTime, false);
        if (taol == null)
        {
            TagLogger.info(TAG, "doSportsDatasDayBubble() no timeline bubble");
            return null;
        }

        ArrayList<Map<String, Object>> arrayList = new ArrayList<Map<String, Object>>();

        for (TimeActivityModel tam : taol)
        {
            if (tam == null)
                continue;

            Map<String, Object> map = tam.translateToUploadMap();

            arrayList.add(map);
        }

        if (arrayList.size() <= 0)
        {
            String strDebug = String.format("doSportsDatasDayBubble() arrMap is 0, startDayTime=%d, endDayTime=%d",
                    startDayTime, endDayTime);
            TagLogger.info(TAG, strDebug);

            return null;
        }

        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("bubbles", (List)arrayList);
        paramsMap.put("range", 120);
        paramsMap.put("sleeprange", 600);
        paramsMap.put("activityrange", 300);
        paramsMap.put("time", TimeUtils.getDayBeginTime(startDayTime));

        return paramsMap;
    }

    /**
     * Uploads activity bubbles grouped per day, from the day of the last sport upload (at most
     * seven days back) through today, in one request; days without activities are left out.
     */
    public void doSportsDatasBubbleUpload()
    {

        SharedPrefsUtil sp = SharedPrefsUtil.getInstance();
        long lastUploadTime = sp.getLastUploadSportTime();
        lastUploadTime = AppContextHolder.normalizeTimestamp(lastUploadTime);

        // set max week range to upload data;
        long oneWeekAgo = TimeUtils.getTodayBeginTime() - SECONDS_OF_A_DAY * 7;

        if (lastUploadTime < oneWeekAgo) {
            lastUploadTime = oneWeekAgo;
        }

        long startDayTime = lastUploadTime;
        startDayTime = TimeUtils.getDayBeginTime(startDayTime);

        long maxEndTime = TimeUtils.getCurrentMillis() / 1000;
        // The loop is inclusive, so today is included.
        int daynum = TimeUtils.getDaysSince(startDayTime); // get the days for data

        List<Map<String, Object>> bubbleList = null;

        for(int numDay = 0; numDay <= daynum; numDay++)
        {
            // Example: with start day S, day 2 covers S + 172800 to S + 259200, unless that day is
            // today.
            long startDay = numDay * 60 * 60 * 24 + startDayTime;
            long endDay;
            // Today's slice ends at now instead of a full day.
            if(startDay == TimeUtils.getDayBeginTime(maxEndTime))
            {
                endDay = maxEndTime;
            }
            else
            {
                endDay = startDay + 60 * 60 * 24;
            }
            String strInfo = String.format("doSportsDatasDayBubble(), i=%d, startDayTime=%d, endDayTime=%d",
                    numDay, startDay, endDay);
            TagLogger.info(TAG, strInfo);
            Map<String, Object> mapdayUpload = buildDayBubbleMap(startDay, endDay);
            if(mapdayUpload == null) continue;
            TagLogger.info(TAG, "doSportsDatasBubbleUpload() mapUpload=%s", mapdayUpload.toString());
            if(bubbleList == null)
            {
                bubbleList = new ArrayList<Map<String, Object>>();
            }
            bubbleList.add(mapdayUpload);
        }

        if(bubbleList != null)
        {
            Map<String, Object> paramsMap = new HashMap<String, Object>();
            paramsMap.put("datas", (List)bubbleList);
            NetworkRequest nr  = new NetworkRequest("uploadSportsBubbleData", paramsMap, null);
            try
            {
                addRequest(nr);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Queues a bubble download for the session's member over the given span.
     */
    public void doSportsDatasBubbleDownload(long startTime, long endTime, NetworkCallback callback)
    {
        Map<String, Object> paramsMap = new HashMap<String, Object>();

        paramsMap.put("userid", String.valueOf(SessionState.getInstance().getUserProfile().mMemberId));

        paramsMap.put("starttime", String.format(Locale.US,"",startTime));
        paramsMap.put("endtime", String.format(Locale.US,"",endTime));

        TagLogger.info(TAG, "doSportsDatasBubbleDownload mapDownload is " + paramsMap.toString());
        NetworkRequest nr  = new NetworkRequest("getSportsBubbleData", paramsMap, callback);
        try
        {
            TagLogger.info(TAG, "doSportsDatasBubbleDownload is added");
            addRequest(nr);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Queues a crash report with no callback.
     */
    public void sendCrashReport(int id, String strEmail, String strName, long crashTimestamp,
                                String strAppVersion, String clingFirmwareVersion, String systemInfo,
                                String strReport, NetworkCallback callback)
    {
        Map<String, Object> paramsMap = new HashMap<String, Object>();

        paramsMap.put("userid", id);
        paramsMap.put("name", strEmail);
        paramsMap.put("nickname", strName);
        paramsMap.put("timestamp", crashTimestamp);
        paramsMap.put("appver", strAppVersion);
        paramsMap.put("devver", clingFirmwareVersion);
        paramsMap.put("iosver", systemInfo);
        paramsMap.put("content", strReport);

        NetworkRequest nr  = new NetworkRequest("submitCrashReport", paramsMap, null);
        try
        {
            addRequest(nr);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Fills the report with the session profile, package version, device info and OS model, SDK
     * level and release.
     */
    public void sendCrashReport(String strReport)
    {
        UserProfileModel userProfile = SessionState.getInstance().getUserProfile();

        PackageManager manager = this.getPackageManager();
        String appVersion = "null";
        try {
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            appVersion = info.versionName + "(" + info.versionCode + ")";
        }
        catch(PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }

        String clingFirmwareVersion = SessionState.getInstance().getDeviceInfo().toString();
        String systemInfo = "Android: \nProduct Model: " + Build.MODEL + ", SDK: " + Build.VERSION.SDK_INT + "" + Build.VERSION.RELEASE;

        long timeStamp = TimeUtils.getCurrentMillis() / 1000;

        sendCrashReport(userProfile.mMemberId, userProfile.mMemberEmail, userProfile.mMemberNickName, timeStamp,
                appVersion, clingFirmwareVersion, systemInfo, strReport, null);
    }

    /**
     * Sends an emergency message to the enabled stored contacts with the last known location;
     * nothing is sent without contacts or without at least one enabled contact with a map.
     */
    public void sendSosMsg(String strUserName, String strAddress, NetworkCallback callback)
    {
        SharedPrefsUtil sp = SharedPrefsUtil.getInstance();

        ArrayList<ContactInfoModel> arrContact = AlarmRecordDatabase.getInstance().getContacts();

        if (arrContact == null || arrContact.size() < 1)
            return;

        Map<String, Object> paramsMap = new HashMap<String, Object>();
        UserProfileModel up = SessionState.getInstance().getUserProfile();
        paramsMap.put("userid", up.mMemberId);
        paramsMap.put("name", strUserName);

        float longitude = sp.getLastLongitude();
        float latitude = sp.getLastLatitude();

        String strSavedAddress = sp.getLastAddress();
        boolean getNewAddress = false;

        // A saved address of three characters or fewer is treated as absent, and a freshly
        // resolved address is saved for later calls.
        if (strSavedAddress == null || strSavedAddress.length() <= 3) {
            getNewAddress = true;
        }

        if (getNewAddress)
        {
            strSavedAddress = AppContextHolder.getAddress(latitude, longitude);
            if (strSavedAddress != null) {
                sp.saveLastAddress(strSavedAddress);
            }
        }

        if (strSavedAddress != null)
            paramsMap.put("address", strSavedAddress);
        // Coordinates are included only within range: longitude up to 180 and latitude up to 90.
        if (longitude <= 180)
            paramsMap.put("lng", longitude);
        if (latitude <= 90)
            paramsMap.put("lat", latitude);


        ArrayList<Map<String, Object>> arrayList = null;

        for (ContactInfoModel cim: arrContact)
        {
            if (!cim.mbEnabled)
                continue;

            Map<String, Object> map = cim.toUploadMap();
            if (map == null)
                continue;

            if (arrayList == null)
                arrayList = new ArrayList<Map<String, Object>>();

            arrayList.add(map);
        }

        if (arrayList != null)
        {
            paramsMap.put("contact", (List)arrayList);

            NetworkRequest nr  = new NetworkRequest("sendEmergencySosMsg", paramsMap, callback);
            try
            {
                addRequest(nr);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Wraps one record in a list for the list upload.
     */
    public void uploadAlarmConnectionStatus(ClingBleAlarmConnectionModel connectionModel, NetworkCallback callback)
    {
        if (connectionModel != null)
        {
            ArrayList<ClingBleAlarmConnectionModel> arrConnection = new ArrayList<ClingBleAlarmConnectionModel>();
            arrConnection.add(connectionModel);
            uploadAlarmConnectionStatusList(arrConnection, callback);
        }
    }

    /**
     * Uploads alarm connection records for the session member and keeps their timestamps so the
     * trink/report success handler can mark exactly these records uploaded.
     */
    public void uploadAlarmConnectionStatusList(ArrayList<ClingBleAlarmConnectionModel> arrConnection, NetworkCallback callback)
    {
        if (arrConnection == null || arrConnection.size() <= 0)
            return;

        int userId = SessionState.getInstance().getMemberId();
        // Nothing is uploaded without a positive member id.
        if (userId <= 0)
            return;

        ArrayList arrUpload = new ArrayList();
        ArrayList arrTimestamp = new ArrayList();
        long timezone = 0L;
        for (ClingBleAlarmConnectionModel connectionModel : arrConnection)
        {
            arrUpload.add(connectionModel.toUploadMap());
            arrTimestamp.add(Long.valueOf(connectionModel.mlTimeStamp));
            // The timezone of the last record in the list is the one sent.
            timezone = connectionModel.mlTimezone;
        }

        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("userid", userId);
        paramsMap.put("", timezone);
        paramsMap.put("data", arrUpload);

        NetworkRequest nr  = new NetworkRequest("uploadAlarmConnectionStatus", paramsMap, callback);
        // uploaded timestamps are kept to mark the records once the server accepted them
        nr.mExtraData = AppContextHolder.cloneObject(arrTimestamp);
        try
        {
            addRequest(nr);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Uploads up to 500 connection records the database reports as not yet uploaded.
     */
    public void uploadDirtyBleConnectionList()
    {
        if (AlarmRecordDatabase.getInstance() != null)
        {
            ArrayList<ClingBleAlarmConnectionModel> arrConnection = AlarmRecordDatabase.getInstance().getDirtyAlarmConnections(500);
            if (arrConnection != null && arrConnection.size() > 0)
                uploadAlarmConnectionStatusList(arrConnection, null);
        }
    }

}
