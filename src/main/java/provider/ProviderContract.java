package provider;

/**
 * Settings provider that the wear companion reads its switches (name/value rows) from.
 */
public class ProviderContract {

    public static final String AUTHORITY = "com.elvitec.android.health.wear.provider";
    public static final String contentUri = "content://" + AUTHORITY + "/settings";
}
