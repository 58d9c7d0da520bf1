package com.tortavia.clingsdk.model;

/**
 * Login of one user of the SDK's cloud, one row of ClingUserLoginInfoTable (missing from the
 * tree; written from its callers).
 */
public class ClingUserLoginInfoModel {

    public String mstrUserName;
    public String mstrPassword;
    public long mlLastLoginTimestamp;
    public String mstrRequestToken;
    public int mnUserId = -1;
    public String mstrAccessToken;
    public String mstrClingId;
    public String mstrUserProfileJsonString;
    public int mIsDefaultUser;

    public void reset() {
        mstrUserName = null;
        mstrPassword = null;
        mlLastLoginTimestamp = 0;
        mstrRequestToken = null;
        mnUserId = -1;
        mstrAccessToken = null;
        mstrClingId = null;
        mstrUserProfileJsonString = null;
        mIsDefaultUser = 0;
    }
}
