/*
 * Singleton mapper that copies an app's name, a given package name and an install status into a
 * new TdMarketAppUninstallInfo, filling the remaining fields with fixed values.
 */
package app.marketinfo;

import com.altania.tdmarketmgr.datatype.TdMarketAppUninstallInfo;
import com.altania.tdmarketmgr.datatype.TdWifiUpdateAppInfo;

public class AppInfoMapper {
    /**
     * The holder class defers creating the instance until Holder is first used, and the private
     * constructor keeps other classes from making more.
     */
    public static class Holder {
        public static final AppInfoMapper instance =
                new AppInfoMapper();
    }

    private AppInfoMapper() {}

    public TdMarketAppUninstallInfo convert(TdWifiUpdateAppInfo appInfo,String packageName,int installStatus){
        TdMarketAppUninstallInfo targetInfo = new TdMarketAppUninstallInfo();
        // A null appInfo still returns a new object, but with none of these fields set, including
        // the package name and install status.
        if(appInfo != null){
            targetInfo.setAppName(appInfo.getAppName());
            targetInfo.setBatteryLevel(20);
            targetInfo.setDownloadProgress(0);
            targetInfo.setErrorCode(0);
            targetInfo.setInstallStatus(installStatus);
            targetInfo.setModifyTime(0L);
            targetInfo.setPackageName(packageName);
            targetInfo.setType(3);
            targetInfo.setVersion("1.0.1");
        }
        return targetInfo;

    }
}
