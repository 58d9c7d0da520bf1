/*
 * Loads the user's guidance entries, which are key/value text pairs, once when the view is created
 * and shows them in a list; nothing in the fragment reloads them. The inner adapter binds each
 * entry's key and value into a row with two text views. Analytics page events are paired in
 * onResume and onPause.
 */
package com.elvitec.android.health.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvitec.android.health.KYunHealthApplication;
import com.elvitec.android.health.R;
import com.elvitec.android.health.adapter.BaseListAdapter;
import com.elvitec.android.health.entity.ServerBaseEntity;
import com.elvitec.android.health.entity.ServerSimpleEntity;
import com.elvitec.android.health.utils.HttpRequestFactory;
import com.elvitec.android.health.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

public class GuidenceFragment extends Fragment {
    private boolean created = false;

    private GuidenceAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        created = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_guidence, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        ListView listView = (ListView) view.findViewById(R.id.listview_guidence_fragment);
        // Starts with no items; entries arrive later through addItems in the request callback.
        adapter = new GuidenceAdapter(getActivity(), null);
        listView.setAdapter(adapter);
        // The empty view stays visible until the adapter has items.
        listView.setEmptyView(view.findViewById(R.id.ll_empty));
        // The request is sent asynchronously with only the login id, and a network failure only
        // shows a toast.
        HttpRequestFactory.getConfigRequest("/rest/vip/getUserGuidenceNew").addParams("userId", KYunHealthApplication.getInstance().getLoginId()).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.showToastResource(getActivity(), R.string.default_toast_net_request_failed);
            }

            @Override
            public void onResponse(String response, int id) {
                ServerBaseEntity<List<ServerSimpleEntity>> entity = new Gson().fromJson(response, new TypeToken<ServerBaseEntity<List<ServerSimpleEntity>>>(){}.getType());
                // A null parse result is treated as a bad server reply.
                if(entity == null) {
                    ToastUtil.showToastResource(getActivity(), R.string.default_toast_server_back_error);
                } else {
                    // On success the returned entries are added through addItems. Any other status
                    // shows the server's errorMsg as a toast.
                    if("success".equals(entity.getStatus())) {
                        List<ServerSimpleEntity> entities = entity.getData();
                        adapter.addItems(entities);
                    } else {
                        ToastUtil.showToast(getActivity(), entity.getErrorMsg());
                    }
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    public static GuidenceFragment newInstance() {
        GuidenceFragment fragment = new GuidenceFragment();
        return fragment;
    }



    /**
     * getItemLayoutId supplies the row layout, and bindView fills that row from the inherited
     * items list.
     */
    private class GuidenceAdapter extends BaseListAdapter<ServerSimpleEntity> {

        public GuidenceAdapter(Context context, List<ServerSimpleEntity> items) {
            super(context, items);
        }

        @Override
        public View bindView(int position, View convertView, BaseViewHolder holder) {
            TextView nameText = (TextView) holder.findView(R.id.tv_listitem_guidence_key);
            TextView valueText = (TextView) holder.findView(R.id.tv_listitem_guidence_value);
            // The key and value of the entry at this position fill the two text views of the row.
            nameText.setText(items.get(position).getKey());
            valueText.setText(items.get(position).getValue());
            return convertView;
        }

        @Override
        public int getItemLayoutId() {
            return R.layout.listitem_guidence;
        }
    }
}
