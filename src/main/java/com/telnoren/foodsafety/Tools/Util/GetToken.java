/*
 * Keeps shared token state and defines a background thread that requests an enterprise token from
 * the web service. The thread reads the stop flag and the callback through getInstance, so
 * setStopGetToken and setWebcallBack on the shared object control it. The response goes to the
 * stored callback, while token and tokenChanged are plain fields for callers to set and read.
 */
package com.telnoren.foodsafety.Tools.Util;

import android.os.Looper;
import android.os.SystemClock;

import com.telnoren.foodsafety.Tools.Restful.HttpsHelper;

import java.util.HashMap;

public class GetToken {
    private static GetToken instance = null;
    private Boolean stopGetToken = false;
    private Boolean tokenChanged = false;
    private String token = null;
    public HttpsHelper.webcallBack m_webcallBack = null;

    public void setWebcallBack(HttpsHelper.webcallBack myWebcallBack) {
        this.m_webcallBack = myWebcallBack;
    }

    public static GetToken getInstance() {
        if(instance == null) {
            instance = new GetToken();
        }
        return instance;
    }

    public Boolean getTokenChanged() {
        return tokenChanged;
    }

    public Boolean getStopGetToken() {
        return stopGetToken;
    }

    public String getToken() {
        return token;
    }

    /**
     * Stopping also drops the callback, so after stopping, setWebcallBack must be called again
     * before any later round sends a request.
     */
    public void setStopGetToken(Boolean stopGetToken) {
        this.stopGetToken = stopGetToken;
        if(stopGetToken) {
            m_webcallBack = null;
        }
    }

    public void setTokenChanged(Boolean tokenChanged) {
        this.tokenChanged = tokenChanged;
    }

    public void setToken(String token) {
        this.token = token;
    }

    private static class getTokenThread extends Thread {
        @Override
        public void run() {
            // Initial the service request parameters.
            HashMap<String, Object> params = new HashMap<String, Object>();

            while(true) {
                if(!getInstance().getStopGetToken()) {
                    // Looper.prepare gives this thread a message loop, and Looper.loop then runs
                    // it, so the hourly sleep is reached only after that loop returns.
                    Looper.prepare();
                    // The credentials come from pParameters.userBean, which must be set before a
                    // round runs; each round overwrites the same two keys.
                    params.put("username",pParameters.userBean.getUsername());
                    params.put("password", pParameters.userBean.getPassword());
                    if(GetToken.getInstance().m_webcallBack != null) {
                        HttpsHelper.getInstance().callWebService("enterprises/getenterprisetoken.do", params, GetToken.getInstance().m_webcallBack);
                    }
                    Looper.loop();
                }
                SystemClock.sleep(3600000);//1h
            }
        }
    }
}
