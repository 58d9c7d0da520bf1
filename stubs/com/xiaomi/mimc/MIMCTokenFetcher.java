// Stand-in for the Xiaomi MIMC chat SDK (com.xiaomi.mimc, not on Maven Central).
package com.xiaomi.mimc;

public interface MIMCTokenFetcher {
    String fetchToken() throws Exception;
}
