/*
 * Screen that points the user to the web portal login page. One button opens the page in a Custom
 * Tab with the accent toolbar colour and a share menu item. A text view copies the same address to
 * the clipboard and confirms with a toast. The address is written out in both handlers, so a
 * change must be made in both places.
 */
package com.sylanex.oxinspection.helps_support.guide;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;

import com.sylanex.oxinspection.R;
import com.sylanex.oxinspection.util.BaseActivity;

public class PortalView extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.portal_view);

        final Button web_btn = findViewById(R.id.portal_explore);
        final TextView copyLink = findViewById(R.id.copy_link);

        web_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                builder.setToolbarColor(ContextCompat.getColor(PortalView.this, R.color.colorAccent));
                builder.addDefaultShareMenuItem();
                // The tab options are taken from the builder when build() runs, so any setter
                // added later must come before this line.
                CustomTabsIntent customTabsIntent = builder.build();
                customTabsIntent.launchUrl(PortalView.this, Uri.parse("https://portal.example/standard/login.html"));
            }
        });

        copyLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Gets a handle to the clipboard service.
                ClipboardManager clipboard = (ClipboardManager)
                        getSystemService(CLIPBOARD_SERVICE);

                // Creates a new text clip to put on the clipboard
                ClipData clip = ClipData.newPlainText("URL", "https://portal.example/standard/login.html");

                // Replaces whatever the clipboard held; the "URL" label above only describes the
                // clip and is not its content.
                clipboard.setPrimaryClip(clip);
                Toast.makeText(PortalView.this, R.string.copied, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
