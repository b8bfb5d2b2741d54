package com.kepler.jd.sdk.bean;

/**
 * Stand-in for JD's Kepler SDK: an app page being opened. The stand-in opens it at once, so a
 * cancel comes too late to stop it.
 */
public class KelperTask {

    private boolean mCancel;

    public void setCancel(boolean cancel) {
        mCancel = cancel;
    }
}
