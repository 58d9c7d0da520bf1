/*
 * Base activity that keeps each screen registered with ActivityStackManager for its whole life and
 * wraps explicit-intent launches; the overloads without a bundle pass null, and a null bundle adds
 * no extras.
 */
package com.elvitec.android.health.base;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.elvitec.android.health.utils.ActivityStackManager;

/**
 * 所有界面的基类: 加入/移出界面栈, 以及打开其它界面的便捷方法
 */
public class YunBaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each screen built on this class is handed to ActivityStackManager here and handed back
        // through finishActivity in onDestroy, so the two calls always come as a pair.
        ActivityStackManager.getInstance().pushActivity(this);
    }

    @Override
    protected void onDestroy() {
        ActivityStackManager.getInstance().finishActivity(this);
        super.onDestroy();
    }

    /**
     * 打开界面
     */
    public void openActivity(Class<?> cls) {
        openActivity(cls, null);
    }

    /**
     * 打开界面并传递参数
     */
    public void openActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    public void openActivityForResult(Class<?> cls, int requestCode) {
        openActivityForResult(cls, requestCode, null);
    }

    public void openActivityForResult(Class<?> cls, int requestCode, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // The request code comes back in this activity's onActivityResult, which lets it tell
        // apart several screens opened for a result.
        startActivityForResult(intent, requestCode);
    }
}
