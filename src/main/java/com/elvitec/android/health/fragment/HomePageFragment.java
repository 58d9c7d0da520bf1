package com.elvitec.android.health.fragment;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvitec.android.health.ApiConfig;
import com.elvitec.android.health.KYunHealthApplication;
import com.elvitec.android.health.R;
import com.elvitec.android.health.activity.ActivityWebviewActivity;
import com.elvitec.android.health.activity.BeOpenedHealthConsultantActivity;
import com.elvitec.android.health.activity.HealthTestItemActivity;
import com.elvitec.android.health.activity.HelpImgActivity;
import com.elvitec.android.health.activity.MyGroupActivity;
import com.elvitec.android.health.activity.MyHealthConsultantActivity;
import com.elvitec.android.health.activity.MyMessageActivity;
import com.elvitec.android.health.activity.MyServiceOrgActivity;
import com.elvitec.android.health.activity.RiskEvaluateItemActivity;
import com.elvitec.android.health.activity.RiskFactorActivity;
import com.elvitec.android.health.activity.SearchDoctorActivity;
import com.elvitec.android.health.activity.WebTestItem_activity;
import com.elvitec.android.health.activity.WebViewActivity;
import com.elvitec.android.health.adapter.RecommendAdapter;
import com.elvitec.android.health.entity.ActivityEntity;
import com.elvitec.android.health.entity.BaseEntity;
import com.elvitec.android.health.entity.DoctorInfoEntity;
import com.elvitec.android.health.entity.HealthCondition;
import com.elvitec.android.health.entity.HeathTestFirstEntity;
import com.elvitec.android.health.entity.HomePageEntity;
import com.elvitec.android.health.entity.IsVipEntity;
import com.elvitec.android.health.entity.RecommendEntity;
import com.elvitec.android.health.entity.ServerBaseEntity;
import com.elvitec.android.health.entity.ServiceOrgEntity;
import com.elvitec.android.health.entity.TizhiTest;
import com.elvitec.android.health.mimc.db.MIMCContactsDao;
import com.elvitec.android.health.utils.AppUtils2;
import com.elvitec.android.health.utils.DialogUtil;
import com.elvitec.android.health.utils.HttpRequestFactory;
import com.elvitec.android.health.utils.NetworkUtils;
import com.elvitec.android.health.utils.PrefKeys;
import com.elvitec.android.health.utils.StringUtils;
import com.elvitec.android.health.utils.ToastUtil;
import com.elvitec.android.widget.ActionBar;
import com.elvitec.android.health.view.BadgeView;
import com.elvitec.android.health.view.DividerItemDecoration;
import com.elvitec.android.health.baseview.KYHealthWebViewForArchiveActivity;
import com.orhanobut.logger.Logger;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

/**
 * 首页
 */
public class HomePageFragment extends Fragment implements View.OnClickListener {
    private static final int COLOR_LEVEL_3 = 0xFFFC5E3F;
    private static final int COLOR_LEVEL_2 = 0xFFFFA400;
    private static final int COLOR_LEVEL_1 = 0xFF0091FF;
    private static final int COLOR_BASE = 0xFF94CD26;
    // 标题
    private ActionBar actionBar;
    // 角标
    private Badge unreadBadge;
    private BadgeView plusBadge;
    // 背景颜色
    private RelativeLayout scoreBackground;
    // 是否展示评测的布局
    private RelativeLayout gradeLayout;
    // 健康自测布局
    private FrameLayout homeTestLayout;
    // 分数
    private TextView scoreText;
    // 打败了
    private TextView beatUserText;
    // 按钮评测
    private ImageView rankImage;
    // 按钮的类型
    private String rankType = "";
    private ValueAnimator scoreAnimator;
    private int scoreProgress = 100;
    private int beatCounter = 100;
    private final Handler scoreHandler = new Handler();
    private Runnable scoreTicker = null;
    private final Handler beatHandler = new Handler();
    private Runnable beatRunnable = null;
    private String healthScore = "";
    private String beatUserPercent = "0%";
    private boolean viewReady = true;
    private boolean destroyed = false;
    private HomePageEntity homePage;
    private HealthCondition healthCondition;
    private ActivityEntity activityEntity;
    // 活动
    private ImageView activityImage;
    private TizhiTest tizhiTest = null;
    private ArrayList<DoctorInfoEntity> doctorList = new ArrayList<>();
    private ArrayList<ServiceOrgEntity> serviceOrgList = new ArrayList<>();
    private LocalBroadcastManager broadcastManager;
    private UnreadCountReceiver unreadReceiver;
    private SaveContactsTask contactsTask;
    // 使用SmartRefresh框架
    private SmartRefreshLayout refreshLayout;
    private RecyclerView newsRecycler;
    private RecommendAdapter newsAdapter;
    private int newsPage = 1;
    private KYunHealthApplication app;

    /**
     * Turns a colour level from 0 to 3 into a three-second sweep of the score background. Level 0
     * stays on COLOR_BASE. Each higher level starts at COLOR_BASE and passes through every lower
     * level colour before ending on its own, so level 3 runs BASE, LEVEL_1, LEVEL_2, LEVEL_3. The
     * callers here pass only 0 to 3.
     */
    private void animateScoreColor(int score) {
        // 根据打分结果。调色盘的颜色也就不同
        if (score == 0) {
            scoreAnimator = ObjectAnimator.ofInt(scoreBackground, "backgroundColor",
                    COLOR_BASE, COLOR_BASE);
        } else if (score == 1) {
            scoreAnimator = ObjectAnimator.ofInt(scoreBackground, "backgroundColor",
                    COLOR_BASE, COLOR_LEVEL_1);
        } else if (score == 2) {
            scoreAnimator = ObjectAnimator.ofInt(scoreBackground, "backgroundColor",
                    COLOR_BASE, COLOR_LEVEL_1, COLOR_LEVEL_2);
        } else if (score == 3) {
            scoreAnimator = ObjectAnimator.ofInt(scoreBackground, "backgroundColor",
                    COLOR_BASE, COLOR_LEVEL_1, COLOR_LEVEL_2, COLOR_LEVEL_3);
        }
        scoreAnimator.setDuration(3000);
        // ArgbEvaluator is needed because the animator works on packed ARGB ints. Without it the
        // ints would be interpolated as plain numbers, and the in-between frames would show
        // unrelated colours. It must be set before start().
        scoreAnimator.setEvaluator(new ArgbEvaluator());
        // 启动调色板的变化
        scoreAnimator.start();
    }


    /**
     * Same countdown for the beat percentage, every 15 ms from beatCounter. The percent sign is
     * stripped before comparing, so "63%" shows 99 down to 63 and stops at 62. "100%" is written
     * once with no repost, because counting down from 99 could never reach it.
     */
    private void startBeatCountdown() {
        beatRunnable = new Runnable() {
            @Override
            public void run() {
                beatCounter--;
                if (beatCounter == -1) {
                    beatHandler.removeCallbacks(beatRunnable);
                } else if ("100%".equals(beatUserPercent)) {
                    beatUserText.setText(String.format(getResources().getString(
                            R.string.ky_str_health_condition_beat_user_hint), "100%"));
                } else {
                    if (beatCounter < AppUtils2.parseIntSafe(beatUserPercent.replace("%",
                            ""))) {
                        beatHandler.removeCallbacks(beatRunnable);
                    } else {
                        beatUserText.setText(String.format(getResources().getString(
                                R.string.ky_str_health_condition_beat_user_hint), beatCounter
                                + ""));
                        beatHandler.postDelayed(this, 15);
                    }
                }
            }
        };
        beatHandler.postDelayed(beatRunnable, 15);
    }


    private void loadHomePage() {
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            HttpRequestFactory.getApiRequest("/home/newFromST/" + app.getLoginId())
                    .build().execute(new StringCallback() {
                @Override
                public void onResponse(String response, int id) {
                    Logger.d("分数和每日推荐:" + response);
                    if (!StringUtils.isEmpty(response)) {
                        Gson gson = new Gson();
                        // The TypeToken keeps the generic parameter so that Gson builds a
                        // HomePageEntity for the detail; a plain class would lose it to erasure.
                        // Success is the string "200", not a number.
                        BaseEntity entity = gson.fromJson(response, new TypeToken<BaseEntity<HomePageEntity>>() {
                        }.getType());
                        if ("200".equals(entity.getCode())) {
                            homePage = (HomePageEntity) entity.getDetail();
                            rankType = homePage.getIsAssessed();
                            // "0" shows the scored layout and marks help image one as seen; "1"
                            // shows the self-test layout instead. Because this branch sets
                            // helpImgOne, help layout "1" is not opened by a later "1" response
                            // once this branch has run.
                            if (rankType.equals("0")) {
                                // 健康评测图像
                                rankImage.setImageResource(R.drawable.homepage_rank_btn_selector);
                                homeTestLayout.setVisibility(View.GONE);
                                gradeLayout.setVisibility(View.VISIBLE);
                                KYunHealthApplication.getInstance().setHelpImgOne(true);
                                // 帮助页面
                                if (!KYunHealthApplication.getInstance().isHelpImgTwo() && !isHidden()) {
                                    Intent intent = new Intent();
                                    intent.setClass(getActivity(), HelpImgActivity.class);
                                    intent.putExtra("thisLayout", "2");
                                    startActivity(intent);
                                    getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                                }
                                // 获取健康分数
                                healthScore = homePage.getHealthScore();
                                // 获取排名前多少
                                beatUserPercent = homePage.getBeatUser();
                                if (!StringUtils.isEmpty(healthScore) && !StringUtils.isEmpty(beatUserPercent)) {
                                    startScoreTicker();
                                    startBeatCountdown();
                                    // 根据用户健康评分设置调色盘颜色
                                    int score = AppUtils2.parseIntSafe(healthScore);
                                    // 在100和90区间颜色的的变化
                                    if (score <= 100 && score >= 90) {
                                        animateScoreColor(0);
                                    } else if (score <= 89 && score >= 75) {
                                        // 在89和75区间颜色的变化
                                        animateScoreColor(1);
                                    } else if (score <= 74 && score >= 60) {
                                        // 在74和60区间颜色的变化
                                        animateScoreColor(2);
                                    } else if (score <= 59 && score >= 0) {
                                        // 在0到59区间颜色的变化
                                        animateScoreColor(3);
                                    }
                                }
                            } else if (rankType.equals("1")) {
                                // 健康风险评测图像金色
                                rankImage.setImageResource(R.drawable.homepage_rank_golden_selector);
                                homeTestLayout.setVisibility(View.VISIBLE);
                                gradeLayout.setVisibility(View.GONE);
                                // 帮助页面
                                if (!KYunHealthApplication.getInstance().isHelpImgOne() && !isHidden()) {
                                    Intent intent = new Intent();
                                    intent.setClass(getActivity(), HelpImgActivity.class);
                                    intent.putExtra("thisLayout", "1");
                                    startActivity(intent);
                                    getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                                }
                            }
                            healthCondition = homePage.getHealthCondition();
                            if (homePage.getActivity() != null) {
                                Logger.d("activity" + homePage.getActivity()
                                        .toString());
                                activityEntity = homePage.getActivity();
                                activityImage.setVisibility(View.VISIBLE);
                                showActivityBanner(homePage.getActivity());
                            } else {
                                Logger.i("没有活动广告");
                                activityImage.setVisibility(View.GONE);
                            }
                        } else {
                            ToastUtil.showToast(getActivity(), entity.getDescription());
                        }
                    } else {
                        ToastUtil.showToastResource(getActivity(), R.string
                                .ky_toast_net_failed_again);
                    }
                }

                @Override
                public void onError(Call call, Exception e, int id) {
                    healthScore = "0";
                    beatUserPercent = "0%";
                    e.printStackTrace();
                    animateScoreColor(3);
                    ToastUtil.showToastResource(getActivity(), R
                            .string.default_toast_net_request_failed);
                }
            });
        } else {
            ToastUtil.showToastResource(getActivity(),
                    R.string.ky_toast_net_failed_again);
        }
    }

    /**
     * 获取News新闻数据
     */
    private void loadNews(final boolean isHeader) {
        // 刷新第一页
        if (isHeader) {
            // A pull-down refresh restarts at page 1 and replaces the list; load-more keeps the
            // current page and appends.
            newsPage = 1;
        }
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            HttpRequestFactory.getApiRequest("/discovery/news/")
                    .addParams("userId", KYunHealthApplication.getInstance().getLoginId())
                    .addParams("type", "1")
                    .addParams("pageNo", String.valueOf(newsPage))
                    .addParams("folderId", "1")
                    .build().execute(new StringCallback() {
                @Override
                public void onResponse(String response, int id) {
                    Logger.d("首页热点:" + response);
                    if (!StringUtils.isEmpty(response)) {
                        Gson gson = new Gson();
                        BaseEntity entity = gson.fromJson(response, new TypeToken<BaseEntity<List<RecommendEntity>>>() {
                        }.getType());
                        if ("200".equals(entity.getCode())) {
                            if (entity.getDetail() != null && ((List) entity.getDetail()).size() > 0) {
                                // newsPage advances only after a non-empty page, so an empty or
                                // failed page is requested again on the next load-more. For
                                // example, after pages 1 and 2 have loaded, newsPage is 3.
                                newsPage++;
                                if (isHeader) {
                                    newsAdapter.setItems((List<RecommendEntity>) entity.getDetail());
                                } else {
                                    newsAdapter.addItems((List<RecommendEntity>) entity.getDetail());
                                }
                            } else {
                                refreshLayout.setNoMoreData(true);
                                ToastUtil.showToast(getActivity(), "没有更多数据！");
                            }
                        } else {
                            ToastUtil.showToast(getActivity(), entity.getDescription());
                        }
                    } else {
                        ToastUtil.showToastResource(getActivity(), R.string.ky_toast_net_failed_again);
                    }
                }

                @Override
                public void onAfter(int id) {
                    super.onAfter(id);
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                }

                @Override
                public void onError(Call call, Exception e, int id) {
                    ToastUtil.showToastResource(getActivity(), R.string.ky_toast_net_failed_again);
                }
            });
        } else {
            ToastUtil.showToastResource(getActivity(), R.string.ky_toast_net_failed_again);
        }
    }

    private void loadServiceOrgs() {
        // Unlike the other loads, this one does not check the network first. It allows 60 seconds
        // each for connect, read and write.
        HttpRequestFactory.postApiRequest("/org/serverUser")
                .addParams("appUserId", app.getLoginId())
                .build().readTimeOut(60 * 1000).writeTimeOut(60 * 1000).connTimeOut(60 * 1000)

                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        Logger.d("获取服务机构列表:" + response);
                        try {
                            Gson gson = new Gson();
                            BaseEntity entity = gson.fromJson(response,
                                    new TypeToken<BaseEntity<List<ServiceOrgEntity>>>() {
                                    }.getType());
                            if (entity != null) {
                                if ("200".equals(entity.getCode())) {
                                    // Both lists are cleared before refilling so that they mirror
                                    // only the latest 200 response. A non-200 response leaves them
                                    // as they were.
                                    PrefKeys.serviceOrgList.clear();
                                    serviceOrgList.clear();
                                    serviceOrgList.addAll((Collection<ServiceOrgEntity>) entity
                                            .getDetail());
                                    if (serviceOrgList != null && serviceOrgList.size() > 0) {
                                        PrefKeys.serviceOrgList.addAll(serviceOrgList);
                                        ServiceOrgEntity serviceOrg = app.getServiceOrg();
                                        // The first org becomes the default when none is saved,
                                        // when the saved one has an empty id, or when it is the
                                        // only choice. With several orgs and a saved one, the
                                        // saved choice is kept.
                                        if (serviceOrg == null || TextUtils.isEmpty(serviceOrg.getId())
                                                || serviceOrgList.size() == 1) {
                                            // 未选服务机构或只有一个服务机构时，默认选中第一个机构
                                            ServiceOrgEntity tempServiceOrg = serviceOrgList.get(0);
                                            // The default is stored as JSON under "service_org",
                                            // as a map keyed by the login id, and its org and VIP
                                            // ids are copied into the application.
                                            Map<String, String> serviceOrgMap = new HashMap<>();
                                            serviceOrgMap.put(app.getLoginId(), new Gson().toJson
                                                    (tempServiceOrg));
                                            app.setOrgId(tempServiceOrg.getId());
                                            app.setVipId(tempServiceOrg.getVipId());
                                            app.putStringValue("service_org", new Gson().toJson(serviceOrgMap));
                                        }
                                    } else {
                                        // With no orgs the org id becomes an empty string, which
                                        // the health-consultant request then sends as orgId.
                                        app.setOrgId("");
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onAfter(int id) {
                        super.onAfter(id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logger.e("获取服务机构列表:" + e.getMessage());
                    }
                });
    }


    private void loadTizhiTest() {
        // tizhiTest is replaced with an empty object before the request, so the rl_test_three
        // click always finds an object. It stays empty until a 200 response, and an empty url
        // makes that click do nothing.
        tizhiTest = new TizhiTest();
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            HttpRequestFactory.getApiRequest("/home/detection/" + app
                    .getLoginId()).build().execute(new StringCallback() {
                @Override
                public void onResponse(String response, int id) {
                    Logger.d("getTizhiData" + response);
                    if (!StringUtils.isEmpty(response)) {
                        Gson gson = new Gson();
                        BaseEntity entity = gson.fromJson(response, new TypeToken<BaseEntity<HeathTestFirstEntity>>() {
                        }.getType());
                        if ("200".equals(entity.getCode())) {
                            HeathTestFirstEntity tizhiDatas = (HeathTestFirstEntity) entity
                                    .getDetail();
                            if (tizhiDatas.getTizhiTest() != null) {
                                tizhiTest = tizhiDatas.getTizhiTest();
                            }
                        } else {
                            ToastUtil.showToast(getActivity(), entity.getDescription());
                        }
                    } else {
                        ToastUtil.showToastResource(getActivity(), R.string.ky_toast_net_failed_again);
                    }
                }

                @Override
                public void onError(Call call, Exception e, int id) {
                    e.printStackTrace();
                    ToastUtil.showToastResource(getActivity(), R.string.ky_toast_net_failed_again);
                }
            });
        } else {
            ToastUtil.showToastResource(getActivity(), R.string.ky_toast_net_failed_again);
        }
    }

    private void showActivityBanner(ActivityEntity activityEntity) {
        // destroyed is checked so that a response arriving after onDestroy does not start a Glide
        // load.
        if (!StringUtils.isEmpty(activityEntity.getImage()) && !destroyed) {
            Glide.with(getActivity()).load(activityEntity.getImage())
                    .into(activityImage);
        }
    }

    /**
     * 保存通讯联系人列表数据
     */
    private void loadContacts() {
        contactsTask = new SaveContactsTask();
        contactsTask.execute();
    }

    private void initMainViews(View view) {
        // 消息提示栏
        plusBadge = new BadgeView(getActivity(), (TextView) view
                .findViewById(R.id.actionbar_plus));
        plusBadge.setTextSize(9);
        plusBadge.setBadgeMargin(0, 0);
        // 分数背景
        scoreBackground = (RelativeLayout) view.findViewById(R.id
                .ky_health_condition_score_bg_view);
        // 健康自测
        homeTestLayout = (FrameLayout) view.findViewById(R.id.ll_home_test);
        rankImage = (ImageView) view.findViewById(R.id
                .ky_health_condition_rank_iv);
        rankImage.setOnClickListener(this);
        // 留下足迹
        Button write_message = (Button) view.findViewById(R.id.tv_write_message);
        write_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("url", ApiConfig.webBaseUrl + "/survey/self-test/survey.html?userId=" + app.getLoginId());
                startActivity(intent);
            }
        });
        // 健康评测
        gradeLayout = (RelativeLayout) view.findViewById(R.id.ll_grade);
        gradeLayout.setOnClickListener(this);
        // 分数
        scoreText = (TextView) view.findViewById(R.id.ky_health_condition_score);
        // A score text that parses to 0 gets the base colour straight away, before any home
        // response.
        if (AppUtils2.parseIntSafe(scoreText.getText().toString()) == 0) {
            scoreBackground.setBackgroundColor(COLOR_BASE);
        }
        // 打败用户
        beatUserText = (TextView) view
                .findViewById(R.id.ky_health_condition_beat_user_number);
        // 风险评测
        view.findViewById(R.id.rl_test_one).setOnClickListener(this);
        // 体质评测
        view.findViewById(R.id.rl_test_two).setOnClickListener(this);
        // 体质检测结果
        view.findViewById(R.id.rl_test_three).setOnClickListener(this);
        // 自测问卷
        view.findViewById(R.id.rl_test_four).setOnClickListener(this);
        // 标题栏的聊天消息
        unreadBadge = new QBadgeView(getActivity()).bindTarget(actionBar.getViewPlusTwo());
        unreadBadge.setBadgeGravity(Gravity.TOP | Gravity.END);
        unreadBadge.setBadgeTextSize(10, true);
        unreadBadge.setBadgePadding(4, true);
        /**
         * 活动
         */
        activityImage = (ImageView) view.findViewById(R.id.lv_activity);
        activityImage.setOnClickListener(this);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.srl_main);
        newsRecycler = (RecyclerView) view.findViewById(R.id.rv_main_news);
        newsAdapter = new RecommendAdapter(getActivity());
        newsRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        newsRecycler.addItemDecoration(new DividerItemDecoration(getResources(), R.color.ky_color_e5e5e5,
                R.dimen.actionbar_below_divider_height, LinearLayoutManager.VERTICAL));
        newsRecycler.setAdapter(newsAdapter);
        newsAdapter.setOnItemClickListener(new RecommendAdapter.OnRecommendClickListener() {
            @Override
            public void onItemClick(RecommendEntity recommend) {
                Intent intent = new Intent();
                intent.putExtra("url", recommend.getArticleUrl());
                intent.putExtra("collectUrl", "/discovery/news/collect/");
                intent.putExtra("cancelcollectUrl", "/discovery/news/collect/cancel/");
                intent.putExtra("itemId", recommend.getId());
                intent.putExtra("flag", "3");
                intent.putExtra("title", recommend.getTitle());
                intent.putExtra("shareUrl", recommend.getShareUrl());
                intent.putExtra("shareImgUrl", recommend.getImageUrl());
                intent.putExtra("shareContent", recommend.getSummary());
                intent.putExtra("sharePoint", "20");
                intent.setClass(getActivity(), WebTestItem_activity.class);
                startActivity(intent);
            }
        });
        // 上拉加载下一页，下拉刷新第一页
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout layout) {
                loadNews(false);
            }

            @Override
            public void onRefresh(RefreshLayout layout) {
                loadNews(true);
            }
        });
        refreshLayout.autoRefresh();

    }

    private void updateMessageBadge() {
        int newNotiMessageCount = KYunHealthApplication.getInstance().getNewNotiMessageCount();
        // A count of 0 hides the badge instead of showing "0".
        if (newNotiMessageCount != 0) {
            plusBadge.setText(String.valueOf(newNotiMessageCount));
            plusBadge.show();
        } else {
            plusBadge.hide();
        }
    }

    private void initActionBar(View view) {
        actionBar = (ActionBar) view.findViewById(R.id.actionbar);
        actionBar.setTitle(R.string.app_name);
        // 我的消息
        actionBar.setViewPlusAction(new ActionBar.Action() {
            @Override
            public void performAction(View view) {
                Intent intent = new Intent(getActivity(), MyMessageActivity.class);
                startActivity(intent);
            }

            @Override
            public int getDrawable() {
                return R.drawable.tab_btn_text_remaind_btn_selector;
            }
        });
        // 健康顾问
        actionBar.setViewPlusTwoAction(new ActionBar.Action() {
            @Override
            public void performAction(View view) {
                // The VIP status picks the screen. "1" opens the opened-consultant page with the
                // IsVipEntity, "0" opens the doctor search, and "2" routes by the number of
                // service orgs. Any other status opens nothing.
                HttpRequestFactory.getConfigRequest("/rest/vip/isVipNew")
                        .addParams("userId", app.getLoginId())
                        .addParams("orgId", app.getOrgId())
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onResponse(String response, int id) {
                                Logger.i("isVip:" + response);
                                Gson gson = new Gson();
                                ServerBaseEntity entity = gson.fromJson(response, new
                                        TypeToken<ServerBaseEntity<IsVipEntity>>() {
                                        }.getType());
                                Intent intent = new Intent();
                                if (entity != null) {
                                    if ("success".equals(entity.getStatus())) {
                                        // 1是为vip状态
                                        if ("1".equals(((IsVipEntity) entity.getData()).getStatus())) {
                                            intent.setClass(getActivity(), BeOpenedHealthConsultantActivity.class);
                                            intent.putExtra("isVipEntity", (Serializable) entity.getData());
                                            startActivity(intent);
                                        } else if ("0".equals(((IsVipEntity) entity.getData()).getStatus())) {
                                            // 0是未开通
                                            intent.setClass(getActivity(), SearchDoctorActivity.class);
                                            startActivity(intent);
                                        } else if ("2".equals(((IsVipEntity) entity.getData()).getStatus())) {
                                            // 2是不为vip状态
                                            if (serviceOrgList != null && serviceOrgList.size() > 0) {
                                                if (serviceOrgList.size() == 1) {
                                                    Intent intent1 = new Intent(getActivity(), MyHealthConsultantActivity.class);
                                                    intent1.putExtra("orgId", serviceOrgList.get(0).getId());
                                                    startActivity(intent1);
                                                } else {
                                                    intent.setClass(getActivity(), MyServiceOrgActivity.class);
                                                    startActivity(intent);
                                                }
                                            } else {
                                                Intent intent2 = new Intent(getActivity(), MyHealthConsultantActivity.class);
                                                intent2.putExtra("orgId", "");
                                                startActivity(intent2);
                                            }

                                        }
                                    } else {
                                        ToastUtil.showToast(getActivity(), entity.getErrorMsg());
                                    }
                                } else {
                                    ToastUtil.showToastResource(getActivity(), R.string.default_toast_server_back_error);
                                }
                            }

                            @Override
                            public void onError(Call call, Exception e, int id) {
                                ToastUtil.showToastResource(getActivity(), R.string.default_toast_net_request_failed);
                            }

                            @Override
                            public void onBefore(Request request, int id) {
                                super.onBefore(request, id);
                                // The progress dialog shown here is dismissed in onAfter, which
                                // runs on success and error alike.
                                DialogUtil.showProgressDialog(getActivity(), true, "加载中...");
                            }

                            @Override
                            public void onAfter(int id) {
                                super.onAfter(id);
                                DialogUtil.dismissProgressDialog();
                            }
                        });

            }

            @Override
            public int getDrawable() {
                return R.drawable.doctor_msg;
            }
        });
    }

    /**
     * 初始化数据
     */
    private void initData() {
        homePage = new HomePageEntity();
        healthCondition = new HealthCondition();
        activityEntity = new ActivityEntity();
        loadTizhiTest();
        loadServiceOrgs();
    }


    /**
     * Counts the displayed score down from scoreProgress every 25 ms until it passes healthScore.
     * With scoreProgress reset to 100 and a score of 82, the first tick shows 99 and the last
     * shows 82, after 18 ticks or about 450 ms. The tick that reaches 81 stops without reposting,
     * and reaching -1 also ends the loop.
     */
    private void startScoreTicker() {
        scoreTicker = new Runnable() {
            @Override
            public void run() {
                scoreProgress--;
                if (scoreProgress == -1) {
                    scoreHandler.removeCallbacks(scoreTicker);
                } else if (scoreProgress < AppUtils2.parseIntSafe(healthScore)) {
                    scoreHandler.removeCallbacks(scoreTicker);
                } else {
                    scoreText.setText(scoreProgress + "");
                    scoreHandler.postDelayed(this, 25);
                }
            }
        };
        scoreHandler.postDelayed(scoreTicker, 25);
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = KYunHealthApplication.getInstance();
        EventBus.getDefault().register(this);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_home_page, container, false);
        viewReady = false;
        broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        unreadReceiver = new UnreadCountReceiver();
        // initActionBar must run before initMainViews, which binds unreadBadge to the action bar's
        // second plus view.
        initActionBar(view);
        initData();
        initMainViews(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        destroyed = true;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // viewReady starts true and is set false in onCreateView, so this reload runs only once
        // the view exists and only when the fragment becomes visible. Both counters go back to 100
        // first so the countdowns replay from the top.
        if (!viewReady && !hidden) {
            scoreProgress = 100;
            beatCounter = 100;
            loadHomePage();
            updateMessageBadge();
            updateUnreadCount();
        }
        super.onHiddenChanged(hidden);
    }

    /**
     * Runs on the main thread, so both branches may touch views. The event strings must match what
     * the poster sends.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(String event) {
        if (!TextUtils.isEmpty(event)) {
            Logger.i("onMessageEvent: " + event);
            if (TextUtils.equals("MIMC", event)) {
                updateUnreadCount();
            } else if (TextUtils.equals("refresh_service_org", event)) {
                loadServiceOrgs();
            }
        }
    }

    @Override
    public void onPause() {
        // Only a running task is cancelled; a pending or finished one is left alone.
        if (contactsTask != null && contactsTask.getStatus() == AsyncTask.Status.RUNNING) {
            contactsTask.cancel(true);
        }
        broadcastManager.unregisterReceiver(unreadReceiver);
        scoreHandler.removeCallbacksAndMessages(null);
        beatHandler.removeCallbacksAndMessages(null);
        super.onPause();
        MobclickAgent.onPageEnd("HomePageFragment");
    }

    @Override
    public void onResume() {
        // A hidden fragment skips the load here; onHiddenChanged does it when the fragment is
        // shown. The receiver is registered either way so that it pairs with the unregister in
        // onPause.
        if (!isHidden()) {
            scoreProgress = 100;
            beatCounter = 100;
            loadHomePage();
            updateMessageBadge();
            updateUnreadCount();
        }
        // The action string must match both the check in UnreadCountReceiver and the sender of the
        // broadcast.
        broadcastManager.registerReceiver(unreadReceiver, new IntentFilter("com.elvitec.android" +
                ".health.unreadCount"));
        super.onResume();
        MobclickAgent.onPageStart("HomePageFragment");
    }

    class UnreadCountReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only the unread-count action refreshes the badge; any other action is ignored.
            if ("com.elvitec.android.health.unreadCount".equals(action)) {
                updateMessageBadge();
            }
        }
    }

    /**
     * 更新健康咨询未读消息数
     */
    private void updateUnreadCount() {
        try {
            MIMCContactsDao MIMCContactsDao = new MIMCContactsDao(getActivity());
            int unReadCountMIMC = MIMCContactsDao.getAllUnreadCount();
            Logger.d("unReadCountMIMC:" + unReadCountMIMC);
            if (unReadCountMIMC > 0) {
                // The count is capped for display, so 150 shows as "99+".
                unreadBadge.setBadgeText(unReadCountMIMC > 99 ? "99+" : "" + unReadCountMIMC);
            } else {
                unreadBadge.setBadgeNumber(0);
            }
        } catch (Exception e) {
            // A DAO failure is handled the same way as zero unread.
            unreadBadge.setBadgeNumber(0);
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.ky_health_condition_rank_iv:
                // 跳转分组信息页
                intent.setClass(getActivity(), MyGroupActivity.class);
                startActivity(intent);
                break;
            // 点击活动
            case R.id.lv_activity:
                intent.setClass(getActivity(), ActivityWebviewActivity.class);
                // Until a home response carries an activity, these extras come from the empty
                // placeholder set in initData.
                intent.putExtra("url", activityEntity.getArticleUrl());
                intent.putExtra("title", "示例健康险");
                intent.putExtra("module", activityEntity.getModule());
                intent.putExtra("shareUrl", activityEntity.getShareUrl());
                startActivity(intent);
                break;
            // 点击评测
            case R.id.ll_grade:
                // The risk-factor screen opens only when rankType is "0"; otherwise the click is
                // ignored.
                if (TextUtils.equals("0", rankType)) {
                    Bundle bundle3 = new Bundle();
                    bundle3.putSerializable("serializable", healthCondition);
                    intent.putExtras(bundle3);
                    intent.setClass(getActivity(), RiskFactorActivity.class);
                    startActivity(intent);
                }
                break;
            // 风险评测
            case R.id.rl_test_one:
                startActivity(new Intent(getActivity(), RiskEvaluateItemActivity.class));
                break;
            // 体质评测
            case R.id.rl_test_two: {
                startActivity(new Intent(getActivity(), HealthTestItemActivity.class));
            }
            break;
            // 体测数据
            case R.id.rl_test_three:
                Intent intent1 = new Intent();
                if (!StringUtils.isEmpty(tizhiTest.getUrl())) {
                    intent1.putExtra("url", tizhiTest.getUrl());
                    intent1.putExtra("shareUrl", tizhiTest.getShareUrl());
                    intent1.putExtra("title", getString(R.string.ky_str_health_health_test_constitution));
                    intent1.putExtra("logo", "no");
                    intent1.putExtra("flag", "4");
                    intent1.putExtra("image", tizhiTest.getImage());
                    intent1.putExtra("shareContent", tizhiTest.getSummary());
                    intent1.setClass(getActivity(), KYHealthWebViewForArchiveActivity.class);
                    startActivity(intent1);
                }
                break;
            // 自测问卷
            case R.id.rl_test_four: {
                intent.putExtra("url", ApiConfig.webBaseUrl + "/survey/self-test/survey.html?userId=" + app.getLoginId());
                intent.putExtra("title", getString(R.string.ky_str_health_test_self));
                intent.putExtra("useSelfTitle", getString(R.string.ky_str_health_test_self));
                intent.setClass(getActivity(), WebViewActivity.class);
                startActivity(intent);
            }
            break;
        }
    }

    class SaveContactsTask extends AsyncTask<Void, Integer, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            // Cancellation is checked once, before the save. A cancel that comes after this point
            // does not stop saveContactList.
            if (!isCancelled()) {
                MIMCContactsDao contactsDao = new MIMCContactsDao(getActivity());
                contactsDao.saveContactList(doctorList);
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }
    }

}
