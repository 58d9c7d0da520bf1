package com.elvitec.android.health.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvitec.android.health.ApiConfig;
import com.elvitec.android.health.KYunHealthApplication;
import com.elvitec.android.health.R;
import com.elvitec.android.health.activity.MyMessageActivity;
import com.elvitec.android.health.activity.WebTestItem_activity;
import com.elvitec.android.health.activity.WebViewActivity;
import com.elvitec.android.health.activity.WebViewCookBookActivity;
import com.elvitec.android.health.adapter.NewsTypePagerAdapter;
import com.elvitec.android.health.entity.BaseEntity;
import com.elvitec.android.health.entity.FindPageEntity;
import com.elvitec.android.health.entity.NewsTypeEntity;
import com.elvitec.android.health.entity.RegimenRecipesEntity;
import com.elvitec.android.health.entity.TopicEntity;
import com.elvitec.android.health.utils.AppUtils2;
import com.elvitec.android.health.utils.HttpRequestFactory;
import com.elvitec.android.health.utils.NetworkUtils;
import com.elvitec.android.health.utils.StringUtils;
import com.elvitec.android.health.utils.ToastUtil;
import com.elvitec.android.widget.ActionBar;
import com.elvitec.android.health.view.BadgeView;
import com.elvitec.android.health.view.scroll.UCView;
import com.elvitec.android.health.viewpager.RollViewpager;
import com.orhanobut.logger.Logger;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import net.idik.lib.slimadapter.SlimAdapter;
import net.idik.lib.slimadapter.SlimInjector;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import net.idik.lib.slimadapter.viewinjector.IViewInjector;

/**
 * 发现fragment
 */
public class FindFragment extends Fragment implements View.OnClickListener, UCView.OnScrollFinishedListener {
    /**
     * 自定义actionbar
     */
    private ActionBar actionBar;
    /**
     * 是否是第一次创建Fragment
     */
    private boolean firstCreate = true;
    /**
     * 标签的tab
     */
    private TabLayout tabLayout;
    /**
     * 标签的tab的viewpager
     */
    private ViewPager viewPager;
    /**
     * 标签的tabpager的适配器
     */
    private NewsTypePagerAdapter pagerAdapter;
    /**
     * 滚动条圆点的容器
     */
    private LinearLayout dotsLayout;
    /**
     * 滚动条
     */
    private RollViewpager rollViewpager;
    /**
     * 头部滚动条的标题
     */
    private TextView topTitle;
    /**
     * 滚动条图片URL集合
     */
    private List<String> imageUrls = new ArrayList<>();
    /**
     * 滚动条的圆点控件
     */
    private List<ImageView> dotViews = new ArrayList<>();
    /**
     * 主题列表 ,里面可以取出每一个item的内容
     */
    private ArrayList<TopicEntity> topics;
    /**
     * 主题的标题的列表
     */
    private List<String> topicTitles = new ArrayList<>();
    /**
     * 知识的详列html的固定地址
     */
    private String knowledgeUrl = "";
    /**
     * Application实例
     */
    private KYunHealthApplication app;
    /**
     * fragment产生交互的回调接口
     */
    private OnFragmentInteractionListener listener;
    /**
     * 知识分类列表
     */
    private RecyclerView knowledgeList;
    /**
     * 食谱列表
     */
    private RecyclerView recipeList;
    /**
     * 上拉展开的视图
     */
    private UCView ucView;
    /**
     * 本地广播
     */
    private LocalBroadcastManager localBroadcastManager;
    /**
     * 未读消息的receiver
     */
    private UnreadCountReceiver unreadReceiver;
    /**
     * 气泡数量显示布局
     */
    private BadgeView badgeView;
    /**
     * 知识分类适配器
     */
    private SlimAdapter knowledgeAdapter;
    /**
     * 食谱分类适配器
     */
    private SlimAdapter recipeAdapter;
    /**
     * RecyclerView item宽度
     */
    private int itemWidth;
    /**
     * 知识分类数据
     */
    private List<NewsTypeEntity> newsTypes = new ArrayList<>();
    /**
     * 食谱数据
     */
    private List<RegimenRecipesEntity> recipes = new ArrayList<>();

    private void initListeners() {
    }

    private void loadDiscovery() {
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            HttpRequestFactory.getApiRequest("/discovery").addParams("userId", app.getLoginId()).build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    ToastUtil.showToastResource(getActivity(), R.string.ky_toast_net_failed_again);
                }

                @Override
                public void onResponse(String response, int id) {
                    Logger.d("发现:" + response);
                    if (!StringUtils.isEmpty(response)) {
                        Gson gson = new Gson();
                        Type type = new TypeToken<BaseEntity<FindPageEntity>>() {
                        }.getType();
                        BaseEntity<FindPageEntity> baseEntity;
                        try {
                            baseEntity = gson.fromJson(response, type);
                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }
                        if ("200".equals(baseEntity.getCode()) && baseEntity.getDetail() != null && baseEntity.getDetail().getTopic() != null) {
                            topics.clear();
                            List<TopicEntity> topcis = baseEntity.getDetail().getTopic();
                            topics.addAll(topcis);
                            //轮播图片与标题
                            imageUrls.clear();
                            topicTitles.clear();
                            for (int i = 0; i < topics.size(); i++) {
                                String imgUrl = topics.get(i).getImageUrl();
                                imageUrls.add(imgUrl);

                                String title = topics.get(i).getTitle();
                                topicTitles.add(title);
                            }
                            rollViewpager.setImageUrls(imageUrls);
                            rollViewpager.bindTitles(topTitle, topicTitles);
                            refreshDots();
                            rollViewpager.setDotViews(dotViews);
                            //赋值知识页地址
                            knowledgeUrl = baseEntity.getDetail().getKnowledge();
                            rollViewpager.startRolling(); //启动轮播图滑动
                        } else {
                            ToastUtil.showToast(getActivity(), baseEntity.getDescription());
                        }
                    } else {
                        ToastUtil.showToastResource(getActivity(), R.string.ky_toast_net_failed_again);
                    }
                }
            });
        } else {
            ToastUtil.showToastResource(getActivity(), R.string.ky_toast_net_failed_again);
        }

    }

    /**
     * 获取新闻频道类型
     */
    private void loadNewsTypes() {
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            HttpRequestFactory.getApiRequest("/discovery/news/type")
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            ToastUtil.showToastResource(getActivity(), R.string.ky_toast_net_failed_again);
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            Logger.d("onResponse: " + response);
                            if (!StringUtils.isEmpty(response)) {
                                Gson gson = new Gson();
                                Type type = new TypeToken<BaseEntity<List<NewsTypeEntity>>>() {
                                }.getType();
                                BaseEntity<List<NewsTypeEntity>> baseEntity = gson.fromJson(response, type);
                                if ("200".equals(baseEntity.getCode())) {
                                    if (baseEntity.getDetail() != null) {
                                        List<NewsTypeEntity> types = baseEntity.getDetail();
                                        if (types.size() > 1) {
                                            types.remove(0);
                                        }
                                        pagerAdapter.setNewsTypes(types);
                                    }
                                } else {
                                    ToastUtil.showToast(getActivity(), baseEntity.getDescription());
                                }
                            } else {
                                ToastUtil.showToastResource(getActivity(), R.string.ky_toast_net_failed_again);
                            }
                        }
                    });
        } else {
            ToastUtil.showToastResource(getActivity(), R.string.ky_toast_net_failed_again);
        }
    }

    /**
     * 获取知识分类
     */
    private void loadKnowledgeIndex() {
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            OkHttpUtils.get()
                    .headers(ApiConfig.getRequestHeaders())
                    .url(ApiConfig.webHost + "/front/knowledge/indexView")
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            ToastUtil.showToastResource(getActivity(), R.string.ky_toast_net_failed_again);
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            Logger.d("onResponse: " + response);
                            try {
                                if (!StringUtils.isEmpty(response)) {
                                    Gson gson = new Gson();
                                    Type type = new TypeToken<BaseEntity<List<NewsTypeEntity>>>() {
                                    }.getType();
                                    BaseEntity<List<NewsTypeEntity>> baseEntity = gson.fromJson(response, type);
                                    if ("200".equals(baseEntity.getCode())) {
                                        if (baseEntity.getDetail() != null) {
                                            newsTypes = baseEntity.getDetail();
                                            if (newsTypes.size() > 0) {
                                                knowledgeAdapter.updateData(newsTypes);
                                            }
                                        }
                                    } else {
                                        ToastUtil.showToast(getActivity(), baseEntity.getDescription());
                                    }
                                } else {
                                    ToastUtil.showToastResource(getActivity(), R.string.ky_toast_net_failed_again);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        } else {
            ToastUtil.showToastResource(getActivity(), R.string.ky_toast_net_failed_again);
        }
    }

    /**
     * 获得食谱
     */
    private void loadRecipes() {
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            OkHttpUtils.get()
                    .headers(ApiConfig.getRequestHeaders())
                    .url(ApiConfig.webBaseUrl + "/sys/recipe/view")
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            ToastUtil.showToastResource(getActivity(), R.string.ky_toast_net_failed_again);
                            e.printStackTrace();
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            Logger.d("onResponse: " + response);
                            try {
                                if (!StringUtils.isEmpty(response)) {
                                    Gson gson = new Gson();
                                    Type type = new TypeToken<BaseEntity<List<RegimenRecipesEntity>>>() {
                                    }.getType();
                                    BaseEntity<List<RegimenRecipesEntity>> baseEntity = gson.fromJson(response, type);
                                    if ("200".equals(baseEntity.getCode())) {
                                        if (baseEntity.getDetail() != null) {
                                            recipes = baseEntity.getDetail();
                                            if (recipes.size() > 0) {
                                                recipeAdapter.updateData(recipes);
                                            }
                                        }
                                    } else {
                                        ToastUtil.showToast(getActivity(), baseEntity.getDescription());
                                    }
                                } else {
                                    ToastUtil.showToastResource(getActivity(), R.string.ky_toast_net_failed_again);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        } else {
            ToastUtil.showToastResource(getActivity(), R.string.ky_toast_net_failed_again);
        }
    }

    private void initViews(View rootView) {
        itemWidth = AppUtils2.getScreenWidth(getActivity()) / 4;

        badgeView = new BadgeView(getActivity(), (TextView) rootView.findViewById(R.id.actionbar_plus));
        badgeView.setTextSize(9);
        badgeView.setBadgeMargin(0, 0);

        tabLayout = (TabLayout) rootView.findViewById(R.id.tab_layout_find);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager_content_find);

        //获取滚动条控件
        LinearLayout topNewsViewpager = (LinearLayout) rootView.findViewById(R.id.top_news_viewpager);
        dotsLayout = (LinearLayout) rootView.findViewById(R.id.dots_ll);
        topTitle = (TextView) rootView.findViewById(R.id.top_title);

        rollViewpager = new RollViewpager(getActivity());
        topNewsViewpager.addView(rollViewpager);
        //点击跳转
        rollViewpager.set_RollViewPager_OnclickLisener(new RollViewpager.OnPageClickListener() {
            @Override
            public void onClick(int position) {
                if (topics.size() > 0) {

                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                    Logger.d("发现轮播图" + position + topics.get(position).getArticleUrl());
                    Bundle b = new Bundle();
                    b.putString("title", "");
                    b.putString("url", topics.get(position).getArticleUrl());
                    b.putString("shareurl", topics.get(position).getShareUrl());
                    b.putString("shareImgUrl", topics.get(position).getImageUrl());
                    b.putString("TAG", "0");
                    intent.putExtras(b);
                    startActivity(intent);
                }
            }
        });

        rootView.findViewById(R.id.rl_test_one).setOnClickListener(this);
        rootView.findViewById(R.id.rl_test_two).setOnClickListener(this);
        knowledgeList = (RecyclerView) rootView.findViewById(R.id.rv_find_knowledge);
        recipeList = (RecyclerView) rootView.findViewById(R.id.rv_find_recipe);
        ucView = (UCView) rootView.findViewById(R.id.ucView_find);
        ucView.setFinishedListener(this);

        /** 创建广播接收器 */
        unreadReceiver = new UnreadCountReceiver();

        knowledgeList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        recipeList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        knowledgeAdapter = SlimAdapter.create()
                .register(R.layout.item_knowledge_type, new SlimInjector<NewsTypeEntity>() {
                    @Override
                    public void onInject(final NewsTypeEntity item, IViewInjector injector) {
                        LinearLayout layout = injector.findViewById(R.id.ll_item_knowledge_type);
                        ViewGroup.LayoutParams params = layout.getLayoutParams();
                        params.width = itemWidth;
                        layout.setLayoutParams(params);
                        Glide.with(getActivity())
                                .load(ApiConfig.webHost + "/static/front/knowledge/" + item.getImage())
                                .placeholder(R.drawable.found_icon_knowledge)
                                .into((ImageView) injector.findViewById(R.id.iv_item_knowledge_type));
                        injector.text(R.id.tv_item_knowledge_type, item.getName());
                        injector.clicked(R.id.ll_item_knowledge_type, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(getActivity(), WebTestItem_activity.class);
                                intent.putExtra("url", knowledgeUrl + "/list/" + item.getId());
                                intent.putExtra("isCollect", "");
                                intent.putExtra("title", item.getName());
                                intent.putExtra("collectUrl", "");
                                intent.putExtra("cancelcollectUrl", "");
                                intent.putExtra("itemId", "");
                                intent.putExtra("shareContent", "");
                                intent.putExtra("flag", "2");
                                intent.putExtra("sharePoint", "20");
                                startActivity(intent);
                            }
                        });
                    }
                })
                .attachTo(knowledgeList)
                .updateData(newsTypes);
        recipeAdapter = SlimAdapter.create()
                .register(R.layout.item_knowledge_type, new SlimInjector<RegimenRecipesEntity>() {
                    @Override
                    public void onInject(final RegimenRecipesEntity item, IViewInjector injector) {
                        LinearLayout layout = injector.findViewById(R.id.ll_item_knowledge_type);
                        ViewGroup.LayoutParams params = layout.getLayoutParams();
                        params.width = itemWidth;
                        layout.setLayoutParams(params);

                        Glide.with(getActivity())
                                .load(item.getPic())
                                .apply(new RequestOptions().placeholder(R.drawable.found_icon_recipe))
                                .into((ImageView) injector.findViewById(R.id.iv_item_knowledge_type));
                        injector.text(R.id.tv_item_knowledge_type, item.getName());
                        injector.clicked(R.id.ll_item_knowledge_type, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(getActivity(), WebViewCookBookActivity.class);
                                intent.putExtra("url", ApiConfig.webBaseUrl + "/sys/recipe/index?userId=" + app.getLoginId() + "&id=" + item.getId());
                                intent.putExtra("isCollect", "0");
                                intent.putExtra("title", item.getName());
                                intent.putExtra("sharePoint", "0");
                                startActivity(intent);
                            }
                        });
                    }
                })
                .attachTo(recipeList)
                .updateData(recipes);
    }

    /**
     * 更新未读消息数量
     */
    private void updateUnreadBadge() {
        int newMsgCount = KYunHealthApplication.getInstance().getNewNotiMessageCount();
        if (newMsgCount != 0) {
            badgeView.setText(String.valueOf(newMsgCount));
            badgeView.show();
        } else {
            badgeView.hide();
        }
    }

    private void initActionBar(View view) {
        localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());

        actionBar = (ActionBar) view.findViewById(R.id.actionBar);
        actionBar.setBackAction(new ActionBar.Action() {
            @Override
            public int getDrawable() {
                return -1;
            }

            @Override
            public void performAction(View view) {
                actionBar.settDisplayBackAsUpEnabled(false);
                ucView.animateShow();
            }
        });
        actionBar.settDisplayBackAsUpEnabled(false);
        actionBar.setTitle(R.string.ky_str_found);
        actionBar.setViewPlusAction(new ActionBar.Action() {
            @Override
            public int getDrawable() {
                return R.drawable.tab_btn_remaind_btn_selector;
            }

            @Override
            public void performAction(View view) {
                startActivity(new Intent(getActivity(), MyMessageActivity.class));
            }
        });
    }

    private void initData() {
        topics = new ArrayList<TopicEntity>();
        pagerAdapter = new NewsTypePagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        //获取发现页数据
        loadDiscovery();
        //获得新闻频道
        loadNewsTypes();
        //获得食谱
        loadRecipes();
        //获得知识分类
        loadKnowledgeIndex();
    }

    /**
     * 滚动栏底部小点刷新
     */
    private void refreshDots() {
        dotsLayout.removeAllViews();
        dotViews.clear();
        for (int i = 0; i < topics.size(); i++) {
            ImageView imageView = new ImageView(getActivity());
            LinearLayout.LayoutParams params;
            if (i == 0) {
                imageView.setBackgroundResource(R.drawable.home_icon_oval_pressed);// 默认显示第一页
            } else {
                imageView.setBackgroundResource(R.drawable.home_icon_oval_normal);
            }
            //小点的间隔
            params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.leftMargin = 15;
            //把小点增加到容器中
            dotsLayout.addView(imageView, params);
            //把小点增加到集合中
            dotViews.add(imageView);
        }
    }

    /**
     * 是否上拉显示
     */
    public boolean isUcViewShown() {
        return ucView != null && ucView.isTouchOrSlip();
    }

    @Override
    public void onExpanded() {
        actionBar.settDisplayBackAsUpEnabled(false);
        actionBar.setTitle(R.string.ky_str_found);
        actionBar.setViewPlusVisibility(true);
        listener.onActionBarVisibilityChanged(false);
    }

    @Override
    public void onCollapsed() {
        actionBar.settDisplayBackAsUpEnabled(true);
        actionBar.setTitle("健康资讯");
        actionBar.setViewPlusVisibility(false);
        listener.onActionBarVisibilityChanged(true);
    }

    /**
     * fragment绑定
     *
     * @param context 上下文对象
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.rl_test_one:
                //跳转健康知识
                if (!TextUtils.isEmpty(knowledgeUrl)) {
                    intent.putExtra("url", knowledgeUrl);
                    intent.putExtra("isCollect", "");
                    intent.putExtra("title", "健康知识");
                    intent.putExtra("collectUrl", "");
                    intent.putExtra("cancelcollectUrl", "");
                    intent.putExtra("itemId", "");
                    intent.putExtra("shareContent", "");
                    intent.putExtra("flag", "2");
                    intent.putExtra("sharePoint", "20");
                    intent.setClass(getActivity(), WebTestItem_activity.class);
                    startActivity(intent);
                }
                break;
            case R.id.rl_test_two:
                //跳转健康菜谱
                intent.putExtra("url", ApiConfig.webBaseUrl + "/sys/recipe/index?userId=" + app.getLoginId());
                intent.putExtra("isCollect", "0");
                intent.putExtra("title", "健康菜谱");
                intent.putExtra("sharePoint", "0");
                intent.setClass(getActivity(), WebViewCookBookActivity.class);
                startActivity(intent);
                break;
        }
    }

    @NonNull
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        app = KYunHealthApplication.getInstance();
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_find1, container, false);
        firstCreate = false;

        initActionBar(rootView);
        initViews(rootView);
        initListeners();

        initData();

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onDetach() {
        super.onDetach();

        listener = null;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (!firstCreate) {
            if (!hidden) {
                updateUnreadBadge();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        /**页面统计*/
        MobclickAgent.onPageEnd("FindFragment");

        localBroadcastManager.unregisterReceiver(unreadReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();

        /**页面统计*/
        MobclickAgent.onPageStart("FindFragment");

        if (!isHidden()) {
            updateUnreadBadge();
        }

        IntentFilter filter = new IntentFilter("com.elvitec.android.health.unreadCount");
        localBroadcastManager.registerReceiver(unreadReceiver, filter);
    }

    /**
     * 恢复发现页标题栏并展开视图
     */
    public void showFindActionBar() {
        actionBar.settDisplayBackAsUpEnabled(false);
        actionBar.setTitle(R.string.ky_str_found);
        actionBar.setViewPlusVisibility(true);
        ucView.animateShow();
    }

    /**
     * 广播消息接收器
     */
    class UnreadCountReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.elvitec.android.health.unreadCount".equals(intent.getAction())) {
                updateUnreadBadge();
            }
        }
    }

    /**
     * 接口：宿主Activity必须实现该接口，在onAttach中获取接口实例
     */
    public interface OnFragmentInteractionListener {
        void onActionBarVisibilityChanged(boolean isShown);
    }
}
