package com.sylanex.oxinspection;

import android.content.ContentProvider;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import com.google.firebase.FirebaseApp;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * What a phone does when the app's process starts and Robolectric leaves out: it creates the content
 * providers the manifest declares. FirebaseInitProvider among them sets Firebase up from the
 * resource values, which Messaging needs.
 */
public final class AppProcess {

    private AppProcess() {
    }

    public static void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        FirebaseApp.clearInstancesForTest(); // a process of its own for each test
        for (ProviderInfo provider : context.getPackageManager()
                .getPackageInfo(context.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            Robolectric.setupContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class), provider.authority);
        }
    }
}
