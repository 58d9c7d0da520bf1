/*
 * Shows a chat group's detail screen: it fetches the group from the server and renders the avatar,
 * name, intro, leader, invitation code, member count and a row of up to five member avatars
 * followed by a "more" tile. Every tap, including the avatar popup's buttons, goes through the
 * single onClick, which starts quit or dissolve confirmation, the top and allow switches, avatar
 * upload, or the name, intro, invite and member-list screens. Each request first checks the
 * network, then parses the reply with Gson into a BaseEntity and treats code "200" as success; on
 * failure it shows the server description or a generic toast. The cached groupInfo is the state
 * that clicks read: it stays null until the first successful load, so most click branches test it
 * first. loadGroupInfo reads groupId and userId set in initData and writes into views bound in
 * initViews, and onResume calls it on first display and again whenever a child screen reports a
 * change through onActivityResult.
 */
package com.elvitec.android.health.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvitec.android.health.KYunHealthApplication;
import com.elvitec.android.health.R;
import com.elvitec.android.health.base.BaseActivity;
import com.elvitec.android.health.entity.BaseEntity;
import com.elvitec.android.health.entity.GroupIdEntity;
import com.elvitec.android.health.entity.GroupInfoEntity;
import com.elvitec.android.health.entity.MemberInfoEntity;
import com.elvitec.android.health.utils.DensityUtils;
import com.elvitec.android.health.utils.DialogUtil;
import com.elvitec.android.health.utils.HttpRequestFactory;
import com.elvitec.android.health.utils.NetworkUtils;
import com.elvitec.android.health.utils.StringUtils;
import com.elvitec.android.health.utils.ToastUtil;
import com.elvitec.android.health.utils.photoUtil.PhotoPicker;
import com.elvitec.android.health.view.AvatarPopupWindow;
import com.elvitec.android.health.view.CircleImageView;
import com.elvitec.android.health.widget.TipBar;
import com.elvitec.android.health.widget.dialog.ConfirmDialog;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.manager.PictureCacheManager;
import com.tbruyelle.rxpermissions3.RxPermissions;
import com.tencent.qcloud.tim.tuiofflinepush.utils.BrandUtil;
import com.tencent.qcloud.tuicore.util.FileUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

/**
 * The activity registers itself as the click listener for its views and hands itself to
 * AvatarPopupWindow, whose button ids btn_take_photo, btn_pick_photo and btn_cancel are handled in
 * onClick here.
 */
public class GroupInfoActivity extends BaseActivity {

    private TextView groupNameView;
    private TextView introductionView;
    private TextView leaderView;
    private TextView invitationCodeView;
    private TextView memberNumView;
    private ImageView topToggle;
    private LinearLayout inviteLayout;
    private Button quitButton;
    private ImageView allowToggle;
    private LinearLayout leaderOnlyLayout;
    private LinearLayout nameLayout;
    private LinearLayout introLayout;
    private TextView nameAlertView;
    private ImageView groupIcon;
    private LinearLayout memberIconLayout;

    /**
     * The login id is captured once in initData and sent as userId by the load, top, allow and
     * quit requests, while deleteGroup and uploadAvatar read app.getLoginId() again at call time.
     */
    private String userId;
    private String groupId;
    /**
     * Holds the last successfully loaded group; null until then. The top and allow updates write
     * the new value back into it, so the next tap flips from the value just confirmed.
     */
    private GroupInfoEntity groupInfo;
    private String spareStringOne;
    private String spareStringTwo;
    private KYunHealthApplication app;
    /**
     * Replaced wholesale by each load; it starts empty, so the member-row click guard (size
     * greater than 1) is false until a load has filled it.
     */
    private List<MemberInfoEntity> memberList = new ArrayList<MemberInfoEntity>();
    /**
     * True only until the first onResume, which guarantees one initial load when the screen opens.
     */
    private boolean needRefresh = true;
    private View dividerView;

    private AvatarPopupWindow avatarPopup;

    private RxPermissions permissions;

    /**
     * Set from child-screen results in onActivityResult; if any of them is true, onResume reloads
     * the group and clears all of them together.
     */
    private boolean introChanged = false;
    private boolean nameChanged = false;
    private boolean memberChanged = false;
    /**
     * These request codes share one switch in onActivityResult with the PictureConfig picker
     * codes, so their values must not collide with those or a result would be routed to the wrong
     * case.
     */
    private final int requestIntroCode = 100;
    private final int requestNameCode = 101;
    private final int requestMembersCode = 102;

    /**
     * Passed to the gallery on each open and then replaced by the picker's result list in
     * onActivityResult.
     */
    private List<LocalMedia> selectedMedia = new ArrayList<>();

    /**
     * A new popup is built on each call and anchored bottom-centre of the root view R.id.main; the
     * field keeps the latest one so the popup-button cases in onClick can dismiss it.
     */
    private void showAvatarPopup() {
        avatarPopup = new AvatarPopupWindow(this, this);
        avatarPopup.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Dissolves the group. On code "200" the activity finishes; otherwise the server's description
     * is toasted. The progress dialog opens in onBefore and closes in onAfter, whether the request
     * succeeds or fails.
     */
    private void deleteGroup() {
        if (NetworkUtils.isNetworkAvailable(this)) {
            HttpRequestFactory.postApiRequest("/group/delete/" + groupId).addParams("userId", app.getLoginId()).build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            ToastUtil.showToastResource(GroupInfoActivity.this,
                                    R.string.default_toast_net_request_failed);
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            Gson gson = new Gson();
                            // The raw BaseEntity type is enough here because only the code and
                            // description are read, not the detail.
                            BaseEntity entity = gson.fromJson(response, new TypeToken<BaseEntity>() {
                            }.getType());
                            if ("200".equals(entity.getCode())) {
                                finish();
                            } else {
                                ToastUtil.showToast(GroupInfoActivity.this, entity.getDescription());
                            }
                        }

                        @Override
                        public void onAfter(int id) {
                            DialogUtil.dismissProgressDialog();
                            super.onAfter(id);
                        }

                        @Override
                        public void onBefore(Request request, int id) {
                            DialogUtil.showProgressDialog(GroupInfoActivity.this, false, "");
                            super.onBefore(request, id);
                        }
                    });
        } else {
            ToastUtil.showToastResource(GroupInfoActivity.this, R.string.connect_failuer_toast);
        }
    }

    /**
     * Type "1" means quit and "0" means dissolve; the same string picks both the message and the
     * confirm action, so they always match. Any other value shows a dialog with no message whose
     * confirm button only dismisses it.
     */
    private void showConfirmDialog(String type) {
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setTitle("温馨提示");
        if ("1".equals(type)) {
            dialog.setMessage("是否确定退出该群组");
        } else if ("0".equals(type)) {
            dialog.setMessage("是否确定解散该群组");
        }
        dialog.setConfirmText("确定");
        dialog.setCancelText("取消");
        dialog.show();
        dialog.setConfirmListener(new ConfirmDialog.ConfirmDialogListener() {

            @Override
            public void onClick(ConfirmDialog confirmDialog) {
                if ("1".equals(type)) {
                    quitGroup();
                } else if ("0".equals(type)) {
                    deleteGroup();
                }
                // The request is only started here and its result arrives later on its callback,
                // so the dialog closes before the quit or dissolve completes.
                dialog.dismiss();
            }
        });
        dialog.setCancelListener(new ConfirmDialog.ConfirmDialogListener() {

            @Override
            public void onClick(ConfirmDialog confirmDialog) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Fetches the group with GET /group/{groupId} and rebuilds the whole screen from the reply; it
     * is called only from onResume.
     */
    private void loadGroupInfo() {

        if (NetworkUtils.isNetworkAvailable(this)) {
            HttpRequestFactory.getApiRequest("/group/" + groupId).addParams("userId", userId).build()
                    .execute(new StringCallback() {

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            ToastUtil.showToastResource(GroupInfoActivity.this,
                                    R.string.default_toast_net_request_failed);
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            Gson gson = new Gson();
                            BaseEntity entity = gson.fromJson(response,
                                    new TypeToken<BaseEntity<GroupInfoEntity>>() {
                                    }.getType());
                            if ("200".equals(entity.getCode())) {
                                // The avatar row is cleared first so repeated loads do not stack a
                                // second set of icons after the first.
                                memberIconLayout.removeAllViewsInLayout();

                                // The cast holds because the TypeToken above named GroupInfoEntity
                                // as the generic detail type, so Gson built the detail as that
                                // class.
                                groupInfo = (GroupInfoEntity) entity.getDetail();

                                // With no avatar URL, a placeholder is set as the view's
                                // background; otherwise Glide loads the URL into the image,
                                // centre-cropped.
                                if (StringUtils.isEmpty(groupInfo.getAvatar())) {
                                    groupIcon.setBackgroundResource(R.drawable.home_group_icon_head_add);
                                } else {
                                    Glide.with(GroupInfoActivity.this).load(groupInfo.getAvatar()).centerCrop().into(groupIcon);
                                }

                                if (StringUtils.isEmpty(groupInfo.getGroupName())) {
                                    groupNameView.setText("还没有群名称");
                                } else {
                                    groupNameView.setText(groupInfo.getGroupName());
                                }
                                if (StringUtils.isEmpty(groupInfo.getGroupDesc())) {
                                    introductionView.setText("还没有群简介。");
                                } else {
                                    introductionView.setText(groupInfo.getGroupDesc());
                                }

                                // When getIsMaster() is "0", the quit button is relabelled to
                                // dissolve, the leader-only section and divider are shown, the
                                // name is mirrored into nameAlertView, and the allow switch is
                                // drawn; for both switches "0" draws the on image.
                                if ("0".equals(groupInfo.getIsMaster())) {
                                    quitButton.setText("解散群组");
                                    leaderOnlyLayout.setVisibility(View.VISIBLE);
                                    dividerView.setVisibility(View.VISIBLE);
                                    nameAlertView.setText(groupInfo.getGroupName());
                                    if ("0".equals(groupInfo.getIsAllowed())) {
                                        allowToggle.setBackgroundResource(R.drawable.btn_on);
                                    } else {
                                        allowToggle.setBackgroundResource(R.drawable.btn_off);
                                    }
                                } else {
                                    // In this branch the leader-only section and divider are
                                    // hidden, and the quit button keeps whatever text it already
                                    // has.
                                    leaderOnlyLayout.setVisibility(View.GONE);
                                    dividerView.setVisibility(View.GONE);
                                }

                                leaderView.setText(groupInfo.getMasterName());
                                if ("0".equals(groupInfo.getTop())) {
                                    topToggle.setBackgroundResource(R.drawable.btn_on);
                                } else {
                                    topToggle.setBackgroundResource(R.drawable.btn_off);
                                }
                                invitationCodeView.setText(groupInfo.getInvitationCode());
                                // The count comes from the server's memberNumber field, not from
                                // the size of the returned member list.
                                memberNumView.setText(groupInfo.getMemberNumber() + "人");
                                memberList = groupInfo.getMemberList();
                                // A group of five or fewer shows every member; larger groups take
                                // the branch below, which caps the row at five avatars.
                                if (memberList.size() <= 5) {

                                    // The loop runs one step past the last member so that the
                                    // final pass can add the more tile. For example, with 3
                                    // members, passes 0 to 2 add avatars and pass 3 adds the tile.
                                    // With 0 or 1 member, the final pass adds nothing, because the
                                    // tile needs more than one member.
                                    for (int i = 0; i <= memberList.size(); i++) {
                                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                        // Each icon is a 51 dp square, converted to pixels by
                                        // DensityUtils for the current screen density.
                                        lp.width = DensityUtils.dip2px(GroupInfoActivity.this, 51);
                                        lp.height = DensityUtils.dip2px(GroupInfoActivity.this, 51);
                                        if (i == memberList.size() && memberList.size() > 1) {
                                            View showMore = new TextView(GroupInfoActivity.this);
                                            showMore.setBackgroundResource(R.drawable.group_info_show_more_member);
                                            // The more tile is a plain TextView used only for its
                                            // background drawable, spaced 4 dp from the icon
                                            // before it.
                                            lp.setMargins(DensityUtils.dip2px(GroupInfoActivity.this, 4), 0, 0, 0);
                                            showMore.setLayoutParams(lp);
                                            memberIconLayout.addView(showMore);
                                        } else if (i < memberList.size()) {
                                            CircleImageView civ = new CircleImageView(GroupInfoActivity.this);
                                            // The first icon gets no margin and every later one a
                                            // 4 dp left margin, so gaps appear only between icons.
                                            if (i == 0) {
                                                lp.setMargins(0, 0, 0, 0);
                                            } else {
                                                lp.setMargins(DensityUtils.dip2px(GroupInfoActivity.this, 4), 0, 0, 0);
                                            }
                                            civ.setLayoutParams(lp);
                                            // The avatar goes in at index i, which equals the
                                            // child count at that point because the row was
                                            // cleared before the loop.
                                            memberIconLayout.addView(civ, i);
                                            // A member with no avatar URL gets the default head
                                            // drawable, loaded through Glide like a real avatar so
                                            // both are cropped the same way.
                                            if (StringUtils.isEmpty(memberList.get(i).getAvatar())) {
                                                Glide.with(GroupInfoActivity.this)
                                                        .load(R.drawable.home_consultant_icon_head04).centerCrop()
                                                        .into(civ);
                                            } else {
                                                Glide.with(GroupInfoActivity.this)
                                                        .load(memberList.get(i).getAvatar()).centerCrop()
                                                        .into(civ);
                                            }
                                        }
                                    }
                                } else {

                                    // Six passes, for example with 8 members: passes 0 to 4 show
                                    // the first five entries and pass 5 adds the more tile at
                                    // index 5. The remaining members are reachable only through
                                    // the member-list screen, which receives the full list.
                                    for (int i = 0; i <= 5; i++) {
                                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                        lp.width = DensityUtils.dip2px(GroupInfoActivity.this, 51);
                                        lp.height = DensityUtils.dip2px(GroupInfoActivity.this, 51);

                                        if (i >= 0 && i < 5) {
                                            CircleImageView civ = new CircleImageView(GroupInfoActivity.this);
                                            if (i == 0) {
                                                lp.setMargins(0, 0, 0, 0);
                                            } else {
                                                lp.setMargins(DensityUtils.dip2px(GroupInfoActivity.this, 4), 0, 0, 0);
                                            }
                                            civ.setLayoutParams(lp);

                                            memberIconLayout.addView(civ, i);

                                            if (StringUtils.isEmpty(memberList.get(i).getAvatar())) {
                                                Glide.with(GroupInfoActivity.this)
                                                        .load(R.drawable.home_consultant_icon_head04).centerCrop()
                                                        .into(civ);
                                            } else {
                                                Glide.with(GroupInfoActivity.this)
                                                        .load(memberList.get(i).getAvatar()).centerCrop()
                                                        .into(civ);
                                            }
                                        } else if (i == 5) {
                                            View showMore = new TextView(GroupInfoActivity.this);
                                            showMore.setBackgroundResource(R.drawable.group_info_show_more_member);
                                            lp.setMargins(DensityUtils.dip2px(GroupInfoActivity.this, 4), 0, 0, 0);
                                            showMore.setLayoutParams(lp);

                                            memberIconLayout.addView(showMore, i);
                                        }
                                    }
                                }
                            } else {
                                // A non-200 code shows the generic request-failed toast, not the
                                // server's description, unlike the other requests here.
                                ToastUtil.showToastResource(GroupInfoActivity.this,
                                        R.string.default_toast_net_request_failed);
                            }
                        }

                        @Override
                        public void onAfter(int id) {
                            DialogUtil.dismissProgressDialog();
                            super.onAfter(id);
                        }

                        @Override
                        public void onBefore(Request request, int id) {
                            // The loading dialog is shown before the request starts and is
                            // dismissed in onAfter, so it closes on success and on error.
                            DialogUtil.showProgressDialog(GroupInfoActivity.this, false, "正在加载中...");
                            super.onBefore(request, id);
                        }
                    });
        } else {
            ToastUtil.showToastResource(GroupInfoActivity.this, R.string.connect_failuer_toast);
        }
    }

    /**
     * 打开相册
     */
    private void openPhotoPicker(Boolean granted) throws Throwable {
        // Called with the RxPermissions result; when storage access is denied, nothing happens and
        // no message is shown.
        if (granted) {
            PhotoPicker.openGallery(this, 1, true, selectedMedia);
        }
    }

    /**
     * Uploads the chosen image as the multipart field "avatar" under the fixed file name
     * head_photo.jpg. On success the local file is shown in groupIcon; groupInfo is not touched,
     * so its avatar, which the invite screen receives, changes only on the next loadGroupInfo.
     */
    private void uploadAvatar(final File avatarFile) {
        if (NetworkUtils.isNetworkAvailable(this)) {
            HttpRequestFactory.postApiRequest("/group/avatar/" + groupId).addFile("avatar", "head_photo.jpg", avatarFile)
                    .addParams("userId", app.getLoginId()).build().execute(new StringCallback() {

                @Override
                public void onError(Call call, Exception e, int id) {
                    ToastUtil.showToastResource(GroupInfoActivity.this,
                            R.string.default_toast_net_request_failed);
                    e.printStackTrace();
                }

                @Override
                public void onResponse(String response, int id) {
                    Gson gson = new Gson();
                    BaseEntity entity = gson.fromJson(response, new TypeToken<BaseEntity<GroupIdEntity>>() {
                    }.getType());
                    if ("200".equals(entity.getCode())) {
                        GroupIdEntity groupIdEntity = (GroupIdEntity) entity.getDetail();

                        Glide.with(GroupInfoActivity.this).load(avatarFile).centerCrop()
                                .into(groupIcon);
                    } else {
                        ToastUtil.showToast(GroupInfoActivity.this, entity.getDescription());
                    }
                }

                @Override
                public void onAfter(int id) {
                    DialogUtil.dismissProgressDialog();
                    super.onAfter(id);
                }

                @Override
                public void onBefore(Request request, int id) {
                    DialogUtil.showProgressDialog(GroupInfoActivity.this, false, "正在上传中...");
                    super.onBefore(request, id);
                }
            });
        } else {
            ToastUtil.showToastResource(GroupInfoActivity.this, R.string.connect_failuer_toast);
        }
    }

    /**
     * Sends the new isAllowed value with no progress dialog. The switch image and groupInfo change
     * only after the server answers "200", so a failed request leaves the old state on screen.
     */
    private void updateAllowed(final String allow) {
        if (NetworkUtils.isNetworkAvailable(this)) {

            HttpRequestFactory.postApiRequest("/group/update/" + groupId).addParams("isAllowed", allow)
                    .addParams("userId", userId).build().execute(new StringCallback() {

                @Override
                public void onError(Call call, Exception e, int id) {
                    ToastUtil.showToastResource(GroupInfoActivity.this,
                            R.string.default_toast_net_request_failed);
                }

                @Override
                public void onResponse(String response, int id) {
                    Gson gson = new Gson();
                    BaseEntity entity = gson.fromJson(response, new TypeToken<BaseEntity>() {
                    }.getType());
                    if ("200".equals(entity.getCode())) {
                        groupInfo.setIsAllowed(allow);
                        if ("0".equals(allow)) {
                            allowToggle.setBackgroundResource(R.drawable.btn_on);
                        } else {
                            allowToggle.setBackgroundResource(R.drawable.btn_off);
                        }
                    } else {
                        ToastUtil.showToast(GroupInfoActivity.this, entity.getDescription());
                    }
                }

            });
        } else {
            ToastUtil.showToastResource(GroupInfoActivity.this, R.string.connect_failuer_toast);
        }
    }

    /**
     * Works like updateAllowed, but for the top flag: the topToggle image and groupInfo.top are
     * updated only once the server confirms with "200".
     */
    private void updateTop(final String top) {
        if (NetworkUtils.isNetworkAvailable(this)) {

            HttpRequestFactory.postApiRequest("/group/update/" + groupId).addParams("top", top).addParams("userId", userId)
                    .build().execute(new StringCallback() {

                @Override
                public void onError(Call call, Exception e, int id) {
                    ToastUtil.showToastResource(GroupInfoActivity.this,
                            R.string.default_toast_net_request_failed);
                }

                @Override
                public void onResponse(String response, int id) {
                    Gson gson = new Gson();
                    BaseEntity entity = gson.fromJson(response, new TypeToken<BaseEntity>() {
                    }.getType());
                    if ("200".equals(entity.getCode())) {
                        groupInfo.setTop(top);
                        if ("0".equals(top)) {
                            topToggle.setBackgroundResource(R.drawable.btn_on);
                        } else {
                            topToggle.setBackgroundResource(R.drawable.btn_off);
                        }
                    } else {
                        ToastUtil.showToast(GroupInfoActivity.this, entity.getDescription());
                    }
                }
            });
        } else {
            ToastUtil.showToastResource(GroupInfoActivity.this, R.string.connect_failuer_toast);
        }
    }

    /**
     * Leaves the group by posting userId to /group/quit/{groupId}; on "200" the activity finishes,
     * otherwise the server's description is toasted.
     */
    private void quitGroup() {
        if (NetworkUtils.isNetworkAvailable(this)) {
            HttpRequestFactory.postApiRequest("/group/quit/" + groupId).addParams("userId", userId).build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            ToastUtil.showToastResource(GroupInfoActivity.this,
                                    R.string.default_toast_net_request_failed);
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            Gson gson = new Gson();
                            BaseEntity entity = gson.fromJson(response, new TypeToken<BaseEntity>() {
                            }.getType());
                            if ("200".equals(entity.getCode())) {
                                finish();
                            } else {
                                ToastUtil.showToast(GroupInfoActivity.this, entity.getDescription());
                            }
                        }

                        @Override
                        public void onAfter(int id) {
                            DialogUtil.dismissProgressDialog();
                            super.onAfter(id);
                        }

                        @Override
                        public void onBefore(Request request, int id) {
                            DialogUtil.showProgressDialog(GroupInfoActivity.this, false, "");
                            super.onBefore(request, id);
                        }
                    });
        } else {
            ToastUtil.showToastResource(GroupInfoActivity.this, R.string.connect_failuer_toast);
        }
    }


    /**
     * Only the back control is wired here; every other click target is registered in initViews and
     * handled in onClick.
     */
    @Override
    protected void initListeners() {
        ((TextView) findViewById(R.id.tv_group_back)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        app = KYunHealthApplication.getInstance();
        userId = app.getLoginId();
        // The group id comes from the launching intent's "groupId" extra and is placed into every
        // request path and into the extras passed to child screens.
        groupId = getIntent().getStringExtra("groupId");
    }

    /**
     * Binds the views, creates the RxPermissions helper for this activity, and registers the
     * activity as click listener on every interactive view, including the avatar row.
     */
    @Override
    protected void initViews() {
        permissions = new RxPermissions(this);
        groupIcon = (ImageView) findViewById(R.id.group_info_icon);
        groupIcon.setOnClickListener(this);
        groupNameView = (TextView) findViewById(R.id.group_info_name);
        introductionView = (TextView) findViewById(R.id.group_info_introduction);
        leaderView = (TextView) findViewById(R.id.group_info_leader);
        invitationCodeView = (TextView) findViewById(R.id.group_info_num);
        memberNumView = (TextView) findViewById(R.id.group_info_member_num);
        topToggle = (ImageView) findViewById(R.id.iv_to_top_off_on);
        inviteLayout = (LinearLayout) findViewById(R.id.go_invite_friend);
        quitButton = (Button) findViewById(R.id.quit_group);
        dividerView = findViewById(R.id.devide_view_group_info);
        leaderOnlyLayout = (LinearLayout) findViewById(R.id.group_leader_only);
        allowToggle = (ImageView) findViewById(R.id.iv_off_on);
        nameLayout = (LinearLayout) findViewById(R.id.alert_group_name);
        introLayout = (LinearLayout) findViewById(R.id.alert_group_info);
        nameAlertView = (TextView) findViewById(R.id.group_name_alert);

        topToggle.setOnClickListener(this);
        allowToggle.setOnClickListener(this);
        nameLayout.setOnClickListener(this);
        introLayout.setOnClickListener(this);
        inviteLayout.setOnClickListener(this);
        quitButton.setOnClickListener(this);
        memberIconLayout = (LinearLayout) findViewById(R.id.ll_group_member_icon_show);
        memberIconLayout.setOnClickListener(this);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK is handled, so a cancelled pick or a child screen that ends without OK
        // leaves the change flags false and triggers no reload.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {

                // picture selector for avatar
                case PictureConfig.REQUEST_CAMERA:
                case PictureConfig.CHOOSE_REQUEST:
                    // Only the first selected item is uploaded; the whole list replaces
                    // selectedMedia and is passed back to the gallery on the next open.
                    selectedMedia = PictureSelector.obtainSelectorList(data);

                    String path = null;
                    LocalMedia media = selectedMedia.get(0);
                    // Path choice: cropped and not compressed uses the crop path; any compressed
                    // item, cropped or not, uses the compressed path; otherwise the original URI
                    // string is resolved to a file path.
                    if (media.isCut() && !media.isCompressed()) {
                        // cropped image
                        path = media.getCutPath();
                    } else if (media.isCompressed() || media.isCut() && media.isCompressed()) {
                        // compressed image
                        path = media.getCompressPath();
                    } else {
                        // neither compressed nor cropped: resolve the original uri
                        path = FileUtil.getPathFromUri(Uri.parse(media.getPath()));
                    }

                    File head_photo = new File(path);
                    uploadAvatar(head_photo);
                    break;

                case requestIntroCode:
                    // Child screens report a change through the boolean extra "isAlert"; if the
                    // extra is missing, it reads as false and no reload follows.
                    introChanged = data.getBooleanExtra("isAlert", false);
                    break;

                case requestNameCode:
                    nameChanged = data.getBooleanExtra("isAlert", false);
                    break;

                case requestMembersCode:
                    memberChanged = data.getBooleanExtra("isAlert", false);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * One handler for all click sources; CheckResult is suppressed because the permission
     * subscription below is not stored.
     */
    @Override
    @SuppressLint("CheckResult")
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.group_info_icon:
                // Only the leader, and only after a successful load, can open the avatar popup;
                // other taps on the icon do nothing.
                if (groupInfo != null && "0".equals(groupInfo.getIsMaster())) {
                    showAvatarPopup();
                }
                break;

            case R.id.btn_take_photo:
                avatarPopup.dismiss();
                // On Huawei devices only, an explanatory TipBar is shown when the camera
                // permission is missing. The camera is then opened in every case; this branch does
                // not request the permission itself.
                if (BrandUtil.isBrandHuawei()) {
                    boolean has = permissions.isGranted(Manifest.permission.CAMERA);
                    if (!has) {
                        String tips = "摄像头权限使用说明:\n拍照上传头像";
                        TipBar.make(findViewById(R.id.main), tips, 4, 2).show();
                    }
                }
                PhotoPicker.openCamera(this, true);
                break;

            case R.id.btn_pick_photo:
                avatarPopup.dismiss();


                if (BrandUtil.isBrandHuawei()) {
                    boolean has = permissions.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE);
                    if (!has) {
                        String tips = "访问手机照片、媒体内容和文件权限使用说明:\n选择照片上传头像";
                        TipBar.make(findViewById(R.id.main), tips, 4, 2).show();
                    }
                }

                // The storage permission is requested through RxPermissions, and its granted flag
                // is passed on to openPhotoPicker.
                permissions.request(Manifest.permission.READ_EXTERNAL_STORAGE)
                        .subscribe(granted -> openPhotoPicker(granted));
                break;

            case R.id.btn_cancel:
                avatarPopup.dismiss();
                break;

            case R.id.quit_group:
                if (groupInfo != null) {
                    // The leader flag picks the dialog: "0" gives the dissolve confirmation and
                    // anything else the quit confirmation.
                    if ("0".equals(groupInfo.getIsMaster())) {
                        showConfirmDialog("0");
                    } else {
                        showConfirmDialog("1");
                    }
                }
                break;

            case R.id.iv_to_top_off_on:
                if (groupInfo != null) {
                    // Flips the flag: "0" becomes "1", and any other value, such as "1" or null,
                    // becomes "0"; the request then decides whether the change sticks.
                    updateTop("0".equals(groupInfo.getTop()) ? "1" : "0");
                }
                break;

            case R.id.iv_off_on:
                if (groupInfo != null) {
                    updateAllowed("0".equals(groupInfo.getIsAllowed()) ? "1" : "0");
                }
                break;

            case R.id.alert_group_name:
                // The name editor opens even before a load; in that case only groupId is passed
                // and no current name goes with it.
                Intent namIntent = new Intent();
                namIntent.putExtra("groupId", groupId);
                if (groupInfo != null) {
                    namIntent.putExtra("name", groupInfo.getGroupName());
                }
                namIntent.setClass(this, AlertGroupNameActivity.class);
                startActivityForResult(namIntent, requestNameCode);
                break;

            case R.id.alert_group_info:
                Intent introIntent = new Intent();
                introIntent.putExtra("groupId", groupId);
                if (groupInfo != null) {
                    introIntent.putExtra("desc", groupInfo.getGroupDesc());
                }
                introIntent.setClass(this, GroupIntroActivity.class);
                startActivityForResult(introIntent, requestIntroCode);
                break;

            case R.id.go_invite_friend:
                if (groupInfo != null) {
                    Intent inviteIntent = new Intent();

                    inviteIntent.putExtra("groupName", groupInfo.getGroupName());
                    inviteIntent.putExtra("groupAvatar", groupInfo.getAvatar());

                    inviteIntent.putExtra("invite", groupInfo.getInvitationCode());
                    inviteIntent.setClass(this, InviteFriendActivity.class);
                    startActivity(inviteIntent);
                }
                break;

            case R.id.ll_group_member_icon_show:
                // The same rule as the more tile: the list opens only when there is more than one
                // member. Each entry is copied into a new MemberInfoEntity with four fields, and
                // the cast works because sendingList is built as an ArrayList.
                if (groupInfo != null && memberList.size() > 1) {
                    List<MemberInfoEntity> sendingList = new ArrayList<>();
                    Intent memberIntent = new Intent();
                    for (int i = 0; i < memberList.size(); i++) {
                        MemberInfoEntity item = new MemberInfoEntity();
                        item.setId(memberList.get(i).getId());
                        item.setName(memberList.get(i).getName());
                        item.setAvatar(memberList.get(i).getAvatar());
                        item.setIsMaster(memberList.get(i).getIsMaster());
                        sendingList.add(i, item);
                    }
                    memberIntent.putParcelableArrayListExtra("memberList", (ArrayList<? extends Parcelable>) sendingList);
                    memberIntent.putExtra("isMaster", groupInfo.getIsMaster());
                    memberIntent.putExtra("groupId", groupId);
                    memberIntent.setClass(this, MemberListActivity.class);
                    startActivityForResult(memberIntent, requestMembersCode);
                }

                break;

            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        try {
            // Clears PictureSelector's cache files; any exception is only printed, so
            // super.onDestroy still runs.
            PictureCacheManager.deleteAllCacheDirRefreshFile(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // When returning from a child screen, onActivityResult runs before onResume, so the flags
        // set there are seen here. All flags are cleared before the load, so later resumes with no
        // new change do not fetch again.
        if (needRefresh || introChanged || nameChanged || memberChanged) {
            needRefresh = false;
            introChanged = false;
            nameChanged = false;
            memberChanged = false;
            loadGroupInfo();
        }
        super.onResume();
    }

    @Override
    protected void initVariables() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_group_info;
    }
}
