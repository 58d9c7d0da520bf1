/*
 * Builds the about screen and routes each of its rows and links to an action. initView inflates
 * the layout, sets the action-bar title and back action, and writes the app name, a "v" and the
 * installed version name into the version text. It then registers this activity as the click
 * listener for the rows and links. onClick dispatches on the clicked view's id: an update check
 * behind a progress dialog, sharing, help and feedback screens, the app-market page for this
 * package, dialing, mail, launching another app by package id, or the in-app web view opened with
 * title and url extras. onResume and onPause report lifecycle events to the analytics agent.
 */
package com.elvitec.android.health.more;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvitec.android.health.R;
import com.elvitec.android.health.baseview.BaseActivity;
import com.elvitec.android.health.baseview.KYHealthWebViewActivity;
import com.elvitec.android.health.utils.DialogUtil;
import com.elvitec.android.health.update.UpdateChecker;
import com.elvitec.android.health.utils.ScreenshotUtils;
import com.elvitec.android.health.util.ShareHelper;
import app.fitness.TaskRunner;
import com.elvitec.android.health.utils.ToastUtil;
import com.elvitec.android.widget.ActionBar;

public class KYAboutActivity extends BaseActivity {

    @Override
    protected void initView() {
        setContentView(R.layout.kyun_activity_more_about);

        ActionBar actionBar=(ActionBar) findViewById(R.id.actionbar);
        actionBar.setTitle(R.string.ky_str_more_about_hint);
        actionBar.setBackAction(new UpButtonTitleBarAction(this,
				actionBar));
        TextView versionView = (TextView) findViewById(R.id.ky_health_version_number);
        try {
            // Example: an app name of "Health" and a version name of "2.1" give "Healthv2.1". If
            // the version lookup throws, the trace is printed and the view keeps the text from the
            // layout.
            versionView.setText(getResources().getString(R.string.app_name) + "v" + getVersionName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Listeners are attached only after setContentView, because every findViewById in
        // initListeners needs the inflated layout.
        this.initListeners();
    }

    @Override
    protected void initListeners() {
        ((ViewGroup) this.findViewById(R.id.ky_more_about_updae_layout)).setOnClickListener(this);
        ((ViewGroup) this.findViewById(R.id.ky_more_about_help_layout)).setOnClickListener(this);
        ((ViewGroup) this.findViewById(R.id.ky_more_about_share_friend_layout)).setOnClickListener(this);
        ((ViewGroup) this.findViewById(R.id.ky_more_about_appraise_layout)).setOnClickListener(this);
        ((ViewGroup) this.findViewById(R.id.ky_more_feedback_layout)).setOnClickListener(this);

        ((TextView) this.findViewById(R.id.ky_about_company_web_hit)).setOnClickListener(this);
        ((TextView) this.findViewById(R.id.ky_about_service_clause_hit)).setOnClickListener(this);
        ((TextView) this.findViewById(R.id.ky_about_weibo_hit)).setOnClickListener(this);
        ((TextView) this.findViewById(R.id.ky_about_company_phone)).setOnClickListener(this);
        ((TextView) this.findViewById(R.id.ky_about_company_wechat)).setOnClickListener(this);
        ((TextView) this.findViewById(R.id.ky_about_company_email)).setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume report here is matched by the pause report in onPause, so the analytics
        // agent sees paired page events.
        com.umeng.analytics.MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPause(this);
    }

    //取得版本
    private String getVersionName() throws Exception {
        // Flags 0 request no optional package details. If the package lookup fails, the exception
        // goes to initView, which catches it.
        return this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
    }

    @Override
    public void onClick(View view) {
        // This one intent is filled only by the branches that open an in-app screen; the market,
        // dial, mail and launch branches build their own intents.
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.ky_more_about_updae_layout:
                // The progress dialog is shown before the check starts, and nothing in this class
                // dismisses it.
                DialogUtil.showProgressDialogWithOptions(this, true, getString(R.string.ky_str_ver_query), true);
                UpdateChecker updateChecker=new UpdateChecker(this);
                // The update checker is run with an empty argument array.
                TaskRunner.execute(updateChecker, new String[0]);
                break;
            case R.id.ky_more_about_help_layout:
                intent.setClass(getApplicationContext(), KYHealthHelpActivity.class);
                startActivity(intent);
                break;
            case R.id.ky_more_about_share_friend_layout:
                // The share text is the hint string followed directly by the same download link
                // passed as the target. The image path is a file name appended to the screenshot
                // directory constant, and the final "8" is passed through unchanged.
                ShareHelper.showShare(this.findViewById(R.id.ky_more_about_share_friend_layout),
                        this,getString(R.string.app_name),"http://www.healthcare.example/share/download.html",
                        getString(R.string.ky_str_tost_share_friend_hint)+"http://www.healthcare.example/share/download.html",ScreenshotUtils.SHARE_IMAGE_DIR+"kyun_share_defult_img.png","8");
                break;
            case R.id.ky_more_about_appraise_layout:
                // 跳转至应用市场
                try {
                    // A market: URI lets any installed store open this app's own package id. If no
                    // activity handles it, startActivity throws and a "no market" toast is shown.
                    Uri uri = Uri.parse("market://details?id=" + getPackageName());
                    Intent intentGp = new Intent(Intent.ACTION_VIEW, uri);
                    // NEW_TASK lets the store open in its own task rather than on top of this
                    // activity's task.
                    intentGp.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intentGp);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showToastResource(getApplicationContext(), R.string.ky_str_tost_no_market);
                }
                break;
            case R.id.ky_more_feedback_layout:
                intent.setClass(getApplicationContext(), KYFeedBackActivity.class);
                startActivity(intent);
                break;
            case R.id.ky_about_company_phone:// 拨打电话
                Uri uri = Uri.parse("tel:4000000000");
                // ACTION_DIAL only opens the dialer with the number filled in, so no call
                // permission is involved. A device with no dialer ends in the logged
                // ActivityNotFoundException.
                Intent intentPhone = new Intent(Intent.ACTION_DIAL,uri);
                try {
                    startActivity(intentPhone);
                } catch (ActivityNotFoundException e) {
                    Log.w("AppDebug", "error: " + e);
                }
                break;
            case R.id.ky_about_company_wechat:// 打开微信
                PackageManager packageManager = this.getPackageManager();
                // getLaunchIntentForPackage returns null when that package is not installed or has
                // no launch activity. In that case the click only logs a warning.
                Intent weChatIntent = packageManager.getLaunchIntentForPackage("com.tencent.mm");
                if(weChatIntent != null) {
                    startActivity(weChatIntent);
                }else {
                    Log.w("AppDebug", "no wechat cilent");
                }
                break;
            case R.id.ky_about_company_email:// 发送邮件
                try {
                    // The address comes from a string resource. Any failure, including having no
                    // mail app to handle ACTION_SENDTO, is logged and the click does nothing.
                    Uri mailUri = Uri.parse("mailto: " + getString(R.string.ky_str_about_company_email));
                    Intent intentMail = new Intent(Intent.ACTION_SENDTO,mailUri);
                    startActivity(intentMail);
				} catch (Exception e) {
					Log.w("AppDebug", "error: " + e);
				}
                break;
            case R.id.ky_about_company_web_hit:
                // The three web links share one pattern: a localized title extra and a url extra
                // are put on the shared intent, and the web view activity is started from the
                // application context.
                intent.putExtra("title",
                        getResources().getString(R.string.ky_str_about_company_web_hint));
                intent.putExtra("url", "http://www.healthcare.example/");
                intent.setClass(getApplicationContext(), KYHealthWebViewActivity.class);
                startActivity(intent);
                break;
            case R.id.ky_about_service_clause_hit:
                intent.putExtra("title",
                        getResources().getString(R.string.ky_str_about_service_clause_title_hint));
                intent.putExtra("url", "http://www.healthcare.example/pages/user/mobileServiceTerms.html");
                intent.setClass(getApplicationContext(), KYHealthWebViewActivity.class);
                startActivity(intent);
                break;
            case R.id.ky_about_weibo_hit:
                intent.putExtra("title",
                        getResources().getString(R.string.ky_str_about_weibo_hint));
                intent.putExtra("url", "http://weibo.com/p/0000000000000000/home");
                intent.setClass(getApplicationContext(), KYHealthWebViewActivity.class);
                startActivity(intent);
                break;
        }
    }
}
