/*
 * Lets the user pick one of a doctor's service packages, pay for it with Alipay or WeChat Pay, and
 * report the outcome back to the calling screen. The doctor entity arrives as a serializable
 * intent extra, and initData fills the package list from it. payServeOnClick copies the chosen
 * package's price, period index and service id into fields, and the pay button in onClick needs
 * these before it asks the server for an order. An Alipay order is paid on a worker thread and its
 * result is posted to handler; WeChat results arrive as a broadcast that PayResultReceiver
 * forwards to the same handler. On success, onPaySuccess shows a dialog whose buttons set
 * payStatus, and the overridden finish() hands that status back as the activity result.
 */
package com.elvitec.android.health.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvitec.android.health.KYunHealthApplication;
import com.elvitec.android.health.R;
import com.elvitec.android.health.adapter.PriceListAdapter;
import com.elvitec.android.health.base.BaseActivity;
import com.elvitec.android.health.entity.BaseEntity;
import com.elvitec.android.health.entity.DoctorInfoEntity;
import com.elvitec.android.health.entity.GetAlipayResult;
import com.elvitec.android.health.entity.GetPrepayIdResult;
import com.elvitec.android.health.entity.PayResult;
import com.elvitec.android.health.entity.PriceListItemEntity;
import com.elvitec.android.health.utils.DialogUtil;
import com.elvitec.android.health.utils.HealthApiClient;
import com.elvitec.android.health.utils.HttpRequestFactory;
import com.elvitec.android.health.utils.ToastUtil;
import com.elvitec.android.widget.ActionBar;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 购买健康服务页面
 */
public class PayDoctorActivity extends BaseActivity implements PriceListAdapter.ServeClickListener {
    private static final String TAG = PayDoctorActivity.class.getSimpleName();
    private String photoUrl;
    private DoctorInfoEntity doctorInfo;
    private String doctorId;
    private String doctorName;
    private List<PriceListItemEntity> priceList;
    private PriceListAdapter serveAdapter;
    private TextView serveNameView;
    private ListView serveListView;
    private ImageView alipaySelectView;
    private ImageView weixinSelectView;
    private Button payButton;
    private String price;//服务价格
    /**
     * Used as an index into both period arrays, so a package period outside 0–3 would throw there;
     * 0 keeps the pay button from sending a request.
     */
    private int periodIndex;//服务周期下表，0：未选，1：一年，2：一月，3：季度
    private int serviceId;//套餐id
    // 服务周期单位中文描述
    private String[] PERIOD_UNITS = {"", "年", "月", "季度"};
    // 服务周期单位对应月数
    private String[] PERIOD_MONTHS = {"0", "12", "1", "3"};
    /**
     * Replaced in initVariables with the logged-in user's id, which is sent with every order
     * request.
     */
    private String userId = "";
    /**
     * Read only when the pay button is pressed; the row taps in onClick switch it and swap the two
     * selection icons together.
     */
    private boolean useAlipay = true;//是否使用支付宝支付 true:使用支付宝支付，false：使用微信支付
    private PayResultReceiver resultReceiver;
    private static final String PREPARAM_KEY = "preparam";//后台获取支付宝订单对应的参数
    private static final String PREPAY_TYPE = "prepay";//后台获取微信预支付订单id对应的参数
    private static final String ALIPAY_PREPAY_PATH = "/pay/alipay/preparam";//支付宝预支付信息地址
    private static final String WEIXIN_PREPAY_PATH = "/pay/weixin/prepay";//微信支付预支付信息地址
    private static final String KEY_USER_ID = "userId";//用户id
    private static final String KEY_DOCTOR_ID = "doctorId";//医生id
    private static final String KEY_SERVICE_ID = "serviceId";//套餐id
    private static final String KEY_BODY = "body";//商品或支付单简要描述
    private static final String KEY_TOTAL_FEE = "totalFee";//支付的金额
    private static final String KEY_DURATION = "duration";//购买时长
    private static final String KEY_SUBJECT = "subject";//商品名称
    PayReq payReq;
    Map<String, String> payParams;
    StringBuffer payBuffer;
    /**
     * Created in initVariables, which must run before payWithWeixin uses it.
     */
    private IWXAPI wxApi;
    private static final int MSG_ALIPAY_RESULT = 1;
    private static final int MSG_CHECK_RESULT = 2;
    private static final int MSG_WEIXIN_RESULT = 3;
    /**
     * Stays "" if the user leaves before the success dialog, and finish() sends whatever value it
     * holds at that moment.
     */
    private String payStatus = "";//购买结果对话框中点击取消为0，点击确认为1
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_WEIXIN_RESULT:

                // The WeChat error code as a string: "0" leads to the success dialog, "-1" and
                // "-2" only show a toast, and any other value, null included, does nothing.
                String msgCode = (String) msg.obj;
                if ("-1".equals(msgCode)) {
                    Toast.makeText(PayDoctorActivity.this,
                            "支付失败", Toast.LENGTH_SHORT).show();
                } else if ("-2".equals(msgCode)) {
                    Toast.makeText(PayDoctorActivity.this,
                            "取消支付", Toast.LENGTH_SHORT).show();
                } else if ("0".equals(msgCode)) {
                    Toast.makeText(PayDoctorActivity.this,
                            "支付成功", Toast.LENGTH_SHORT).show();
                    PayDoctorActivity.this.onPaySuccess();
                }
                break;
            case MSG_ALIPAY_RESULT:
                // PayResult parses the raw result string that PayTask returned.
                PayResult payResult = new PayResult((String) msg.obj);
                String resultInfo = payResult.getResultStatus();

                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultInfo, "9000")) {
                    // A 9000 status also needs the parsed success flag to be "true"; otherwise
                    // nothing is shown at all.
                    if("true".equals(payResult.getSuccess())) {
                        Toast.makeText(PayDoctorActivity.this,
                                "支付成功", Toast.LENGTH_SHORT).show();
                        PayDoctorActivity.this.onPaySuccess();
                    }
                } else if (TextUtils.equals(resultInfo, "8000")) {
                    Toast.makeText(PayDoctorActivity.this,
                            "支付结果确认中", Toast.LENGTH_SHORT).show();
                } else {
                    // 其他值就可以判断为支付失败
                    Toast.makeText(PayDoctorActivity.this,
                            "支付失败",
                            Toast.LENGTH_SHORT).show();

                }
                break;
            case MSG_CHECK_RESULT:
                // Displays whatever object came with the message after the fixed prefix.
                Toast.makeText(PayDoctorActivity.this,
                        "检查结果为：" + msg.obj,
                        Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
            }
        }
    };


    /**
     * Turns the broadcast's errCode extra into a MSG_WEIXIN_RESULT message, so WeChat and Alipay
     * results share one handling path.
     */
    class PayResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            String respCode = bundle.getString("errCode");
            Message message = new Message();
            message.obj = respCode;
            message.what = MSG_WEIXIN_RESULT;
            // Called directly rather than posted, so it runs at once on the thread that delivers
            // the broadcast.
            handler.handleMessage(message);
        }
    }

    /**
     * 在子线程中调起支付宝支付
     */
    private void payWithAlipay(GetAlipayResult alipayResult) {
        // 订单
        String orderInfo = alipayResult.getOrderInfo();

        // 订单签名
        String sign = alipayResult.getSign();

        // 完整的符合支付宝参数规范的订单信息
        final String payInfo = orderInfo + "&sign=\"" + sign + "\"&" + getSignType();

        // PayTask.pay blocks until the Alipay flow ends, so it runs on its own thread and hands
        // its result back through handler.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(PayDoctorActivity.this);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(payInfo, true);

                Message msg = new Message();
                msg.what = MSG_ALIPAY_RESULT;
                msg.obj = result;
                // Posts the result to the main-thread handler, because the toasts and the dialog
                // cannot be shown from the worker thread.
                handler.sendMessage(msg);
            }
        };

        // Starts a new thread for each successful order response.
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Appended last to the order string in payWithAlipay: orderInfo a="1" with sign S gives
     * a="1"&sign="S"&sign_type="RSA".
     */
    public String getSignType() {
        return "sign_type=\"RSA\"";
    }

    /**
     * 购买成功后显示提示对话框
     */
    private void onPaySuccess() {
        // Refreshes the stored user info after a payment, before the success dialog appears.
        HealthApiClient.getInstance().syncUserInfo();
        final AlertDialog dialog = new AlertDialog.Builder(this,
                R.style.alert_dialog).create();
        // An outside tap cannot close the dialog; both buttons close it and finish the activity.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        Window window = dialog.getWindow();
        // The custom layout is set after show(), because the dialog builds its own content when it
        // is first shown and would otherwise cover this layout.
        window.setContentView(R.layout.dialog_activity_pay_complete);
        //头像
        ImageView photoView = (ImageView) window.findViewById(R.id.imgView_pay_doctor_photo);
        //服务内容 为期一年（月、季度）的健康管理服务
        TextView serveContentView = (TextView) window.findViewById(R.id.tv_pay_doctor_serve_content);

        // The same default head image serves as the Glide placeholder while loading and as the
        // image when there is no URL.
        if (!TextUtils.isEmpty(photoUrl)) {
            Glide.with(PayDoctorActivity.this)
                    .load(photoUrl).apply(new RequestOptions().placeholder(
                    R.drawable.ic_search_doctor_head_photo)
                    .dontAnimate())
                    .into(photoView);
        } else {
            photoView.setImageResource(R.drawable.ic_search_doctor_head_photo);
        }

        // For example, name "张三" with periodIndex 2 reads "张三为期一月的健康管理服务".
        serveContentView.setText(doctorInfo.getName() + "为期一" + PERIOD_UNITS[periodIndex] + "的健康管理服务");
        window.findViewById(R.id.cancel_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // "0" marks cancel and "1" marks confirm; finish() then returns the value to the
                // caller.
                payStatus = "0";
                finish();
            }
        });
        window.findViewById(R.id.confirm_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                payStatus = "1";
                finish();
            }
        });

    }

    /**
     * The result is RESULT_OK in every case, so the caller tells the outcomes apart only by the
     * payStatus extra ("", "0" or "1").
     */
    private void sendPayStatus() {
        Intent data = new Intent();
        data.putExtra("payStatus", payStatus);
        setResult(RESULT_OK, data);
    }

    @Override
    public void finish() {
        //向上个页面发送购买状态
        sendPayStatus();
        super.finish();
    }


    /**
     * 显示微信界面
     */
    private void payWithWeixin(GetPrepayIdResult result) {
        // Copies the server's prepay fields into a WeChat request; the app id literal must match
        // the one registered in initVariables and just below.
        PayReq req = new PayReq();
        req.appId = "YOUR_WECHAT_APP_ID";
        req.partnerId = result.getPartnerId();
        req.prepayId = result.getPrepayId();
        req.nonceStr = result.getNonceStr();
        req.timeStamp = result.getTimeStamp();
        req.packageValue = result.getPackageValue();
        req.sign = result.getSign();

        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        wxApi.sendReq(req);
    }

    @Override
    protected void initVariables() {
        // Created without an app id; registration happens further down and again in payWithWeixin.
        wxApi = WXAPIFactory.createWXAPI(this, null);
        Bundle extras = getIntent().getExtras();
        // May be null, and initData finishes the activity in that case.
        doctorInfo = (DoctorInfoEntity) extras
                .getSerializable("doctorInfo");
        userId = KYunHealthApplication.getInstance().getLoginId();
        payReq = new PayReq();
        payBuffer = new StringBuffer();
        wxApi.registerApp("YOUR_WECHAT_APP_ID");

        ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
        actionBar.setTitle("健康服务");
        actionBar.setBackAction(new ActionBar.Action() {
            @Override
            public void performAction(View v) {
                finish();
            }

            @Override
            public int getDrawable() {
                return -1;
            }
        });
        // Listens for the WeChat result broadcast until onDestroy unregisters it.
        resultReceiver = new PayResultReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.elvitec.pay.PayActivity");
        // From Android 13 on an export flag is required; RECEIVER_NOT_EXPORTED limits delivery to
        // broadcasts sent from within this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(resultReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(resultReceiver, filter);
        }
    }

    @Override
    protected void initViews() {
        // Both payment rows and the pay button all route to onClick below.
        findViewById(R.id.rlayout_pay_alipay).setOnClickListener(this);
        findViewById(R.id.rlayout_pay_weixin).setOnClickListener(this);
        alipaySelectView = (ImageView) findViewById(R.id.imgView_pay_alipay_select);
        weixinSelectView = (ImageView) findViewById(R.id.imgView_pay_weixin_select);
        payButton = (Button) findViewById(R.id.btn_pay_now);
        payButton.setOnClickListener(this);
        serveNameView = (TextView) findViewById(R.id.tv_pay_serve_name);
        serveListView = (ListView) findViewById(R.id.listview_pay_doctor_serves);
    }


    @Override
    protected void initData() {
        // Without doctor data there is nothing to show or buy, so the screen closes at once.
        if (doctorInfo != null) {
            //头像 url
            photoUrl = doctorInfo.getUserPhoto();
            doctorName = doctorInfo.getName();
            serveNameView.setText(doctorName);
            //医生id
            doctorId = doctorInfo.getId();
            //获取服务套餐列表
            priceList = doctorInfo.getPriceList();
            // Passing this activity as the listener makes each package tap call payServeOnClick.
            serveAdapter = new PriceListAdapter(PayDoctorActivity.this, PayDoctorActivity.this, priceList);
            serveListView.setAdapter(serveAdapter);
        } else {//数据错误返回
            finish();
        }
    }


    @Override
    protected void initListeners() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pay_doctor;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.rlayout_pay_alipay://使用支付宝支付
            alipaySelectView.setImageResource(R.drawable.btn_pay_pressed);
            weixinSelectView.setImageResource(R.drawable.btn_pay_normal);
            useAlipay = true;
            break;
        case R.id.rlayout_pay_weixin://使用微信支付
            alipaySelectView.setImageResource(R.drawable.btn_pay_normal);
            weixinSelectView.setImageResource(R.drawable.btn_pay_pressed);
            useAlipay = false;
            break;
        case R.id.btn_pay_now://立即支付
            // price and periodIndex are set only by payServeOnClick, so this check means a package
            // has been chosen.
            if (!TextUtils.isEmpty(price) && periodIndex != 0) {//服务价格不为空并且服务周期不为零
                // The request callbacks dismiss this dialog in their onAfter.
                DialogUtil.showProgressDialog(this, false, "正在获取订单信息...");
                if (useAlipay) {//使用支付宝支付
                    // 发送网络请求给后台，获取支付宝订单需要的参数
                    requestAlipayOrder();
                } else {//使用微信支付
                    requestWeixinPrepay();
                }
            } else {
                ToastUtil.showToast(this, "请选择服务类型！");
            }
            break;
        default:
            break;

        }
    }

    /**
     * 请求支付宝订单信息
     */
    private void requestAlipayOrder() {
        // duration is the month count for the chosen period, for example periodIndex 3 sends "3";
        // the doctor's name serves as both body and subject.
        HttpRequestFactory.postApiRequest(ALIPAY_PREPAY_PATH)
                .addParams(KEY_USER_ID, userId).addParams(KEY_DOCTOR_ID, doctorId)
                .addParams(KEY_BODY, doctorName).addParams(KEY_TOTAL_FEE, price)
                .addParams(KEY_SUBJECT, doctorName)
                .addParams(KEY_DURATION, PERIOD_MONTHS[periodIndex])
                .addParams(KEY_SERVICE_ID, String.valueOf(serviceId))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                e.printStackTrace();
                ToastUtil.showToastResource(PayDoctorActivity.this,
                        R.string.default_toast_net_request_failed);
            }

            @Override
            public void onResponse(String s, int i) {
                Gson gson = new Gson();
                // The response is parsed into a generic envelope; only code "200" goes on to
                // payment, and any other code shows the server's description.
                BaseEntity<GetAlipayResult> result = gson.fromJson(s,
                        new TypeToken<BaseEntity<GetAlipayResult>>() {
                        }.getType());
                if (result == null) {
                    ToastUtil.showToastResource(PayDoctorActivity.this,
                            R.string.default_toast_server_back_error);
                } else {
                    if ("200".equals(result.getCode())) {
                        Toast.makeText(PayDoctorActivity.this, "获取订单信息成功",
                                Toast.LENGTH_LONG).show();
                        payWithAlipay((GetAlipayResult) result.getDetail());
                    } else {
                        ToastUtil.showToast(PayDoctorActivity.this, result.getDescription());
                    }
                }
            }

            @Override
            public void inProgress(float v, long l, int i) {

            }

            @Override
            public void onAfter(int id) {
                super.onAfter(id);
                // onAfter runs after either callback, so the progress dialog from onClick closes
                // whether the request succeeded or failed.
                DialogUtil.dismissProgressDialog();
            }
        });
    }

    /**
     * 请求微信预支付信息
     */
    private void requestWeixinPrepay() {
        // Same parameters as the Alipay request except subject, sent to the WeChat prepay path.
        HttpRequestFactory.postApiRequest(WEIXIN_PREPAY_PATH)
                .addParams(KEY_USER_ID, userId).addParams(KEY_DOCTOR_ID, doctorId)
                .addParams(KEY_BODY, doctorName).addParams(KEY_TOTAL_FEE, price)
                .addParams(KEY_DURATION, PERIOD_MONTHS[periodIndex])
                .addParams(KEY_SERVICE_ID, String.valueOf(serviceId))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                ToastUtil.showToastResource(PayDoctorActivity.this,
                        R.string.default_toast_net_request_failed);
            }

            @Override
            public void onResponse(String s, int i) {
                Gson gson = new Gson();
                // Same envelope handling as the Alipay request, but the detail is WeChat prepay
                // data passed on to payWithWeixin.
                BaseEntity<GetPrepayIdResult> result = gson.fromJson(s, new TypeToken<BaseEntity<GetPrepayIdResult>>() {
                }.getType());
                if (result == null) {
                    ToastUtil.showToastResource(PayDoctorActivity.this,
                            R.string.default_toast_server_back_error);
                } else {
                    if ("200".equals(result.getCode())) {
                        Toast.makeText(PayDoctorActivity.this, "获取订单信息成功",
                                Toast.LENGTH_LONG).show();
                        payWithWeixin((GetPrepayIdResult) result.getDetail());
                    } else {
                        ToastUtil.showToast(PayDoctorActivity.this, result.getDescription());
                    }
                }
            }

            @Override
            public void onAfter(int id) {
                super.onAfter(id);
                DialogUtil.dismissProgressDialog();
            }

            @Override
            public void inProgress(float v, long l, int i) {

            }
        });
    }


    @Override
    protected void onDestroy() {
        // Pairs with the registration in initVariables, and drops queued handler messages so a
        // late Alipay result does nothing after destruction.
        unregisterReceiver(resultReceiver);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    /**
     * 选择服务类型（套餐）
     */
    @Override
    public void payServeOnClick(View v) {
        // The tapped view's tag is read as the row's index in priceList; a null or non-Integer tag
        // would throw here.
        int index = (Integer) v.getTag();
        // Marks only the tapped row checked and clears the others, for example tapping index 1 of
        // three rows unchecks 0 and 2, then copies that row's price, period and service id for the
        // pay button.
        for (int i = 0; i < priceList.size(); i++) {
            if (i == index) {
                priceList.get(index).setChecked(true);
                price = priceList.get(index).getPrice();
                periodIndex = priceList.get(index).getPeriod();
                serviceId = priceList.get(index).getServiceId();
            } else {
                priceList.get(i).setChecked(false);
            }
        }
        // Gives the adapter the updated check flags so the list redraws the selection.
        serveAdapter.updateData(priceList);
    }
}
