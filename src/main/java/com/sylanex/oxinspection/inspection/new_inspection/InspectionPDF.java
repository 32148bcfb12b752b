/*
 * Turns the draft inspection stored under Step1.INSPECTION_ID into an A4 PDF report, records it,
 * uploads it and then offers to open it. The constructor runs every stage in a fixed order on the
 * caller's thread: it loads the checklist rows and draft header rows, builds the PDF through
 * createPDF and createTable, and then calls saveData and deleteData. saveData turns failing
 * checklist rows into task records, stores a dashboard row, may post a defect alert, enqueues the
 * upload and shows the result dialog. The font fields are assigned inside createTable and read by
 * every cell helper, and typeCount carries row numbering across all checklist tables of one
 * report.
 */
package com.sylanex.oxinspection.inspection.new_inspection;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.itextpdf.text.Anchor;
import com.itextpdf.text.BadElementException;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Chunk;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.html.WebColors;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.ColumnText;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfPageEventHelper;
import com.itextpdf.text.pdf.PdfWriter;
import com.sylanex.oxinspection.R;
import com.sylanex.oxinspection.database.CustomFieldDB;
import com.sylanex.oxinspection.database.InspectionDB;
import com.sylanex.oxinspection.database.TaskDB;
import com.sylanex.oxinspection.inspection.HVI_Dashboard;
import com.sylanex.oxinspection.inspection.draft_inspection.DraftDB;
import com.sylanex.oxinspection.inspection.draft_inspection.DraftModel;
import com.sylanex.oxinspection.inspection.draft_inspection.InspectionChkModel;
import com.sylanex.oxinspection.model.HVI_CustomField;
import com.sylanex.oxinspection.model.HVI_WO_Task;
import com.sylanex.oxinspection.util.MakeDirectory;
import com.sylanex.oxinspection.util.SharedValue;
import com.sylanex.oxinspection.util.WatermarkPageEvent;
import com.sylanex.oxinspection.util.retrofit_class.ApiInterface;
import com.sylanex.oxinspection.util.retrofit_class.RetrofitApiClient;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InspectionPDF {
    /**
     * Static, so each new instance overwrites it; pdfFilePath appends the report file name
     * straight onto this string with no separator added.
     */
    public static String tempDir;
    /**
     * These static fonts, like the two instance fonts below, are built in createTable from the
     * bundled FreeSans face and the stored fontSize choice; every cell helper reads them, so no
     * helper may run before createTable.
     */
    private static Font catFont;
    private static Font catFont2;
    private static Font catFontHead;
    private static Font subFont;
    private static Font smallBold1;
    private Font linkfont;
    private Font subFontWhite;
    /**
     * Held as a field because createTable registers the footer page event on this writer after the
     * document has been opened.
     */
    private PdfWriter writer;
    private String pdfFilePath = "";
    private Context mContext;
    /**
     * Checklist rows for this inspection. Each row's type string chooses which condition table
     * renders it and how saveData decides whether it needs repair or replacement.
     */
    private ArrayList<InspectionChkModel> mList;
    /**
     * Only element 0 is ever read, for header, dashboard and mail details, so the list must hold
     * at least one row or get(0) throws.
     */
    private ArrayList<DraftModel> draftList;
    /**
     * Report-wide overall condition and additional note. Inside saveData's loop, locals with the
     * same names hide these fields; after the loop, note again refers to this field.
     */
    private String condition, note;
    private String maintenanceRequired;
    /**
     * Inspector signature, drawn unconditionally in the third signature column; singCell
     * compresses it, so it must not be null.
     */
    private Bitmap signeBitmap;
    /**
     * "1" turns on the first or second optional signature column; equals is called on them
     * directly, so neither may be null.
     */
    private String signFlag1, signFlag2;
    /**
     * 1 makes createTable read the logo from a local file; 2 allows the defect alert mail in
     * saveData. Any other value fetches the logo by URL and sends no mail.
     */
    private int networkMode;
    private String nameValue1, nameValue2;
    private Bitmap signeBitmap1, signeBitmap2;
    private String inspName;
    /**
     * Serial number printed in the first column of every checklist row. Each conditionTable method
     * increments it and nothing resets it, so numbering runs on through all subgroups of one
     * report starting at 1.
     */
    int typeCount = 1;
    SharedValue shared;
    /**
     * Read with a null default; saveData calls replaceAll on it, so a missing stored email makes
     * saveData throw.
     */
    String userEmail;

    /**
     * All the work happens here, synchronously: the PDF is written, the dashboard row and task
     * rows are stored, the upload is queued and the dialog is shown. context must be an Activity
     * because openPDF casts it to one to finish it and run on its UI thread.
     */
    public InspectionPDF(Context context, Bitmap mSigneBitmap,
                         String condition1, String note1, String maintenanceRequired,
                         String signFlag1, String signFlag2, String nameValue1, String nameValue2,
                         Bitmap signeBitmap1, Bitmap signeBitmap2, String inspName, int networkMode) {

        signeBitmap = mSigneBitmap;
        condition = condition1;
        note = note1;
        this.maintenanceRequired = maintenanceRequired;
        this.signFlag1 = signFlag1;
        this.signFlag2 = signFlag2;
        this.networkMode = networkMode;
        this.nameValue1 = nameValue1;
        this.nameValue2 = nameValue2;
        this.signeBitmap1 = signeBitmap1;
        this.signeBitmap2 = signeBitmap2;
        this.inspName = inspName;
        shared = new SharedValue(context);
        userEmail = shared.getValue("userEmail",null);
        this.mContext = context;
        tempDir = new MakeDirectory().getDirectory(mContext,"InspectionPDF").toString();
        // Both lists are read before deleteData removes the inspection rows at the end; after that
        // only these in-memory copies remain, and the upload callbacks rely on draftList.
        mList = new DraftDB(mContext).getInspectionAll(Step1.INSPECTION_ID);
        draftList = new DraftDB(mContext).getDraftByInspectionID(Step1.INSPECTION_ID);
        String timestamp = Long.toString(System.currentTimeMillis() / 1000);
        // Characters other than letters, digits, '.' and ',' are stripped from the report number.
        // For example "RPT-12/3" with 1234567 seconds gives "RPT123_1234567", and the PDF becomes
        // that name plus ".pdf" under tempDir.
        timestamp = Step1.REPORT_NUMBER.replaceAll("[^.,a-zA-Z0-9]", "") + "_" + timestamp;
        pdfFilePath = tempDir + timestamp + ".pdf";
        // createPDF must finish first: saveData uploads and opens the file at pdfFilePath, and
        // deleteData runs last so the source rows are removed only after the report and dashboard
        // row exist.
        createPDF();
        saveData(timestamp);
        deleteData();
    }

    /**
     * Deletes each entry directly inside the Signatures directory, then removes the stored
     * inspection rows for the current INSPECTION_ID.
     */
    private void deleteData() {
        MakeDirectory pdf_Dir = new MakeDirectory();
        File dir = new File(pdf_Dir.getDirectory(mContext, "Signatures").toString());
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                new File(dir, children[i]).delete();
            }
        }
        new DraftDB(mContext).deleteInspectionAll(Step1.INSPECTION_ID);
    }

    /**
     * Stores one task row for a failing checklist item. check_res becomes the task name,
     * condition_name the task type (the localized repair or replace label), and note the item's
     * own note; reported and added fields both take the same time and user from shared.
     */
    private void insertFaultList(String check_res, String condition_name,String note) {
        // The inspection id comes from the first draft row, so this needs a non-empty draftList
        // like the rest of the class.
        String inspection_id = draftList.get(0).getInspection_id();
        HVI_WO_Task mTask = new HVI_WO_Task();
        mTask.setMaster_email(userEmail);
        mTask.setVehicle_number("vehicle_number");
        mTask.setVehicle_name("vehicle_name");
        mTask.setSource("1");
        mTask.setTask_name(check_res);
        mTask.setTask_type(condition_name);
        mTask.setTask_status("0");
        mTask.setAdded_flag("1");
        mTask.setInspection_id(inspection_id);
        mTask.setInspection_number(Step1.REPORT_NUMBER);
        mTask.setInspection_note(note);
        mTask.setReported_date(shared.getTime());
        mTask.setReported_by(shared.getUserID());
        mTask.setAdded_date(shared.getTime());
        mTask.setAdded_by(shared.getUserID());
        new TaskDB(mContext).insertInspection(mTask);
    }

    /**
     * Walks every checklist row, records a task for each failing one and joins their names into
     * repair and replace strings, each name prefixed with '^'. For example, repair items "Brakes"
     * and "Lights" give "^Brakes^Lights". It then saves the dashboard row, queues the upload and
     * opens the result dialog.
     */
    private void saveData(String fileName) {
        String repair = "";
        String replace = "";
        for (int i = 0; i < mList.size(); i++) {
            String checkList = mList.get(i).getCheckList();
            String condition = mList.get(i).getCondition();
            String type = mList.get(i).getType();
            String range = mList.get(i).getRange();
            String note = mList.get(i).getNote();

            // Type "1" rows use the four-column Good/Repair/Replace/N/A layout, so condition "2"
            // counts as a repair and "3" as a replacement. Type "3" rows never produce a task.
            if (type.equals("1")) {

                if (condition.trim().equals("2")) {
                    repair = repair + "^" + checkList;
                    insertFaultList(checkList,mContext.getString(R.string.repair),note);

                } else if (condition.trim().equals("3")) {
                    replace = replace + "^" + checkList;
                    insertFaultList(checkList,mContext.getString(R.string.replace),note);

                }
            } else if (type.equals("2")) {
                if (condition.trim().equals("2")) {
                    repair = repair + "^" + checkList;
                    insertFaultList(checkList,mContext.getString(R.string.repair),note);

                }
            } else if (type.equals("4") && !condition.trim().isEmpty()) {
                //Reading range
                String[] parts = range.split("-");
                float reading = Float.parseFloat(condition);
                if (!(Float.parseFloat(parts[0]) <= reading && Float.parseFloat(parts[1]) >= reading)) {
                    repair = repair + "^" + checkList;
                    insertFaultList(checkList,mContext.getString(R.string.repair),note);
                }
            } else if (type.equals("5")) {
                if (condition.trim().equals("2")) {
                    repair = repair + "^" + checkList;
                    insertFaultList(checkList,mContext.getString(R.string.repair),note);

                }
            } else if (type.equals("6")) {
                if (condition.trim().equals("2")) {
                    repair = repair + "^" + checkList;
                    insertFaultList(checkList,mContext.getString(R.string.repair),note);

                }
            }

        }

        // Elapsed inspection time in whole minutes, truncated: 90 seconds gives 1 and 59 seconds
        // gives 0. Step1.startTime must have been set.
        Date current = Calendar.getInstance().getTime();
        long millis = current.getTime() - Step1.startTime.getTime();
        long minutes = TimeUnit.MILLISECONDS.toMinutes(millis);

        // Appending "" turns a null value into the text "null" rather than leaving it null; the
        // form id and group name are stored without it and can stay null.
        HVI_Dashboard item = new HVI_Dashboard();
        item.setmId(draftList.get(0).getInspection_id() + "");
        item.setUser_name(userEmail + "");
        item.setReport_no(Step1.REPORT_NUMBER + "");
        item.setLocation(draftList.get(0).getClient() + "");
        item.setLat_long(draftList.get(0).getLat_long() + "");
        item.setFull_location(draftList.get(0).getAddress() + "");
        item.setInspection_time(minutes + "");
        item.setInspection_date(draftList.get(0).getInspection_date() + "");
        item.setInspector(draftList.get(0).getPrepared_by() + "");
        item.setForm_id(draftList.get(0).getTemplate_id());
        item.setGroup_name(draftList.get(0).getTemplate_name());
        item.setField1(draftList.get(0).getField1() + "");
        item.setField2(draftList.get(0).getField2() + "");
        item.setField3(draftList.get(0).getField3() + "");
        item.setField4(draftList.get(0).getField4() + "");
        item.setField5(draftList.get(0).getField5() + "");
        item.setRepair(repair + "");
        item.setReplace(replace + "");
        item.setOverall_condition(this.condition + "");
        item.setMaintenance_required(maintenanceRequired + "");
        // Here note is the report-wide additional note field, because the loop local of the same
        // name is out of scope.
        item.setRemark(note + "");
        item.setPdf_file_path(pdfFilePath + "");
        final String namesend = userEmail.replaceAll("[@.]", "");
        // The report URL is built before any upload happens. It is stored in custom1 and sent in
        // the alert mail.
        final String uploadPdfUrl = "https://reports.example/upload/report/" + namesend + "/" + fileName + ".pdf";

        // The defect alert mail goes out only when at least one repair or replace item exists and
        // networkMode equals 2. The recipient is the stored notification_email, or the user's own
        // email when that is unset.
        if (!repair.isEmpty() || !replace.isEmpty()) {
            if (networkMode == 2) {
                SharedValue sv = new SharedValue(mContext);
                String notificationToEmail = sv.getValue("notification_email", userEmail);
                // The mail is queued before the upload starts and does not depend on its outcome.
                sendMail(notificationToEmail, Step1.REPORT_NUMBER, repair, replace, note, uploadPdfUrl);
            }
        }
        // custom2 keeps the bare file name without ".pdf", and custom1 keeps the full URL.
        item.setCustom2(fileName);
        item.setCustom1(uploadPdfUrl);
        // The row is saved as uploaded ("1") before the upload finishes. A failure, or a reply with
        // an error status, sets it back to "0".
        item.setUploaded("1");

        item.setArchive("0");
        item.setApp_version(mContext.getString(R.string.app_version));
        // The row is saved before the upload; the callbacks later call update with the same item,
        // so its id must stay as set here.
        new InspectionDB(mContext).saveDashboard(item);
        ApiInterface apiinfo = RetrofitApiClient.getClient().create(ApiInterface.class);

        final File pdfFile = new File(pdfFilePath);
        // Multipart body: the file travels in a part named "pdf", alongside plain form fields
        // holding the folder name and file name, which are the same values used in uploadPdfUrl.
        final RequestBody requestBody = RequestBody.create(MediaType.parse("image"), pdfFile);
        final MultipartBody.Part fildata1 = MultipartBody.Part.createFormData("pdf",pdfFile.getName(),requestBody);
        final RequestBody dir1 = RequestBody.create(MultipartBody.FORM, namesend);
        final RequestBody fileName1 = RequestBody.create(MultipartBody.FORM, fileName);
        Call<String> call = apiinfo.inspectionPDFupload(fildata1, dir1, fileName1);
        // enqueue returns at once and the callbacks run later. By then openPDF has already shown
        // its dialog and the activity may be finishing, so the callbacks touch only the database
        // through mContext.
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // A reply with a non-2xx status marks the row not uploaded. In every case taskSync
                // is then called so the stored fault tasks are sent as well.
                if (!response.isSuccessful()) {
                    item.setUploaded("0");
                    new InspectionDB(mContext).update(item);
                }
                new TaskDB(mContext).taskSync();
            }
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // On failure the id is set again from the first draft row, without the "" append
                // used earlier, before the row is marked not uploaded.
                item.setmId(draftList.get(0).getInspection_id());
                item.setUploaded("0");
                new InspectionDB(mContext).update(item);
                new TaskDB(mContext).taskSync();
            }
        });
        // Runs right after queuing, without waiting for the upload result.
        openPDF();
    }

    /**
     * Shows a non-cancelable success dialog whose two buttons both finish the calling activity;
     * "view" also opens the PDF in another app through a file Uri.
     */
    private void openPDF(){
        final File file = new File(pdfFilePath);
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            builder.detectFileUriExposure();
        }
        Intent target = new Intent(Intent.ACTION_VIEW);
        target.setType("application/pdf");
        ((Activity)mContext).runOnUiThread(new Runnable() {
            public void run() {
                //alter user interface code in this block
                new MaterialAlertDialogBuilder(mContext)
                        .setIcon(R.drawable.ic_success_alert)
                        .setTitle(R.string.success)
                        .setMessage(mContext.getString(R.string.inspection_report_generated))
                        .setCancelable(false)
                        .setPositiveButton(mContext.getString(R.string.view_report), new DialogInterface.OnClickListener() {
                            // The activity is asked to finish first; startActivity still works on
                            // it, and the new-task flag launches the viewer for the PDF file.
                            public void onClick(DialogInterface dialog, int whichButton) {
                                ((Activity)mContext).finish();
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setDataAndType(Uri.fromFile(file),"application/pdf");
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                mContext.startActivity(intent);
                            }
                        })
                        .setNegativeButton(mContext.getString(R.string.back), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                ((Activity)mContext).finish();
                            }
                        })
                        .show();
            }
        });
    }

    /**
     * Posts a form-encoded defect alert. Both listeners are empty, so success and failure are
     * ignored. The '^' separators become ", ": repair "^Brakes" with replace "^Tyre" gives ",
     * Brakes, Tyre".
     */
    private void sendMail(final String email, final String report_no, final String repair, final String replace, final String details, final String pdf) {
        String defect_item = repair.replace("^", ", ") + replace.replace("^", ", ");
        StringRequest request = new StringRequest(Request.Method.POST, "https://reports.example/notification/defect_alert.php",
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls this when it builds the request body, so draftList is read at send
                // time. The client field is sent as the vehicle, the address as the category and
                // the preparer as the name.
                Map<String, String> params = new HashMap();
                params.put("email", email);
                params.put("report", report_no);
                params.put("vehicle", draftList.get(0).getClient());
                params.put("item", defect_item);
                params.put("note", details);
                params.put("pdf_url",pdf);
                params.put("category", draftList.get(0).getAddress());
                params.put("name", draftList.get(0).getPrepared_by());
                return params;
            }
        };
        // Each attempt waits up to 10000 ms, with Volley's default retry count and backoff
        // multiplier.
        request.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // A new queue is created and started for every mail rather than reused.
        RequestQueue requestQueue = Volley.newRequestQueue(mContext);
        requestQueue.add(request);
    }

    /**
     * Margins are 36 pt on the left, right and top and 72 pt at the bottom. The footer table is
     * drawn with its top at y = 64, so the body stops above it. Any failure is rethrown unchecked,
     * so the constructor ends before saveData runs.
     */
    private void createPDF() {
        try {
            Document document = new Document(PageSize.A4, 36, 36, 36, 72);
            writer = PdfWriter.getInstance(document, new FileOutputStream(pdfFilePath));
            SharedValue sh = new SharedValue(mContext);
            // The watermark is added unless the stored status equals "Active" ignoring case; with
            // nothing stored, the default "New" gets the watermark.
            String status = sh.getValue("status","New");
            if (!status.equalsIgnoreCase("Active")) {
                WatermarkPageEvent event = new WatermarkPageEvent(mContext);
                writer.setPageEvent(event);
            }
            // Page events must be set on the writer for them to fire; the watermark is set before
            // open, while the footer is added later inside createTable.
            document.open();
            createTable(document);
            document.close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

    }

    /**
     * Adds content in this order: title, template name and logo; report and location details; a
     * rule line; one section per checklist subgroup; the note box; one block that stays together,
     * holding overall condition, custom fields and signatures; and finally the footer page event.
     */
    private void createTable(Document document) throws DocumentException, IOException {
        SharedPreferences sharedpreferences = mContext.getSharedPreferences("OXinspection", Context.MODE_PRIVATE);
        String logo = sharedpreferences.getString("logo", "https://reports.example/upload/logo/heavylogo.png");
        String fontSize = sharedpreferences.getString("fontSize", mContext.getString(R.string.small));
        String pdfHeader = sharedpreferences.getString("pdfHeader", mContext.getString(R.string.reportTitle));
        String leftFooter = sharedpreferences.getString("leftFooter", mContext.getString(R.string.jrs_innovation));
        String rightFooter = sharedpreferences.getString("rightFooter", mContext.getString(R.string.www_jrsinnovation_com));

        // Identity-H encoding lets the bundled FreeSans font show Unicode text; a missing asset
        // throws here and aborts createPDF.
        BaseFont bf = BaseFont.createFont("assets/FreeSans.ttf", BaseFont.IDENTITY_H, false);
        smallBold1 = new Font(bf, 10, Font.NORMAL);
        linkfont = new Font(bf, 14, Font.BOLD);
        subFontWhite = new Font(bf, 14, Font.BOLD);

        // The stored value is compared with localized strings, and anything that matches none
        // falls to the last branch. Sizes for the four fonts: small and default 10/12/18/10,
        // medium 12/14/18/12, large 14/16/20/14.
        if (fontSize.equals(mContext.getString(R.string.small))) {
            catFont = new Font(bf, 10, Font.BOLD);
            catFont2 = new Font(bf, 12, Font.BOLD);
            catFontHead = new Font(bf, 18, Font.BOLD);
            subFont = new Font(bf, 10, Font.NORMAL);
        } else if (fontSize.equals(mContext.getString(R.string.medium))) {
            catFont = new Font(bf, 12, Font.BOLD);
            catFont2 = new Font(bf, 14, Font.BOLD);
            catFontHead = new Font(bf, 18, Font.BOLD);
            subFont = new Font(bf, 12, Font.NORMAL);
        } else if (fontSize.equals(mContext.getString(R.string.Large))) {
            catFont = new Font(bf, 14, Font.BOLD);
            catFont2 = new Font(bf, 16, Font.BOLD);
            catFontHead = new Font(bf, 20, Font.BOLD);
            subFont = new Font(bf, 14, Font.NORMAL);
        } else {
            catFont = new Font(bf, 10, Font.BOLD);
            catFont2 = new Font(bf, 12, Font.BOLD);
            catFontHead = new Font(bf, 18, Font.BOLD);
            subFont = new Font(bf, 10, Font.NORMAL);
        }
        PdfPTable headerTable = new PdfPTable(2);
        headerTable.setWidthPercentage(100);
        headerTable.getDefaultCell().setBorder(0);
        // Relative widths: the title column gets 65% and the logo column 35%.
        float[] columnWidth = new float[]{6.5f, 3.5f};
        headerTable.setWidths(columnWidth);

        PdfPTable pdf_name_table = new PdfPTable(1);
        pdf_name_table.getDefaultCell().setBorder(0);
        PdfPCell pdfName = new PdfPCell(new Phrase(pdfHeader, catFontHead));
        pdfName.setBorder(0);
        pdfName.setVerticalAlignment(Element.ALIGN_CENTER);
        pdfName.setBackgroundColor(WebColors.getRGBColor("#ffffff"));
        pdf_name_table.addCell(pdfName);
        // A blank cell adds one empty line between the report title and the template name.
        pdf_name_table.addCell("\n");
        pdf_name_table.addCell(boldHeading3("" + draftList.get(0).getTemplate_name()));
        headerTable.addCell(pdf_name_table);
        // networkMode == 1 reads the logo from the local file path stored as logo_offline. Otherwise
        // the logo URL is fetched over the network while the PDF is being built.
        if (networkMode == 1) {
            // When logo_offline is unset, the default is a URL string. File.exists reports false
            // for it, so setLogoOffline falls back to the bundled logo.
            String userlogo = sharedpreferences.getString("logo_offline","https://reports.example/upload/logo/heavylogo.png");
            headerTable.addCell(setLogoOffline(userlogo));
        } else {
            headerTable.addCell(setLogo(logo));
        }

        document.add(headerTable);

        // Two borderless columns: report facts on the left and location on the right, each built
        // as a one-column nested table.
        PdfPTable detailsTable = new PdfPTable(2);
        detailsTable.setWidthPercentage(100);
        detailsTable.setHorizontalAlignment(Element.ALIGN_CENTER);
        detailsTable.getDefaultCell().setBorder(0);
        PdfPTable leftTable = new PdfPTable(1);
        leftTable.setHorizontalAlignment(Element.ALIGN_LEFT);
        leftTable.addCell(boldHeading1(mContext.getString(R.string.report1)));
        leftTable.addCell(userHeaderValue(mContext.getString(R.string.report2)+" "+Step1.REPORT_NUMBER));
        leftTable.addCell(userHeaderValue(mContext.getString(R.string.report4)+" "+draftList.get(0).getInspection_date()));
        leftTable.addCell(userHeaderValue("Client/Site : "+draftList.get(0).getClient()));
        leftTable.addCell(userHeaderValue("Prepared by : "+draftList.get(0).getPrepared_by()));
        detailsTable.addCell(leftTable);
        PdfPTable rightTable = new PdfPTable(1);
        rightTable.setHorizontalAlignment(Element.ALIGN_RIGHT);
        rightTable.addCell(boldHeading1(mContext.getString(R.string.location)));

        rightTable.addCell(userHeaderValue("Address : "+draftList.get(0).getAddress()));
        rightTable.addCell(userHeaderValue(mContext.getString(R.string.coordinates)+"  : "+draftList.get(0).getLat_long()));

        detailsTable.addCell(rightTable);
        detailsTable.addCell("");
        document.add(detailsTable);
        document.add(Chunk.NEWLINE);
        document.add(tableLine());
        document.add(Chunk.NEWLINE);
        // Checklist sections are added straight to the document, before the note box.
        chekListTableBox(document);

        PdfPTable noteTableNew = new PdfPTable(1);
        noteTableNew.setWidthPercentage(100);
        noteTableNew.addCell(userHeaderValue("\n"));
        noteTableNew.addCell(checkListHeader("" + mContext.getString(R.string.additional_note)));
        // The note cell is a fixed 100 pt tall, so text longer than that is cut off rather than
        // growing the box. The table is kept together so its heading stays with it.
        PdfPCell noteTitle = new PdfPCell(new Phrase(note, subFont));
        noteTitle.setBorder(Rectangle.BOX);
        noteTitle.setHorizontalAlignment(Element.ALIGN_LEFT);
        noteTitle.setPaddingBottom(5);
        noteTitle.setPaddingLeft(5);
        noteTitle.setFixedHeight(100);
        noteTableNew.addCell(noteTitle);
        noteTableNew.setKeepTogether(true);
        document.add(noteTableNew);
        document.add(Chunk.NEWLINE);

        PdfPTable conditionTable = new PdfPTable(2);
        conditionTable.setWidthPercentage(100);
        conditionTable.setHorizontalAlignment(Element.ALIGN_CENTER);
        // Label and value columns at a 3:7 ratio.
        conditionTable.setWidths(new float[]{3f, 7f});
        conditionTable.addCell(userHeaderName(""+mContext.getString(R.string.ne4_1)));
        conditionTable.addCell(userHeaderValue(""+condition));
        conditionTable.addCell(userHeaderName(mContext.getString(R.string.report15)));
        conditionTable.addCell(userHeaderValue(""+maintenanceRequired));
        conditionTable.setKeepTogether(true);

        PdfPTable customField = new PdfPTable(1);
        customField.setHorizontalAlignment(Element.ALIGN_RIGHT);
        customField.setWidthPercentage(100);
        // Only the first custom field configuration row is used. The heading appears if any of the
        // five flags is "1", and each flag equal to "1" adds "label  : value", taking the value
        // from the first draft row. With flags 1 and 3 set, the heading is followed by two rows.
        List<HVI_CustomField> list = new CustomFieldDB(mContext).getCustomField();
        if(list.size()>0){
            String flag1 = list.get(0).getInspection_flag1();
            String flag2 = list.get(0).getInspection_flag2();
            String flag3 = list.get(0).getInspection_flag3();
            String flag4 = list.get(0).getInspection_flag4();
            String flag5 = list.get(0).getInspection_flag5();
            if((flag1 != null && flag1.equals("1")) || (flag2 != null && flag2.equals("1")) || (flag3 != null && flag3.equals("1")) || (flag4 != null && flag4.equals("1")) || (flag5 != null && flag5.equals("1"))){
                customField.addCell(boldHeading1(mContext.getString(R.string.custom_business_fields)));
            }
            if(flag1 != null && flag1.equals("1")){
                String field1 = list.get(0).getInspection_field1();
                String field1value = draftList.get(0).getField1();
                customField.addCell(userHeaderValue(field1+"  : "+field1value));
            }
            if(flag2 != null && flag2.equals("1")){
                String field2 = list.get(0).getInspection_field2();
                String field2value = draftList.get(0).getField2();
                customField.addCell(userHeaderValue(field2+"  : "+field2value));
            }
            if(flag3 != null && flag3.equals("1")){
                String field3 = list.get(0).getInspection_field3();
                String field3value = draftList.get(0).getField3();
                customField.addCell(userHeaderValue(field3+"  : "+field3value));
            }
            if(flag4 != null && flag4.equals("1")){
                String field4 = list.get(0).getInspection_field4();
                String field4value = draftList.get(0).getField4();
                customField.addCell(userHeaderValue(field4+"  : "+field4value));
            }
            if(flag5 != null && flag5.equals("1")){
                String field5 = list.get(0).getInspection_field5();
                String field5value = draftList.get(0).getField5();
                customField.addCell(userHeaderValue(field5+"  : "+field5value));
            }
        }


        // Three columns: optional signature one, optional signature two, and the inspector's
        // signature, which is added unconditionally. An empty cell stands in for a disabled slot,
        // so the inspector stays in the third column. Each enabled slot needs a non-null bitmap.
        PdfPTable singTable = new PdfPTable(3);
        singTable.setWidthPercentage(100);
        singTable.setHorizontalAlignment(Element.ALIGN_RIGHT);
        singTable.getDefaultCell().setBorder(0);

        if(signFlag1.equals("1")){
            PdfPTable singTable1 = new PdfPTable(1);
            singTable1.setKeepTogether(true);
            singTable1.setHorizontalAlignment(Element.ALIGN_CENTER);
            singTable1.addCell(singCell(signeBitmap1));
            singTable1.addCell(boldHeading2("__________________ "));
            singTable1.addCell(boldHeading2(nameValue1));
            singTable.addCell(singTable1);
        }else{
            singTable.addCell("");
        }

        if(signFlag2.equals("1")) {
            PdfPTable singTable11 = new PdfPTable(1);
            singTable11.setKeepTogether(true);
            singTable11.setHorizontalAlignment(Element.ALIGN_CENTER);
            singTable11.addCell(singCell(signeBitmap2));
            singTable11.addCell(boldHeading2("__________________"));
            singTable11.addCell(boldHeading2(nameValue2));
            singTable.addCell(singTable11);
        }else{
            singTable.addCell("");
        }

            PdfPTable singTable2 = new PdfPTable(1);
            singTable2.setKeepTogether(true);
            singTable2.setHorizontalAlignment(Element.ALIGN_CENTER);
            singTable2.addCell(singCell(signeBitmap));
            singTable2.addCell(boldHeading2("__________________"));
            singTable2.addCell(boldHeading2(inspName));
            singTable.setKeepTogether(true);
            singTable.addCell(singTable2);


        // Condition, custom fields and signatures are nested into one keep-together table, so they
        // move to the next page as a unit when they do not fit.
        PdfPTable heartTable = new PdfPTable(1);
        heartTable.setKeepTogether(true);
        heartTable.getDefaultCell().setBorder(0);
        heartTable.setWidthPercentage(100);
        heartTable.addCell("\n");
        heartTable.addCell(conditionTable);
        heartTable.addCell(customField);
        heartTable.addCell(singTable);

        document.add(heartTable);

        // 523 pt is the A4 width of 595 pt minus the two 36 pt margins. writeSelectedRows in
        // FooterTable needs this total width set.
        PdfPTable footerTableLayout = new PdfPTable(2);
        footerTableLayout.setTotalWidth(523);
        footerTableLayout.setHorizontalAlignment(Element.ALIGN_RIGHT);
        footerTableLayout.getDefaultCell().setBorder(0);
        // The visible text and the link target are both rightFooter, so the footer's right cell is
        // clickable in the PDF.
        Anchor anchor = new Anchor(rightFooter, smallBold1);
        anchor.setReference(rightFooter);
        // A 2 pt black bar spanning both footer columns sits above the footer text.
        PdfPCell l1 = new PdfPCell(pdfLine());
        l1.setColspan(2);
        footerTableLayout.addCell(l1);
        footerTableLayout.addCell(userHeaderValue(mContext.getString(R.string.report19)+leftFooter));
        linkfont.setColor(BaseColor.BLUE);
        PdfPCell right = new PdfPCell(anchor);
        right.setHorizontalAlignment(Element.ALIGN_RIGHT);
        right.setBorder(0);
        footerTableLayout.addCell(right);
        // Once registered, onEndPage draws the footer for each page that ends from here on,
        // including the last page closed by document.close(); the writer forwards page events to
        // the watermark as well when one was set.
        FooterTable event = new FooterTable(footerTableLayout);
        writer.setPageEvent(event);


    }

    /**
     * Builds the distinct subgroup names, sorted ignoring case, then adds for each subgroup: a
     * heading, one table for each row type present (ordered by sort_order), and a grid of that
     * subgroup's photos.
     */
    private void chekListTableBox(Document document) throws IOException, DocumentException {
        ArrayList<String> subgroup = new ArrayList<>();
        for (int i = 0; i < mList.size(); i++) {
            subgroup.add(mList.get(i).getSubgroup());
        }
        Set<String> set = new HashSet<>();
        set.addAll(subgroup);
        subgroup.clear();
        subgroup.addAll(set);
        // Ignoring case, "axle", "Brakes", "cab" sort in that order.
        Collections.sort(subgroup, new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                return o1.compareToIgnoreCase(o2);
            }
        });
        // Item number shown above each photo group. It counts every row in every subgroup, with or
        // without photos, so if only the first and third rows have photos their headings read "1."
        // and "3.".
        int j = 1;

        for (int i = 0; i < subgroup.size(); i++) {
            PdfPTable table = new PdfPTable(1);
            table.getDefaultCell().setBorder(Rectangle.BOX);
            // splitLate false lets a tall row break across pages instead of first moving to a new
            // page.
            table.setSplitLate(false);
            table.setWidthPercentage(100);

            PdfPTable tableSub = new PdfPTable(1);
            tableSub.getDefaultCell().setBorder(0);
            tableSub.setSplitLate(false);
            tableSub.setWidthPercentage(100);

            PdfPTable headingtable = new PdfPTable(1);
            headingtable.getDefaultCell().setBorder(0);
            headingtable.setWidthPercentage(100);
            headingtable.addCell(boldHeading(subgroup.get(i)));

            List<InspectionChkModel> secondList = new ArrayList<>();

            for (InspectionChkModel inspectionModel : mList) {
                if (inspectionModel.getSubgroup().equalsIgnoreCase(subgroup.get(i))) {
                    secondList.add(inspectionModel);
                }
            }
            // Subtracting the sort orders gives ascending order; equal values keep their relative
            // order because Collections.sort is stable.
            Collections.sort(secondList, new Comparator<InspectionChkModel>() {
                @Override
                public int compare(InspectionChkModel s1, InspectionChkModel s2) {
                    return s1.getSort_order() - s2.getSort_order();
                }
            });

            tableSub.addCell(headingtable);
            int count1 = 0;
            int count2 = 0;
            int count3 = 0;
            int count5 = 0;
            int count6 = 0;

            // Types 3 and 4 share one counter and one reading table. A type outside 1 to 6 is
            // counted nowhere and so appears in no table.
            for (int k = 0; k < secondList.size(); k++) {
                String type = secondList.get(k).getType();
                if (type.equals("1")) {
                    count1 = count1 + 1;
                } else if (type.equals("2")) {
                    count2 = count2 + 1;
                } else if (type.equals("3") || type.equals("4")) {
                    count3 = count3 + 1;
                } else if (type.equals("5")) {
                    count5 = count5 + 1;
                } else if (type.equals("6")) {
                    count6 = count6 + 1;
                }
            }

            // Tables follow a fixed type order (four-state, yes/no, readings, pass/fail,
            // OK/faulty) whatever the sort order. Each table method scans the whole list and keeps
            // only its own type.
            if (count1 > 0) {
                PdfPTable conTable1 = conditionTable1(secondList);
                tableSub.addCell(conTable1);
            }
            if (count2 > 0) {
                PdfPTable conTable2 = conditionTable2(secondList);
                tableSub.addCell(conTable2);
            }

            if (count3 > 0) {
                PdfPTable conTable3 = conditionTable3(secondList);
                tableSub.addCell(conTable3);
            }
            //Pass/Fail
            if (count5 > 0) {
                PdfPTable conTable5 = conditionTable5(secondList);
                tableSub.addCell(conTable5);
            }
            //OK/Faulty
            if (count6 > 0) {
                PdfPTable conTable6 = conditionTable6(secondList);
                tableSub.addCell(conTable6);
            }
            document.add(tableSub);


            // Two-column grid: a heading row with the item name and an empty cell, then the photos
            // two per row. With 1 or 3 photos an empty cell completes the last row, so the next
            // item's heading starts on a fresh row.
            PdfPTable imgTable = new PdfPTable(2);
            imgTable.getDefaultCell().setBorder(0);
            imgTable.setWidthPercentage(100);
            int imgCount = 0;
            for (int m = 0; m < secondList.size(); m++) {
                String check_list = secondList.get(m).getCheckList();

                String imgUrl1 = secondList.get(m).getUrl1();
                String imgUrl2 = secondList.get(m).getUrl2();
                String imgUrl3 = secondList.get(m).getUrl3();
                String imgUrl4 = secondList.get(m).getUrl4();
                List<String> imageList = new ArrayList<>();
                if (!TextUtils.isEmpty(imgUrl1)) {
                    imageList.add(imgUrl1);
                }
                if (!TextUtils.isEmpty(imgUrl2)) {
                    imageList.add(imgUrl2);
                }
                if (!TextUtils.isEmpty(imgUrl3)) {
                    imageList.add(imgUrl3);
                }
                if (!TextUtils.isEmpty(imgUrl4)) {
                    imageList.add(imgUrl4);
                }

                if (imageList.size() > 0) {
                    imgCount = imgCount + 1;
                    imgTable.addCell(boldHeading1(j + ". " + check_list));
                    imgTable.addCell("");

                }

                for (int l = 0; l < imageList.size(); l++) {
                    PdfPCell hCell = imageCell(imageList.get(l));
                    imgTable.addCell(hCell);
                }
                if (imageList.size() == 1) {
                    imgTable.addCell("");
                } else if (imageList.size() == 3) {
                    imgTable.addCell("");
                }
                j = j + 1;
            }
            // The boxed photo table is added only when at least one row in the subgroup has a
            // photo.
            if (imgCount > 0) {
                table.addCell(imgTable);
                document.add(table);
            }
        }
    }

    /**
     * Wraps the photo from img in a cell with 10 pt padding on each side.
     */
    private PdfPCell imageCell(String image) throws IOException, BadElementException {
        PdfPCell cell = new PdfPCell(img(image.trim()));
        cell.setPadding(10);
        return cell;
    }

    /**
     * The header row carries the Good/Repair/Replace/N/A legend. Each type "1" row shows serial,
     * item, note and four icons: condition "1" to "4" puts checkImg(n) in column n and check5 in
     * the rest, and an empty condition shows four check5 icons. A non-empty value outside 1 to 4
     * adds no icon cells.
     */
    private PdfPTable conditionTable1(List<InspectionChkModel> secondList) throws DocumentException, IOException {
        PdfPTable table = new PdfPTable(4);
        table.setHorizontalAlignment(Element.ALIGN_CENTER);
        table.setWidths(new float[]{0.7f, 2.8f, 3.0f, 3.5f});
        table.addCell(checkListHeader(mContext.getString(R.string.sn)));
        table.addCell(checkListHeader(mContext.getString(R.string.inspection_item)));
        table.addCell(checkListHeader(mContext.getString(R.string.report22)));
        PdfPCell hcell4 = fourCheckBoxTable();
        table.addCell(hcell4);
        for (int i = 0; i < secondList.size(); i++) {
            String checkList = secondList.get(i).getCheckList();
            String condition = secondList.get(i).getCondition();
            String note = secondList.get(i).getNote();
            String type = secondList.get(i).getType();
            if (type.equals("1")) {
                // Uses the shared counter, so the serial continues from the previous table rather
                // than restarting.
                table.addCell(bluerow(""+typeCount));
                typeCount = typeCount + 1;
                if (!checkList.trim().isEmpty()) {
                    table.addCell(inspectionItem(checkList.trim()));
                } else {
                    table.addCell("");
                }
                if (!note.trim().isEmpty()) {
                    table.addCell(inspectionItem(note.trim()));
                } else {
                    table.addCell("");
                }
                PdfPTable condTable = new PdfPTable(4);
                condTable.setHorizontalAlignment(Element.ALIGN_CENTER);
                condTable.getDefaultCell().setBorder(0);
                condTable.setWidths(new float[]{2f, 2f, 2f, 2f});
                if (!condition.trim().isEmpty()) {
                    if (condition.trim().equals("1")) {
                        condTable.addCell(checkImg(1));
                        condTable.addCell(checkImg(5));
                        condTable.addCell(checkImg(5));
                        condTable.addCell(checkImg(5));
                    } else if (condition.trim().equals("2")) {
                        condTable.addCell(checkImg(5));
                        condTable.addCell(checkImg(2));
                        condTable.addCell(checkImg(5));
                        condTable.addCell(checkImg(5));
                    } else if (condition.trim().equals("3")) {
                        condTable.addCell(checkImg(5));
                        condTable.addCell(checkImg(5));
                        condTable.addCell(checkImg(3));
                        condTable.addCell(checkImg(5));
                    } else if (condition.trim().equals("4")) {
                        condTable.addCell(checkImg(5));
                        condTable.addCell(checkImg(5));
                        condTable.addCell(checkImg(5));
                        condTable.addCell(checkImg(4));
                    }
                } else {
                    condTable.addCell(checkImg(5));
                    condTable.addCell(checkImg(5));
                    condTable.addCell(checkImg(5));
                    condTable.addCell(checkImg(5));
                }
                table.addCell(condTable);
            }
        }
        return table;
    }

    /**
     * Yes/No/N/A layout: "1" ticks the first column, "2" the second, and any other non-empty value
     * ticks N/A with check4. An empty condition shows three check5 icons.
     */
    private PdfPTable conditionTable2(List<InspectionChkModel> secondList) throws DocumentException, IOException {
        PdfPTable table = new PdfPTable(4);
        table.setHorizontalAlignment(Element.ALIGN_CENTER);
        table.setWidths(new float[]{0.7f, 2.8f, 3.0f, 3.5f});
        table.addCell(checkListHeader(mContext.getString(R.string.sn)));
        table.addCell(checkListHeader(mContext.getString(R.string.inspection_item)));
        table.addCell(checkListHeader(mContext.getString(R.string.report22)));
        PdfPCell hcell21 = yesNoCheckBoxTable();
        table.addCell(hcell21);
        for (int i = 0; i < secondList.size(); i++) {
            String checkList = secondList.get(i).getCheckList();
            String condition = secondList.get(i).getCondition();
            String note = secondList.get(i).getNote();
            String type = secondList.get(i).getType();
            if (type.equals("2")) {
                table.addCell(bluerow(""+typeCount));
                typeCount = typeCount + 1;
                if (!checkList.trim().isEmpty()) {
                    table.addCell(inspectionItem(checkList.trim()));
                } else {
                    table.addCell("");
                }
                if (!note.trim().isEmpty()) {
                    table.addCell(inspectionItem(note.trim()));
                } else {
                    table.addCell("");
                }
                PdfPTable condTable2 = new PdfPTable(3);
                condTable2.setHorizontalAlignment(Element.ALIGN_CENTER);
                condTable2.getDefaultCell().setBorder(0);
                condTable2.setWidths(new float[]{2f, 2f, 2f});
                if (!condition.trim().isEmpty()) {
                    if (condition.trim().equals("1")) {
                        condTable2.addCell(checkImg(1));
                        condTable2.addCell(checkImg(5));
                        condTable2.addCell(checkImg(5));
                    } else if (condition.trim().equals("2")) {
                        condTable2.addCell(checkImg(5));
                        condTable2.addCell(checkImg(2));
                        condTable2.addCell(checkImg(5));
                    } else {
                        condTable2.addCell(checkImg(5));
                        condTable2.addCell(checkImg(5));
                        condTable2.addCell(checkImg(4));
                    }
                } else {
                    condTable2.addCell(checkImg(5));
                    condTable2.addCell(checkImg(5));
                    condTable2.addCell(checkImg(5));
                }
                table.addCell(condTable2);
            }
        }
        return table;
    }

    /**
     * Type "3" shows the raw condition text in the readings column, while type "4" shows
     * readingTable's in-range icon, value and range. An empty condition gives a blank cell for
     * either type.
     */
    private PdfPTable conditionTable3(List<InspectionChkModel> secondList) throws DocumentException, IOException {
        PdfPTable table = new PdfPTable(4);
        table.setHorizontalAlignment(Element.ALIGN_CENTER);
        table.setWidths(new float[]{0.7f, 2.8f, 3.0f, 3.5f});
        table.addCell(checkListHeader(mContext.getString(R.string.sn)));
        table.addCell(checkListHeader(mContext.getString(R.string.inspection_item)));
        table.addCell(checkListHeader(mContext.getString(R.string.report22)));
        table.addCell(checkListHeader(mContext.getString(R.string.readings)));
        for (int i = 0; i < secondList.size(); i++) {
            String checkList = secondList.get(i).getCheckList();
            String condition = secondList.get(i).getCondition();
            String note = secondList.get(i).getNote();
            String type = secondList.get(i).getType();
            String range = secondList.get(i).getRange();
            if (type.equals("3")) {
                table.addCell(bluerow(""+typeCount));
                typeCount = typeCount + 1;
                if (!checkList.trim().isEmpty()) {
                    table.addCell(inspectionItem(checkList.trim()));
                } else {
                    table.addCell("");
                }
                if (!note.trim().isEmpty()) {
                    table.addCell(inspectionItem(note.trim()));
                } else {
                    table.addCell("");
                }
                if (!condition.trim().isEmpty()) {
                    PdfPCell hcell3 = bluerow(condition);
                    table.addCell(hcell3);
                } else {
                    table.addCell("");
                }

            }
            if (type.equals("4")) {
                table.addCell(bluerow(""+typeCount));
                typeCount = typeCount + 1;
                if (!checkList.trim().isEmpty()) {
                    table.addCell(inspectionItem(checkList.trim()));
                } else {
                    table.addCell("");
                }
                if (!note.trim().isEmpty()) {
                    table.addCell(inspectionItem(note.trim()));
                } else {
                    table.addCell("");
                }
                if (!condition.trim().isEmpty()) {
                    PdfPCell hcell3 = readingTable(condition, range);
                    table.addCell(hcell3);
                } else {
                    table.addCell("");
                }

            }
        }
        return table;
    }

    /**
     * Pass/Fail layout with the same rules as conditionTable2: "1" pass, "2" fail, any other
     * non-empty value N/A.
     */
    private PdfPTable conditionTable5(List<InspectionChkModel> secondList) throws DocumentException, IOException {
        PdfPTable table = new PdfPTable(4);
        table.setHorizontalAlignment(Element.ALIGN_CENTER);
        table.setWidths(new float[]{0.7f, 2.8f, 3.0f, 3.5f});
        table.addCell(checkListHeader(mContext.getString(R.string.sn)));
        table.addCell(checkListHeader(mContext.getString(R.string.inspection_item)));
        table.addCell(checkListHeader(mContext.getString(R.string.report22)));
        PdfPCell hcell21 = passFailCheckBoxTable();
        table.addCell(hcell21);
        for (int i = 0; i < secondList.size(); i++) {
            String checkList = secondList.get(i).getCheckList();
            String condition = secondList.get(i).getCondition();
            String note = secondList.get(i).getNote();
            String type = secondList.get(i).getType();
            if (type.equals("5")) {
                table.addCell(bluerow(""+typeCount));
                typeCount = typeCount + 1;
                if (!checkList.trim().isEmpty()) {
                    table.addCell(inspectionItem(checkList.trim()));
                } else {
                    table.addCell("");
                }
                if (!note.trim().isEmpty()) {
                    table.addCell(inspectionItem(note.trim()));
                } else {
                    table.addCell("");
                }
                PdfPTable condTable2 = new PdfPTable(3);
                condTable2.setHorizontalAlignment(Element.ALIGN_CENTER);
                condTable2.getDefaultCell().setBorder(0);
                condTable2.setWidths(new float[]{2f, 2f, 2f});
                if (!condition.trim().isEmpty()) {
                    if (condition.trim().equals("1")) {
                        condTable2.addCell(checkImg(1));
                        condTable2.addCell(checkImg(5));
                        condTable2.addCell(checkImg(5));
                    } else if (condition.trim().equals("2")) {
                        condTable2.addCell(checkImg(5));
                        condTable2.addCell(checkImg(2));
                        condTable2.addCell(checkImg(5));
                    } else {
                        condTable2.addCell(checkImg(5));
                        condTable2.addCell(checkImg(5));
                        condTable2.addCell(checkImg(4));
                    }
                } else {
                    condTable2.addCell(checkImg(5));
                    condTable2.addCell(checkImg(5));
                    condTable2.addCell(checkImg(5));
                }
                table.addCell(condTable2);
            }
        }
        return table;
    }

    /**
     * OK/Faulty layout with the same rules as conditionTable2: "1" OK, "2" faulty, any other
     * non-empty value N/A.
     */
    private PdfPTable conditionTable6(List<InspectionChkModel> secondList) throws DocumentException, IOException {
        PdfPTable table = new PdfPTable(4);
        table.setHorizontalAlignment(Element.ALIGN_CENTER);
        table.setWidths(new float[]{0.7f, 2.8f, 3.0f, 3.5f});
        table.addCell(checkListHeader(mContext.getString(R.string.sn)));
        table.addCell(checkListHeader(mContext.getString(R.string.inspection_item)));
        table.addCell(checkListHeader(mContext.getString(R.string.report22)));
        PdfPCell hcell21 = okFaultyCheckBoxTable();
        table.addCell(hcell21);
        for (int i = 0; i < secondList.size(); i++) {
            String checkList = secondList.get(i).getCheckList();
            String condition = secondList.get(i).getCondition();
            String note = secondList.get(i).getNote();
            String type = secondList.get(i).getType();
            if (type.equals("6")) {
                table.addCell(bluerow(""+typeCount));
                typeCount = typeCount + 1;
                if (!checkList.trim().isEmpty()) {
                    table.addCell(inspectionItem(checkList.trim()));
                } else {
                    table.addCell("");
                }
                if (!note.trim().isEmpty()) {
                    table.addCell(inspectionItem(note.trim()));
                } else {
                    table.addCell("");
                }
                PdfPTable condTable2 = new PdfPTable(3);
                condTable2.setHorizontalAlignment(Element.ALIGN_CENTER);
                condTable2.getDefaultCell().setBorder(0);
                condTable2.setWidths(new float[]{2f, 2f, 2f});
                if (!condition.trim().isEmpty()) {
                    if (condition.trim().equals("1")) {
                        condTable2.addCell(checkImg(1));
                        condTable2.addCell(checkImg(5));
                        condTable2.addCell(checkImg(5));
                    } else if (condition.trim().equals("2")) {
                        condTable2.addCell(checkImg(5));
                        condTable2.addCell(checkImg(2));
                        condTable2.addCell(checkImg(5));
                    } else {
                        condTable2.addCell(checkImg(5));
                        condTable2.addCell(checkImg(5));
                        condTable2.addCell(checkImg(4));
                    }
                } else {
                    condTable2.addCell(checkImg(5));
                    condTable2.addCell(checkImg(5));
                    condTable2.addCell(checkImg(5));
                }
                table.addCell(condTable2);
            }
        }
        return table;
    }


    /**
     * Range "10-20" with reading "25" gives the check3 icon, then "25", then "(10-20)"; "15" gives
     * check1. The parsing rules match saveData's, so both agree on which readings are out of
     * range.
     */
    private PdfPCell readingTable(String condition, String range) throws DocumentException, IOException {
        PdfPTable table = new PdfPTable(3);
        table.getDefaultCell().setBorder(0);
        table.setHorizontalAlignment(Element.ALIGN_CENTER);
        table.setWidths(new float[]{3f, 3f, 3f});
        String[] parts = range.split("-");

        float reading = Float.parseFloat(condition);

        if (Float.parseFloat(parts[0]) <= reading && Float.parseFloat(parts[1]) >= reading) {
            table.addCell(roundImg(1));
        } else {
            table.addCell(roundImg(2));
        }
        table.addCell(centerBorderLessText(condition));
        table.addCell(centerBorderLessText("(" + range.replace("^", "-") + ")"));

        PdfPCell tb1 = new PdfPCell(table);
        tb1.setHorizontalAlignment(Element.ALIGN_CENTER);
        tb1.setBorder(Rectangle.BOX);
        return tb1;
    }

    /**
     * Grey legend cell placed in the fourth header column above the icons of conditionTable1.
     */
    private PdfPCell fourCheckBoxTable() throws DocumentException {
        PdfPTable checkTable = new PdfPTable(4);
        checkTable.setHorizontalAlignment(Element.ALIGN_CENTER);
        checkTable.getDefaultCell().setBorder(0);
        checkTable.setWidths(new float[]{2f, 2f, 2.5f,2f});
        checkTable.addCell(checkListHeader(mContext.getString(R.string.good)));
        checkTable.addCell(checkListHeader(mContext.getString(R.string.repair)));
        checkTable.addCell(checkListHeader(mContext.getString(R.string.replace)));
        checkTable.addCell(checkListHeader(mContext.getString(R.string.na)));
        PdfPCell hcell1 = new PdfPCell(checkTable);
        BaseColor grey = WebColors.getRGBColor("#D3D3D3");
        hcell1.setHorizontalAlignment(Element.ALIGN_CENTER);
        hcell1.setBackgroundColor(grey);
        return hcell1;
    }

    private PdfPCell yesNoCheckBoxTable() throws DocumentException {
        PdfPTable checkTable2 = new PdfPTable(3);
        checkTable2.setHorizontalAlignment(Element.ALIGN_CENTER);
        checkTable2.getDefaultCell().setBorder(0);
        checkTable2.setWidths(new float[]{2f, 2f, 2f});
        checkTable2.addCell(checkListHeader(mContext.getString(R.string.yes)));
        checkTable2.addCell(checkListHeader(mContext.getString(R.string.no)));
        checkTable2.addCell(checkListHeader(mContext.getString(R.string.na)));
        PdfPCell hcell21 = new PdfPCell(checkTable2);
        BaseColor grey = WebColors.getRGBColor("#D3D3D3");
        hcell21.setHorizontalAlignment(Element.ALIGN_CENTER);
        hcell21.setBackgroundColor(grey);
        return hcell21;
    }

    private PdfPCell passFailCheckBoxTable() throws DocumentException {
        PdfPTable checkTable2 = new PdfPTable(3);
        checkTable2.setHorizontalAlignment(Element.ALIGN_CENTER);
        checkTable2.getDefaultCell().setBorder(0);
        checkTable2.setWidths(new float[]{2f, 2f, 2f});
        checkTable2.addCell(checkListHeader(mContext.getString(R.string.pass)));
        checkTable2.addCell(checkListHeader(mContext.getString(R.string.fail)));
        checkTable2.addCell(checkListHeader(mContext.getString(R.string.na)));
        PdfPCell hcell21 = new PdfPCell(checkTable2);
        BaseColor grey = WebColors.getRGBColor("#D3D3D3");
        hcell21.setHorizontalAlignment(Element.ALIGN_CENTER);
        hcell21.setBackgroundColor(grey);
        return hcell21;
    }

    private PdfPCell okFaultyCheckBoxTable() throws DocumentException {
        PdfPTable checkTable2 = new PdfPTable(3);
        checkTable2.setHorizontalAlignment(Element.ALIGN_CENTER);
        checkTable2.getDefaultCell().setBorder(0);
        checkTable2.setWidths(new float[]{2f, 2f, 2f});
        checkTable2.addCell(checkListHeader(mContext.getString(R.string.ok)));
        checkTable2.addCell(checkListHeader(mContext.getString(R.string.faulty)));
        checkTable2.addCell(checkListHeader(mContext.getString(R.string.na)));
        PdfPCell hcell21 = new PdfPCell(checkTable2);
        BaseColor grey = WebColors.getRGBColor("#D3D3D3");
        hcell21.setHorizontalAlignment(Element.ALIGN_CENTER);
        hcell21.setBackgroundColor(grey);
        return hcell21;
    }

    /**
     * Icon for a reading: check1 when typeId is 1, check3 otherwise. The drawable is re-encoded as
     * PNG and scaled to fit a 20 x 20 pt box, and the false flag keeps the image at that size
     * rather than stretching it to the cell.
     */
    public PdfPCell roundImg(int typeId) throws BadElementException, IOException {
        Bitmap bm;
        if (typeId == 1) {
            bm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.check1);
        } else {
            bm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.check3);
        }
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.PNG, 100, stream);
        Image checkImg = Image.getInstance(stream.toByteArray());
        checkImg.scaleToFit(20, 20);
        PdfPCell c1 = new PdfPCell(checkImg, false);
        c1.setBorder(PdfPCell.NO_BORDER);
        c1.setPadding(1);
        c1.setHorizontalAlignment(Element.ALIGN_CENTER);
        return c1;
    }

    /**
     * Maps 1 to 4 onto check1 to check4, and any other value onto check5, which the tables use for
     * unticked columns. Each call decodes the drawable anew.
     */
    public PdfPCell checkImg(int typeId) throws BadElementException, IOException {
        Bitmap bm;
        if (typeId == 1) {
            bm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.check1);
        } else if (typeId == 2) {
            bm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.check2);
        } else if (typeId == 3) {
            bm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.check3);
        } else if (typeId == 4) {
            bm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.check4);
        } else {
            bm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.check5);
        }
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.PNG, 100, stream);
        Image checkImg = Image.getInstance(stream.toByteArray());
        checkImg.scaleToFit(20, 20);
        PdfPCell c1 = new PdfPCell(checkImg, false);
        c1.setBorder(PdfPCell.NO_BORDER);
        c1.setHorizontalAlignment(Element.ALIGN_CENTER);
        return c1;
    }

    /**
     * A one-column table with an empty black cell at least 1 pt tall, drawn as a full-width
     * horizontal rule.
     */
    private PdfPTable tableLine() {
        PdfPTable line = new PdfPTable(1);
        line.setWidthPercentage(100);
        PdfPCell cell2 = new PdfPCell();
        cell2.setBorder(Rectangle.NO_BORDER);
        cell2.setHorizontalAlignment(Element.ALIGN_LEFT);
        cell2.setBackgroundColor(WebColors.getRGBColor("#000000"));
        cell2.setMinimumHeight(1f);
        line.addCell(cell2);
        return line;
    }

    /**
     * Downloads the logo from the URL on the calling thread. Any failure is printed and leaves an
     * empty cell with the library's default border.
     */
    private PdfPCell setLogo(String logo) {
        PdfPCell cell1 = new PdfPCell();
        try {
            Image companyLogo;
            companyLogo = Image.getInstance(new URL(logo));
            companyLogo.scaleToFit(80, 80);
            cell1 = new PdfPCell(companyLogo, false);
            cell1.setBorder(0);
            cell1.setHorizontalAlignment(Element.ALIGN_RIGHT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cell1;
    }

    /**
     * A missing file gives the bundled heavylogo drawable. An existing file is decoded at a
     * quarter of each dimension, so 800 x 400 becomes 200 x 100, then JPEG-encoded and scaled to
     * fit 80 x 80 pt. Any exception gives an empty cell.
     */
    private PdfPCell setLogoOffline(String logo) {
        File file = new File(logo);
        if (!file.exists()) {
            try {
                Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.heavylogo);
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                Image companyLogo = Image.getInstance(stream.toByteArray());
                companyLogo.scaleToFit(80, 80);
                PdfPCell cell = new PdfPCell(companyLogo, false);
                cell.setBorder(0);
                cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
                return cell;
            } catch (Exception e) {
                return new PdfPCell();
            }
        } else {
            try {
                Bitmap bitmap;
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 4;
                options.inPreferredConfig = Bitmap.Config.ALPHA_8;
                bitmap = BitmapFactory.decodeFile(logo.trim(), options);
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                Image companyLogo = Image.getInstance(stream.toByteArray());
                companyLogo.scaleToFit(80, 80);
                PdfPCell cell = new PdfPCell(companyLogo, false);
                cell.setBorder(0);
                cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
                return cell;
            } catch (Exception e) {
                return new PdfPCell();
            }
        }
    }

    /**
     * Signature image re-encoded as PNG and scaled to fit 100 x 80 pt, with 5 pt padding above and
     * below.
     */
    private PdfPCell singCell(Bitmap bitmap) throws IOException, BadElementException {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        Image checkImg = Image.getInstance(stream.toByteArray());
        checkImg.scaleToFit(100, 80);
        PdfPCell imgcell = new PdfPCell(checkImg, false);
        imgcell.setHorizontalAlignment(Element.ALIGN_CENTER);
        imgcell.setBorder(0);
        imgcell.setPaddingTop(5);
        imgcell.setPaddingBottom(5);
        return imgcell;
    }

    /**
     * Photo path is parsed as a Uri, decoded and rotated upright by RotateBitmapImage,
     * JPEG-encoded at quality 70 and scaled to fit 250 x 200 pt.
     */
    private PdfPCell img(String imagePath) throws BadElementException, IOException {
        Uri capturedImageUri = Uri.parse(imagePath.trim());
        Bitmap bitmap = RotateBitmapImage(capturedImageUri);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 70, stream);
        Image jimg = Image.getInstance(stream.toByteArray());
        jimg.scaleToFit(250, 200);
        PdfPCell imgcell = new PdfPCell(jimg, false);
        imgcell.setBorder(0);
        return imgcell;
    }

    public PdfPCell boldHeadingAlignRight(String text) {
        PdfPCell cell = new PdfPCell(new Phrase(text, subFont));
        cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
        cell.setBorder(0);
        cell.setPaddingBottom(10);
        cell.setPaddingLeft(5);
        return cell;
    }

    public PdfPCell boldHeadingAlignCenter(String text) {
        PdfPCell cell = new PdfPCell(new Phrase(text, subFont));
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        cell.setBorder(0);
        cell.setPaddingBottom(10);
        cell.setPaddingLeft(5);
        return cell;
    }

    /**
     * Centered catFont cell, used for the signature lines and the signer names.
     */
    private PdfPCell boldHeading2(String text) {
        PdfPCell cell = new PdfPCell(new Phrase(text, catFont));
        cell.setBorder(0);
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        cell.setPaddingBottom(5);
        cell.setPaddingLeft(5);
        return cell;
    }

    /**
     * Boxed, centered subFont cell, used for serial numbers and type "3" readings.
     */
    private PdfPCell bluerow(String text) {
        PdfPCell cell = new PdfPCell(new Phrase(text, subFont));
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        cell.setPaddingBottom(5);
        cell.setBorder(Rectangle.BOX);
        cell.setPaddingLeft(5);
        return cell;
    }

    private PdfPCell centerBorderLessText(String text) {
        PdfPCell cell = new PdfPCell(new Phrase(text, subFont));
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        cell.setVerticalAlignment(Element.ALIGN_CENTER);
        cell.setPaddingTop(3);
        cell.setBorder(0);
        return cell;
    }

    private PdfPCell inspectionItem(String text) {
        PdfPCell cell1 = new PdfPCell(new Phrase(text, subFont));
        cell1.setHorizontalAlignment(Element.ALIGN_LEFT);
        cell1.setPaddingBottom(5);
        cell1.setBorder(Rectangle.BOX);
        cell1.setPaddingLeft(5);
        return cell1;
    }

    /**
     * Grey (#D3D3D3) boxed header cell, used for table headings and the legend labels.
     */
    private PdfPCell checkListHeader(String text) {
        PdfPCell cell1 = new PdfPCell(new Phrase(text, subFont));
        BaseColor grey = WebColors.getRGBColor("#D3D3D3");
        cell1.setHorizontalAlignment(Element.ALIGN_CENTER);
        cell1.setBackgroundColor(grey);
        cell1.setPaddingBottom(5);
        cell1.setBorder(Rectangle.BOX);
        cell1.setPaddingLeft(5);
        return cell1;
    }

    private PdfPCell createBelowValueCell(String text) {
        PdfPCell cell1 = new PdfPCell(new Phrase(text, subFont));
        cell1.setBorder(0);
        cell1.setHorizontalAlignment(Element.ALIGN_LEFT);
        cell1.setPaddingBottom(5);
        return cell1;
    }

    private PdfPCell boldHeading3(String text) {
        PdfPCell cell = new PdfPCell(new Phrase(text, catFont2));
        cell.setBorder(0);
        cell.setHorizontalAlignment(Element.ALIGN_LEFT);
        cell.setPaddingBottom(3);
        cell.setPaddingLeft(5);
        return cell;
    }

    /**
     * Sets the shared subFontWhite object to white on each call; the color stays on that font for
     * every later use.
     */
    private PdfPCell redCell(String text) {
        subFontWhite.setColor(255, 255, 255);
        PdfPCell cell = new PdfPCell(new Phrase(text, subFontWhite));
        BaseColor red = WebColors.getRGBColor("#FF0000");
        cell.setHorizontalAlignment(Element.ALIGN_LEFT);
        cell.setBackgroundColor(red);
        cell.setPaddingBottom(5);
        cell.setBorder(0);
        cell.setPaddingLeft(5);
        return cell;
    }

    private PdfPCell greenCell(String text) {
        subFontWhite.setColor(255, 255, 255);
        PdfPCell cell = new PdfPCell(new Phrase(text, subFontWhite));
        BaseColor green = WebColors.getRGBColor("#0b8100");
        cell.setHorizontalAlignment(Element.ALIGN_LEFT);
        cell.setBackgroundColor(green);
        cell.setPaddingBottom(5);
        cell.setBorder(0);
        cell.setPaddingLeft(5);
        return cell;
    }

    private PdfPCell boldHeading1(String text) {
        PdfPCell cell = new PdfPCell(new Phrase(text, catFont2));
        cell.setBorder(0);
        cell.setHorizontalAlignment(Element.ALIGN_LEFT);
        cell.setPaddingBottom(10);
        cell.setPaddingLeft(5);
        return cell;
    }

    /**
     * Static, so it reads the static subFont, which exists only after createTable has run at least
     * once.
     */
    private static PdfPCell redrow(String text) {
        PdfPCell cell = new PdfPCell(new Phrase(text, subFont));
        BaseColor red = WebColors.getRGBColor("#FF0000");
        cell.setHorizontalAlignment(Element.ALIGN_LEFT);
        cell.setBackgroundColor(red);
        cell.setPaddingBottom(5);
        cell.setBorder(0);
        cell.setPaddingLeft(5);
        return cell;
    }

    private PdfPCell darkredrow(String text) {
        subFontWhite.setColor(255, 255, 255);
        PdfPCell cell = new PdfPCell(new Phrase(text, subFontWhite));
        BaseColor red = WebColors.getRGBColor("#FF0000");
        cell.setHorizontalAlignment(Element.ALIGN_LEFT);
        cell.setBackgroundColor(red);
        cell.setPaddingBottom(5);
        cell.setBorder(0);
        cell.setPaddingLeft(5);
        return cell;
    }

    /**
     * Label half of a label-value pair in catFont; userHeaderValue below is the value half in
     * subFont.
     */
    private PdfPCell userHeaderName(String text) {
        PdfPCell cell = new PdfPCell(new Phrase(text, catFont));
        cell.setBorder(0);
        cell.setHorizontalAlignment(Element.ALIGN_LEFT);
        cell.setPaddingBottom(5);
        cell.setPaddingLeft(5);
        return cell;
    }

    private PdfPCell userHeaderValue(String text) {
        PdfPCell cell = new PdfPCell(new Phrase(text, subFont));
        cell.setBorder(0);
        cell.setHorizontalAlignment(Element.ALIGN_LEFT);
        cell.setPaddingBottom(5);
        cell.setPaddingLeft(5);
        return cell;
    }

    private PdfPCell boldHeading(String text) {
        PdfPCell cell = new PdfPCell(new Phrase(text, catFont));
        cell.setBorder(0);
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        cell.setPaddingBottom(10);
        cell.setPaddingLeft(5);
        return cell;
    }

    /**
     * Asks the media scanner to index the file, reads the EXIF orientation and turns tags for 90,
     * 180 and 270 degrees into a rotation angle. Any other tag, including the mirrored ones, gives
     * 0. The returned bitmap is a quarter-size decode rotated by that angle.
     */
    public Bitmap RotateBitmapImage(Uri uri1) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        mediaScanIntent.setData(uri1);
        mContext.sendBroadcast(mediaScanIntent);

        String pathName = uri1.getPath();
        BitmapFactory.Options bfo = new BitmapFactory.Options();
        bfo.inJustDecodeBounds = true;

        BitmapFactory.decodeFile(pathName, bfo);

        BitmapFactory.Options millOptions = new BitmapFactory.Options();
        Bitmap bitmap = BitmapFactory.decodeFile(pathName, millOptions);

        ExifInterface ei = null;
        try {
            ei = new ExifInterface(pathName);
        } catch (IOException e) {
            e.printStackTrace();
        }

        String attribute = ei.getAttribute(ExifInterface.TAG_ORIENTATION);
        int orientation = attribute != null ? Integer.parseInt(attribute) : ExifInterface.ORIENTATION_NORMAL;

        int rotationAngle = 0;
        if (orientation == ExifInterface.ORIENTATION_ROTATE_90)
            rotationAngle = 90;
        else if (orientation == ExifInterface.ORIENTATION_ROTATE_180)
            rotationAngle = 180;
        else if (orientation == ExifInterface.ORIENTATION_ROTATE_270)
            rotationAngle = 270;

        // Parsing the path as a Uri and taking getPath yields the same file path again for the
        // decode below.
        Uri imageUri = Uri.parse(pathName);

        // Decode a downsampled copy of the image before rotating it
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 4;
        options.inPreferredConfig = Bitmap.Config.ALPHA_8;
        Bitmap original = BitmapFactory.decodeFile(imageUri.getPath(), options);
        return rotateImage(original, rotationAngle);
    }

    private PdfPTable pdfLine() {
        PdfPTable line = new PdfPTable(1);
        line.setWidthPercentage(100);
        PdfPCell cell2 = new PdfPCell();
        cell2.setBorder(Rectangle.NO_BORDER);
        cell2.setHorizontalAlignment(Element.ALIGN_LEFT);
        cell2.setBackgroundColor(WebColors.getRGBColor("#000000"));
        cell2.setMinimumHeight(2f);
        line.addCell(cell2);
        return line;
    }

    /**
     * Rotates the whole bitmap with filtering. For 90 or 270 degrees width and height swap, so 200
     * x 150 becomes 150 x 200.
     */
    public static Bitmap rotateImage(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 4;
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }
    /**
     * Draws the prepared footer table on each page as it ends, at x = 36 with its top at y = 64,
     * which is inside the 72 pt bottom margin.
     */
    public class FooterTable extends PdfPageEventHelper {
        protected PdfPTable footer;

        public FooterTable(PdfPTable footer) {
            this.footer = footer;
        }

        public void onEndPage(PdfWriter writer, Document document) {
            footer.writeSelectedRows(0, -1, 36, 64, writer.getDirectContent());
        }
    }
    /**
     * Page event that adds a header phrase.
     */
    public class Header extends PdfPageEventHelper {
        protected Phrase header;

        public void setHeader(Phrase header) {
            this.header = header;
        }

        /**
         * Draws the header phrase at the top left of each page.
         *
         * @param writer   the writer for this document
         * @param document the document
         */
        public void onEndPage(PdfWriter writer, Document document) {
            // y = 806 is 36 pt below the 842 pt top of an A4 page. The under-content layer places
            // the text beneath the page's normal content.
            ColumnText.showTextAligned(writer.getDirectContentUnder(), Element.ALIGN_LEFT, header, 37, 806, 0);
        }
    }

}
