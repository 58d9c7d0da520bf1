package com.elvitec.android.health.plan;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.elvitec.android.health.mimc.ui.ChatActivity;
import com.elvitec.android.health.R;
import com.elvitec.android.health.view.BadgeView;
import com.elvitec.android.health.baseview.BaseActivity;
import com.elvitec.android.health.baseview.KYHealthApplication;
import com.elvitec.android.health.baseview.pulltorefresh.KYPullToRefreshListView;
import com.elvitec.android.health.chat.HealthManager;
import com.elvitec.android.health.chat.KYHealthMangerProfileActivity;
import com.elvitec.android.health.util.DebugLog;
import com.elvitec.android.health.util.HttpUtil;
import com.elvitec.android.health.utils.StringUtils;
import app.fitness.TaskRunner;
import com.elvitec.android.health.utils.ToastUtil;
import com.elvitec.android.widget.ActionBar;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 专家方案页面类。
 *
 */
public class ExpertAdviceActivity extends BaseActivity implements
        EMEventListener, KYPullToRefreshListView.OnPullToRefreshListener {

    /**
     * Action Bar
     */
    public ActionBar actionBar;

    /**
     * 方案内容列表
     */
    private KYPullToRefreshListView listView;

    /**
     * 健管师头像
     */
    private ImageView headImage;

    /**
     * 健管师姓名
     */
    private TextView nameView;

    /**
     * 健管师职称
     */
    private TextView positionView;

    /**
     * 健管师简介
     */
    private TextView introView;

    /**
     * 方案列表
     */
    private List<Advice> advices;

    /**
     * 列表适配器
     */
    private AdviceAdapter adapter;

    /**
     * 健管师布局
     */
    private RelativeLayout expertLayout;

    /**
     * 聊天按钮
     */
    private ImageView newsButton;

    /**
     * 未读消息数
     */
    private BadgeView unreadBadge;

    /**
     * 健管师详细方案服务路径
     */
    private final String advisorAdvicePath = "/getAdvisorAdvice";
    private final String advisorAdviceName = "getAdvisorAdvice";

    /**
     * 私人健管师服务路径
     */
    private final String privateAdvisorPath = "/getPrivateHealthAdvisor";
    private final String privateAdvisorName = "getPrivateHealthAdvisor";

    /**
     * 当前聊天用户
     */
    private String chatUserName  = "";

    @Override
    protected void initialize() {
        setContentView(R.layout.kyun_activity_plan_expert_advice);
        actionBar = (ActionBar) findViewById(R.id.actionbar);
        actionBar.setTitle("专家建议");
        actionBar.setBackAction(new BackActionListener(this));
        setupViews();
    }

    @Override
    protected void initViews() {

    }

    /**
     * 设置界面样式。
     */
    private void setupViews() {
        // 列表控件
        listView = (KYPullToRefreshListView) findViewById(R.id.kyun_health_plan_expert_list_view);
        View header = getLayoutInflater().inflate(
                R.layout.kyun_view_plan_expert_advice_list_header, null);
        advices = new ArrayList<Advice>();
        adapter = new AdviceAdapter(context, advices);
        listView.addHeaderView(header);
        listView.setAdapter(adapter);
        listView.setOnPullToRefreshListener(this);

        nameView = (TextView) findViewById(R.id.expertName);
        positionView = (TextView) findViewById(R.id.expertPosition);
        introView = (TextView) findViewById(R.id.expertIntroduction);

        headImage = (ImageView) findViewById(R.id.kyun_plan_expert_head_view);
        newsButton = (ImageView) findViewById(R.id.imgNews);
        newsButton.setOnClickListener(this);
        expertLayout = (RelativeLayout) findViewById(R.id.kyun_plan_expert_layout);
        expertLayout.setOnClickListener(this);
        expertLayout.setVisibility(View.INVISIBLE);

        // 初始化未读badge
        unreadBadge = new BadgeView(this, newsButton);
        unreadBadge.setPosition(2, 1);
        unreadBadge.setTextSize(8);

        // 获取专家建议列表
        KYHealthApplication app = (KYHealthApplication) getApplication();
        TaskRunner.execute(new AdvisorAdviceTask(), new String[]{app.getLoginId()});

        // 获取私人健管师
        TaskRunner.execute(new PrivateAdvisorTask(), new String[]{app.getLoginId()});
    }

    @Override
    protected void onResume() {
        super.onResume();
        showExpertInfo();
        updateUnreadCount();
        ((DemoHXSDKHelper) DemoHXSDKHelper.getInstance()).pushActivity(this);
        EMChatManager.getInstance().registerEventListener(
                this,
                new EMNotifierEvent.Event[]{
                        EMNotifierEvent.Event.EventNewMessage,
                        EMNotifierEvent.Event.EventOfflineMessage,
                        EMNotifierEvent.Event.EventConversationListChanged});
    }

    @Override
    protected void onStop() {
        super.onStop();

        EMChatManager.getInstance().unregisterEventListener(this);
        ((DemoHXSDKHelper) DemoHXSDKHelper.getInstance()).popActivity(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.kyun_plan_expert_layout:
                if (HttpUtil.getHealthManager() != null
                        && !StringUtils.isEmpty(HttpUtil.getHealthManager().getId())) {
                    Bundle bundle = new Bundle();
                    bundle.putString("selected", "1");
                    bundle.putSerializable("manager", HttpUtil.getHealthManager());
                    intent.putExtras(bundle);
                    intent.setClass(getApplicationContext(), KYHealthMangerProfileActivity.class);
                    startActivity(intent);
                } else {
                    ToastUtil.showToast(getApplicationContext(), "暂无专家~");
                }
                break;
            case R.id.imgNews:
                if (DemoHXSDKHelper.getInstance().isLogined()
                        && HttpUtil.getHealthManager() != null
                        && !TextUtils.isEmpty(HttpUtil.getHealthManager().getHxUserName())) {
                    intent.putExtra("userId", HttpUtil.getHealthManager().getHxUserName());
                    intent.setClass(getApplicationContext(), ChatActivity.class);
                    startActivity(intent);
                } else {
                    ToastUtil
                            .showToast(getApplicationContext(), "账号异地登录或通讯连接失败!");
                }
                break;
            default:
                break;
        }
    }

    /**
     * 显示健管师信息。
     */
    private void showExpertInfo() {
        if (HttpUtil.getHealthManager() != null) {
            expertLayout.setVisibility(View.VISIBLE);
            HealthManager manager = HttpUtil.getHealthManager();

            // 头像
            if (!TextUtils.isEmpty(manager.getPhotoUrl())) {
                Picasso
                        .with(getApplicationContext())
                        .load(manager.getPhotoUrl())
                        .placeholder(R.drawable.kyun_more_head_photo_icon)
                        .into(headImage);
            }
            // 名字
            if (!TextUtils.isEmpty(manager.getName())) {
                nameView.setText(manager.getName());
            }
            // 职称
            if (!TextUtils.isEmpty(manager.getJobTitle())) {
                positionView.setText(manager.getJobTitle());
            }
            // 简介
            if (!TextUtils.isEmpty(manager.getBrief())) {
                introView.setText(manager.getBrief());
            }
            if (DemoHXSDKHelper.getInstance().isLogined()) {
                chatUserName = manager.getHxUserName();
            }
        }
    }

    @Override
    public void onRefresh() {
        // 获取专家建议列表
        KYHealthApplication app = (KYHealthApplication) getApplication();
        TaskRunner.execute(new AdvisorAdviceTask(), new String[]{app.getLoginId()});

        // 获取私人健管师
        TaskRunner.execute(new PrivateAdvisorTask(), new String[]{app.getLoginId()});
    }

    @Override
    public void onEvent(EMNotifierEvent event) {
        switch (event.getEvent()) {
            case EventNewMessage:
                EMMessage message = (EMMessage) event.getData();
                HXSDKHelper.getInstance().getNotifier().onNewMsg(message);
                refreshList();
                break;
            case EventOfflineMessage:
                refreshList();
                break;
            case EventConversationListChanged:
                refreshList();
                break;
            default:
                break;
        }
    }

    private void refreshList() {
        runOnUiThread(new RefreshRunnable(this));
    }

    /**
     * 更新消息未读数。
     */
    final void updateUnreadCount() {
        if (!StringUtils.isEmpty(chatUserName)) {
            EMConversation conversation = EMChatManager.getInstance()
                    .getConversation(chatUserName);
            if (conversation.getUnreadMsgCount() > 0) {
                unreadBadge.setText(conversation.getUnreadMsgCount() > 99 ? "99+"
                        : new StringBuilder().append(conversation.getUnreadMsgCount())
                        .toString());
                if (!unreadBadge.isShown()) {
                    unreadBadge.show();
                }
            } else {
                if (unreadBadge.isShown()) {
                    unreadBadge.hide();
                }
            }
        }
    }

    class AdviceViewHolder {
        TextView titleView;
        TextView contentView;
    }

    /**
     * 专家方案适配器
     */
    private class AdviceAdapter extends BaseAdapter {

        private List<Advice> items = new ArrayList<Advice>();
        private LayoutInflater inflater;

        public AdviceAdapter(Context context, List<Advice> items) {
            inflater = LayoutInflater.from(context);
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int index) {
            return index;
        }

        @Override
        public long getItemId(int index) {
            return index;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AdviceViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(
                        R.layout.kyun_view_plan_expert_advice_list_item, null);
                holder = new AdviceViewHolder();
                holder.titleView = (TextView) convertView.findViewById(R.id.itemTitle);
                holder.contentView = (TextView) convertView.findViewById(R.id.itemContent);
                convertView.setTag(holder);
            } else {
                holder = (AdviceViewHolder) convertView.getTag();
            }

            holder.titleView.setText(items.get(position).getTitle());
            holder.contentView.setText(items.get(position).getContent());
            return convertView;
        }
    }

    /**
     * 专家方案网络请求任务。
     */
    class AdvisorAdviceTask extends AsyncTask<String, Void, AdvisorResponse> {

        @Override
        protected AdvisorResponse doInBackground(String... params) {
            return requestAdvisorAdvice(params);
        }

        @Override
        protected void onPostExecute(AdvisorResponse response) {
            super.onPostExecute(response);
            listView.onRefreshComplete();
            if (response != null
                    && response.getResponse().equals(advisorAdviceName)) {
                List<Advice> advices = response.getAdviceList();
                if (advices != null && advices.size() > 0) {
                    adapter.items.clear();
                    adapter.items.addAll(advices);
                    adapter.notifyDataSetChanged();
                } else {
                    ToastUtil.showToast(context, "暂无专家方案！");
                }
            } else {
                ToastUtil.showToastResource(context,
                        R.string.ky_toast_net_failed_again);
            }

        }

        private AdvisorResponse requestAdvisorAdvice(String... params) {
            List<NameValuePair> param = new ArrayList<NameValuePair>();
            param.add(new BasicNameValuePair("userId", params[0]));
            String response = HttpUtil.request(advisorAdvicePath,
                    param);
            AdvisorResponse advisorResponse = null;
            if (response != null && !"".equals(response)) {
                advisorResponse = parseAdvisorAdvice(response);
                if (advisorAdviceName.equals(advisorResponse.getResponse())) {
                    HttpUtil.saveCache(context,
                            advisorAdviceName, response);
                } else {
                    // 服务端返回异常时使用缓存数据
                    advisorResponse = parseAdvisorAdvice(HttpUtil.readCache(context, advisorAdviceName));
                }
            }
            return advisorResponse;
        }

        private AdvisorResponse parseAdvisorAdvice(String result) {
            AdvisorResponse advisorResponse = new AdvisorResponse();
            try {
                JSONObject json = new JSONObject(result);
                advisorResponse.setResponse(json.getString("response"));
                if (json.has("adviceList")) {
                    JSONArray jsonArray = json.getJSONArray("adviceList");
                    List<Advice> adviceList = new ArrayList<Advice>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        Advice advice = new Advice();
                        JSONObject jo = jsonArray.getJSONObject(i);
                        advice.setTitle(jo.getString("title"));
                        advice.setContent(jo.getString("content"));
                        adviceList.add(advice);
                    }
                    advisorResponse.setAdviceList(adviceList);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return advisorResponse;
        }

    }

    /**
     * 私人健管师网络请求任务。
     */
    class PrivateAdvisorTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            return requestPrivateAdvisor(params);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            listView.onRefreshComplete();
            if (result != null) {
                try {
                    JSONObject json = new JSONObject(result);
                    if (json.has("response")) {
                        if (privateAdvisorName.equals(json
                                .getString("response"))) {
                            KYHealthApplication.getInstance()
                                    .savePrivateHealthManager(result);
                            showExpertInfo();
                            DebugLog.d("GetPrivateManagerTask", "私人健管师获取成功！");
                        } else {
                            ToastUtil.showToastResource(context,
                                    R.string.ky_toast_net_failed_again);
                            DebugLog.d("GetPrivateManagerTask", "私人健管师获取失败！");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showToastResource(context,
                            R.string.ky_toast_net_failed_again);
                    DebugLog.d("GetPrivateManagerTask", "私人健管师获取失败！");
                }
            } else {
                ToastUtil.showToastResource(context,
                        R.string.ky_toast_net_failed_again);
                DebugLog.d("GetPrivateManagerTask", "私人健管师获取失败！");
            }
        }

        private String requestPrivateAdvisor(String... params) {
            List<NameValuePair> param = new ArrayList<NameValuePair>();
            param.add(new BasicNameValuePair("userId", params[0]));
            String response = HttpUtil.request(privateAdvisorPath,
                    param);
            if (response == null || "".equals(response)) {
                response = null;
            }
            return response;
        }

        private AdvisorResponse parsePrivateAdvisor(String result) {
            AdvisorResponse advisorResponse = new AdvisorResponse();
            try {
                JSONObject json = new JSONObject(result);
                advisorResponse.setResponse(json.getString("response"));
                if (json.has("id")) {
                    advisorResponse.setId(json.getString("id"));
                }
                if (json.has("name")) {
                    advisorResponse.setName(json.getString("name"));
                }
                if (json.has("hxUserName")) {
                    advisorResponse.setHxUserName(json.getString("hxUserName"));
                }
                if (json.has("brief")) {
                    advisorResponse.setBrief(json.getString("brief"));
                }
                if (json.has("jobTitle")) {
                    advisorResponse.setJobTitle(json.getString("jobTitle"));
                }
                if (json.has("goodAt")) {
                    advisorResponse.setGoodAt(json.getString("goodAt"));
                }
                if (json.has("photoUrl")) {
                    advisorResponse.setPhotoUrl(json.getString("photoUrl"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return advisorResponse;
        }

    }
}
