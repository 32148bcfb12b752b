package com.sylanex.oxinspection;

import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** What Volley's replies bring: it logs each call it made. */
public final class Replies {

    private Replies() {
    }

    /**
     * The response codes of the app's calls to a URL, in order, as Volley logs them: it logs every
     * answered call once a test has set VolleyLog.DEBUG.
     */
    public static List<Integer> codes(String url) {
        List<Integer> codes = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Volley")) {
            Matcher answer = Pattern.compile("\\[rc=(\\d+)]").matcher(item.msg);
            if (item.msg.contains(url) && answer.find()) {
                codes.add(Integer.parseInt(answer.group(1)));
            }
        }
        return codes;
    }
}
