package com.sylanex.oxinspection;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** What Volley's replies bring: it delivers them on the main looper and logs each call it made. */
public final class Replies {

    private Replies() {
    }

    /** Idles the main looper until the condition holds, for up to ten seconds. */
    public static boolean await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return true;
            }
            Thread.sleep(100);
        }
        return false;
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
