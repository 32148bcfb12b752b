/*
 * Drives the help place of MainActivity through Robolectric and checks what each control starts.
 * The sample rows copy a bundled PDF asset into the public Downloads folder and open it with a
 * viewer intent. The quick tour's dialog starts a new inspection, and the remaining controls start
 * DemoSetup or PortalView or write to the chat log tag. Each test begins from openHelp, which
 * opens the help place and idles the main looper so its views exist before they are looked up.
 */
package com.sylanex.oxinspection.helps_support;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.sylanex.oxinspection.MainActivity;
import com.sylanex.oxinspection.R;
import com.sylanex.oxinspection.helps_support.guide.PortalView;
import com.sylanex.oxinspection.inspection.new_inspection.NewInspectionActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

/** The help place of the main screen: sample reports, a new inspection from the quick tour, demo request, portal, chat. */
@RunWith(RobolectricTestRunner.class)
public class GuideTest {

    private MainActivity main;

    @Before
    public void openHelp() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.place_help);
        // Idling runs the work posted by the menu click; without it the tests' findViewById calls
        // could not yet find the help views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void eachSampleReportIsCopiedToTheDeviceAndHandedToAPdfViewer() throws Exception {
        // Buttons and asset names are paired by index: btn1 with "inspection", btn4 with
        // "incident".
        int[] rows = {R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4};
        String[] names = {"inspection", "workorder", "daily", "incident"};
        for (int i = 0; i < rows.length; i++) {
            main.findViewById(rows[i]).performClick();
            // The expected copy is Downloads/HVIGuide/<name>.pdf, and the viewer's data path must
            // point at exactly this file.
            File copy = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "HVIGuide/" + names[i] + ".pdf");
            Intent viewer = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, viewer.getAction());
            assertEquals("application/pdf", viewer.getType());
            assertEquals(copy.getPath(), viewer.getData().getPath());
            // A byte-for-byte comparison with the asset shows the copy is complete, not merely
            // present.
            try (InputStream asset = main.getAssets().open(names[i] + ".pdf")) {
                assertArrayEquals(asset.readAllBytes(), Files.readAllBytes(copy.toPath()));
            }
        }
    }

    @Test
    public void theQuickTourStartsANewInspection() {
        main.findViewById(R.id.quick_tour).performClick();
        // The quick tour shows a dialog, and its btn1 is what starts the inspection.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn1).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(NewInspectionActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("new", started.getStringExtra("origin"));
    }

    @Test
    public void theDemoRequestPortalAndChatOpenFromTheGuide() {
        main.findViewById(R.id.demoSetup).performClick();
        assertEquals(DemoSetup.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.portal_explore).performClick();
        assertEquals(PortalView.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.btn_chat).performClick();
        // The chat control starts no activity here, so the test only checks that something was
        // logged under the chat tag.
        assertFalse(ShadowLog.getLogsForTag("ZohoLiveChat").isEmpty());
    }
}
