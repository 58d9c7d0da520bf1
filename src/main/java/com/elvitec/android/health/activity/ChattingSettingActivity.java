/*
 * Mirrors four chat preferences (notification, sound, vibrate and speaker) onto pairs of
 * open/close icons, and toggles them when a row is tapped. initViews reads the starting state from
 * ChatController's ChatConfig. onClick then flips each row by checking which icon is visible, so
 * the icons hold the current state. Every toggle writes the new flag in three places: the shared
 * EMChatOptions, EMChatManager via setChatOptions, and ChatController's config. Turning
 * notifications off also hides the sound and vibrate rows and both dividers.
 */
package com.elvitec.android.health.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.elvitec.android.health.R;
import com.elvitec.android.health.base.BaseActivity;
import com.elvitec.android.health.chatuidemo.model.ChatConfig;
import com.elvitec.android.health.chatuidemo.controller.ChatController;
import com.elvitec.android.widget.ActionBar;

public class ChattingSettingActivity extends BaseActivity {
    private ActionBar actionBar;
    private ImageView notificationOpenIcon;
    private ImageView notificationCloseIcon;
    private ImageView soundOpenIcon;
    private ImageView soundCloseIcon;
    private ImageView vibrateOpenIcon;
    private ImageView vibrateCloseIcon;
    private ImageView speakerOpenIcon;
    private ImageView speakerCloseIcon;
    private RelativeLayout notificationSwitch;
    private RelativeLayout soundSwitch;
    private RelativeLayout vibrateSwitch;
    private RelativeLayout speakerSwitch;
    private View dividerTop;
    private View dividerBottom;
    /**
     * Fetched once in initViews and changed on every toggle. It is then passed back to
     * EMChatManager so the SDK uses the new flags.
     */
    private EMChatOptions chatOptions;
    /**
     * Read only in initViews to set the starting icons. Toggles write through
     * ChatController.getInstance().getChatConfig() instead of this field.
     */
    ChatConfig chatSettings;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chatting_setting;
    }

    @Override
    protected void initVariables() {
        actionBar = ((ActionBar) findViewById (R.id.actionbar));
        actionBar.setTitle ("聊天设置");
        actionBar.setBackAction (new ActionBar.Action () {
            @Override
            public int getDrawable() {
                return -1;
            }

            @Override
            public void performAction(View v) {
                actionBar.settDisplayBackAsUpEnabled (false);
                ChattingSettingActivity.this.finish ();
            }
        });
    }

    @Override
    protected void initViews() {
        notificationSwitch = (RelativeLayout) findViewById (R.id.rl_switch_notification);
        soundSwitch = (RelativeLayout) findViewById (R.id.rl_switch_sound);
        vibrateSwitch = (RelativeLayout) findViewById (R.id.rl_switch_vibrate);
        speakerSwitch = (RelativeLayout) findViewById (R.id.rl_switch_speaker);

        notificationOpenIcon = (ImageView) findViewById (R.id.iv_switch_open_notification);
        notificationCloseIcon = (ImageView) findViewById (R.id.iv_switch_close_notification);
        soundOpenIcon = (ImageView) findViewById (R.id.iv_switch_open_sound);
        soundCloseIcon = (ImageView) findViewById (R.id.iv_switch_close_sound);
        vibrateOpenIcon = (ImageView) findViewById (R.id.iv_switch_open_vibrate);
        vibrateCloseIcon = (ImageView) findViewById (R.id.iv_switch_close_vibrate);
        speakerOpenIcon = (ImageView) findViewById (R.id.iv_switch_open_speaker);
        speakerCloseIcon = (ImageView) findViewById (R.id.iv_switch_close_speaker);

        dividerTop = findViewById (R.id.textview1);
        dividerBottom = findViewById (R.id.textview2);

        notificationSwitch.setOnClickListener (this);
        soundSwitch.setOnClickListener (this);
        vibrateSwitch.setOnClickListener (this);
        speakerSwitch.setOnClickListener (this);
        chatOptions = EMChatManager.getInstance ().getChatOptions ();

        chatSettings = ChatController.getInstance ().getChatConfig ();
        // When notifications start off, the sound and vibrate rows and both dividers start hidden.
        // This matches what onClick does when notifications are switched off.
        if (chatSettings.isNotifyEnabled ()) {
            notificationOpenIcon.setVisibility (View.VISIBLE);
            notificationCloseIcon.setVisibility (View.INVISIBLE);
        } else {
            notificationOpenIcon.setVisibility (View.INVISIBLE);
            notificationCloseIcon.setVisibility (View.VISIBLE);
            soundSwitch.setVisibility (View.GONE);
            vibrateSwitch.setVisibility (View.GONE);
            dividerTop.setVisibility (View.GONE);
            dividerBottom.setVisibility (View.GONE);
        }

        // Sound and vibrate icons are set even if their rows are hidden, so the rows show the
        // right state once notifications are turned back on.
        if (chatSettings.isSoundEnabled ()) {
            soundOpenIcon.setVisibility (View.VISIBLE);
            soundCloseIcon.setVisibility (View.INVISIBLE);
        } else {
            soundOpenIcon.setVisibility (View.INVISIBLE);
            soundCloseIcon.setVisibility (View.VISIBLE);
        }

        if (chatSettings.isVibrateEnabled ()) {
            vibrateOpenIcon.setVisibility (View.VISIBLE);
            vibrateCloseIcon.setVisibility (View.INVISIBLE);
        } else {
            vibrateOpenIcon.setVisibility (View.INVISIBLE);
            vibrateCloseIcon.setVisibility (View.VISIBLE);
        }

        if (chatSettings.isSpeakerEnabled ()) {
            speakerOpenIcon.setVisibility (View.VISIBLE);
            speakerCloseIcon.setVisibility (View.INVISIBLE);
        } else {
            speakerOpenIcon.setVisibility (View.INVISIBLE);
            speakerCloseIcon.setVisibility (View.VISIBLE);
        }
    }

    @Override
    protected void initListeners() {
    }

    @Override
    protected void initData() {
    }

    /**
     * Each row's state is read from whether its open icon is visible. So the icon pairs must
     * always have exactly one visible, or a tap would flip the wrong way.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId ()) {
            case R.id.rl_switch_notification:
                // Switching notifications off hides the dependent sound and vibrate rows and the
                // dividers; switching them on shows them again. The sound and vibrate settings
                // themselves are left as they were.
                if (notificationOpenIcon.getVisibility () == View.VISIBLE) {
                    notificationOpenIcon.setVisibility (View.INVISIBLE);
                    notificationCloseIcon.setVisibility (View.VISIBLE);
                    soundSwitch.setVisibility (View.GONE);
                    vibrateSwitch.setVisibility (View.GONE);
                    dividerTop.setVisibility (View.GONE);
                    dividerBottom.setVisibility (View.GONE);

                    // The flag goes onto the shared options object, which is then handed back to
                    // EMChatManager. The same value is copied into ChatConfig so initViews shows
                    // this state the next time the screen opens.
                    chatOptions.setNotificationEnable (false);
                    EMChatManager.getInstance ().setChatOptions (chatOptions);
                    ChatController.getInstance ().getChatConfig ().setNotificationEnabled (false);
                } else {
                    notificationOpenIcon.setVisibility (View.VISIBLE);
                    notificationCloseIcon.setVisibility (View.INVISIBLE);
                    soundSwitch.setVisibility (View.VISIBLE);
                    vibrateSwitch.setVisibility (View.VISIBLE);
                    dividerTop.setVisibility (View.VISIBLE);
                    dividerBottom.setVisibility (View.VISIBLE);

                    chatOptions.setNotificationEnable (true);
                    EMChatManager.getInstance ().setChatOptions (chatOptions);
                    ChatController.getInstance ().getChatConfig ().setNotificationEnabled (true);
                }
                break;
            // Speaker, sound and vibrate follow the same pattern but change only their own icon
            // pair.
            case R.id.rl_switch_speaker:
                if (speakerOpenIcon.getVisibility () == View.VISIBLE) {
                    speakerOpenIcon.setVisibility (View.INVISIBLE);
                    speakerCloseIcon.setVisibility (View.VISIBLE);

                    chatOptions.setUseSpeaker (false);
                    EMChatManager.getInstance ().setChatOptions (chatOptions);
                    ChatController.getInstance ().getChatConfig ().setSpeakerEnabled (false);
                } else {
                    speakerOpenIcon.setVisibility (View.VISIBLE);
                    speakerCloseIcon.setVisibility (View.INVISIBLE);

                    chatOptions.setUseSpeaker (true);
                    EMChatManager.getInstance ().setChatOptions (chatOptions);
                    ChatController.getInstance ().getChatConfig ().setSpeakerEnabled (true);
                }
                break;
            case R.id.rl_switch_sound:
                if (soundOpenIcon.getVisibility () == View.VISIBLE) {
                    soundOpenIcon.setVisibility (View.INVISIBLE);
                    soundCloseIcon.setVisibility (View.VISIBLE);

                    chatOptions.setNoticeBySound (false);
                    EMChatManager.getInstance ().setChatOptions (chatOptions);
                    ChatController.getInstance ().getChatConfig ().setSoundEnabled (false);
                } else {
                    soundOpenIcon.setVisibility (View.VISIBLE);
                    soundCloseIcon.setVisibility (View.INVISIBLE);

                    chatOptions.setNoticeBySound (true);
                    EMChatManager.getInstance ().setChatOptions (chatOptions);
                    ChatController.getInstance ().getChatConfig ().setSoundEnabled (true);
                }
                break;
            case R.id.rl_switch_vibrate:
                if (vibrateOpenIcon.getVisibility () == View.VISIBLE) {
                    vibrateOpenIcon.setVisibility (View.INVISIBLE);
                    vibrateCloseIcon.setVisibility (View.VISIBLE);

                    chatOptions.setNoticedByVibrate (false);
                    EMChatManager.getInstance ().setChatOptions (chatOptions);
                    ChatController.getInstance ().getChatConfig ().setVibrateEnabled (false);
                } else {
                    vibrateOpenIcon.setVisibility (View.VISIBLE);
                    vibrateCloseIcon.setVisibility (View.INVISIBLE);

                    chatOptions.setNoticedByVibrate (true);
                    EMChatManager.getInstance ().setChatOptions (chatOptions);
                    ChatController.getInstance ().getChatConfig ().setVibrateEnabled (true);
                }
                break;
        }
    }

    /**
     * Only delegates to the superclass and adds nothing to the saved state.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState (outState);
    }
}
