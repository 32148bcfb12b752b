/*
 * Checks two start-up paths of Splash under Robolectric. In the first, a language button tap is
 * saved in SharedValue, applied to the resources' configuration and marked on the button, and it
 * survives a rebuild. In the second, a saved skipLogin flag sends the screen straight on to
 * MainActivity. The two helpers read the first configured locale's language, and whether a button
 * carries the drawable that shows the current choice.
 */
package com.sylanex.oxinspection.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import com.sylanex.oxinspection.MainActivity;
import com.sylanex.oxinspection.R;
import com.sylanex.oxinspection.util.SharedValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The launch screen: the language choice, and the way past it on a device already logged in. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    /**
     * The first entry of the configuration's locale list is the one applied; only its language
     * code is compared, so a region would not matter.
     */
    private static String language(Splash splash) {
        return splash.getResources().getConfiguration().getLocales().get(0).getLanguage();
    }

    /**
     * getCompoundDrawables returns left, top, right, bottom, so index 2 is the right-hand
     * drawable; a non-null one means the button is shown as the selected language.
     */
    private static boolean marked(Splash splash, int button) {
        return ((Button) splash.findViewById(button)).getCompoundDrawables()[2] != null;
    }

    @Test
    public void aTappedLanguageIsSavedMarkedAndAppliedAndSurvivesARestart() {
        ActivityController<Splash> controller = Robolectric.buildActivity(Splash.class).setup();
        // On a fresh start the btn1 language is the one marked.
        assertTrue(marked(controller.get(), R.id.btn1));

        Splash first = controller.get();
        first.findViewById(R.id.btn5).performClick();
        // Idling the main looper runs the work the click queued, including any recreation, before
        // the controller is read again.
        shadowOf(Looper.getMainLooper()).idle();

        Splash reloaded = controller.get();
        // A different instance from the same controller proves the click recreated the activity
        // rather than only updating its views.
        assertNotSame(first, reloaded);
        assertEquals("fr", new SharedValue(reloaded).getValue("language", null));
        assertEquals("fr", language(reloaded));
        assertTrue(marked(reloaded, R.id.btn5));
        // The old choice loses its marker, so exactly the tapped button is marked.
        assertNull(((Button) reloaded.findViewById(R.id.btn1)).getCompoundDrawables()[2]);
        // The recreated instance is torn down before a new one is built, so the restarted activity
        // can learn French only from what was saved.
        controller.pause().stop().destroy();

        Splash restarted = Robolectric.buildActivity(Splash.class).setup().get();
        assertEquals("fr", language(restarted));
        assertTrue(marked(restarted, R.id.btn5));
    }

    @Test
    public void aDeviceAlreadyLoggedInGoesStraightToTheMainScreen() {
        // The flag is written to the application context before the activity exists, so it is
        // already present when setup runs.
        new SharedValue(RuntimeEnvironment.getApplication()).setBoolean("skipLogin", true);

        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The started intent carries login=App_start as the marker of this launch path.
        assertEquals("App_start", next.getStringExtra("login"));
        // Splash finishes itself so that back does not return to it.
        assertTrue(splash.isFinishing());
    }
}
