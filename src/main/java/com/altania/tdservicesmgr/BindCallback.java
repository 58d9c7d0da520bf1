package com.altania.tdservicesmgr;

/**
 * Hears that WearService is bound and WearServiceHolder.service is set.
 */
public interface BindCallback {
    void onBind();
}
