/*
 * Wraps four named cloud calls as NetworkRequest objects and queues them on the service passed in.
 * The service, not this class, sends them and calls back. The profile fetch and the list refresh
 * send an empty parameter map. The run-length update passes the caller's map as it is, and the
 * found report builds its map from the found-device model.
 */
package com.tortavia.clingsdk.network;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends the communicator's profile and lost-band requests through the network service (missing
 * from the tree; written from its callers).
 */
public class LostDeviceRequester {
    private final ClingNetWorkService mService;

    public LostDeviceRequester(ClingNetWorkService service) {
        mService = service;
    }

    public void fetchUserProfile(NetworkCallback callback) {
        mService.addRequest(new NetworkRequest("getUserProfile", new HashMap<String, Object>(), callback));
    }

    public void sendRunLength(HashMap<String, Object> params, NetworkCallback callback) {
        mService.addRequest(new NetworkRequest("setUserProfile", params, callback));
    }

    public void refresh(NetworkCallback callback) {
        mService.addRequest(new NetworkRequest("reqAllLostedDevicesList", new HashMap<String, Object>(), callback));
    }

    public void reportFound(com.tortavia.clingsdk.model.ClingFoundDeviceModel found, NetworkCallback callback) {
        // The found device's lost id, finder user id, coordinates and address are boxed into the
        // map under the keys the call expects.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("lostid", found.mlLostId);
        params.put("userid", found.mnUserId);
        params.put("lat", found.mdLat);
        params.put("lng", found.mdLng);
        params.put("address", found.mstrAddress);
        mService.addRequest(new NetworkRequest("reportFoundDevice", params, callback));
    }
}
