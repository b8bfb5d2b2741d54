package com.kepler.jd.sdk.bean;

/**
 * Stand-in for JD's Kepler SDK: the extra parameters of an opened page (none here).
 */
public class KeplerAttachParameter {
}
