package com.elvitec.android.health.entity;

import java.io.Serializable;

/**
 * Serializable holder for what an invitation share needs: the user's avatar, invite code, nickname
 * and share URL, each a String with a plain setter and getter.
 */
public class InviteFriendEntity implements Serializable {
    /**
     * 用户头像
     */
    private String avatar;

    /**
     * 用户邀请码
     */
    private String inviteCode;

    /**
     * 用户昵称
     */
    private String nickName;

    /**
     * 分享的url
     */
    private String shareUrl;

    /**
     * Fixed serialization version id; changing it makes previously serialized instances fail to
     * load.
     */
    private static final long serialVersionUID = -8243143584736986779L;

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public String getNickName() {
        return nickName;
    }

    public String getShareUrl() {
        return shareUrl;
    }
}
