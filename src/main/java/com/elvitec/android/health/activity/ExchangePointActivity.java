/*
 * Shows the points shop: the user's avatar and point balance at the top and a grid of exchangeable
 * items below. initData first shows the balance passed in the intent. It then fetches the current
 * balance from /point/{loginId} behind a progress dialog, and only after that succeeds does it
 * call loadExchangeItems. As a result, the grid adapter is always built with the fresh balance.
 * The application reference, which supplies the avatar URL and login id, is taken in getLayoutId.
 */
package com.elvitec.android.health.activity;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvitec.android.health.KYunHealthApplication;
import com.elvitec.android.health.R;
import com.elvitec.android.health.adapter.ExchangePointAdapter;
import com.elvitec.android.health.base.BaseActivity;
import com.elvitec.android.health.entity.BaseEntity;
import com.elvitec.android.health.entity.ExchangePointEntity;
import com.elvitec.android.health.entity.MyPointEntity;
import com.elvitec.android.health.utils.DialogUtil;
import com.elvitec.android.health.utils.HttpRequestFactory;
import com.elvitec.android.health.utils.NetworkUtils;
import com.elvitec.android.health.utils.StringUtils;
import com.elvitec.android.health.utils.ToastUtil;
import com.elvitec.android.widget.ActionBar;
import com.elvitec.android.health.view.CircleImageView;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

/**
 * Description :  积分商城
 */
public class ExchangePointActivity extends BaseActivity {
    private GridView gridView;        // 商品列表

    private CircleImageView userIcon;  // 用户头像
    private TextView userPointText;     // 用户积分

    /**
     * The balance, held as text. It starts as the intent extra, is replaced by the server value,
     * and is handed to the grid adapter.
     */
    private String point = "";

    private KYunHealthApplication application;


    /**
     * Fetches the item list and builds a new adapter on each successful call, using whatever
     * balance point holds at that moment.
     */
    private void loadExchangeItems() {
        if (NetworkUtils.isNetworkAvailable(this)) {
            HttpRequestFactory.getApiRequest("/point/exchange")
                    .build().execute(new StringCallback() {
                @Override
                public void onResponse(String response, int id) {
                    BaseEntity<List<ExchangePointEntity>> base = new Gson().fromJson(response,new TypeToken<BaseEntity<List<ExchangePointEntity>>>(){}.getType());
                    // A reply that parses to null is dropped without any message, and the grid
                    // stays as it was.
                    if (base == null) {
                        return;
                    }
                   if ("200".equals(base.getCode())) {
                       List<ExchangePointEntity> itemList = base.getDetail();
                       gridView.setAdapter(new ExchangePointAdapter(ExchangePointActivity.this, itemList, point));
                   } else {
                       ToastUtil.showToast(ExchangePointActivity.this, base.getDescription());
                   }
                }

                @Override
                public void onError(Call call, Exception e, int id) {
                    ToastUtil.showToastResource(ExchangePointActivity.this, R.string.default_toast_net_request_failed);
                }
            });
        } else {
            ToastUtil.showToastResource(ExchangePointActivity.this, R.string.connect_failuer_toast);
        }
    }

    @Override
    protected void initVariables() {
        ActionBar actionBar = findViewById(R.id.actionbar);
        actionBar.setTitle("积分商城");
        actionBar.setBackAction(new ActionBar.Action() {
            @Override
            public int getDrawable() {
                return -1;
            }

            @Override
            public void performAction(View view) {
                ExchangePointActivity.this.finish();
            }
        });

    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {
        // 用户积分的初始化

        point = getIntent().getStringExtra("point");
        // The avatar is loaded, center-cropped, only when the application holds a non-empty URL;
        // otherwise the view is left untouched.
        if (!StringUtils.isEmpty(application.getShareAvatar())) {
            Glide.with(this)
                    .load(application.getShareAvatar())
                    .centerCrop()
                    .into(userIcon);

        }
        // The extra may be absent, in which case the label keeps its current text until the server
        // balance arrives.
        if (!StringUtils.isEmpty(point)) {
            userPointText.setText(point);
        }
        if (NetworkUtils.isNetworkAvailable(this)) {
            // The login id goes into the path rather than into a parameter.
            HttpRequestFactory.getApiRequest("/point/" + application.getLoginId())
                    .build().execute(new StringCallback() {
                @Override
                public void onBefore(Request request, int id) {
                    // The progress dialog covers this balance request only; onAfter dismisses it.
                    DialogUtil.showProgressDialog(ExchangePointActivity.this, false, "正在加载中...");
                    super.onBefore(request, id);
                }

                @Override
                public void onAfter(int id) {
                    DialogUtil.dismissProgressDialog();
                    super.onAfter(id);
                }

                @Override
                public void onResponse(String response, int id) {
                    BaseEntity<MyPointEntity> base = new Gson().fromJson(response,new TypeToken<BaseEntity<MyPointEntity>>(){}.getType());
                    // A null reply here, unlike in the item request, is reported with the
                    // request-failed toast.
                    if (base == null){
                        ToastUtil.showToastResource(ExchangePointActivity.this, R.string.default_toast_net_request_failed);
                        return;
                    }
                    if ("200".equals(base.getCode())){
                        MyPointEntity myHealthPoint = base.getDetail();
                        point = myHealthPoint.getPoint();
                        userPointText.setText(myHealthPoint.getPoint());
                        // Chained here so the item grid is requested only once the balance is
                        // known. A failed or non-200 balance request leaves the grid unloaded.
                        loadExchangeItems();
                    } else {
                        ToastUtil.showToast(ExchangePointActivity.this, base.getDescription());
                    }
                }

                @Override
                public void onError(Call call, Exception e, int id) {
                    ToastUtil.showToastResource(ExchangePointActivity.this, R.string.default_toast_net_request_failed);
                }
            });
        } else {
            ToastUtil.showToastResource(ExchangePointActivity.this, R.string.connect_failuer_toast);
        }
    }

    @Override
    protected void initViews() {
        gridView = findViewById(R.id.girdView);    // 兑换列表
        userIcon = findViewById(R.id.user_icon);      // 用户头像
        userPointText = findViewById(R.id.user_point);        // 用户积分
    }


    @Override
    protected int getLayoutId() {
        // Assigned here rather than in initVariables. initData reads it, so this method must run
        // before initData.
        application = KYunHealthApplication.getInstance();
        return R.layout.activity_exchange_point;
    }

    @Override
    public void onClick(View v) {

    }
}
