/*
 * Stores one token string in a private SharedPreferences file, reached through a single eagerly
 * created instance. Each call fetches the preferences again through
 * MulticriteriaSdkManager.getContext(), so that context must be available before any method runs.
 */
package com.dortano.multicriteriasdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import app.multicriteria.MulticriteriaSdkManager;

/**
 * 保存鉴权 Token（服务端返回的密文，原样保存）
 */
public class AuthPreferences {
    private static final String NAME = "multicriteria_auth";
    private static final String KEY_AUTH_TOKEN = "auth_token";

    private static final AuthPreferences instance = new AuthPreferences();

    public static AuthPreferences getInstance() {
        return instance;
    }

    private SharedPreferences prefs() {
        return MulticriteriaSdkManager.getContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public String getAuthToken() {
        // Returns the empty string when no token was saved or after clearAuthToken.
        return prefs().getString(KEY_AUTH_TOKEN, "");
    }

    public void saveAuthToken(String token) {
        // apply() writes to disk in the background, but getAuthToken sees the new value at once.
        prefs().edit().putString(KEY_AUTH_TOKEN, token).apply();
    }

    public void clearAuthToken() {
        prefs().edit().remove(KEY_AUTH_TOKEN).apply();
    }
}
