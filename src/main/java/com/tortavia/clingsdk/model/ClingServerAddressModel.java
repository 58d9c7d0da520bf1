package com.tortavia.clingsdk.model;

import java.util.Map;

/**
 * The server domain answer of the SDK's cloud (missing from the tree; written from its callers,
 * only the members they use).
 */
public class ClingServerAddressModel {
    // the server to use; null when the answer names none
    public ServerAddress cssm;

    public ClingServerAddressModel(Map map) {
        if (map != null && (map.get("domain") instanceof String || map.get("ip") instanceof String)) {
            cssm = new ServerAddress();
            cssm.strDomain = (String) map.get("domain");
            cssm.strServerIp = (String) map.get("ip");
        }
    }

    public static class ServerAddress {
        public String strDomain;
        public String strServerIp;
    }
}
