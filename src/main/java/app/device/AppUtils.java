/*
 * Reads app details through the context held by MulticriteriaSdkManager: the package name, a
 * string from the manifest meta-data, and a SHA-1 hex digest of the first signing signature.
 */
package app.device;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.util.Log;

import app.multicriteria.MulticriteriaSdkManager;

import com.dortano.multicriteriasdk.auth.AuthUtils;

public class AppUtils {

    /**
     * The tag is the simple name of AuthUtils rather than of this class, so the signature log line
     * appears under that name.
     */
    public static final String TAG = AuthUtils.class.getSimpleName();

    public static String getPackageName2() {
        return MulticriteriaSdkManager.getContext().getPackageName();
    }

    /**
     * Returns the meta-data string stored under key, or an empty string when the key has no value;
     * returns null when the app has no meta-data bundle or the package lookup throws.
     */
    public static String getMetaData(String key) {
        try {
            ApplicationInfo applicationInfo = MulticriteriaSdkManager.getContext().getPackageManager().getApplicationInfo(MulticriteriaSdkManager.getContext().getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = applicationInfo.metaData;
            if (metaData != null) {
                return metaData.getString(key, "");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getSignatureSha1() {

        // Stays empty when the package lookup throws, so callers get "" rather than null.
        String signatureSha1 = "";
        try {
            PackageInfo packageInfo = MulticriteriaSdkManager.getContext().getPackageManager().getPackageInfo(getPackageName2(), PackageManager.GET_SIGNATURES);
            Signature signature = packageInfo.signatures[0];
            signatureSha1 = HashUtils.sha1Hex(signature.toByteArray());

        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }

        Log.d(TAG, "signatureSha1 --------->>>>> " + signatureSha1);
        return signatureSha1;
    }
}
