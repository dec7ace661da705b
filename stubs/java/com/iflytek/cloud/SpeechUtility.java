// Stand-in for the iFlytek speech SDK, which can't be had here: createUtility keeps the
// "key=value,key=value" parameters it is given; no speech engine is started.
package com.iflytek.cloud;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

public class SpeechUtility {

    private static SpeechUtility utility;

    private final Map<String, String> params = new LinkedHashMap<String, String>();

    private SpeechUtility(String paramText) {
        if (paramText != null) {
            for (String part : paramText.split(",")) {
                int eq = part.indexOf('=');
                if (eq > 0) {
                    params.put(part.substring(0, eq).trim(), part.substring(eq + 1).trim());
                }
            }
        }
    }

    public static synchronized SpeechUtility createUtility(Context context, String paramText) {
        utility = new SpeechUtility(paramText);
        return utility;
    }

    /** A parameter given to createUtility, e.g. "appid", or null. */
    public String getParameter(String key) {
        return params.get(key);
    }
}
