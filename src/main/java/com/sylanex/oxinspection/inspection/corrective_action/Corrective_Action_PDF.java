/*
 * Builds a one-page corrective-action log as a PDF with iText, appends it after an existing
 * inspection report, saves the result on the inspection record, sends notifications and uploads
 * the merged file. The constructor runs the whole chain: it loads the record and its work-order
 * tasks, stamps the corrective date, writes the page to a temp file, merges the two files, then
 * saveData updates the record, queues mails or push messages, starts the upload and shows the
 * result dialog. The record, the task list, the PdfWriter and the outer table are fields shared by
 * the layout helpers, so createPDF must run before the merge and createTable before chekListTable.
 * The context must be an Activity, because the dialog is posted to its UI thread and both buttons
 * finish it.
 */
package com.sylanex.oxinspection.inspection.corrective_action;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.itextpdf.text.Anchor;
import com.itextpdf.text.BadElementException;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.html.WebColors;
import com.itextpdf.text.pdf.ColumnText;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfImportedPage;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfPageEventHelper;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfWriter;
import com.sylanex.oxinspection.R;
import com.sylanex.oxinspection.database.InspectionDB;
import com.sylanex.oxinspection.database.NotificationDB;
import com.sylanex.oxinspection.database.TaskDB;
import com.sylanex.oxinspection.inspection.HVI_Dashboard;
import com.sylanex.oxinspection.model.HVI_Notification;
import com.sylanex.oxinspection.model.HVI_WO_Task;
import com.sylanex.oxinspection.util.MakeDirectory;
import com.sylanex.oxinspection.util.SharedValue;
import com.sylanex.oxinspection.util.WatermarkPageEvent;
import com.sylanex.oxinspection.util.retrofit_class.ApiInterface;
import com.sylanex.oxinspection.util.retrofit_class.RetrofitApiClient;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Corrective_Action_PDF {


    /**
     * Path of the freshly written corrective page. It is static, so each new instance overwrites
     * it; mergePDF reads it after createPDF has set it.
     */
    private static String pdfFilePath = "";
    /**
     * Outer one-column table of the page. createTable creates it and chekListTable adds the
     * checklist into it, so createTable has to run first.
     */
    PdfPTable table;
    /**
     * Directory string for the temp page, set in the constructor; createPDF appends the file name
     * to it directly.
     */
    static private String tempDir;

    /**
     * Page event that draws a header phrase when each page ends, on the under-content layer so it
     * sits beneath the page's own content.
     */
    public class Header extends PdfPageEventHelper {


        protected Phrase header;

        public void setHeader(Phrase header) {
            this.header = header;
        }

        public void onEndPage(PdfWriter writer, Document document) {
            // x=37, y=806 puts the baseline about 36 points below the top of an A4 page, which is
            // 842 points high; the phrase given to setHeader is drawn as is.
            ColumnText.showTextAligned(writer.getDirectContentUnder(), Element.ALIGN_LEFT, header, 37, 806, 0);
        }
    }

    /**
     * Page event that redraws the same footer table at the bottom of every page once that page is
     * complete.
     */
    public class FooterTable extends PdfPageEventHelper {
        protected PdfPTable footer;

        public FooterTable(PdfPTable footer) {
            this.footer = footer;
        }

        public void onEndPage(PdfWriter writer, Document document) {
            // Rows 0 to -1 means all rows. writeSelectedRows needs an absolute width, which
            // createTable sets on the footer table (523 points); the top-left corner at (36, 64)
            // lies inside the 72-point bottom margin set in createPDF.
            footer.writeSelectedRows(0, -1, 36, 64, writer.getDirectContent());
        }
    }

    private static Font smallBold1;
    /**
     * These fonts are rebuilt in createTable from the font-size preference, and every cell helper
     * reads them, so no helper can be used before createTable has run.
     */
    private Font catFont, catFont2, catFontHead, subFont, subFontWhite, linkfont;
    Context mContext;
    /**
     * Writer of the corrective page, set in createPDF and used by createTable to register the
     * footer event; doMerge uses its own local writer.
     */
    PdfWriter writer;
    String vehicleCondition;
    /**
     * Signature images for the mechanic and operator blocks; either may be null, which leaves a
     * blank cell in its place.
     */
    Bitmap signeBitmap1, signeBitmap2;
    /**
     * nameValue1 is printed under the mechanic signature and saved as the mechanic name,
     * nameValue2 likewise for the operator; mech_operator_flag selects which blocks are drawn, and
     * pdf_local_path is the report the new page is appended to.
     */
    String nameValue1, nameValue2, mech_operator_flag, pdf_local_path, userEmail;
    HVI_Dashboard hvi_dashboard;
    /**
     * Work-order tasks of the inspection. chekListTable sorts this list in place, and saveData
     * later walks it in that sorted order.
     */
    List<HVI_WO_Task> mList;

    /**
     * Runs the whole flow on the calling thread: file writes, database access and the merge finish
     * before it returns, while the network calls and the dialog are only queued. update_id selects
     * both the inspection record and its tasks.
     */
    public Corrective_Action_PDF(Context context, String vehicleCondition, Bitmap signeBitmap1, Bitmap signeBitmap2, String nameValue1, String nameValue2, String update_id, String pdf_local_path, String mech_operator_flag) {

        this.vehicleCondition = vehicleCondition;
        this.signeBitmap1 = signeBitmap1;
        this.signeBitmap2 = signeBitmap2;
        this.nameValue1 = nameValue1;
        this.nameValue2 = nameValue2;
        this.mech_operator_flag = mech_operator_flag;
        this.pdf_local_path = pdf_local_path;

        mContext = context;
        SharedPreferences info = mContext.getSharedPreferences("OXinspection", Context.MODE_PRIVATE);
        // The signed-in user's email is read once here; saveData and sendAppNotification strip '@'
        // and '.' from it to build URL, form and topic keys.
        userEmail = info.getString("userEmail", null);

        InspectionDB db = new InspectionDB(mContext);
        hvi_dashboard = db.getUpload(update_id);

        // The temp page and the merged report both go into the InspectionPDF directory.
        tempDir = new MakeDirectory().getDirectory(mContext, "InspectionPDF").toString();
        TaskDB taskDB = new TaskDB(context);
        mList = taskDB.getTaskWOListByInspetion(update_id);

        // The pattern gives day, three-letter month, four-digit year and 12-hour time with an
        // AM/PM marker; Locale.ENGLISH keeps the month and marker in English whatever the device
        // language.
        String date = "dd-MMM-yyyy hh:mm a";
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(date, Locale.ENGLISH);
        String currentDateTime = simpleDateFormat.format(calendar.getTime());

        // Set before createPDF because the page prints this date in its vehicle details, and saved
        // on the record later by saveData.
        hvi_dashboard.setCorrective_date(currentDateTime);

        // createPDF must come first: savePdf merges the file that it writes.
        createPDF();
        savePdf();
    }

    /**
     * Deletes the stored signature images and then merges. The signatures are already drawn on the
     * temp page by now, so deleting their files here loses nothing the merge needs.
     */
    private void savePdf() {


        MakeDirectory makeDirectory = new MakeDirectory();
        File mFile = new File(makeDirectory.getDirectory(mContext, "Signatures").toString());
        // list() is only called once isDirectory has confirmed the directory exists.
        if (mFile.isDirectory()) {
            String[] fileNames = mFile.list();
            for (int i = 0; i < fileNames.length; i++) {
                new File(mFile, fileNames[i]).delete();
            }
        }


        mergePDF();

    }

    /**
     * Joins the existing report and the corrective page into a new file named from the report
     * number and the current time in whole seconds.
     */
    private void mergePDF() {

        List<InputStream> pdfs = new ArrayList<InputStream>();
        try {
            // The order of this list sets the page order: the existing report's pages come first
            // and the corrective page is appended at the end.
            pdfs.add(new FileInputStream(new File(pdf_local_path)));
            pdfs.add(new FileInputStream(new File(pdfFilePath)));
            String timeStap = Long.toString(System.currentTimeMillis() / 1000);

            // The parts are joined with no separator: report R12 at second 1234 gives the
            // directory string followed by R121234.pdf.
            String file = new MakeDirectory().getDirectory(mContext, "InspectionPDF").toString() + hvi_dashboard.getReport_no() + timeStap + ".pdf";
            OutputStream output = new FileOutputStream(new File(file));
            doMerge(pdfs, output);
            // saveData runs only if the merge succeeded; any exception above skips the database
            // update, the mails and the upload, and is passed on so the caller can report it.
            saveData(file);
        } catch (final Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }

    }

    /**
     * Copies every page of each input, in list order, onto new pages of one document written to
     * outputStream, then deletes the source report at pdf_local_path. If any step throws, the
     * delete is skipped and the source report stays.
     */
    private void doMerge(List<InputStream> list, OutputStream outputStream) throws DocumentException, IOException {


        // The target uses iText's default page size, A4, and each imported page is drawn at the
        // origin without scaling.
        Document document = new Document();
        PdfWriter writer = PdfWriter.getInstance(document, outputStream);
        document.open();
        PdfContentByte cb = writer.getDirectContent();

        for (InputStream in : list) {

            PdfReader reader = new PdfReader(in);

            // PdfReader numbers pages from 1, so the loop runs from 1 to getNumberOfPages
            // inclusive.
            for (int i = 1; i <= reader.getNumberOfPages(); i++) {
                // A new page before each import gives every source page its own target page.
                document.newPage();
                //import the page from source pdf
                PdfImportedPage page = writer.getImportedPage(reader, i);
                //add the page to the destination pdf
                cb.addTemplate(page, 0, 0);

            }

        }

        outputStream.flush();
        // Closing the document finishes the PDF; the input streams are closed only after that.
        document.close();
        outputStream.close();
        for (InputStream in : list) {
            in.close();
        }

        // Only the original report is removed; the temp corrective page stays and is overwritten
        // by the next run.
        File pdffile = new File(pdf_local_path);
        if (pdffile.exists()) {
            pdffile.delete();
        }
    }

    /**
     * Turns the sorted task list into caret-joined fields, marks the record as an uploaded
     * corrective action and writes it to the database, then sends the notifications, starts the
     * upload, shows the result dialog and syncs the tasks.
     */
    private void saveData(String mergedPdfPath) {

        StringBuilder fixItemByOX = new StringBuilder();
        StringBuilder notfixItemByOX = new StringBuilder();
        StringBuilder naItemStatus = new StringBuilder();
        String fixIteams = "";
        String iteamStatuses = "";
        String iteamNotes = "";
        // For tasks A (status 4, no note) and B (status 1, note "worn") this gives items "A^B",
        // statuses "4^1", notes " ^worn", a fixed list ",A" and a not-fixed list ",B".
        for (int i = 0; i < mList.size(); i++) {
            String items_name = mList.get(i).getTask_name();
            String items_status = mList.get(i).getTask_status();
            String items_note = mList.get(i).getWorkorder_note();
            // An empty note becomes a single space so the notes field keeps one slot per item and
            // stays aligned with names and statuses when split on '^'.
            if (TextUtils.isEmpty(items_note)) items_note = " ";
            // The first item starts each field and later ones are prefixed with '^', so no field
            // begins or ends with a separator.
            if (fixIteams.isEmpty()) {
                fixIteams = items_name;
                iteamStatuses = items_status;
                iteamNotes = items_note;
            } else {
                fixIteams = fixIteams + "^" + items_name;
                iteamStatuses = iteamStatuses + "^" + items_status;
                iteamNotes = iteamNotes + "^" + items_note;
            }

            // Status "4" is listed as fixed, "1" as not fixed and "7" as not applicable, as the
            // status buttons write them and the PDF ticks them.
            if (items_status.equals("4")) {
                // Each name in the three lists is preceded by a comma, so a non-empty list always
                // starts with one; any other status lands in none of them.
                fixItemByOX.append(",");
                fixItemByOX.append(items_name);
            } else if (items_status.equals("1")) {
                notfixItemByOX.append(",");
                notfixItemByOX.append(items_name);
            } else if (items_status.equals("7")) {
                naItemStatus.append(",");
                naItemStatus.append(items_name);
            }
        }


        hvi_dashboard.setCorrective_action("1");
        hvi_dashboard.setCorrective_vehicle_condition(vehicleCondition);
        hvi_dashboard.setCorrective_item(fixIteams);     //item name
        hvi_dashboard.setCorrective_item_status(iteamStatuses);  // item status
        hvi_dashboard.setCorrective_note(iteamNotes);  // item note
        hvi_dashboard.setOperator_name(nameValue2);
        hvi_dashboard.setMechanic_name(nameValue1);
        hvi_dashboard.setPdf_file_path("" + mergedPdfPath);
        // Marked as uploaded before the upload starts; only the upload's failure callback sets it
        // back to 0.
        hvi_dashboard.setUploaded("1");
        hvi_dashboard.setAction_source("1"); //corrective action
        String email = userEmail.replaceAll("[@.]", "");
        String pdf_url = "https://reports.example/upload/report/" + email + "/" + hvi_dashboard.getCustom2() + ".pdf";
        hvi_dashboard.setCustom1(pdf_url);


        InspectionDB inspectionDB = new InspectionDB(mContext);
        // The record is saved before any network call, so the local copy holds the new fields even
        // if every request fails.
        inspectionDB.update(hvi_dashboard);


        NotificationDB notificationDB = new NotificationDB(mContext);
        List<HVI_Notification> mNotilist = notificationDB.getInspectionNotificationEmail();

        List<HVI_Notification> app_notification_list = notificationDB.getInspectionNotificationApp();
        // With no stored email recipients, one mail goes to the saved notification address, or to
        // the user's own email when none is saved, and no app messages are sent. Otherwise every
        // stored address gets a mail and every stored app recipient a push message.
        if (mNotilist.size() == 0) {

            SharedValue value = new SharedValue(mContext);
            sendMail(value.getValue("notification_email", userEmail), fixItemByOX, notfixItemByOX, naItemStatus);
        } else {
            for (int i = 0; i < mNotilist.size(); i++) {
                String email1 = mNotilist.get(i).getNotification_email();
                sendMail(email1, fixItemByOX, notfixItemByOX, naItemStatus);

            }
            for (int i = 0; i < app_notification_list.size(); i++) {
                String user_id = app_notification_list.get(i).getTeam_id();
                sendAppNotification(user_id, hvi_dashboard);
            }
        }

        ApiInterface apiInterface = RetrofitApiClient.getClient().create(ApiInterface.class);
        File imageFile = new File(mergedPdfPath);
        // The merged PDF is sent as the multipart part named pdf, with the stripped email and
        // getCustom2 as form fields; enqueue runs the call asynchronously.
        RequestBody image = RequestBody.create(MediaType.parse("image"), imageFile);
        Call<String> call = apiInterface.inspectionPDFupload(MultipartBody.Part.createFormData("pdf", imageFile.getName(), image),
                RequestBody.create(MultipartBody.FORM, email),
                RequestBody.create(MultipartBody.FORM, hvi_dashboard.getCustom2()));
        // Any server reply, successful or not, leaves the record as saved; only onFailure, called
        // when no reply arrives or it cannot be read, resets uploaded to 0 and writes the record
        // again.
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                hvi_dashboard.setUploaded("0");
                InspectionDB db = new InspectionDB(mContext);
                db.update(hvi_dashboard);
            }
        });


        // The dialog is posted to the UI thread, so saveData goes on to the task sync without
        // waiting for the user.
        openPDF(mergedPdfPath);

        TaskDB taskDB = new TaskDB(mContext);
        taskDB.taskSync();

    }

    /**
     * Posts one high-priority data message to the FCM send endpoint, addressed to a topic built
     * from the sender's and recipient's stripped ids; replies and errors are ignored.
     */
    private void sendAppNotification(String user_id, HVI_Dashboard hvi_dashboard) {

        String serverKey = mContext.getString(R.string.test_key);
        String masterKey = userEmail.replaceAll("[@.]", "");
        String assign_key = user_id.replaceAll("[@.]", "");
        JSONObject main_obj = new JSONObject();
        JSONObject jsonObj = new JSONObject();

        try {
            jsonObj.put("area", "corrective_action");
            jsonObj.put("master_email", userEmail);
            jsonObj.put("assign", user_id);
            jsonObj.put("report_number", hvi_dashboard.getReport_no());
            jsonObj.put("vehicle_number", hvi_dashboard.getVehicleSerial());
            main_obj.put("to", "/topics/" + masterKey + assign_key);
            main_obj.put("data", jsonObj);
            main_obj.put("content_available", true);
            main_obj.put("priority", "high");

        } catch (JSONException e) {
        }

        // A JSONException above is swallowed, and whichever fields were already put are still
        // sent.
        String sendJsonData = main_obj.toString();


        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://fcm.googleapis.com/fcm/send", new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String s) {


            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            @Override
            public byte[] getBody() {
                // getBody is overridden so the raw JSON string is sent instead of form parameters;
                // getBytes uses Android's default charset, UTF-8.
                return sendJsonData.getBytes();
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json");
                // The Authorization header carries the string resource read at the top, unchanged.
                headers.put("Authorization", serverKey);
                return headers;
            }
        };
        // Ten seconds per attempt, with Volley's default retry count and backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Each call builds its own request queue from the context.
        Volley.newRequestQueue(mContext).add(stringRequest);
    }

    /**
     * Posts one corrective-action alert for the given recipient; the item
     * lists are the comma-prefixed strings built in saveData.
     */
    private void sendMail(String recipient, StringBuilder fixItemByOX, StringBuilder notfixItemByOX, StringBuilder naItemStatus) {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://reports.example/notification/corrective_action_alert.php", new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String s) {

            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                // Volley calls getParams when it builds the request body, so the values are read
                // from hvi_dashboard at send time, after saveData has set the names and pdf_url.
                Map<String, String> parmas = new HashMap<>();
                parmas.put("email", recipient);
                parmas.put("report", hvi_dashboard.getReport_no());
                // A report made on this device has no vehicle serial or name, and Volley refuses a
                // form with a null value: such a mail would never be sent.
                parmas.put("vehicle", Objects.toString(hvi_dashboard.getVehicleSerial(), ""));
                parmas.put("name", Objects.toString(hvi_dashboard.getVehicleName(), ""));
                parmas.put("mechanic_name", hvi_dashboard.getMechanic_name());
                parmas.put("driver_name", hvi_dashboard.getOperator_name());
                // The item lists keep their leading commas, for example ",A,C".
                parmas.put("fixeditem", fixItemByOX.toString());
                parmas.put("notfixeditem", notfixItemByOX.toString());
                parmas.put("naitem", naItemStatus.toString());
                parmas.put("pdf_url", hvi_dashboard.getCustom1());
                return parmas;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Volley.newRequestQueue(mContext).add(stringRequest);
    }

    /**
     * Shows a success dialog that cannot be cancelled; either button finishes the activity, and
     * the view button also opens the merged file in an app that handles PDFs.
     */
    private void openPDF(String mergedPdfPath) {

        File file = new File(mergedPdfPath);
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            builder.detectFileUriExposure();
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setType("application/pdf");

        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {

                new MaterialAlertDialogBuilder(mContext)
                        .setIcon(R.drawable.ic_success_alert)
                        .setTitle(R.string.success)
                        .setMessage(mContext.getString(R.string.corrective_action_has_been_taken))
                        .setCancelable(false)
                        .setPositiveButton(mContext.getString(R.string.view_report), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                ((Activity) mContext).finish();
                                // The viewer is started after the activity is finished, with
                                // FLAG_ACTIVITY_NEW_TASK so it runs in its own task.
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setDataAndType(Uri.fromFile(file), "application/pdf");
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                mContext.startActivity(intent);

                            }
                        })
                        .setNegativeButton(mContext.getString(R.string.back), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                ((Activity) mContext).finish();
                            }
                        })
                        .show();
            }
        });

    }


    /**
     * Builds the corrective-action page into a fixed temp file name, so each run overwrites the
     * previous one; errors are printed and passed on, so no stale page is merged.
     */
    private void createPDF() {


        // The file name is appended straight to tempDir, with no separator added.
        pdfFilePath = tempDir + "HVI_Corrective.pdf";


        try {
            // A4 with 36-point margins except the 72-point bottom one, which leaves room for the
            // footer drawn at y=64.
            Document document = new Document(PageSize.A4, 36, 36, 36, 72);
            writer = PdfWriter.getInstance(document, new FileOutputStream(pdfFilePath));
            SharedValue sharedValue = new SharedValue(mContext);
            // Any saved status other than Active, compared case-insensitively, adds the watermark
            // event; the default New does too.
            String saved_value = sharedValue.getValue("status", "New");
            if (!saved_value.equalsIgnoreCase("Active"))
                writer.setPageEvent(new WatermarkPageEvent(mContext));
            // The watermark event is set before opening and the footer event during addContent,
            // both before the first page ends, so both reach every page.
            document.open();
            addContent(document);
            document.close();
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }

    }


    /**
     * The whole layout is one outer table, wrapped in a single paragraph and added to the
     * document.
     */
    private void addContent(Document document) throws DocumentException, IOException {

        Paragraph subCatPart = new Paragraph();
        createTable(subCatPart);
        document.add(subCatPart);

    }


    /**
     * Lays out the page top to bottom: title, rule, vehicle details, checklist, vehicle-condition
     * answer, the mechanic and operator acknowledgements with their signatures, and finally
     * registers the footer. Fonts are chosen first because every helper reads them.
     */
    private void createTable(Paragraph subCatPart) throws DocumentException, IOException {

        table = new PdfPTable(1);
        table.getDefaultCell().setBorder(Rectangle.NO_BORDER);
        table.setWidthPercentage(100);
        // setSplitLate(false) lets a row that does not fit start on the current page and split,
        // instead of moving whole to the next page.
        table.setSplitLate(false);

        SharedPreferences info_sp = mContext.getSharedPreferences("OXinspection", Context.MODE_PRIVATE);

        // Each of the three preferences falls back to a string resource when unset.
        String defaultFontSize = info_sp.getString("fontSize", mContext.getString(R.string.small));
        String leftfooter = info_sp.getString("leftFooter", mContext.getString(R.string.jrs_innovation));
        String rightfooter = info_sp.getString("rightFooter", mContext.getString(R.string.www_jrsinnovation_com));

        smallBold1 = new Font(Font.FontFamily.TIMES_ROMAN, 10, Font.NORMAL);
        linkfont = new Font(Font.FontFamily.TIMES_ROMAN, 14, Font.BOLD);
        subFontWhite = new Font(Font.FontFamily.TIMES_ROMAN, 14, Font.BOLD);
        // Small, medium and Large set body text to 10, 12 and 14 points; any other stored value
        // gets the small sizes.
        if (defaultFontSize.equals(mContext.getString(R.string.small))) {
            catFont = new Font(Font.FontFamily.TIMES_ROMAN, 10, Font.BOLD);
            catFont2 = new Font(Font.FontFamily.TIMES_ROMAN, 12, Font.BOLD);
            catFontHead = new Font(Font.FontFamily.TIMES_ROMAN, 18, Font.BOLD);
            subFont = new Font(Font.FontFamily.TIMES_ROMAN, 10, Font.NORMAL);
        } else if (defaultFontSize.equals(mContext.getString(R.string.medium))) {
            catFont = new Font(Font.FontFamily.TIMES_ROMAN, 12, Font.BOLD);
            catFont2 = new Font(Font.FontFamily.TIMES_ROMAN, 14, Font.BOLD);
            catFontHead = new Font(Font.FontFamily.TIMES_ROMAN, 18, Font.BOLD);
            subFont = new Font(Font.FontFamily.TIMES_ROMAN, 12, Font.NORMAL);
        } else if (defaultFontSize.equals(mContext.getString(R.string.Large))) {
            catFont = new Font(Font.FontFamily.TIMES_ROMAN, 14, Font.BOLD);
            catFont2 = new Font(Font.FontFamily.TIMES_ROMAN, 16, Font.BOLD);
            catFontHead = new Font(Font.FontFamily.TIMES_ROMAN, 20, Font.BOLD);
            subFont = new Font(Font.FontFamily.TIMES_ROMAN, 14, Font.NORMAL);
        } else {
            catFont = new Font(Font.FontFamily.TIMES_ROMAN, 10, Font.BOLD);
            catFont2 = new Font(Font.FontFamily.TIMES_ROMAN, 12, Font.BOLD);
            catFontHead = new Font(Font.FontFamily.TIMES_ROMAN, 18, Font.BOLD);
            subFont = new Font(Font.FontFamily.TIMES_ROMAN, 10, Font.NORMAL);
        }


        PdfPCell cell2 = new PdfPCell(new Phrase(mContext.getString(R.string.corrective_action_log), catFontHead));
        cell2.setBorder(Rectangle.NO_BORDER);
        cell2.setVerticalAlignment(Element.ALIGN_CENTER);
        cell2.setBackgroundColor(WebColors.getRGBColor("#ffffff"));
        table.addCell(cell2);

        table.addCell("\n");

        PdfPTable line = tableLine();
        table.addCell(line);

        table.addCell("\n");

        // Two columns at a 3:7 width ratio: labels on the left, record values on the right.
        PdfPTable table2 = new PdfPTable(2);
        table2.setHorizontalAlignment(Element.ALIGN_CENTER);
        table2.setWidths(new float[]{3, 7});
        table2.addCell(userHeaderName(mContext.getString(R.string.vehicle_no)));
        table2.addCell(userHeaderName(hvi_dashboard.getVehicleSerial()));
        table2.addCell(userHeaderName(mContext.getString(R.string.vehicle_name)));
        table2.addCell(userHeaderName(hvi_dashboard.getVehicleName()));
        table2.addCell(userHeaderName(mContext.getString(R.string.date)));
        table2.addCell(userHeaderName(hvi_dashboard.getCorrective_date()));

        table.addCell(table2);

        table.addCell("\n");

        chekListTable();

        table.addCell("\n");

        // Three columns at 4:2:4. The cells fill two rows: two blanks and a blank line, then the
        // label, the yes/no answer and a blank.
        PdfPTable table22 = new PdfPTable(3);
        table22.setHorizontalAlignment(Element.ALIGN_CENTER);
        table22.getDefaultCell().setBorder(Rectangle.NO_BORDER);
        table22.setWidths(new float[]{4, 2, 4});
        table22.addCell(userHeaderName(""));
        table22.addCell(userHeaderName(""));
        table22.addCell("\n");
        table22.addCell(userHeaderName(mContext.getString(R.string.condition_of_vehicle_is_satisfactory)));

        // Condition 1 prints a green Yes and 2 a red No; any other value adds no answer cell.
        if (vehicleCondition.equals("1")) {

            PdfPCell answerCell = greenCell(mContext.getString(R.string.yes));
            table22.addCell(answerCell);

        }
        if (vehicleCondition.equals("2")) {

            PdfPCell answerCell = redCell(mContext.getString(R.string.no));
            table22.addCell(answerCell);
        }
        table22.addCell(userHeaderName(""));


        table.addCell(table22);


        // Two empty cells come first, so the signature block lands in the right-hand third;
        // setKeepTogether keeps the block on one page.
        PdfPTable table14 = new PdfPTable(3);
        table14.setHorizontalAlignment(Element.ALIGN_RIGHT);
        table14.setKeepTogether(true);
        table14.getDefaultCell().setBorder(Rectangle.NO_BORDER);
        table14.addCell("");
        table14.addCell("");

        // Flag 1 or 3 draws the mechanic's acknowledgement and signature, 2 or 3 the operator's,
        // so 3 draws both; each acknowledgement goes into the outer table ahead of its signature
        // row.
        if (mech_operator_flag.equals("1") || mech_operator_flag.equals("3")) {
            PdfPTable agrement_table = setAcknoledgement(mContext.getString(R.string.mech_acknowledgement),
                    mContext.getString(R.string.mech_acknowledgment_info));
            table.addCell(agrement_table);

            PdfPTable signetaur_table = new PdfPTable(1);
            signetaur_table.setKeepTogether(true);
            signetaur_table.setHorizontalAlignment(Element.ALIGN_CENTER);

            signetaur_table.addCell(boldHeading2(mContext.getString(R.string.mechanic_signature)));
            if (signeBitmap1 != null) {
                PdfPCell signAnswaerCell = singCell(signeBitmap1);
                signetaur_table.addCell(signAnswaerCell);

            } else {
                signetaur_table.addCell(boldHeading2(""));
            }

            signetaur_table.addCell(boldHeading2("__________________ "));
            signetaur_table.addCell(boldHeading2(nameValue1));
            table14.addCell(signetaur_table);
        } else {
            // Without the mechanic block the third column still gets an empty cell, which
            // completes the row.
            table14.addCell("");
        }
        table.addCell(table14);


        PdfPTable table14operator = new PdfPTable(3);
        table14operator.setHorizontalAlignment(Element.ALIGN_RIGHT);
        table14operator.setKeepTogether(true);
        table14operator.getDefaultCell().setBorder(Rectangle.NO_BORDER);
        table14operator.addCell("");
        table14operator.addCell("");

        if (mech_operator_flag.equals("2") || mech_operator_flag.equals("3")) {

            PdfPTable agrement_table = setAcknoledgement(mContext.getString(R.string.operator_acknowledgement),
                    mContext.getString(R.string.driver_acknowledgment));
            table.addCell(agrement_table);

            PdfPTable signetaur_table = new PdfPTable(1);
            signetaur_table.setKeepTogether(true);
            signetaur_table.setHorizontalAlignment(Element.ALIGN_CENTER);

            signetaur_table.addCell(boldHeading2(mContext.getString(R.string.operator_signature)));
            if (signeBitmap2 != null) {
                PdfPCell signAnswaerCell = singCell(signeBitmap2);
                signetaur_table.addCell(signAnswaerCell);

            } else {
                signetaur_table.addCell(boldHeading2(""));
            }

            signetaur_table.addCell(boldHeading2("__________________"));
            signetaur_table.addCell(boldHeading2(nameValue2));
            table14operator.addCell(signetaur_table);
        }
        table.addCell(table14operator);


        PdfPTable table3 = new PdfPTable(2);
        // 523 points is the A4 width of 595 minus the two 36-point margins; FooterTable needs this
        // absolute width for writeSelectedRows.
        table3.setTotalWidth(523);
        table3.setHorizontalAlignment(Element.ALIGN_RIGHT);
        table3.getDefaultCell().setBorder(Rectangle.NO_BORDER);
        // The right footer text serves as both the link label and its target.
        Anchor link = new Anchor(rightfooter, smallBold1);
        link.setReference(rightfooter);

        PdfPCell linecell = new PdfPCell(pdfLine());
        linecell.setColspan(2);
        table3.addCell(linecell);
        table3.addCell(userHeaderValue(mContext.getString(R.string.report19) + leftfooter));
        linkfont.setColor(BaseColor.BLUE);
        PdfPCell clickhere = new PdfPCell(link);
        clickhere.setHorizontalAlignment(Element.ALIGN_RIGHT);
        clickhere.setBorder(Rectangle.NO_BORDER);
        table3.addCell(clickhere);


        // Registered after open but before the first page ends, so the footer is drawn on every
        // page of the corrective log.
        FooterTable footerTable = new FooterTable(table3);
        writer.setPageEvent(footerTable);

        subCatPart.add(table);

    }

    /**
     * Returns a two-column row: a checked-box image scaled into 25 by 25 points in the narrow 0.7
     * column, and the title with its explanation stacked in the 9 column; kept together so the
     * text never splits from its box.
     */
    private PdfPTable setAcknoledgement(String user_acknoledgement, String user_acknoledgement_info) throws IOException, DocumentException {

        Bitmap logoBitmap2 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.checkboxchecked);
        ByteArrayOutputStream stream1 = new ByteArrayOutputStream();
        logoBitmap2.compress(Bitmap.CompressFormat.PNG, 100, stream1);
        com.itextpdf.text.Image logoBitmap21 = Image.getInstance(stream1.toByteArray());

        logoBitmap21.scaleToFit(25f, 25f);
        PdfPCell table100 = new PdfPCell(logoBitmap21, false);
        table100.setBorder(Rectangle.NO_BORDER);
        table100.setHorizontalAlignment(Element.ALIGN_RIGHT);
        PdfPTable table2 = new PdfPTable(2);
        table2.setWidths(new float[]{0.7f, 9});
        table2.setKeepTogether(true);
        table2.setHorizontalAlignment(Element.ALIGN_LEFT);
        table2.addCell(table100);

        PdfPTable agrement_table = new PdfPTable(1);
        agrement_table.addCell(textNopadding(user_acknoledgement));
        agrement_table.addCell(textNopadding(user_acknoledgement_info));
        PdfPCell agree = new PdfPCell(agrement_table);
        agree.setBorder(Rectangle.NO_BORDER);
        table2.addCell(agree);
        return table2;
    }

    /**
     * Builds a four-column table of serial number, item, note and a three-way tick, adds a
     * footnote when any item is not applicable, and puts both into the outer table.
     */
    private void chekListTable() throws IOException, DocumentException {

        PdfPTable subTable = new PdfPTable(1);
        subTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
        subTable.setSplitLate(false);
        subTable.setWidthPercentage(100);

        // Sorts mList itself, case-insensitively by name; because saveData runs later, the
        // caret-joined fields saved on the record follow this order too.
        Collections.sort(mList, new Comparator<HVI_WO_Task>() {
            @Override
            public int compare(final HVI_WO_Task object1, final HVI_WO_Task object2) {
                return object1.getTask_name().compareToIgnoreCase(object2.getTask_name());
            }
        });

        PdfPTable table = new PdfPTable(4);
        table.setHorizontalAlignment(PdfPTable.ALIGN_CENTER);
        table.setWidths(new float[]{0.7f, 3, 3, 3.3f});
        table.addCell(checkListHeader(mContext.getString(R.string.sn)));
        table.addCell(checkListHeader(mContext.getString(R.string.corrective_action_items)));
        table.addCell(checkListHeader(mContext.getString(R.string.report22)));
        table.addCell(checkBoxTitle());
        PdfPTable table12;
        boolean dataSet = false;
        for (int i = 0; i < mList.size(); i++) {


            String chklstTitle = mList.get(i).getTask_name();
            String chklstAnswer = mList.get(i).getTask_status();
            String note = mList.get(i).getWorkorder_note();
            // Serial numbers count from 1 in sorted order.
            table.addCell(bluerow("" + (i + 1)));
            table.addCell(inspectionItem(chklstTitle));
            // A null note gets an empty plain cell, so the row still has four cells.
            if (note != null) {
                table.addCell(inspectionItem(note));
            } else {
                table.addCell("");
            }

            table12 = new PdfPTable(3);
            table12.setHorizontalAlignment(Element.ALIGN_CENTER);
            table12.getDefaultCell().setBorder(Rectangle.NO_BORDER);
            table12.setWidths(new float[]{3, 3, 3});
            // Status is trimmed before comparing. 4 ticks the first (fixed) column, 7 the third
            // (not needed), and every other status the middle (not fixed); checkImg(4) fills the
            // unmarked columns.
            if (chklstAnswer.trim().equals("4")) {
                table12.addCell(checkImg(1));
                table12.addCell(checkImg(4));
                table12.addCell(checkImg(4));

            } else if (chklstAnswer.trim().equals("7")) {
                table12.addCell(checkImg(4));
                table12.addCell(checkImg(4));
                table12.addCell(checkImg(3));
                // Records that at least one item used the not-needed column, whose header carries
                // a '*'.
                dataSet = true;
            } else {
                table12.addCell(checkImg(4));
                table12.addCell(checkImg(2));
                table12.addCell(checkImg(4));
            }
            table.addCell(table12);
        }

        subTable.addCell(table);

        // The note explaining the '*' appears only when some item has status 7.
        if (dataSet) subTable.addCell(textNopadding(mContext.getString(R.string.no_need_info)));


        this.table.addCell(subTable);

    }


    /**
     * Header of the tick column: three grey headings in the same equal widths as each row's tick
     * table, so every tick sits under its heading.
     */
    private PdfPCell checkBoxTitle() throws DocumentException {
        PdfPTable table1 = new PdfPTable(3);
        table1.setHorizontalAlignment(PdfPTable.ALIGN_CENTER);
        table1.getDefaultCell().setBorder(Rectangle.NO_BORDER);
        table1.setWidths(new float[]{3, 3, 3});
        table1.addCell(checkListHeader(mContext.getString(R.string.fixed)));
        table1.addCell(checkListHeader(mContext.getString(R.string.not_fixed)));
        table1.addCell(checkListHeader(mContext.getString(R.string.no_need) + "*"));

        PdfPCell table12 = new PdfPCell(table1);
        table12.setHorizontalAlignment(Element.ALIGN_CENTER);
        BaseColor bgColor2 = WebColors.getRGBColor("#D3D3D3");
        table12.setBackgroundColor(bgColor2);
        return table12;
    }

    /**
     * Full-width black bar at least 1 point high, used as the rule under the title; pdfLine is the
     * 2-point version used in the footer.
     */
    private PdfPTable tableLine() {
        PdfPTable table2 = new PdfPTable(1);
        table2.setWidthPercentage(100);
        PdfPCell co44 = new PdfPCell();
        co44.setBorder(Rectangle.NO_BORDER);
        co44.setHorizontalAlignment(Element.ALIGN_LEFT);
        BaseColor bgColor12 = WebColors.getRGBColor("#000000");
        co44.setBackgroundColor(bgColor12);
        co44.setMinimumHeight(1);
        table2.addCell(co44);
        return table2;
    }

    /**
     * Re-encodes the signature as PNG for iText and scales it to fit 120 by 80 points, keeping its
     * aspect: a 600 by 200 image scales by 0.2 to 120 by 40.
     */
    private PdfPCell singCell(Bitmap signeBitmap) throws IOException, BadElementException {

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        signeBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);

        Image logoBitmap2 = Image.getInstance(stream.toByteArray());

        logoBitmap2.scaleToFit(120, 80);
        PdfPCell table100 = new PdfPCell(logoBitmap2, false);
        table100.setHorizontalAlignment(Element.ALIGN_CENTER);
        table100.setBorder(Rectangle.NO_BORDER);
        table100.setPaddingTop(5f);
        table100.setPaddingBottom(5f);
        return table100;
    }

    /**
     * Maps typeId 1, 2 and 3 to their own drawables and any other value to a fourth; the drawable
     * is decoded again on every call and scaled into 25 by 25 points.
     */
    private PdfPCell checkImg(int typeId) throws BadElementException, IOException {

        Bitmap logoBitmap2 = null;
        if (typeId == 1)
            logoBitmap2 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.check1);
        else if (typeId == 2)
            logoBitmap2 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.check3);
        else if (typeId == 3)
            logoBitmap2 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.check4);
        else
            logoBitmap2 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.check5);

        ByteArrayOutputStream stream1 = new ByteArrayOutputStream();
        logoBitmap2.compress(Bitmap.CompressFormat.PNG, 100, stream1);
        com.itextpdf.text.Image logoBitmap21 = Image.getInstance(stream1.toByteArray());

        logoBitmap21.scaleToFit(25f, 25f);
        PdfPCell table100 = new PdfPCell(logoBitmap21, false);
        table100.setBorder(Rectangle.NO_BORDER);
        table100.setHorizontalAlignment(Element.ALIGN_CENTER);

        return table100;
    }

    /**
     * Fetches an image from the given URL on the calling thread, scales it to fit 80 by 80 points
     * and returns it right-aligned; an IOException leaves an empty cell.
     */
    private PdfPCell setLogo(String icon) {

        Image logoBitmap2 = null;
        PdfPCell table10 = new PdfPCell();
        try {
            try {
                logoBitmap2 = Image.getInstance(new URL(icon));
            } catch (BadElementException e) {
                e.printStackTrace();
            }
            logoBitmap2.scaleToFit(80, 80);
            table10 = new PdfPCell(logoBitmap2, false);
            table10.setBorder(Rectangle.NO_BORDER);
            table10.setHorizontalAlignment(Element.ALIGN_RIGHT);


        } catch (IOException ex) {
            ex.printStackTrace();
        }

        return table10;
    }

    /**
     * Uses the image file at iconpath when it exists, otherwise a bundled drawable; either way the
     * image is scaled into 80 by 80 points and right-aligned, and any exception yields an empty
     * cell.
     */
    private PdfPCell setLogoOffline(String iconpath) {

        File f = new File(iconpath);
        Image logoBitmap2 = null;
        Bitmap logoBitmap2bitmap = null;

        if (f.exists()) {
            try {

                BitmapFactory.Options options = new BitmapFactory.Options();
                // inSampleSize 4 decodes a quarter of the width and height, a sixteenth of the
                // pixels: a 2000 by 1600 file becomes 500 by 400. ALPHA_8 is only a preferred
                // config that the decoder may not use.
                options.inSampleSize = 4;
                options.inPreferredConfig = Bitmap.Config.ALPHA_8;
                logoBitmap2bitmap = BitmapFactory.decodeFile(iconpath.trim(), options);


                ByteArrayOutputStream stream1 = new ByteArrayOutputStream();
                logoBitmap2bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream1);
                logoBitmap2 = Image.getInstance(stream1.toByteArray());

                logoBitmap2.scaleToFit(80, 80);
                PdfPCell table100 = new PdfPCell(logoBitmap2, false);
                table100.setBorder(Rectangle.NO_BORDER);
                table100.setHorizontalAlignment(Element.ALIGN_RIGHT);
                return table100;
            } catch (Exception e) {
                Log.i("refreshAdapter", "" + e.getMessage());
                return new PdfPCell();
            }
        } else {
            try {
                logoBitmap2bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.heavylogo);
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                logoBitmap2bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                logoBitmap2 = Image.getInstance(stream.toByteArray());

                logoBitmap2.scaleToFit(80, 80);
                PdfPCell table10 = new PdfPCell(logoBitmap2, false);
                table10.setBorder(Rectangle.NO_BORDER);
                table10.setHorizontalAlignment(Element.ALIGN_RIGHT);
                return table10;
            } catch (Exception e) {
                Log.i("avd1", "" + e.getMessage());
                return new PdfPCell();
            }
        }
    }

    /**
     * Left-aligned text on a red background with no border.
     */
    private PdfPCell redrow(String muletitle) {

        PdfPCell redcell = new PdfPCell(new Phrase(muletitle, subFont));
        redcell.setHorizontalAlignment(Element.ALIGN_LEFT);
        BaseColor bgColor1 = WebColors.getRGBColor("#FF0000");
        redcell.setBackgroundColor(bgColor1);
        redcell.setPaddingBottom(5f);
        redcell.setBorder(Rectangle.NO_BORDER);
        redcell.setPaddingLeft(5f);

        return redcell;

    }

    private PdfPCell createBelowValueCell(String muletitle) {
        PdfPCell cell2 = new PdfPCell(new Phrase(muletitle, subFont));
        cell2.setBorder(Rectangle.NO_BORDER);
        cell2.setHorizontalAlignment(Element.ALIGN_LEFT);
        cell2.setPaddingBottom(5f);
        return cell2;
    }

    private PdfPCell boldHeading3(String name) {

        PdfPCell headingCell = new PdfPCell(new Phrase(name, catFont2));
        headingCell.setBorder(Rectangle.NO_BORDER);
        headingCell.setHorizontalAlignment(Element.ALIGN_LEFT);
        headingCell.setPaddingBottom(3f);
        headingCell.setPaddingLeft(5f);
        return headingCell;
    }

    private PdfPCell bluerow(String name) {

        PdfPCell row = new PdfPCell(new Phrase(name, subFont));
        row.setHorizontalAlignment(Element.ALIGN_CENTER);
        row.setPaddingBottom(5f);
        row.setBorder(Rectangle.BOTTOM | Rectangle.TOP | Rectangle.RIGHT | Rectangle.LEFT);
        row.setPaddingLeft(5f);
        return row;
    }

    /**
     * Sets the shared subFontWhite to white before use; greenCell does the same, so every phrase
     * built with that font is white.
     */
    private PdfPCell redCell(String flow) {

        subFontWhite.setColor(255, 255, 255);
        PdfPCell co111 = new PdfPCell(new Phrase(flow, subFontWhite));
        BaseColor bgColor1 = WebColors.getRGBColor("#FF0000");
        co111.setHorizontalAlignment(Element.ALIGN_CENTER);
        co111.setBackgroundColor(bgColor1);
        co111.setPaddingBottom(5f);
        co111.setBorder(Rectangle.NO_BORDER);
        co111.setPaddingLeft(5f);
        return co111;
    }

    private PdfPCell greenCell(String flow) {

        subFontWhite.setColor(255, 255, 255);
        PdfPCell cell123 = new PdfPCell(new Phrase(flow, subFontWhite));
        BaseColor bgColor3 = WebColors.getRGBColor("#0b8100");
        cell123.setHorizontalAlignment(Element.ALIGN_CENTER);
        cell123.setBackgroundColor(bgColor3);
        cell123.setPaddingBottom(5f);
        cell123.setVerticalAlignment(Element.ALIGN_CENTER);
        cell123.setBorder(Rectangle.NO_BORDER);
        cell123.setPaddingLeft(5f);
        return cell123;
    }

    /**
     * Right-aligned regular text with 10-point bottom padding; boldHeadingAlignCenter is the
     * centred form.
     */
    public PdfPCell boldHeadingAlignRight(String value) {
        PdfPCell table23 = new PdfPCell(new Phrase(value, subFont));
        table23.setHorizontalAlignment(Element.ALIGN_RIGHT);
        table23.setBorder(Rectangle.NO_BORDER);
        table23.setPaddingBottom(10f);
        table23.setPaddingLeft(5f);
        return table23;
    }

    private PdfPCell boldHeading2(String grade) {

        PdfPCell headingCell = new PdfPCell(new Phrase(grade, catFont));
        headingCell.setBorder(Rectangle.NO_BORDER);
        headingCell.setHorizontalAlignment(Element.ALIGN_CENTER);
        headingCell.setPaddingBottom(5f);
        headingCell.setPaddingLeft(5f);
        return headingCell;
    }

    public PdfPCell boldHeadingAlignCenter(String value) {
        PdfPCell table22 = new PdfPCell(new Phrase(value, subFont));
        table22.setHorizontalAlignment(Element.ALIGN_CENTER);
        table22.setBorder(Rectangle.NO_BORDER);
        table22.setPaddingBottom(10f);
        table22.setPaddingLeft(5f);
        return table22;
    }

    private PdfPCell checkListHeader(String value) {

        PdfPCell headingCell = new PdfPCell(new Phrase(value, subFont));
        BaseColor bgColor2 = WebColors.getRGBColor("#D3D3D3");
        headingCell.setHorizontalAlignment(Element.ALIGN_CENTER);
        headingCell.setBackgroundColor(bgColor2);
        headingCell.setPaddingBottom(5f);
        headingCell.setBorder(Rectangle.BOTTOM | Rectangle.TOP | Rectangle.RIGHT | Rectangle.LEFT);
        headingCell.setPaddingLeft(5f);
        return headingCell;
    }

    private PdfPCell inspectionItem(String title) {

        PdfPCell cell_1 = new PdfPCell(new Phrase(title, subFont));
        cell_1.setHorizontalAlignment(Element.ALIGN_LEFT);
        cell_1.setPaddingBottom(5f);
        cell_1.setBorder(Rectangle.BOTTOM | Rectangle.TOP | Rectangle.RIGHT | Rectangle.LEFT);
        cell_1.setPaddingLeft(5f);
        return cell_1;
    }

    /**
     * Bold catFont text, used for labels, values and blank spacers in the vehicle details and
     * condition tables.
     */
    private PdfPCell userHeaderName(String value) {

        PdfPCell cell_1 = new PdfPCell(new Phrase(value, catFont));
        cell_1.setBorder(Rectangle.NO_BORDER);
        cell_1.setHorizontalAlignment(Element.ALIGN_LEFT);
        cell_1.setPaddingBottom(5f);
        cell_1.setPaddingLeft(5f);
        return cell_1;
    }

    /**
     * Regular-weight counterpart, used for the left footer text.
     */
    private PdfPCell userHeaderValue(String value) {

        PdfPCell cell_1 = new PdfPCell(new Phrase(value, subFont));
        cell_1.setBorder(Rectangle.NO_BORDER);
        cell_1.setHorizontalAlignment(Element.ALIGN_LEFT);
        cell_1.setPaddingBottom(5f);
        cell_1.setPaddingLeft(5f);
        return cell_1;
    }

    /**
     * Only 1 point of padding, used for the acknowledgement text and the checklist footnote.
     */
    private PdfPCell textNopadding(String value) {

        PdfPCell cell_1 = new PdfPCell(new Phrase(value, subFont));
        cell_1.setBorder(Rectangle.NO_BORDER);
        cell_1.setHorizontalAlignment(Element.ALIGN_LEFT);
        cell_1.setPaddingBottom(1f);
        cell_1.setPaddingLeft(1f);
        return cell_1;
    }

    private PdfPCell boldHeading(String name) {

        PdfPCell headingCell = new PdfPCell(new Phrase(name, catFont));

        headingCell.setBorder(Rectangle.NO_BORDER);
        headingCell.setHorizontalAlignment(Element.ALIGN_CENTER);
        headingCell.setPaddingBottom(10f);
        headingCell.setPaddingLeft(5f);
        return headingCell;
    }

    private PdfPCell boldHeading1(String name) {

        PdfPCell headingCell = new PdfPCell(new Phrase(name, catFont2));

        headingCell.setBorder(Rectangle.NO_BORDER);
        headingCell.setHorizontalAlignment(Element.ALIGN_LEFT);
        headingCell.setPaddingBottom(10f);
        headingCell.setPaddingLeft(5f);
        return headingCell;
    }

    private PdfPTable pdfLine() {
        PdfPTable table2 = new PdfPTable(1);
        table2.setWidthPercentage(100);
        PdfPCell co44 = new PdfPCell();
        co44.setBorder(Rectangle.NO_BORDER);
        co44.setHorizontalAlignment(Element.ALIGN_LEFT);
        BaseColor bgColor12 = WebColors.getRGBColor("#000000");
        co44.setBackgroundColor(bgColor12);
        co44.setMinimumHeight(2);
        table2.addCell(co44);
        return table2;
    }
}
