/*
 * Keeps inspection drafts in a local SQLite database with two tables. The draft table holds one
 * header row per inspection, keyed by the inspection id. The checklist table holds many item rows
 * per inspection, linked by that same id text and addressed by the pair of checklist id and
 * inspection id. Callers write a header with insertDraft, add items with insertInspection, change
 * an item's condition, note or photo URLs in place, read rows back as DraftModel or
 * InspectionChkModel lists, and remove an inspection with deleteInspectionAll. Most methods open
 * the database through the helper and close it before returning.
 */
package com.sylanex.oxinspection.inspection.draft_inspection;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * Database management
 * <p>
 * create new database with this class
 * database = oxinspection_draftdb
 * table inspection_form_table
 * - CHECKLIST_ID
 * - CHECKLIST_INSPECTION_ID
 * - CHECKLIST
 * - CONDITION
 * - NOTE
 * - IMAGES ( url_1, url_2, url_3, url_4 )
 * <p>
 * table draft_table
 * - inspection_id
 * - inspection_date
 * - report_number
 * - lat_long
 * - client
 * - prepared_by
 * - address
 * - template_id
 * - template_name
 */
public class DraftDB extends SQLiteOpenHelper {
    // Database Version
    private static final int DATABASE_VERSION = 1;
    // Database Name
    private static final String DATABASE_NAME = "oxinspection_draftdb";

    // Draft table
    private final String DRAFT_TABLE = "draft_table";

    // table attribute
    private final String inspection_id = "id";
    /**
     * Column names of the draft table. insertDraft and updateDraft write the header values and the
     * five field columns, and both read methods read them back.
     */
    private final String inspection_date = "inspection_date";
    private final String report_number = "report_number";
    private final String client = "client";
    private final String prepared_by = "prepared_by";
    private final String address = "address";
    private final String lat_long = "lat_long";
    private final String template_id = "template_id";
    private final String template_name = "template_name";
    private final String overall_condition = "overall_condition";
    private final String maintenance_required = "maintenance_required";
    private final String additional_note = "additional_note";
    private final String field1 = "field1";
    private final String field2 = "field2";
    private final String field3 = "field3";
    private final String field4 = "field4";
    private final String field5 = "field5";

    /**
     * Builds the draft table schema. The id column is a TEXT primary key, so each inspection id
     * can have at most one header row. SQLite does not enforce VARCHAR lengths, so longer strings
     * are stored whole. Unlike the checklist query, this CREATE has no IF NOT EXISTS, so it only
     * succeeds on a database that lacks the table, which onCreate guarantees.
     */
    private final String CREATE_DRAFT_TABLE_QUERY = "CREATE TABLE "
            + DRAFT_TABLE
            + " ("
            + inspection_id + " TEXT PRIMARY KEY NOT NULL, "
            + report_number + " VARCHAR(50), "
            + client + " VARCHAR(100), "
            + lat_long + " VARCHAR(100), "
            + address + " VARCHAR(200), "
            + inspection_date + " VARCHAR(50), "
            + prepared_by + " VARCHAR(100), "
            + template_id + " VARCHAR(100), "
            + template_name + " VARCHAR(100), "
            + overall_condition + " VARCHAR(100), "
            + maintenance_required + " VARCHAR(5), "
            + additional_note + " VARCHAR(1000), "
            + field1 + " VARCHAR(100), "
            + field2 + " VARCHAR(100), "
            + field3 + " VARCHAR(100), "
            + field4 + " VARCHAR(100), "
            + field5 + " VARCHAR(100) "
            + ");";

    // Checklist table
    private final String INSPECTION_TABLE = "inspection_form_table";

    // table attribute
    private final String KEY_ID = "key_id";
    /**
     * In the checklist table the link column is named "inspection_id", while the draft table names
     * its key column "id". Queries against each table must use the constant for that table.
     */
    private final String CHECKLIST_INSPECTION_ID = "inspection_id";
    private final String CHECKLIST_ID = "checklist_id";
    private final String CHECKLIST = "checklist";
    private final String CONDITION = "condition";
    private final String SUBGROUP = "subgroup";
    private final String NOTE = "note";
    private final String URL1 = "url_1";
    private final String URL2 = "url_2";
    private final String URL3 = "url_3";
    private final String URL4 = "url_4";
    private final String STATUS = "status";
    private final String TYPE = "type";
    /**
     * The item's range text, written by insertInspection and read only by getInspectionAll.
     */
    private final String RANGE = "range";
    /**
     * Stored as an int, and read with getInt in getInspectionAll to fill the model's sort order.
     */
    private final String SORT_ORDER = "sort_order";

    /**
     * Builds the checklist schema. key_id autoincrements, and nothing makes the pair
     * (checklist_id, inspection_id) unique. Inserting the same pair twice gives two rows, and the
     * pair-keyed updates and deletes then act on both. SORT_ORDER is declared "int(50)", which
     * SQLite gives integer affinity because the type name contains INT.
     */
    private final String CREATE_CHECKLIST_TABLE_QUERY = "CREATE TABLE IF NOT EXISTS "
            + INSPECTION_TABLE
            + " ("
            + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + CHECKLIST_ID + " VARCHAR(100), "
            + CHECKLIST + " VARCHAR(200), "
            + SUBGROUP + " VARCHAR(100), "
            + CHECKLIST_INSPECTION_ID + " VARCHAR(100), "
            + NOTE + " VARCHAR(1000), "
            + STATUS + " VARCHAR(15), "
            + URL1 + " VARCHAR(100), "
            + URL2 + " VARCHAR(100), "
            + URL3 + " VARCHAR(100), "
            + URL4 + " VARCHAR(100), "
            + TYPE + " VARCHAR(20), "
            + RANGE + " VARCHAR(200), "
            + SORT_ORDER + " int(50), "
            + CONDITION + " VARCHAR(100) "
            + ");";

    Context mContext;

    /**
     * SQLiteOpenHelper only stores the name and version here. The file is opened, and onCreate run
     * if the file is new, on the first getWritableDatabase call.
     */
    public DraftDB(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mContext = context;
    }

    /**
     * Runs once, when the database file is first created, and makes both tables in the same open.
     */
    @Override
    public void onCreate(SQLiteDatabase _db) {
        _db.execSQL(CREATE_DRAFT_TABLE_QUERY);
        _db.execSQL(CREATE_CHECKLIST_TABLE_QUERY);
    }

    /**
     * The helper calls this only when DATABASE_VERSION exceeds the version stored in an existing
     * file.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Insert new Draft
     *
     * @param inspectionID   inspection ID
     * @param item           0. Report Number ,
     *                       1. Date ,
     *                       2. Client ,
     *                       3. Prepared By ,
     *                       4. Address ,
     *                       5. LatLong
     *                       6. Template ID ,
     *                       7. Template Name ,
     *                       8. field1 ,
     *                       9. field2 ,
     *                       10. field3 ,
     *                       11. field4 ,
     *                       12. field5
     */
    public void insertDraft(String inspectionID, ArrayList<String> item) {
        // item must hold at least 13 entries in the order of the Javadoc above. A shorter list
        // throws IndexOutOfBoundsException before any row is written.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        // The "" + prefix turns a null element into the four-character text "null" rather than a
        // SQL NULL. The same applies to every column below.
        values.put(inspection_id, "" + inspectionID);// Insp. ID
        values.put(report_number, "" + item.get(0));// Report Number
        values.put(inspection_date, "" + item.get(1));// Inspection Date
        values.put(client, "" + item.get(2));// Client
        values.put(prepared_by, "" + item.get(3));// Prepared By
        values.put(address, "" + item.get(4));// Address
        values.put(lat_long, "" + item.get(5));// LatLong
        values.put(template_id, "" + item.get(6));// Template ID
        values.put(template_name, "" + item.get(7));// Template name
        values.put(field1, "" + item.get(8));// Field 1
        values.put(field2, "" + item.get(9));// Field 2
        values.put(field3, "" + item.get(10));// Field 3
        values.put(field4, "" + item.get(11));// Field 4
        values.put(field5, "" + item.get(12));// Field 5

        // Inserting Row
        db.insert(DRAFT_TABLE, null, values);
        // Closing the helper's database means the next method's getWritableDatabase reopens the
        // file.
        db.close(); // Closing database connection
    }

    /**
     * Overwrites all thirteen header columns of the row whose id matches, taking item in the same
     * positions as insertDraft. If no row has that id, nothing is changed and no row is created. A
     * null inspectionID binds as the text "null" through String.valueOf.
     */
    public void updateDraft(String inspectionID, ArrayList<String> item) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put(report_number, "" + item.get(0));// Report Number
        values.put(inspection_date, "" + item.get(1));// Inspection Date
        values.put(client, "" + item.get(2));// Client
        values.put(prepared_by, "" + item.get(3));// Prepared By
        values.put(address, "" + item.get(4));// Address
        values.put(lat_long, "" + item.get(5));// LatLong
        values.put(template_id, "" + item.get(6));// Template ID
        values.put(template_name, "" + item.get(7));// Template name
        values.put(field1, "" + item.get(8));// Field 1
        values.put(field2, "" + item.get(9));// Field 2
        values.put(field3, "" + item.get(10));// Field 3
        values.put(field4, "" + item.get(11));// Field 4
        values.put(field5, "" + item.get(12));// Field 5

        db.update(DRAFT_TABLE, values, inspection_id + "=?", new String[]{String.valueOf(inspectionID)});
        db.close();
    }

    /**
     * Get all draft inspections
     *
     **/
    public ArrayList<DraftModel> getDraftInspectionAll() {
        // Reads every draft header row into a DraftModel. The rows come in SQLite's natural order,
        // because the query has no ORDER BY.
        ArrayList<DraftModel> mlist = new ArrayList<DraftModel>();

        // A RuntimeException anywhere in the block is swallowed, and the list is returned with
        // whatever models were added before the failure. That may be an empty list.
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            Cursor c = db.rawQuery("SELECT * FROM " + DRAFT_TABLE, null);

            // On an empty table moveToFirst returns false, the loop is skipped, and an empty list
            // is returned.
            if (c.moveToFirst()) {//to fix the row index out of bound (-1) error
                while (c.isAfterLast() == false) {

                    DraftModel model = new DraftModel();

                    // SELECT * supplies every column, so each getColumnIndex finds its name. The
                    // header columns for overall condition, maintenance and note are not copied
                    // into the model.
                    model.setInspection_id(c.getString(c.getColumnIndex(inspection_id)));
                    model.setReport_number(c.getString(c.getColumnIndex(report_number)));
                    model.setClient(c.getString(c.getColumnIndex(client)));
                    model.setInspection_date(c.getString(c.getColumnIndex(inspection_date)));
                    model.setPrepared_by(c.getString(c.getColumnIndex(prepared_by)));
                    model.setLat_long(c.getString(c.getColumnIndex(lat_long)));
                    model.setAddress(c.getString(c.getColumnIndex(address)));
                    model.setTemplate_id(c.getString(c.getColumnIndex(template_id)));
                    model.setTemplate_name(c.getString(c.getColumnIndex(template_name)));
                    model.setField1(c.getString(c.getColumnIndex(field1)));
                    model.setField2(c.getString(c.getColumnIndex(field2)));
                    model.setField3(c.getString(c.getColumnIndex(field3)));
                    model.setField4(c.getString(c.getColumnIndex(field4)));
                    model.setField5(c.getString(c.getColumnIndex(field5)));

                    mlist.add(model);

                    c.moveToNext();
                }
            }
            c.close();
            db.close();
        } catch (RuntimeException r) {
        }

        return mlist;
    }

    /**
     * Get draft by inspection id
     *
     **/
    public ArrayList<DraftModel> getDraftByInspectionID(String inspectionID) {
        // Returns a list even though id is the primary key, so the list has either zero or one
        // element.
        ArrayList<DraftModel> mlist = new ArrayList<DraftModel>();

        String selectQuery = "SELECT * FROM " + DRAFT_TABLE + " WHERE " + inspection_id + " = ? ";

        // There is no try here, unlike getDraftInspectionAll, so a database error reaches the
        // caller.
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(inspectionID)});

        //to fix the row index out of bound (-1) error
        if (c.moveToFirst()) {
            // Loops the same way as getDraftInspectionAll. With a unique key it runs at most once.
            while (c.isAfterLast() == false) {
                DraftModel model = new DraftModel();

                model.setInspection_id(c.getString(c.getColumnIndex(inspection_id)));
                model.setReport_number(c.getString(c.getColumnIndex(report_number)));
                model.setClient(c.getString(c.getColumnIndex(client)));
                model.setInspection_date(c.getString(c.getColumnIndex(inspection_date)));
                model.setPrepared_by(c.getString(c.getColumnIndex(prepared_by)));
                model.setLat_long(c.getString(c.getColumnIndex(lat_long)));
                model.setAddress(c.getString(c.getColumnIndex(address)));
                model.setTemplate_id(c.getString(c.getColumnIndex(template_id)));
                model.setTemplate_name(c.getString(c.getColumnIndex(template_name)));
                model.setField1(c.getString(c.getColumnIndex(field1)));
                model.setField2(c.getString(c.getColumnIndex(field2)));
                model.setField3(c.getString(c.getColumnIndex(field3)));
                model.setField4(c.getString(c.getColumnIndex(field4)));
                model.setField5(c.getString(c.getColumnIndex(field5)));

                mlist.add(model);

                c.moveToNext();
            }
        }
        c.close();
        db.close();

        return mlist;
    }

    /***
     * Insert item
     * @param condition: stored as the <b>condition</b> and used to initialize 'status'
     * @param subgroup: Param ID to differentiate checklist and notes when INSTRUCTIONS and NOTES are used on the same time
     * @param type to define the checklist type
     * @param order to sort the list
     ***/
    public void insertInspection(String inspectionID, String ids, String checkList, String condition, String subgroup, String type, String range, int order) {
        // Adds one checklist row per call. The note and the four URL columns start as empty
        // strings, not NULL, so later reads return "" until the matching update method runs.
        SQLiteDatabase db_ = this.getWritableDatabase();
        ContentValues values_ = new ContentValues();

        values_.put(CHECKLIST_ID, ids);//ID
        values_.put(CHECKLIST_INSPECTION_ID, inspectionID);// Inspection id
        values_.put(CHECKLIST, checkList);// Checklist item
        values_.put(NOTE, "");// NOTE
        values_.put(SUBGROUP, subgroup);//Subgroup
        values_.put(URL1, "");// Url_1
        values_.put(URL2, "");// Url_2
        values_.put(URL3, "");// Url_3
        values_.put(URL4, "");// Url_4
        values_.put(CONDITION, condition);// Condition
        // status starts with the same value as condition. updateInspectionCondition later changes
        // only condition, so status keeps this first value.
        values_.put(STATUS, condition);//Status initialize
        values_.put(TYPE, type);//Checklist type
        values_.put(RANGE, range);//Status range
        // order is stored as an integer. For example, items inserted with 0, 1 and 2 carry those
        // values back through getInspectionAll.
        values_.put(SORT_ORDER, order);//Sort order
        // Inserting Row
        db_.insert(INSPECTION_TABLE, null, values_);
        db_.close(); // Closing database connection
    }

    /**
     * Changes the condition of every row that matches both checklist id and inspection id. If no
     * row matches, nothing happens and no error is raised.
     */
    public void updateInspectionCondition(String inspectionID, String ids, String condition) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(CONDITION, condition);// Condition
        db.update(INSPECTION_TABLE, values, CHECKLIST_ID + "=? and " + CHECKLIST_INSPECTION_ID + "=?",
                new String[]{String.valueOf(ids), String.valueOf(inspectionID)});
        db.close();
    }

    /**
     * Replaces the note of the rows matching the id pair. A null note is stored as SQL NULL,
     * because ContentValues keeps the null as it is.
     */
    public void updateInspectionNote(String inspectionID, String ids, String note) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(NOTE, note);// Note
        db.update(INSPECTION_TABLE, values, CHECKLIST_ID + "=? and " + CHECKLIST_INSPECTION_ID + "=?",
                new String[]{String.valueOf(ids), String.valueOf(inspectionID)});
        db.close();
    }

    /**
     * Sets all four URL columns together, so a caller changing one photo must pass the other three
     * current values to keep them.
     */
    public void updateInspectionUrl(String inspectionID, String ids, String url1, String url2, String url3, String url4) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(URL1, url1);// url_1
        values.put(URL2, url2);// url_2
        values.put(URL3, url3);// url_3
        values.put(URL4, url4);// url_4
        db.update(INSPECTION_TABLE, values, CHECKLIST_ID + "=? and " + CHECKLIST_INSPECTION_ID + "=?",
                new String[]{String.valueOf(ids), String.valueOf(inspectionID)});
        db.close();
    }

    /**
     * Get checklist item by inspection id and checklist id
     *
     **/
    public ArrayList<InspectionChkModel> getInspectionModel(String inspectionID, String ids) {
        // Returns a list of zero or one model. If several rows share the id pair, only the first
        // row SQLite returns is used.
        ArrayList<InspectionChkModel> mlist = new ArrayList<InspectionChkModel>();

        String selectQuery = "SELECT * FROM " + INSPECTION_TABLE + " WHERE " + CHECKLIST_ID + " = ? and " + CHECKLIST_INSPECTION_ID + "=?";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(ids), String.valueOf(inspectionID)});

        //to fix the row index out of bound (-1) error
        if (c.getCount() != 0) {
            c.moveToNext();
            InspectionChkModel model = new InspectionChkModel();

            String checklistId = c.getString(c.getColumnIndex(CHECKLIST_ID));
            String checkList = c.getString(c.getColumnIndex(CHECKLIST));
            String condition = c.getString(c.getColumnIndex(CONDITION));
            String note = c.getString(c.getColumnIndex(NOTE));
            String subgroup = c.getString(c.getColumnIndex(SUBGROUP));
            // This read fills the fields for type, subgroup, note and the URLs, but not range or
            // sort order. Those two stay at the model's defaults.
            String chk_type = c.getString(c.getColumnIndex(TYPE));
            String url_1 = c.getString(c.getColumnIndex(URL1));
            String url_2 = c.getString(c.getColumnIndex(URL2));
            String url_3 = c.getString(c.getColumnIndex(URL3));
            String url_4 = c.getString(c.getColumnIndex(URL4));

            model.setmId(checklistId);
            model.setCheckList(checkList);
            model.setCondition(condition);
            model.setSubgroup(subgroup);
            model.setNote(note);
            model.setUrl1(url_1);
            model.setUrl2(url_2);
            model.setUrl3(url_3);
            model.setUrl4(url_4);
            model.setType(chk_type);
            mlist.add(model);

            // On this branch only the cursor is closed.
            c.close();
        } else {
            c.close();
            db.close();
        }

        return mlist;
    }

    /**
     * Get all checklist items by inspection id
     *
     **/
    public ArrayList<InspectionChkModel> getInspectionAll(String inspectionID) {
        // Loads every checklist row of one inspection into InspectionChkModel objects. The query
        // has no ORDER BY, so a caller that needs the stored sort order must sort on the model's
        // sort value.
        ArrayList<InspectionChkModel> mlist = new ArrayList<InspectionChkModel>();
        String checklistId, checkList, condition, subgroup, note, url_1, url_2, url_3, url_4, chk_type, chk_range;
        InspectionChkModel model;

        // As in getDraftInspectionAll, a RuntimeException is swallowed and the partly filled list
        // is returned.
        try {
            String selectQuery = "SELECT * FROM " + INSPECTION_TABLE + " WHERE " + CHECKLIST_INSPECTION_ID + "=?";

            SQLiteDatabase db = this.getWritableDatabase();
            Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(inspectionID)});

            //to fix the row index out of bound (-1) error
            if (c.moveToFirst()) {
                while (c.isAfterLast() == false) {
                    checklistId = c.getString(c.getColumnIndex(CHECKLIST_ID));
                    checkList = c.getString(c.getColumnIndex(CHECKLIST));
                    condition = c.getString(c.getColumnIndex(CONDITION));
                    note = c.getString(c.getColumnIndex(NOTE));
                    subgroup = c.getString(c.getColumnIndex(SUBGROUP));
                    chk_type = c.getString(c.getColumnIndex(TYPE));
                    chk_range = c.getString(c.getColumnIndex(RANGE));
                    url_1 = c.getString(c.getColumnIndex(URL1));
                    url_2 = c.getString(c.getColumnIndex(URL2));
                    url_3 = c.getString(c.getColumnIndex(URL3));
                    url_4 = c.getString(c.getColumnIndex(URL4));

                    // getInt on this column returns 0 for a NULL value, so a row written without
                    // an order reads back as 0.
                    int sortOrder = c.getInt(c.getColumnIndex(SORT_ORDER));

                    model = new InspectionChkModel();
                    model.setmId(checklistId);
                    model.setCheckList(checkList);
                    model.setCondition(condition);
                    model.setSubgroup(subgroup);
                    model.setNote(note);
                    model.setType(chk_type);
                    model.setRange(chk_range);
                    model.setSort_order(sortOrder);
                    model.setUrl1(url_1);
                    model.setUrl2(url_2);
                    model.setUrl3(url_3);
                    model.setUrl4(url_4);
                    mlist.add(model);
                    c.moveToNext(); //check if there is another
                }
            }
            c.close();
            db.close();
        } catch (RuntimeException r) {
        }

        return mlist;
    }

    /**
     * Get all checklist ids by inspection id
     *
     **/
    public ArrayList<String> getInspectionAllArray(String inspectionID) {
        // Same query as getInspectionAll, but only the checklist id of each row is kept. An
        // inspection with two rows sharing a checklist id yields that id twice.
        ArrayList<String> mlist = new ArrayList<String>();
        String checklistId;

        try {
            String selectQuery = "SELECT * FROM " + INSPECTION_TABLE + " WHERE " + CHECKLIST_INSPECTION_ID + "=?";

            SQLiteDatabase db = this.getWritableDatabase();
            Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(inspectionID)});

            //to fix the row index out of bound (-1) error
            if (c.moveToFirst()) {
                while (c.isAfterLast() == false) {
                    checklistId = c.getString(c.getColumnIndex(CHECKLIST_ID));
                    mlist.add(checklistId);
                    c.moveToNext(); //check if there is another
                }
            }
            c.close();
            db.close();
        } catch (RuntimeException r) {
        }

        return mlist;
    }

    /**
     * Delete item
     *
     **/
    public void deleteInspection(String inspectionID, String checklistID) {
        // Removes every row matching both ids. The draft header is left in place, and a pair with
        // no rows deletes nothing.
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(INSPECTION_TABLE, CHECKLIST_ID + "=? and " + CHECKLIST_INSPECTION_ID + "=?",
                new String[]{String.valueOf(checklistID), String.valueOf(inspectionID)});
        db.close();
    }

    /**
     * Delete all items and the draft by inspection id
     *
     **/
    public void deleteInspectionAll(String inspectionID) {
        // Removes the checklist rows first and the header row second, each through its own
        // getWritableDatabase and close. After both steps no row for that id remains in either
        // table.
        SQLiteDatabase db = this.getWritableDatabase();

        db.delete(INSPECTION_TABLE, CHECKLIST_INSPECTION_ID + "=?", new String[]{String.valueOf(inspectionID)});
        db.close();

        // delete draft inspection ID
        SQLiteDatabase db2 = this.getWritableDatabase();
        db2.delete(DRAFT_TABLE, inspection_id + "=?", new String[]{String.valueOf(inspectionID)});
        db2.close();
    }

    /**
     * Delete all rows of the checklist table
     *
     **/
    public void deleteTable() {
        // Clears the checklist table for every inspection while leaving the draft table and the
        // schema as they are. Later inserts continue the AUTOINCREMENT key_id sequence instead of
        // restarting at 1.
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(INSPECTION_TABLE, null, null);
        db.close();
    }

    /***
     * get String table
     ***/
    public String tableToString() {
        // Dumps only the checklist table as text. It owns and closes both the cursor and the
        // database it opens.
        SQLiteDatabase db = this.getWritableDatabase();
        String tableString = String.format("Table %s:\n", INSPECTION_TABLE);
        Cursor allRows = db.rawQuery("SELECT * FROM " + INSPECTION_TABLE, null);
        tableString += cursorToString(allRows);
        allRows.close();
        db.close();
        return tableString;
    }

    /**
     * The caller owns the cursor. This method leaves it after the last row and does not close it.
     * An empty cursor yields "".
     */
    public String cursorToString(Cursor cursor) {
        String cursorString = "";
        if (cursor.moveToFirst()) {
            String[] columnNames = cursor.getColumnNames();
            // Writes a header line with each column name followed by " ][ ". For columns key_id
            // and note this gives "key_id ][ note ][ " and then a newline.
            for (String name : columnNames) cursorString += String.format("%s ][ ", name);
            cursorString += "\n";
            do {
                for (String name : columnNames) {
                    // Writes one line per row in the same column order. A NULL value prints as
                    // "null" through String.format, so a row with key 1 and an empty note prints
                    // as "1 ][  ][ ".
                    cursorString += String.format("%s ][ ", cursor.getString(cursor.getColumnIndex(name)));
                }
                cursorString += "\n";
            } while (cursor.moveToNext());
        }
        return cursorString;
    }

}
