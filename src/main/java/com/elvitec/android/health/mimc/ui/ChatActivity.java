/*
 * Runs a one-to-one chat screen: it drives the input bar (text with emoji pages, hold-to-talk
 * voice, a more panel with media and call buttons), sends text, pictures and voice through
 * MimcManager.uploadMessage, and takes MimcManager callbacks as its MessageListener. onCreate
 * fixes the order: initTitleBar stores instance, chatType and orgId and registers the listener,
 * initViews reads orgId, setupListeners needs the found views, and loadData attaches the adapter
 * before the first history request. Each callback moves to the UI thread before touching messages,
 * the list ChatAdapter shows. History is paged backwards from lastTimestamp, and each page is
 * prepended.
 */
package com.elvitec.android.health.mimc.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroup;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvitec.android.health.KYunHealthApplication;
import com.elvitec.android.health.R;
import com.elvitec.android.health.activity.ComplaintActivity;
import com.elvitec.android.health.base.YunBaseActivity;
import com.elvitec.android.health.chatuidemo.activity.AlertDialog;
import com.elvitec.android.health.chatuidemo.activity.ImageGridActivity;
import com.elvitec.android.health.chatuidemo.adapter.ExpressionAdapter;
import com.elvitec.android.health.chatuidemo.adapter.ExpressionPagerAdapter;
import com.elvitec.android.health.mimc.utils.VoicePlayClickListener;
import com.elvitec.android.health.chatuidemo.utils.CommonUtils;
import com.elvitec.android.health.chatuidemo.utils.SmileUtils;
import com.elvitec.android.health.chatuidemo.widget.PasteEditText;
import com.elvitec.android.health.entity.ServerBaseEntity;
import com.elvitec.android.health.entity.ServiceOrgEntity;
import com.elvitec.android.health.mimc.adapter.ChatAdapter;
import com.elvitec.android.health.mimc.bean.ChatMsg;
import com.elvitec.android.health.mimc.bean.HistoryMsg;
import com.elvitec.android.health.mimc.bean.Msg;
import com.elvitec.android.health.mimc.common.MimcManager;
import com.elvitec.android.health.mimc.common.MimcManager.MessageListener;
import com.elvitec.android.health.mimc.common.NotificationHelper;
import com.elvitec.android.health.mimc.db.MIMCContactsDao;
import com.elvitec.android.health.mimc.utils.VoiceRecorder;
import com.elvitec.android.health.trtc.call.model.TUICalling;
import com.elvitec.android.health.trtc.call.model.TUICallingImpl;
import com.elvitec.android.health.utils.AppInitHelper;
import com.elvitec.android.health.utils.NetworkUtils;
import com.elvitec.android.health.utils.PrefKeys;
import com.elvitec.android.health.utils.SoftInputAdjuster;
import com.elvitec.android.health.utils.ToastUtil;
import com.elvitec.android.health.utils.photoUtil.PhotoPicker;
import com.elvitec.android.widget.ActionBar;
import com.elvitec.android.health.widget.TipBar;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.manager.PictureCacheManager;
import com.orhanobut.logger.Logger;
import com.tbruyelle.rxpermissions3.RxPermissions;
import com.tencent.qcloud.tim.tuiofflinepush.utils.BrandUtil;
import com.tencent.qcloud.tuicore.TUILogin;
import com.tencent.qcloud.tuicore.util.FileUtil;
import com.xiaomi.mimc.MIMCMessage;
import com.xiaomi.mimc.MIMCServerAck;
import com.xiaomi.mimc.common.MIMCConstant.OnlineStatus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * onClick picks its branch by view id and ignores ids it does not list; inside this class only the
 * two emoticon icons register it with setOnClickListener(this).
 */
public class ChatActivity extends YunBaseActivity implements OnClickListener, MessageListener {
    public static final int MSG_CODE_17 = 17;
    public static final int MSG_CODE_18 = 18;
    public static final int MSG_CODE_19 = 19;
    public static final int MSG_CODE_20 = 20;
    public static final int MSG_CODE_21 = 21;
    /**
     * Request code for ImageGridActivity; a RESULT_OK reply carries the clip's path in the "path"
     * extra, from which onActivityResult writes a thumbnail.
     */
    public static final int REQUEST_VIDEO = 23;
    /**
     * Request code for the document picker started by openDocumentPicker.
     */
    public static final int REQUEST_FILE = 24;
    public static final int MSG_CODE_25 = 25;
    /**
     * 表情页数
     */
    public static final int EXPRESSION_PAGE_1 = 1;
    /**
     * Pages 2 to 4 take names 20–39, 40–59 and 60 to the end of expressionNames; see
     * buildExpressionPage.
     */
    public static final int EXPRESSION_PAGE_2 = 2;
    public static final int EXPRESSION_PAGE_3 = 3;
    public static final int EXPRESSION_PAGE_4 = 4;
    public static final int EXTRA_CODE_5 = 5;
    public static final int EXTRA_CODE_6 = 6;
    /**
     * Compared against the result code, not the request code: any started activity that returns it
     * makes this screen finish with RESULT_OK.
     */
    public static final int EXTRA_CODE_7 = 7;
    /**
     * Default chatType when the intent carries none; only this type loads server history, both on
     * open and on pull-to-refresh.
     */
    public static final int CHAT_TYPE_1 = 1;
    public static final int CHAT_TYPE_2 = 2;
    public static final int CHAT_TYPE_3 = 3;
    /**
     * Text prefix tested against the clipboard's primary clip in the REQUEST_CODE_11 result
     * branch.
     */
    public static final String IMG_CLIP_PREFIX = "EASEMOBIMG";
    /**
     * Set in initTitleBar and cleared in onDestroy, so it is null before onCreate and after
     * destruction; it also serves as the Context for toasts, the network check and
     * MIMCContactsDao.
     */
    public static ChatActivity instance;
    /**
     * Request code for the confirmation dialog from emptyHistory; a RESULT_OK reply clears the
     * chat manager's conversation with chatUserId.
     */
    private static final int REQUEST_CLEAR_HISTORY = 2;

    public static final int REQUEST_CODE_3 = 3;
    public static final int REQUEST_CODE_4 = 4;
    public static final int REQUEST_CODE_5 = 5;
    public static final int REQUEST_CODE_6 = 6;
    public static final int REQUEST_CODE_7 = 7;
    public static final int REQUEST_CODE_8 = 8;
    /**
     * Handed to PhotoPicker.openGallery once the storage permission is granted.
     */
    public static final int REQUEST_CODE_9 = 9;
    public static final int REQUEST_CODE_10 = 10;
    /**
     * Handled in onActivityResult by reading the clipboard's primary clip.
     */
    public static final int REQUEST_CODE_11 = 11;
    public static final int REQUEST_CODE_12 = 12;
    public static final int REQUEST_CODE_13 = 13;
    public static final int REQUEST_CODE_14 = 14;
    public static final int REQUEST_CODE_15 = 15;
    public static final int REQUEST_CODE_16 = 16;

    /**
     * Overlay shown while the talk button is held; each exit path of RecordTouchListener, and
     * onPause, hides it again with INVISIBLE.
     */
    private View recordingContainer;
    private ImageView micImage;
    private TextView recordingHint;
    private ListView listView;
    private PasteEditText messageInput;
    /**
     * Besides switching back to text mode, its visibility works as the mode flag: emoji taps
     * insert text only while it is not visible, that is, in text mode.
     */
    private View buttonSetModeKeyboard;
    private RelativeLayout inputLayout;
    private View buttonSetModeVoice;
    /**
     * Visible only while messageInput has text (see the TextWatcher and setModeKeyboard);
     * dispatchTouchEvent also hit-tests it so a tap on it skips the keyboard-hiding check.
     */
    private View buttonSend;
    /**
     * Shown in voice mode; RecordTouchListener drives recording from its touches.
     */
    private View buttonPressToSpeak;
    // 表情图片
    private ViewPager expressionPager;
    /**
     * faceContainer (emoji pager) and buttonContainer (media and call buttons) are alternatives
     * inside moreLayout; none of the handlers here makes both visible at once.
     */
    private LinearLayout faceContainer;
    private LinearLayout buttonContainer;
    // 位置
    private ImageView locationImgview;
    // 表情钮
    private ImageView emoticonNormalIcon, emoticonCheckedIcon;
    //加载更多的进度条
    private ProgressBar loadMoreProgress;
    //更多钮
    private Button moreButton;
    //视频通信按钮
    private View videoCallContainer;
    /**
     * 添加按钮（图片、位置等按钮的容器）
     */
    private View moreLayout;
    /**
     * Held only while the talk button is pressed; released on lift, cancel, recording failure and
     * onPause, each time guarded by isHeld().
     */
    private PowerManager.WakeLock wakeLock;
    /**
     * Assigned in setupListeners and read in the REQUEST_CODE_11 result branch.
     */
    private ClipboardManager clipboardManager;
    private File tempFile;
    /**
     * Application singleton that supplies the login id used as sender in every upload and history
     * request.
     */
    private KYunHealthApplication app;
    /**
     * Created in initTitleBar; each request subscribes a handler that receives true only when
     * every requested permission is granted.
     */
    private RxPermissions permissions;

    /**
     * 是否加载中
     */
    private boolean isLoadingHistory;
    private int unusedCounter;
    /**
     * Server page size: a page of exactly 20 messages is taken to mean older ones may remain, and
     * onHistoryLoaded also compares the list size with it to pick the scroll position.
     */
    private final int pageSize = 20;
    /**
     * Set false when a non-empty page holds fewer than pageSize messages; once false,
     * pull-to-refresh only shows the no-more toast.
     */
    private boolean hasMoreHistory = true;
    /**
     * Paging cursor sent with each history request, as a string of epoch milliseconds: onCreate
     * sets it to the opening time, and each non-empty page replaces it with the timestamp the
     * server returns.
     */
    private String lastTimestamp;

    public String pendingUrl;

    /**
     * Assigned in setupListeners; hideKeyboard depends on it.
     */
    private InputMethodManager inputMethodManager;
    public boolean isGroup;
    /**
     * Read from the "chatType" extra in initTitleBar; history loads only for CHAT_TYPE_1.
     */
    private int chatType;
    /**
     * Built in setupListeners with handler, through which it drives the microphone animation.
     */
    private VoiceRecorder voiceRecorder;
    /**
     * Fourteen recording frames; handler shows frame msg.what, so the recorder must post values 0
     * to 13.
     */
    private Drawable[] recordAnimDrawables;
    /**
     * Backing list for ChatAdapter, oldest first: history pages are inserted at the front and live
     * messages appended, and the positions MimcManager passes to onMessageReceived and
     * onMessageSent index into it. Change it only on the UI thread and follow each change with
     * notifyDataSetChanged.
     */
    private List<ChatMsg> messages = new ArrayList<>();
    /**
     * Scratch list for one history page, cleared at the start of each onHistoryLoaded and then
     * copied to the front of messages.
     */
    private List<ChatMsg> historyMessages = new ArrayList<>();
    /**
     * Emoji field names built by buildEmojiNames and sliced per page.
     */
    private List<String> expressionNames;
    private ChatAdapter messageAdapter;
    // 界面控件
    private ActionBar actionBar;
    /**
     * Service organisation id from the intent; initViews uses it to decide whether the video-call
     * entry is shown.
     */
    private String orgId;

    /**
     * Peer account from the "userId" extra; target of every upload, call and history request, and
     * the key for unread counts.
     */
    private String chatUserId;
    private SwipeRefreshLayout swipeRefreshLayout;
    public EMGroup group;

    /**
     * Created with the main-thread looper when the activity is constructed; each message from
     * voiceRecorder selects the animation frame to show, so view changes stay on the UI thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            micImage.setImageDrawable(recordAnimDrawables[msg.what]);
        }
    };


    /**
     * 初始化表情
     */
    private View buildExpressionPage(int i) {
        // Builds one emoji grid page. With the 73 names from buildEmojiNames(72), page 1 shows
        // ee_0–ee_19, page 2 ee_20–ee_39, page 3 ee_40–ee_59 and page 4 the remaining 13
        // (ee_60–ee_72); any other page number yields a grid holding only the delete cell.
        View view = View.inflate(this, R.layout.expression_gridview, null);
        GridView gridview = (GridView) view.findViewById(R.id.gridview);
        List<String> datas = new ArrayList<String>();

        if (i == EXPRESSION_PAGE_1) {
            datas.addAll(expressionNames.subList(0, 20));

        } else if (i == EXPRESSION_PAGE_2) {
            datas.addAll(expressionNames.subList(20, 40));

        } else if (i == EXPRESSION_PAGE_3) {
            datas.addAll(expressionNames.subList(40, 60));

        } else if (i == EXPRESSION_PAGE_4) {
            datas.addAll(expressionNames.subList(60, expressionNames.size()));

        }
        // Appended to every page built here, so the last cell of each grid is the delete key.
        datas.add("delete_expression");

        // The adapter's item at a position is the name string, which the click handler reads back
        // with getItem.
        final ExpressionAdapter adapter = new ExpressionAdapter(ChatActivity.this,
                1, datas);
        gridview.setAdapter(adapter);
        gridview.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String filename = adapter.getItem(position);
                try {
                    // 文字输入框可见时，才可输入表情
                    if (buttonSetModeKeyboard.getVisibility() != View.VISIBLE) {

                        // In voice mode buttonSetModeKeyboard is visible, so taps fall through and
                        // nothing changes. A name other than the delete key is looked up by
                        // reflection as a public static field of SmileUtils; its String value is
                        // passed through getSmiledText twice and appended at the end of the text,
                        // not at the cursor.
                        if (!TextUtils.equals(filename, "delete_expression")) {

                            // 不是删除键，显示表情
                            // 这里用的反射，所以混淆的时候不要混淆SmileUtils这个类
                            Field field = Class.forName("com.elvitec.android.health.chatuidemo.utils.SmileUtils").getField(
                                    filename);
                            messageInput.append(SmileUtils.getSmiledText(ChatActivity.this,
                                    SmileUtils.getSmiledText(ChatActivity.this, (String) field.get(null))));
                        } else {
                            // 删除文字或者表情
                            if (!TextUtils.isEmpty(messageInput.getText())) {

                                // Deletion works on the text before the cursor; with the cursor at
                                // 0 nothing is removed.
                                int selectionStart = messageInput.getSelectionStart();// 获取光标的位置
                                if (selectionStart > 0) {
                                    String body = messageInput.getText().toString();
                                    String tempStr = body.substring(0, selectionStart);
                                    // Example: with "ab[xy]" before a cursor at 6, the last "[" is
                                    // at 2 and "[xy]" is checked; if SmileUtils knows that key,
                                    // indices 2 to 6 are deleted as one emoji, otherwise only the
                                    // character at 5 is removed.
                                    int i = tempStr.lastIndexOf("[");// 获取最后一个表情的位置
                                    if (i != -1) {
                                        CharSequence cs = tempStr.substring(i, selectionStart);
                                        if (SmileUtils.containsKey(cs.toString()))
                                            messageInput.getEditableText().delete(i, selectionStart);
                                        else
                                            messageInput.getEditableText().delete(selectionStart - 1, selectionStart);
                                    } else {
                                        messageInput.getEditableText().delete(selectionStart - 1, selectionStart);
                                    }
                                }
                            }
                        }

                    }
                } catch (Exception e) {
                    // A missing SmileUtils field or a failed reflective read ends up here, and the
                    // tap is then ignored.
                    e.printStackTrace();
                }

            }
        });
        return view;
    }

    /**
     * Returns the static instance, which is null while no ChatActivity is alive.
     */
    public static ChatActivity getInstance() {
        return instance;
    }

    /**
     * 隐藏软键盘
     */
    private void hideKeyboard() {
        // Does nothing when no view has focus, or when the window's soft input mode equals
        // SOFT_INPUT_STATE_HIDDEN.
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null)
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * The gallery picker opens only when storage permission is granted; a denial does nothing.
     */
    private void onPhotoPermissionResult(Boolean aBoolean) throws Throwable {
        if (aBoolean) {
            PhotoPicker.openGallery(ChatActivity.this, REQUEST_CODE_9, false, null);
        }
    }

    /**
     * Opens ImageGridActivity to pick a video; its RESULT_OK reply is handled under REQUEST_VIDEO
     * in onActivityResult.
     */
    private void onVideoPermissionResult(Boolean aBoolean) throws Throwable {
        if (aBoolean) {
            startActivityForResult(new Intent(ChatActivity.this, ImageGridActivity.class), REQUEST_VIDEO);
        }
    }

    /**
     * With storage permission granted the system document picker opens; a denial does nothing.
     */
    private void onFilePermissionResult(Boolean aBoolean) throws Throwable {
        if (aBoolean) {
            openDocumentPicker();
        }
    }

    /**
     * Switches the bar into voice mode only after the recording permission is granted: hides the
     * keyboard, text field and more panel, hides the tapped voice button v and shows the
     * keyboard-mode and press-to-speak buttons; setModeKeyboard undoes this. A denial keeps text
     * mode and shows a toast.
     */
    private void onVoicePermissionResult(View v, Boolean granted) throws Throwable {
        if (granted) {
            hideKeyboard();
            inputLayout.setVisibility(View.GONE);
            moreLayout.setVisibility(View.GONE);

            v.setVisibility(View.GONE);
            buttonSetModeKeyboard.setVisibility(View.VISIBLE);
            buttonSend.setVisibility(View.GONE);
            moreButton.setVisibility(View.VISIBLE);
            buttonPressToSpeak.setVisibility(View.VISIBLE);
            emoticonNormalIcon.setVisibility(View.VISIBLE);
            emoticonCheckedIcon.setVisibility(View.INVISIBLE);
            buttonContainer.setVisibility(View.VISIBLE);
            faceContainer.setVisibility(View.GONE);
        } else {
            ToastUtil.showToast(getApplicationContext(), "请开启录音权限");
        }
    }

    private void openDocumentPicker() {
        // ACTION_OPEN_DOCUMENT is given the external images content URI as its data; the reply
        // returns under REQUEST_FILE.
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, REQUEST_FILE);
    }

    private void startCall(TUICalling.Type type) {
        // Places a one-to-one call of the given type to chatUserId through the shared
        // TUICallingImpl instance.
        String[] user = new String[]{chatUserId};
        TUICallingImpl.sharedInstance(this).call(user, type);
    }

    /**
     * Posts to the UI thread because messages backs the adapter. Position -1 appends the message;
     * any other value replaces the entry at that index, which must already exist or set throws.
     * Either way the list then scrolls to its last item.
     */
    @Override
    public void onMessageReceived(final ChatMsg msg, final int position) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (position == -1) {
                    messages.add(msg);
                } else {
                    messages.set(position, msg);
                }
                messageAdapter.notifyDataSetChanged();
                listView.setSelection(messages.size() - 1);
            }
        });
    }

    /**
     * Touches strictly inside the send button's window rectangle go straight to the window and
     * skip the keyboard check, so tapping send does not first close the keyboard. Elsewhere, each
     * ACTION_DOWN first lets shouldHideKeyboard close the keyboard when it lands outside the
     * focused EditText, then dispatches normally; other actions go to the window and fall back to
     * onTouchEvent when nothing consumes them.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int[] location = {0, 0};
        buttonSend.getLocationInWindow(location);
        int buttonLeft = location[0], buttonTop = location[1];
        int buttonBottom = buttonTop + buttonSend.getHeight();
        int buttonRight = buttonLeft + buttonSend.getWidth();
        int eventX = (int) ev.getX(), eventY = (int) ev.getY();
        // Bounds are exclusive, so a touch on the button's exact edge is handled by the other
        // branches.
        if (eventX > buttonLeft && eventX < buttonRight && eventY > buttonTop && eventY < buttonBottom) {
            if (getWindow().superDispatchTouchEvent(ev)) {
                return true;
            }
            return onTouchEvent(ev);
        } else if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            // shouldHideKeyboard returns true only for a non-null EditText, so v is safe to
            // dereference when the token is read.
            if (shouldHideKeyboard(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        } else if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        } else {
            return onTouchEvent(ev);
        }
    }

    /**
     * Scrolls to the newest message and, if the more panel is open, closes it and restores the
     * normal emoticon icon.
     */
    public void editClick(View view) {
        listView.setSelection(listView.getCount() - 1);
        if (moreLayout.getVisibility() == View.VISIBLE) {
            moreLayout.setVisibility(View.GONE);
            emoticonNormalIcon.setVisibility(View.VISIBLE);
            emoticonCheckedIcon.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * 清空聊天记录
     */
    public void emptyHistory(View view) {
        // Asks for confirmation through AlertDialog; the clearing itself happens in
        // onActivityResult under REQUEST_CLEAR_HISTORY.
        String st = getResources().getString(R.string.Whether_to_empty_all_chats);
        startActivityForResult(new Intent(this, AlertDialog.class).putExtra("titleIsCancel", true).putExtra("msg", st)
                .putExtra("cancel", true), REQUEST_CLEAR_HISTORY);
    }


    /**
     * Acks are only logged.
     */
    @Override
    public void onServerAck(final MIMCServerAck serverAck) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Logger.d("onHandleServerAck" + serverAck.getDesc());
            }
        });
    }

    /**
     * The loop runs from 0 through count inclusive, so it returns count + 1 names:
     * buildEmojiNames(72) gives ee_0 to ee_72, 73 entries. buildExpressionPage's fixed slices need
     * at least 60.
     */
    public List<String> buildEmojiNames(int count) {
        List<String> name = new ArrayList<>();
        for (int i = 0; i <= count; i++) {
            name.add("ee_" + i);
        }
        return name;
    }

    /**
     * Only shows a toast; the entry in messages is left as it was.
     */
    @Override
    public void onSendTimeout(final MIMCMessage p2pMessage) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showToast(ChatActivity.instance, "发送超时");
            }
        });
    }

    /**
     * 初始化控件
     */
    protected void initViews() {
        // Runs after initTitleBar because the long-consultation check reads orgId; it first looks
        // up the view fields, then decides whether the video-call entry is shown.
        SoftInputAdjuster.attach(this);
        recordingContainer = findViewById(R.id.recording_container);
        micImage = (ImageView) findViewById(R.id.mic_image);
        recordingHint = (TextView) findViewById(R.id.recording_hint);
        listView = (ListView) findViewById(R.id.list);
        messageInput = (PasteEditText) findViewById(R.id.et_sendmessage);
        buttonSetModeKeyboard = findViewById(R.id.btn_set_mode_keyboard);
        inputLayout = (RelativeLayout) findViewById(R.id.edittext_layout);
        buttonSetModeVoice = findViewById(R.id.btn_set_mode_voice);
        buttonSend = findViewById(R.id.btn_send);
        buttonPressToSpeak = findViewById(R.id.btn_press_to_speak);
        expressionPager = (ViewPager) findViewById(R.id.vPager);
        faceContainer = (LinearLayout) findViewById(R.id.ll_face_container);
        buttonContainer = (LinearLayout) findViewById(R.id.ll_btn_container);
        locationImgview = (ImageView) findViewById(R.id.btn_location);
        emoticonNormalIcon = (ImageView) findViewById(R.id.iv_emoticons_normal);
        emoticonCheckedIcon = (ImageView) findViewById(R.id.iv_emoticons_checked);
        emoticonCheckedIcon.setVisibility(View.GONE);
        loadMoreProgress = (ProgressBar) findViewById(R.id.pb_load_more);
        moreButton = (Button) findViewById(R.id.btn_more);
        videoCallContainer = findViewById(R.id.container_video_call);
        // Ends with the normal emoticon icon visible and the checked one INVISIBLE, so both keep
        // their space in the bar.
        emoticonNormalIcon.setVisibility(View.VISIBLE);
        emoticonCheckedIcon.setVisibility(View.INVISIBLE);

        moreLayout = findViewById(R.id.more);
        inputLayout.setBackgroundResource(R.drawable.input_bar_bg_normal);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.chat_swipe_layout);

        // Defaults to "0"; the first organisation in PrefKeys.serviceOrgList whose id equals orgId
        // supplies its long-consultation flag. Only the value "1" shows the video-call entry, so a
        // null orgId, no match or any other flag hides it.
        String isChangdUstie = "0";
        for (ServiceOrgEntity serviceOrgEntity : PrefKeys.serviceOrgList) {
            if (TextUtils.equals(orgId, serviceOrgEntity.getId())) {
                //如果有支持  长时间问询的逻辑
                isChangdUstie = serviceOrgEntity.getLongConsultation();
                break;
            }
        }

        //长时间问询
        if (TextUtils.equals("1", isChangdUstie)) {
            videoCallContainer.setVisibility(View.VISIBLE);
        } else {
            videoCallContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Gives other code access to the message ListView.
     */
    public ListView getListView() {
        return listView;
    }


    /**
     * Posts to the UI thread before showing the status toast.
     */
    @Override
    public void onStatusChanged(final OnlineStatus status) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showOnlineStatus(status);
            }
        });
    }

    /**
     * 获取会话chat的用户ID
     */
    public String getToChatUsername() {
        // Logs and returns the peer account id read from the intent in onCreate.
        Logger.d("getToChatUsername" + chatUserId);
        return chatUserId;
    }


    /**
     * 初始化标题
     */
    protected void initTitleBar() {
        // Setting instance first lets later steps such as loadHistory and onResume use it as a
        // Context. chatType defaults to CHAT_TYPE_1, and orgId may be null.
        instance = this;
        chatType = getIntent().getIntExtra("chatType", CHAT_TYPE_1);
        orgId = getIntent().getStringExtra("orgId");

        actionBar = (ActionBar) findViewById(R.id.actionbar);
        // The title comes from the application's stored doctor name, not from the intent.
        String title = KYunHealthApplication.getInstance().getDoctorName();
        actionBar.setTitle(title);

        actionBar.setBackAction(new ActionBar.Action() {
            @Override
            public int getDrawable() {
                return -1;
            }

            @Override
            public void performAction(View view) {
                // The back action hides the keyboard and calls finish directly, bypassing
                // onBackPressed, so an open more panel does not hold it back.
                hideKeyboard();
                finish();
            }
        });


        // The right-hand action opens ComplaintActivity without passing any chat data.
        actionBar.setViewPlusActionText("投诉");
        actionBar.setViewPlusAction(new ActionBar.Action() {
            @Override
            public int getDrawable() {
                return 0;
            }

            @Override
            public void performAction(View view) {
                startActivity(new Intent(ChatActivity.this, ComplaintActivity.class));
            }
        });

        // permissions must exist before any button that requests a permission is tapped;
        // registering the listener here routes MimcManager callbacks to this activity until
        // onDestroy clears it.
        permissions = new RxPermissions(this);
        MimcManager.getInstance().setListener(this);
    }

    /**
     * 初始化监听
     */
    @SuppressLint("InvalidWakeLockTag")
    protected void setupListeners() {

        // Needs the views from initViews and chatUserId from onCreate. AppInitHelper is
        // initialised and told the current chat user before any recording or upload.
        AppInitHelper.getInstance().init();
        AppInitHelper.getInstance().setChatUser(chatUserId);
        recordAnimDrawables = new Drawable[]{ContextCompat.getDrawable(this, R.drawable.record_animate_01), ContextCompat.getDrawable(this, R.drawable.record_animate_02), ContextCompat.getDrawable(this,
                R.drawable.record_animate_03), ContextCompat.getDrawable(this, R.drawable.record_animate_04), ContextCompat.getDrawable(this, R.drawable.record_animate_05), ContextCompat.getDrawable(this,
                R.drawable.record_animate_06), ContextCompat.getDrawable(this, R.drawable.record_animate_07), ContextCompat.getDrawable(this, R.drawable.record_animate_08), ContextCompat.getDrawable(this,
                R.drawable.record_animate_09), ContextCompat.getDrawable(this, R.drawable.record_animate_10), ContextCompat.getDrawable(this, R.drawable.record_animate_11), ContextCompat.getDrawable(this,
                R.drawable.record_animate_12), ContextCompat.getDrawable(this, R.drawable.record_animate_13), ContextCompat.getDrawable(this, R.drawable.record_animate_14)};

        // 73 names, split by buildExpressionPage into pages of 20, 20, 20 and 13 emoji, each with
        // a delete cell.
        expressionNames = buildEmojiNames(72);
        List<View> views = new ArrayList<View>();
        View gv1 = buildExpressionPage(EXPRESSION_PAGE_1);
        View gv2 = buildExpressionPage(EXPRESSION_PAGE_2);
        View gv3 = buildExpressionPage(EXPRESSION_PAGE_3);
        View gv4 = buildExpressionPage(EXPRESSION_PAGE_4);
        views.add(gv1);
        views.add(gv2);
        views.add(gv3);
        views.add(gv4);
        expressionPager.setAdapter(new ExpressionPagerAdapter(views));
        inputLayout.requestFocus();
        // The recorder gets handler, so its messages animate micImage.
        voiceRecorder = new VoiceRecorder(handler);
        buttonPressToSpeak.setOnTouchListener(new RecordTouchListener());
        // Focus only swaps the input background between active and normal.
        messageInput.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    inputLayout.setBackgroundResource(R.drawable.input_bar_bg_active);
                } else {
                    inputLayout.setBackgroundResource(R.drawable.input_bar_bg_normal);
                }

            }
        });
        // Tapping the text field closes the whole more panel, both emoji and button views.
        messageInput.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                inputLayout.setBackgroundResource(R.drawable.input_bar_bg_active);
                moreLayout.setVisibility(View.GONE);
                emoticonNormalIcon.setVisibility(View.VISIBLE);
                emoticonCheckedIcon.setVisibility(View.INVISIBLE);
                faceContainer.setVisibility(View.GONE);
                buttonContainer.setVisibility(View.GONE);
            }
        });

        // Send visibility follows the text: any non-empty content shows it, and clearing the field
        // hides it again.
        messageInput.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s)) {
                    buttonSend.setVisibility(View.VISIBLE);
                } else {
                    buttonSend.setVisibility(View.GONE);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_green_light);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // The one-second delay runs on the main thread. A new page is requested only when
                // the list is scrolled to its first item, no request is pending and hasMoreHistory
                // is true; otherwise a no-more toast appears. For chat types other than
                // CHAT_TYPE_1 the gesture simply ends.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (listView.getFirstVisiblePosition() == 0 && !isLoadingHistory && hasMoreHistory) {
                            try {
                                if (chatType == CHAT_TYPE_1) {
                                    Logger.d("加载更多" + lastTimestamp);
                                    loadHistory();
                                }
                            } catch (Exception e1) {
                                // If starting the request throws, the spinner stops and the
                                // handler returns early.
                                swipeRefreshLayout.setRefreshing(false);
                                return;
                            }
                        } else {
                            ToastUtil.showToast(ChatActivity.this, getResources().getString(R.string.no_more_messages));
                        }
                        // The spinner is stopped as soon as the request is sent; onHistoryLoaded
                        // stops it again when the reply arrives.
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }, 1000);
            }
        });
        emoticonNormalIcon.setOnClickListener(this);
        emoticonCheckedIcon.setOnClickListener(this);

        clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard stays hidden when the screen first opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // The wake lock is created here but only acquired by RecordTouchListener while recording.
        this.wakeLock = powerManager.newWakeLock(6, "demo");
    }

    @Override
    public void onMessageSent(final ChatMsg msg, final int position) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    messages.set(position, msg);
                    messageAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Returns true only when v is an EditText and the touch lies strictly outside its window
     * rectangle. In that case it also calls setFocusable(false), which makes the field drop focus,
     * and then setFocusableInTouchMode(true), which lets a later tap focus it again.
     */
    public boolean shouldHideKeyboard(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left
                    + v.getWidth();
            if (event.getX() > left && event.getX() < right && event.getY() > top
                    && event.getY() < bottom) {
                return false;
            } else {
                v.setFocusable(false);
                v.setFocusableInTouchMode(true);
                return true;
            }
        }
        return false;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == EXTRA_CODE_7) {
            setResult(RESULT_OK);
            finish();
            return;
        }
        if (resultCode == RESULT_OK) {
            switch (requestCode) {

                // Clears only the conversation that EMChatManager holds for chatUserId.
                case REQUEST_CLEAR_HISTORY:
                    // 清空消息逻辑
                    EMChatManager.getInstance().clearConversation(chatUserId);
                    break;
                // Writes a micro-size JPEG thumbnail of the picked video, at quality 100, to a new
                // file named thvideo plus the current milliseconds in the video directory, and
                // creates that directory when needed.
                case REQUEST_VIDEO:
                    int duration = data.getIntExtra("dur", 0);
                    String videoPath = data.getStringExtra("path");

                    File file = new File(AppInitHelper.getInstance().getVideoDir(), "thvideo" + System.currentTimeMillis());
                    FileOutputStream fos = null;
                    Bitmap bitmap = null;
                    try {
                        if (!file.getParentFile().exists()) {
                            file.getParentFile().mkdirs();
                        }
                        // When no thumbnail can be made, the bundled app_panel_video_icon drawable
                        // is written instead.
                        bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Video.Thumbnails.MICRO_KIND);
                        if (bitmap == null) {
                            Logger.d("problem load video thumbnail bitmap,use default icon");
                            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.app_panel_video_icon);
                        }
                        fos = new FileOutputStream(file);
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // The stream is closed and the bitmap recycled even when writing fails.
                        if (fos != null) {
                            try {
                                fos.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        if (bitmap != null) {
                            bitmap.recycle();
                            bitmap = null;
                        }
                    }
                    break;
                case REQUEST_CODE_11:
                    if (!TextUtils.isEmpty(clipboardManager.getPrimaryClip().toString())) {
                        clipboardManager.getPrimaryClip().toString().startsWith(IMG_CLIP_PREFIX);
                    }

                    break;

                // Gallery and camera picks both arrive here. Each chosen item is uploaded as a
                // separate PIC_FILE message to chatUserId, using the compressed file when one
                // exists and otherwise the path resolved from the item's URI.
                case PictureConfig.CHOOSE_REQUEST:
                case PictureConfig.REQUEST_CAMERA:
                    selectedMedia = PictureSelector.obtainSelectorList(data);
                    for (LocalMedia media : selectedMedia) {
                        String path;
                        if (media.isCompressed()) {
                            path = media.getCompressPath();
                        } else {
                            path = FileUtil.getPathFromUri(Uri.parse(media.getPath()));
                        }
                        MimcManager.getInstance().uploadMessage(app.getLoginId(), chatUserId, "", new File(path)
                                , "PIC_FILE", -1, "0");
                    }
                    // The list is emptied once every item has been handed to MimcManager.
                    selectedMedia.clear();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (moreLayout.getVisibility() == View.VISIBLE) {
            moreLayout.setVisibility(View.GONE);
            emoticonNormalIcon.setVisibility(View.VISIBLE);
            emoticonCheckedIcon.setVisibility(View.INVISIBLE);
        } else {
            super.onBackPressed();
        }

    }

    /**
     * Send uploads the current text as a TEXT message and empties the field; the button is visible
     * only for non-empty text. The camera button first shows an explanatory TipBar when
     * BrandUtil's brand check is true and the camera is not yet granted, then opens the camera
     * through PhotoPicker.
     */
    @SuppressLint("CheckResult")
    @Override
    public void onClick(View view) {
        String st = getResources().getString(R.string.not_connect_to_server);
        int id = view.getId();
        if (id == R.id.btn_send) { // 点击按钮发送消息
            String s = messageInput.getText().toString();
            // Nothing is added to messages here; the list changes only through the listener
            // callbacks.
            MimcManager.getInstance().uploadMessage(app.getLoginId(), chatUserId, "", s, "TEXT", -1, "0");
            messageInput.setText("");
        } else if (id == R.id.btn_take_picture) {
            if (BrandUtil.isBrandHuawei() && !permissions.isGranted(Manifest.permission.CAMERA)) {
                TipBar.make(findViewById(R.id.root_layout), "摄像头权限使用说明:\n发送图片", 4, 2).show();
            }
            PhotoPicker.openCamera(this, false);
        } else if (id == R.id.btn_picture) {
            // Picture picking shows the same kind of tip for storage, then requests
            // READ_EXTERNAL_STORAGE and opens the gallery once granted.
            if (BrandUtil.isBrandHuawei() && !permissions.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                TipBar.make(findViewById(R.id.root_layout), "访问手机照片、媒体内容和文件权限使用说明:\n发送图片", 4, 2).show();
            }
            //用于处理用户权限不足时请求权限
            permissions.request(Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(aBoolean -> onPhotoPermissionResult(aBoolean));
        } else if (id == R.id.iv_emoticons_normal) { // 点击显示表情框
            // The emoji icon opens the more panel in emoji mode, swaps to the checked icon and
            // hides the keyboard.
            moreLayout.setVisibility(View.VISIBLE);
            emoticonNormalIcon.setVisibility(View.INVISIBLE);
            emoticonCheckedIcon.setVisibility(View.VISIBLE);
            buttonContainer.setVisibility(View.GONE);
            faceContainer.setVisibility(View.VISIBLE);
            hideKeyboard();
        } else if (id == R.id.iv_emoticons_checked) { // 点击隐藏表情框
            // The checked icon closes the whole panel and returns to the normal icon.
            emoticonNormalIcon.setVisibility(View.VISIBLE);
            emoticonCheckedIcon.setVisibility(View.INVISIBLE);
            buttonContainer.setVisibility(View.VISIBLE);
            faceContainer.setVisibility(View.GONE);
            moreLayout.setVisibility(View.GONE);
        } else if (id == R.id.btn_video) { // 视频
            // Video needs write storage, read storage and camera; the handler gets true only when
            // all three are granted.
            permissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA).subscribe(aBoolean -> onVideoPermissionResult(aBoolean));
        } else if (id == R.id.btn_file) { // 文件
            permissions.request(Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(aBoolean -> onFilePermissionResult(aBoolean));
        } else if (id == R.id.container_voice_call) {
            // Both call entries require a logged-in TUILogin session; otherwise a re-login toast
            // is shown.
            if (!TUILogin.isUserLogined()) {
                ToastUtil.showToast(this, "请重新登录");
            } else {
                startCall(TUICalling.Type.AUDIO);
            }
        } else if (id == R.id.container_video_call) {
            if (!TUILogin.isUserLogined()) {
                ToastUtil.showToast(this, "请重新登录");
            } else {
                startCall(TUICalling.Type.VIDEO);
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.activity_chat);
        app = KYunHealthApplication.getInstance();
        // lastTimestamp starts at now, so the first history request is anchored at the moment the
        // screen opened; chatUserId is read before setupListeners and loadData use it.
        lastTimestamp = String.valueOf(System.currentTimeMillis());
        chatUserId = getIntent().getStringExtra("userId");
        // These steps depend on fields set by the ones before them and must keep this order.
        initTitleBar();
        initViews();
        setupListeners();
        loadData();
    }

    @Override
    protected void onDestroy() {
        // Clearing instance and the listener stops MimcManager callbacks from reaching this
        // destroyed screen; PictureSelector's cached files are then removed, with failures only
        // printed.
        instance = null;
        MimcManager.getInstance().setListener(null);
        try {
            PictureCacheManager.deleteAllCacheDirRefreshFile(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen releases the wake lock, stops any voice clip being played, and
        // discards an unfinished recording along with its overlay; errors in that last step are
        // ignored.
        if (wakeLock.isHeld())
            wakeLock.release();
        if (VoicePlayClickListener.isPlaying && VoicePlayClickListener.currentPlayer != null) {
            VoicePlayClickListener.currentPlayer.stopPlaying();
        }
        try {
            // 停止录音
            if (voiceRecorder != null && voiceRecorder.isRecording()) {
                voiceRecorder.discardRecording();
                recordingContainer.setVisibility(View.INVISIBLE);
            }

        } catch (Exception e) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Opening the chat resets notifications and marks this contact's messages as read through
        // MIMCContactsDao, with instance as its Context.
        NotificationHelper.getInstance().reset();
        MIMCContactsDao mimcContactsDao = new MIMCContactsDao(instance);
        mimcContactsDao.updateUnreadCount(chatUserId, "", true);
    }

    /**
     * 显示文字图标 隐藏键盘图标
     */
    public void setModeKeyboard(View view) {
        // Back to text mode: shows the input and the voice-mode button, hides the tapped keyboard
        // button, press-to-speak and the more panel, focuses the field, and shows send only if
        // text is left from before.
        inputLayout.setVisibility(View.VISIBLE);
        moreLayout.setVisibility(View.GONE);
        view.setVisibility(View.GONE);
        buttonSetModeVoice.setVisibility(View.VISIBLE);
        messageInput.requestFocus();
        buttonPressToSpeak.setVisibility(View.GONE);
        if (TextUtils.isEmpty(messageInput.getText())) {
            buttonSend.setVisibility(View.GONE);
        } else {
            buttonSend.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 录音
     */
    @SuppressLint("CheckResult")
    public void setModeVoice(View view) {
        // On the brand that BrandUtil checks, a TipBar explains microphone use before the system
        // prompt; the mode switch itself happens in onVoicePermissionResult.
        if (BrandUtil.isBrandHuawei() && !permissions.isGranted(Manifest.permission.RECORD_AUDIO)) {
            TipBar.make(findViewById(R.id.root_layout), "录音权限使用说明:\n发送语音消息", 4, 2).show();
        }
        permissions.request(Manifest.permission.RECORD_AUDIO).subscribe(granted -> onVoicePermissionResult(view, granted));
    }

    /**
     * 初始化数据
     */
    protected void loadData() {

        // The adapter must exist before the history request because onHistoryLoaded calls
        // notifyDataSetChanged. Only CHAT_TYPE_1 shows the spinner and fetches the first page.
        setupAdapter();

        if (chatType == CHAT_TYPE_1) {
            swipeRefreshLayout.setRefreshing(true);
            loadHistory();
        }

        Logger.d("loadData" + chatUserId);


    }


    /**
     * 显示或隐藏更多面板
     */
    public void toggleMore(View view) {

        // Three states: closed opens the panel on the button grid and hides the keyboard; open on
        // emojis switches to the button grid and the normal emoticon icon; open on the button grid
        // closes it.
        if (moreLayout.getVisibility() == View.GONE) {
            Logger.d("more gone");
            hideKeyboard();
            moreLayout.setVisibility(View.VISIBLE);
            buttonContainer.setVisibility(View.VISIBLE);
            faceContainer.setVisibility(View.GONE);
        } else {
            if (faceContainer.getVisibility() == View.VISIBLE) {
                faceContainer.setVisibility(View.GONE);
                buttonContainer.setVisibility(View.VISIBLE);
                emoticonNormalIcon.setVisibility(View.VISIBLE);
                emoticonCheckedIcon.setVisibility(View.INVISIBLE);
            } else {
                moreLayout.setVisibility(View.GONE);
            }

        }

    }

    protected void loadHistory() {
        // Without a network only a toast appears and isLoadingHistory stays false. Otherwise
        // isLoadingHistory is true until onHistoryLoaded runs, which blocks a second
        // pull-to-refresh request; lastTimestamp is sent as the paging cursor.
        if (NetworkUtils.isNetworkAvailable(instance)) {
            isLoadingHistory = true;
            MimcManager.getInstance().loadChatHistory(chatUserId, app.getLoginId(), lastTimestamp);
        } else {
            ToastUtil.showToastResource(instance, R.string.ky_toast_net_failed_again);
        }
    }

    @Override
    public void onHistoryLoaded(final String content, final boolean success) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Logger.d("历史消息:" + content);
                isLoadingHistory = false;
                swipeRefreshLayout.setRefreshing(false);
                historyMessages.clear();

                try {
                    if (success) {
                        Gson gson = new Gson();
                        ServerBaseEntity<HistoryMsg> basicEntity = gson.fromJson(content, new TypeToken<ServerBaseEntity<HistoryMsg>>() {
                        }.getType());

                        if (basicEntity == null) {
                            ToastUtil.showToastResource(instance, R.string.default_toast_server_back_error);
                            return;
                        }

                        if ("success".equals(basicEntity.getStatus())) {
                            HistoryMsg entity = basicEntity.getData();
                            if (entity != null && entity.getMessages() != null && entity.getMessages().size() > 0) {

                                // The server's timestamp becomes the cursor for the next
                                // pull-to-refresh.
                                lastTimestamp = entity.getTimestamp();

                                // Exactly pageSize (20) messages means another page may exist; 19
                                // or fewer ends paging.
                                if (entity.getMessages().size() == pageSize) {
                                    hasMoreHistory = true;
                                } else {
                                    hasMoreHistory = false;
                                }

                                if (entity != null && entity.getMessages() != null) {
                                    for (int i = 0; i < entity.getMessages().size(); i++) {
                                        HistoryMsg.MessagesBean msgBean = entity.getMessages().get(i);
                                        if (msgBean == null) {
                                            continue;
                                        }
                                        ChatMsg msg = new ChatMsg();
                                        Msg msgInfo = new Msg();
                                        // 消息体
                                        Msg payload = null;
                                        try {
                                            // Each payload is Base64. The decoded text is first
                                            // parsed as a JSON Msg, and if that fails the raw
                                            // decoded bytes become the payload. Entries whose
                                            // resulting payload is null or empty are skipped.
                                            String payloadText = new String(Base64.decode(msgBean.getPayload(), Base64.DEFAULT));
                                            Logger.d("  payload==" + payloadText);
                                            payload = JSON.parseObject(payloadText, Msg.class);
                                        } catch (Exception e) {
                                            payload = new Msg();
                                            payload.setPayload(Base64.decode(msgBean.getPayload(), Base64.DEFAULT));
                                        }

                                        if (payload.getPayload() == null || payload.getPayload().length == 0) {
                                            continue;
                                        }
                                        msgInfo.setMsgId(msgBean.getSequence());//消息ID
                                        msgInfo.setPayload(payload.getPayload());
                                        // ts must be a decimal number; a parse failure jumps to
                                        // the outer catch, which drops the whole page without
                                        // adding any of it to messages.
                                        msgInfo.setTimestamp(Long.parseLong(msgBean.getTs()));//时间戳
                                        msgInfo.setStatus(msgBean.getStatus());
                                        msgInfo.setDuration(msgBean.getDuration());
                                        msg.setBizType(msgBean.getBizType());
                                        msg.setFromAccount(msgBean.getFromAccount());
                                        // Every history entry is marked as a single chat and
                                        // carries its sequence number as the id in both Msg and
                                        // ChatMsg.
                                        msg.setSingle(true);
                                        msg.setMsg(msgInfo);
                                        msg.setIsAck(msgBean.getIsAck());
                                        msg.setMsgId(msgBean.getSequence());
                                        historyMessages.add(msg);
                                    }
                                    // The page goes in front of the messages already shown,
                                    // keeping the list oldest first.
                                    messages.addAll(0, historyMessages);
                                    messageAdapter.notifyDataSetChanged();
                                    // Scroll target: with up to 20 messages the newest is shown;
                                    // with more, the newest of the page just added. Example: a
                                    // first page of 20 gives 20 items and selects index 19; a
                                    // second page of 20 gives 40 items and again selects index 19,
                                    // the last of the older messages just loaded.
                                    if (messages.size() > pageSize) {
                                        listView.setSelection(historyMessages.size() - 1);
                                    } else {
                                        listView.setSelection(messages.size() - 1);
                                    }
                                }
                            } else {
                                Logger.d("没有更多聊天记录");
                            }
                        } else {
                            ToastUtil.showToast(instance, basicEntity.getErrorMsg());
                        }

                    } else {
                        ToastUtil.showToast(instance, content);
                    }
                } catch (Exception e) {
                    // On a parse error the list is refreshed with whatever it already holds.
                    e.printStackTrace();
                    messageAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @SuppressLint("ClickableViewAccessibility")
    protected void setupAdapter() {
        // The adapter is built over messages; every change to that list here is followed by
        // notifyDataSetChanged.
        messageAdapter = new ChatAdapter(ChatActivity.this, messages, chatUserId);
        listView.setAdapter(messageAdapter);
        // Touching the message list hides the keyboard and collapses the more panel; returning
        // false lets the list still scroll and handle item taps.
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                hideKeyboard();
                moreLayout.setVisibility(View.GONE);
                emoticonNormalIcon.setVisibility(View.VISIBLE);
                emoticonCheckedIcon.setVisibility(View.INVISIBLE);
                faceContainer.setVisibility(View.GONE);
                buttonContainer.setVisibility(View.GONE);
                return false;
            }
        });
    }


    public void showOnlineStatus(OnlineStatus status) {
        // Any status other than ONLINE is reported as a dropped connection.
        if (status == OnlineStatus.ONLINE) {
            ToastUtil.showToast(this, "聊天服务器登录成功");
        } else {
            ToastUtil.showToast(this, "您已掉线,请重新登录");
        }
    }

    /**
     * Hold-to-talk gesture on buttonPressToSpeak. Returning false from ACTION_DOWN ends handling
     * of the gesture, so a failed start gets no further MOVE or UP events. Event Y is relative to
     * the button, so a negative value means the finger is above its top edge.
     */
    class RecordTouchListener implements OnTouchListener {

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Recording needs external storage; without it the press is refused with a
                    // toast.
                    if (!CommonUtils.isSdcardAvailable()) {
                        ToastUtil.showToast(ChatActivity.this, getResources().getString(R.string.Send_voice_need_sdcard_support));
                        return false;
                    }
                    try {
                        view.setPressed(true);
                        // The wake lock is held for the length of the recording.
                        wakeLock.acquire();
                        if (VoicePlayClickListener.isPlaying) {
                            VoicePlayClickListener.currentPlayer.stopPlaying();
                        }
                        recordingContainer.setVisibility(View.VISIBLE);
                        recordingHint.setText(getString(R.string.move_up_to_cancel));
                        recordingHint.setBackgroundColor(Color.TRANSPARENT);
                        voiceRecorder.startRecording(null, chatUserId, getApplicationContext());
                    } catch (Exception e) {
                        // If any start step throws, everything begun so far is undone: pressed
                        // state, wake lock, recording and overlay, followed by a failure toast.
                        e.printStackTrace();
                        view.setPressed(false);
                        if (wakeLock.isHeld()) {
                            wakeLock.release();
                        }
                        if (voiceRecorder != null) {
                            voiceRecorder.discardRecording();
                        }
                        recordingContainer.setVisibility(View.INVISIBLE);
                        ToastUtil.showToastResource(getApplicationContext(), R.string.recoding_fail);
                        return false;
                    }

                    return true;
                case MotionEvent.ACTION_MOVE:
                    // Sliding above the button switches the hint to release-to-cancel; moving back
                    // down restores the normal hint.
                    if (event.getY() < 0) {
                        recordingHint.setText(getString(R.string.release_to_cancel));
                        recordingHint.setBackgroundResource(R.drawable.recording_text_hint_bg);
                    } else {
                        recordingHint.setText(getString(R.string.move_up_to_cancel));
                        recordingHint.setBackgroundColor(Color.TRANSPARENT);
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                    view.setPressed(false);
                    recordingContainer.setVisibility(View.INVISIBLE);
                    if (wakeLock.isHeld()) {
                        wakeLock.release();
                    }
                    // Releasing above the button discards the audio; releasing anywhere else stops
                    // the recorder and sends the file.
                    if (event.getY() < 0) {
                        // discard the recorded audio.
                        voiceRecorder.discardRecording();

                    } else {
                        // stop recording and send voice file
                        try {
                            // stopRecording returns the length: a positive value sends the file as
                            // an AUDIO_FILE message with the length as a string, -1011 reports the
                            // missing recording permission, and any other value, such as 0, is
                            // treated as too short.
                            int length = voiceRecorder.stopRecording();
                            if (length > 0) {
                                String voiceFilePath = voiceRecorder.getVoiceFilePath();

                                File file = new File(voiceFilePath);
                                Logger.d("语音文件:" + voiceFilePath + " 时长:" + length);
                                MimcManager.getInstance().uploadMessage(app.getLoginId(), chatUserId, "", file
                                        , "AUDIO_FILE", -1, "" + length);
                            } else if (length == -1011) {
                                // 录音无权限
                                ToastUtil.showToast(getApplicationContext(), getResources().getString(R.string.Recording_without_permission));
                            } else {
                                ToastUtil.showToast(getApplicationContext(), getResources().getString(R.string.The_recording_time_is_too_short));
                            }
                        } catch (Exception e) {
                            // A failure while stopping or uploading shows a send-failure toast.
                            e.printStackTrace();
                            ToastUtil.showToast(ChatActivity.this, getResources().getString(R.string.send_failure_please));
                        }

                    }
                    return true;
                default:
                    // Other actions, such as ACTION_CANCEL, hide the overlay, release the wake
                    // lock and discard the recording.
                    recordingContainer.setVisibility(View.INVISIBLE);
                    if (wakeLock.isHeld()) {
                        wakeLock.release();
                    }
                    if (voiceRecorder != null) {
                        voiceRecorder.discardRecording();
                    }
                    return false;
            }
        }
    }

    /**
     * Holds the items of the latest gallery or camera result while they are uploaded; emptied
     * afterwards.
     */
    private List<LocalMedia> selectedMedia = new ArrayList<>();

}
