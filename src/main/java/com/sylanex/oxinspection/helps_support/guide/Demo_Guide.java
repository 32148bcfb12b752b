package com.sylanex.oxinspection.helps_support.guide;

import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.sylanex.oxinspection.R;
import com.sylanex.oxinspection.helps_support.DemoSetup;
import com.sylanex.oxinspection.inspection.new_inspection.NewInspectionActivity;
import com.zoho.livechat.android.ZohoLiveChat;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Demo_Guide extends Fragment {

    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.demo__guide, container, false);

        // Each lookup below must find its id in demo__guide; a missing id returns null, and the
        // setOnClickListener call that follows then throws a NullPointerException while the view
        // is being created.
        LinearLayout btn1 = rootView.findViewById(R.id.btn1);
        LinearLayout btn2 = rootView.findViewById(R.id.btn2);
        LinearLayout btn3 = rootView.findViewById(R.id.btn3);
        LinearLayout btn4 = rootView.findViewById(R.id.btn4);
        Button demoSetup = rootView.findViewById(R.id.demoSetup);
        Button quickTour = rootView.findViewById(R.id.quick_tour);
        Button btn_chat = rootView.findViewById(R.id.btn_chat);
        CardView portalExplore = rootView.findViewById(R.id.portal_explore);

        portalExplore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(requireActivity(), PortalView.class));
            }
        });

        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The string names both the source and the copy: "inspection" reads the asset
                // inspection.pdf and writes Downloads/HVIGuide/inspection.pdf.
                demoPdf("inspection");
            }
        });

        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                demoPdf("workorder");
            }
        });

        btn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                demoPdf("daily");
            }
        });

        btn4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                demoPdf("incident");
            }
        });

        demoSetup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(requireActivity(), DemoSetup.class));
            }
        });

        quickTour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openBottomSheetGetStarted();
            }
        });

        btn_chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ZohoLiveChat.Chat.show(); // open the chat view
                ZohoLiveChat.Conversation.setVisibility(true);
            }
        });

        return rootView;
    }


    /**
     * Builds and shows the quick-tour sheet. The layout is inflated without a parent because the
     * dialog supplies its own container when setContentView runs.
     */
    private void openBottomSheetGetStarted() {
        View view = getLayoutInflater().inflate(R.layout.bottom_sheet_getstarted, null);

        BottomSheetDialog dialog = new BottomSheetDialog(requireActivity());
        dialog.setContentView(view);

        // The parent only exists once setContentView has placed the view in the dialog's sheet
        // container, so this lookup must stay after that call.
        BottomSheetBehavior behavior = BottomSheetBehavior.from(((View) view.getParent()));
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        // Expanded state opens the sheet at full height; 1000 pixels is the collapsed height used
        // if the user drags it down.
        behavior.setPeekHeight(1000);

        dialog.show();

        LinearLayout btn1 = view.findViewById(R.id.btn1);
        LinearLayout btn2 = view.findViewById(R.id.btn2);
        LinearLayout btn3 = view.findViewById(R.id.btn3);
        LinearLayout btn4 = view.findViewById(R.id.btn4);

        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each handler dismisses the sheet first so it is gone when the user returns from
                // the screen it starts.
                dialog.dismiss();
                Intent intent = new Intent(requireActivity(), NewInspectionActivity.class);
                intent.putExtra("origin", "new");
                startActivityForResult(intent, 201);
            }
        });

        btn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                startActivity(new Intent(requireActivity(), DemoSetup.class));
            }
        });

        btn4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                ZohoLiveChat.Chat.show(); // open the chat view
                ZohoLiveChat.Conversation.setVisibility(true);
            }
        });
    }

    /**
     * Same copy-then-view path as demoPdf, but for one fixed name: "guide" + "EN" + ".pdf" gives
     * guideEN.pdf for both the asset and the copied file.
     */
    private void seeGuide() {
        AssetManager mgr = requireActivity().getAssets();
        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + File.separator + "HVIGuide";
        InputStream in = null;
        OutputStream out = null;
        File file = new File(path);
        file.mkdirs();
        File outFile = new File(file, "guide" + "EN" + ".pdf");
        try {
            in = mgr.open("guide" + "EN" + ".pdf");
            out = new BufferedOutputStream(new FileOutputStream(outFile));
            copyPdfFile(in, out);
            in.close();
            out.flush();
            out.close();
        } catch (Exception e) {
            Log.e("tag", e.getMessage());
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Rebuilt from the same Downloads directory and name as outFile, so the two paths must be
        // changed together.
        intent.setDataAndType(Uri.parse("file://" + Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + File.separator + "HVIGuide/guide" + "EN" + ".pdf"), "application/pdf");
        startActivity(intent);
    }

    /**
     * Copies assets/<guide>.pdf to Downloads/HVIGuide/<guide>.pdf, overwriting any earlier copy,
     * and opens it in a PDF viewer. On any copy failure it shows the failed toast and returns
     * without sending the viewer intent.
     */
    private void demoPdf(String guide) {
        // an empty VM policy lets the file:// uri below be shared with the viewer
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            builder.detectFileUriExposure();
        }
        AssetManager mgr = requireActivity().getAssets();
        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + File.separator + "HVIGuide";
        InputStream in = null;
        OutputStream out = null;
        File file = new File(path);
        file.mkdirs();
        File outFile = new File(file, guide + ".pdf");
        try {
            in = mgr.open(guide + ".pdf");
            out = new BufferedOutputStream(new FileOutputStream(outFile));
            copyPdfFile(in, out);
            in.close();
            out.flush();
            out.close();
        } catch (Exception e) {
            Log.e("tag", e.getMessage());
            // Closes whichever streams were opened before the failure; errors while closing are
            // dropped because the failure has already been logged and is about to be shown.
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException ignored) {
            }
            Toast.makeText(requireActivity(), R.string.failed, Toast.LENGTH_SHORT).show();
            return;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse("file://" + Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + File.separator + "HVIGuide/" + guide + ".pdf"), "application/pdf");
        startActivity(intent);
    }

    /**
     * Copies in 1024-byte chunks until read returns -1, writing only the bytes actually read, so a
     * 2500-byte asset goes out as 1024, 1024 and 452 bytes. It closes neither stream; the caller
     * owns both.
     */
    private void copyPdfFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

}
