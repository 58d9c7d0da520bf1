/*
 * Shows a group's members with checkboxes and lets the user remove the selected ones. initData
 * copies the MemberInfoEntity list from the intent into MemberDeleteEntity rows with flag false,
 * and the adapter displays those rows; tapping a row toggles its checkbox and copies the new state
 * into the row's flag. The delete button gathers the flagged rows, asks for confirmation, posts
 * their ids to the server, and drops them from the list on success. Every finish() returns result
 * code 102 with an isAlert extra telling whether any deletion succeeded.
 */
package com.elvitec.android.health.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvitec.android.health.KYunHealthApplication;
import com.elvitec.android.health.R;
import com.elvitec.android.health.adapter.GroupMemberAdapter;
import com.elvitec.android.health.base.BaseActivity;
import com.elvitec.android.health.entity.BaseEntity;
import com.elvitec.android.health.entity.MemberDeleteEntity;
import com.elvitec.android.health.entity.MemberInfoEntity;
import com.elvitec.android.health.utils.HttpRequestFactory;
import com.elvitec.android.health.utils.NetworkUtils;
import com.elvitec.android.health.utils.ToastUtil;
import com.elvitec.android.health.widget.dialog.ConfirmDialog;
import com.zhy.http.okhttp.callback.StringCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;

import okhttp3.Call;

public class MemberListActivity extends BaseActivity {

    /**
     * Replaced by the intent's list in initData and read only to build deletableMembers.
     */
    private ArrayList<MemberInfoEntity> memberList = new ArrayList<>();
    /**
     * The adapter's rows, each carrying its checkbox state in its flag; successful deletions
     * remove entries from it.
     */
    private ArrayList<MemberDeleteEntity> deletableMembers = new ArrayList<>();
    /**
     * Rebuilt from deletableMembers on each delete press and holding the same objects, which lets
     * removeAll take them out of deletableMembers after the server accepts the request.
     */
    private ArrayList<MemberDeleteEntity> selectedMembers = new ArrayList<>();

    private ListView memberListView;
    private TextView deleteButton;
    private GroupMemberAdapter adapter;
    /**
     * String taken from the intent; "0" is the value that shows the delete button.
     */
    private String isMaster;
    private String groupId;
    private KYunHealthApplication application;
    /**
     * Set once any deletion succeeds; finish() returns it to the caller as isAlert.
     */
    private boolean hasChanged = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_group_member;
    }

    @Override
    protected void initVariables() {
        findViewById(R.id.tv_group_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        deleteButton = (TextView)findViewById(R.id.group_member_delete);
        deleteButton.setOnClickListener(this);
    }

    @Override
    protected void initViews() {
        // Hidden by default; initData shows it only when isMaster is "0". Needs deleteButton
        // already assigned by initVariables.
        deleteButton.setVisibility(View.GONE);
        memberListView = (ListView)findViewById(R.id.group_member);
    }

    @Override
    protected void initListeners() {
        memberListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Uses the holder stored as the row's tag and toggles its checkbox directly, so a
                // tap anywhere on the row changes the check.
                GroupMemberAdapter.GroupMemberViewHolder holder = (GroupMemberAdapter.GroupMemberViewHolder) view.getTag();
                holder.checkBox.toggle();
                // Rows whose isMaster is "0" return before their flag is set, so the delete button
                // never collects them.
                if ("0".equals(deletableMembers.get(position).getIsMaster())){
                    return;
                }
                adapter.memberList.get(position).setFlag(holder.checkBox.isChecked());
            }
        });
    }

    @Override
    protected void initData() {
        Intent intent = this.getIntent();
        // The caller must supply the memberList, isMaster and groupId extras: memberList is
        // iterated below, and groupId becomes part of the delete URL.
        memberList = intent.getParcelableArrayListExtra("memberList");
        isMaster = intent.getStringExtra("isMaster");
        groupId = intent.getStringExtra("groupId");

        if ("0".equals(isMaster)){
            deleteButton.setVisibility(View.VISIBLE);
        }else {
            deleteButton.setVisibility(View.GONE);
        }

        // Every row starts unchecked, whatever the member's role.
        for (int i = 0; i < memberList.size(); i++){
            MemberInfoEntity temp = memberList.get(i);
            MemberDeleteEntity entity = new MemberDeleteEntity();
            entity.setId(temp.getId());
            entity.setAvatar(temp.getAvatar());
            entity.setIsMaster(temp.getIsMaster());
            entity.setName(temp.getName());
            entity.setFlag(false);
            deletableMembers.add(entity);
        }
        adapter = new GroupMemberAdapter(this, deletableMembers, isMaster);
        memberListView.setAdapter(adapter);

        application = KYunHealthApplication.getInstance();
    }

    /**
     * Every exit, including the back view, sets result 102 before closing, so the caller always
     * receives isAlert, which is true once any deletion has succeeded.
     */
    @Override
    public void finish() {
        Intent intent = new Intent();
        intent.putExtra("isAlert", hasChanged);
        MemberListActivity.this.setResult(102, intent);
        super.finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.group_member_delete){
            // rebuild the selection from the current check states
            selectedMembers.clear();
            for (int i = 0; i < deletableMembers.size(); i++){
                if (deletableMembers.get(i).isFlag()){
                    selectedMembers.add(deletableMembers.get(i));
                }
            }
            // With nothing flagged, only a toast appears; no dialog is shown and no request is
            // made.
            if (selectedMembers.size() == 0){
                ToastUtil.showToast(MemberListActivity.this, "您还未选择！");
            }else {
                final ConfirmDialog dialog = new ConfirmDialog(MemberListActivity.this);
                dialog.setTitle("温馨提示");
                dialog.setMessage("是否删除该群组成员？");
                dialog.setConfirmText("确定");
                dialog.setCancelText("取消");
                dialog.setConfirmListener(new ConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void onClick(ConfirmDialog clickedDialog) {
                        // Without a network only a toast is shown; the dialog is dismissed either
                        // way.
                        if (NetworkUtils.isNetworkAvailable(MemberListActivity.this)){
                            // Joins the selected ids with commas and no trailing comma: ids 7, 12
                            // and 30 give "7,12,30", and a single id gives "7".
                            String selectMemberId = "";
                            for (int i = 0; i < selectedMembers.size(); i++){
                                if (i < selectedMembers.size() - 1){
                                    selectMemberId += selectedMembers.get(i).getId() + ",";
                                }else {
                                    selectMemberId += selectedMembers.get(i).getId();
                                }
                            }
                            requestDeleteMembers(selectMemberId);
                        }else {
                            ToastUtil.showToastResource(MemberListActivity.this, R.string.connect_failuer_toast);
                        }
                        // The request runs asynchronously, so dismissing here does not wait for
                        // its result.
                        dialog.dismiss();
                    }
                });
                dialog.setCancelListener(new ConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void onClick(ConfirmDialog clickedDialog) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        }
    }

    private void requestDeleteMembers(String selectMemberId) {
        // Posts to /group/kick/ followed by the groupId from the intent, sending the logged-in
        // user id and the comma-joined ids as parameters.
        String url = "/group/kick/" + groupId;
        HttpRequestFactory.postApiRequest(url)
                .addParams("currentUserId", application.getLoginId())
                .addParams("deletedUserIds", selectMemberId)
                .build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                Type type = new TypeToken<BaseEntity>() {
                }.getType();
                BaseEntity baseEntity = new Gson().fromJson(response, type);
                // Only a code of exactly "200" counts as success; any other code shows the
                // server's description.
                if ("200".equals(baseEntity.getCode())){
                    hasChanged = true;
                    // Removes the deleted rows by object, clears the selection so a later press
                    // starts fresh, and redraws the list.
                    deletableMembers.removeAll(selectedMembers);
                    selectedMembers.clear();
                    adapter.notifyDataSetChanged();
                }else {
                    ToastUtil.showToast(MemberListActivity.this, baseEntity.getDescription());
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // On a failed request nothing changes: rows and their flags stay as they were, so
                // the user can retry.
                ToastUtil.showToastResource(MemberListActivity.this, R.string.default_toast_net_request_failed);
            }
        });
    }
}
