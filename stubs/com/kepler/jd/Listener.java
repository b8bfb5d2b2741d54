package com.kepler.jd;

/**
 * Stand-in for JD's Kepler SDK (a sign-in and shop service, not rebuilt): its listeners.
 */
public class Listener {

    public interface AsyncInitListener {
        void onSuccess();

        void onFailure();
    }

    public interface LoginListener {
        void authSuccess(Object userinfo);

        void authFailed(int errCode);
    }

    public interface OpenAppAction {
        void onStatus(int status);
    }

    public interface ActionCallBck {
        boolean onDateCall(int code, String msg);

        boolean onErrCall(int code, String msg);
    }
}
