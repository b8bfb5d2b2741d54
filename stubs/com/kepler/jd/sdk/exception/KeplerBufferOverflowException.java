package com.kepler.jd.sdk.exception;

/**
 * Stand-in for JD's Kepler SDK: declared by the open calls; the stand-in never throws it.
 */
public class KeplerBufferOverflowException extends Exception {
}
