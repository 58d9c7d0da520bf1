/*
 * Holds a user's id, name, avatar URL and owner flag in public mutable fields; toString quotes
 * every value, the boolean too, for example isOwner='true'.
 */
package com.elvitec.android.health.entity;

public class TXUserInfo {
    // 用户id
    public String userId;
    // 用户名字
    public String userName;
    // 用户头像
    public String avatarURL;
    // 是否为主播
    public boolean isOwner;

    @Override
    public String toString() {
        return "TXUserInfo{" +
                "userId='" + userId + '\'' +
                ", userName='" + userName + '\'' +
                ", avatarURL='" + avatarURL + '\'' +
                ", isOwner='" + isOwner + '\'' +
                '}';
    }
}
