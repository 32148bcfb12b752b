package com.sylanex.oxinspection;

import android.content.ContentProvider;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import androidx.core.content.FileProvider;

import com.google.firebase.FirebaseApp;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * What a phone does when the app's process starts and Robolectric leaves out: it creates the content
 * providers the manifest declares. FirebaseInitProvider among them sets Firebase up from the
 * resource values, which Messaging needs; FileProvider shares the photos the camera takes.
 */
public final class AppProcess {

    private AppProcess() {
    }

    public static void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        FirebaseApp.clearInstancesForTest(); // a process of its own for each test
        Field paths = FileProvider.class.getDeclaredField("sCache"); // and FileProvider's folders of this test
        paths.setAccessible(true);
        ((Map<?, ?>) paths.get(null)).clear();
        for (ProviderInfo provider : context.getPackageManager()
                .getPackageInfo(context.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            // Created with the manifest's own entry: FileProvider insists on its grantUriPermissions.
            Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class)).create(provider);
        }
    }
}
