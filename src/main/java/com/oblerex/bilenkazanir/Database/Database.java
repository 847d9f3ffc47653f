/*
 * Keeps a small local SQLite table of per-user values (user id, day, date-time, city, rights) and
 * offers insert, update, read and clear helpers around it. Every method opens its own database
 * handle through SQLiteOpenHelper and runs a single statement or query. The update methods match
 * rows by user_id, while the reads either take the first row by column position or walk every row
 * and keep the last one. The reads therefore return the most recently inserted row's values when
 * several rows exist, and null or an empty map when the table is empty.
 */
package com.oblerex.bilenkazanir.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;

public class Database extends SQLiteOpenHelper {

    private static final int DATABASE_VERSION = 1;

    private static final String DATABASE_NAME = "quizf01";
    private static final String TABLE_NAME = "quiz_app_1";

    /**
     * These names are used both in the CREATE TABLE text and in every read and write, so renaming
     * one changes the schema; an already-installed table keeps its old columns because onCreate
     * runs only when the database file is first created.
     */
    private static String ID = "id";
    private static String USERID = "user_id";
    private static String DATETIME = "datetime";
    private static String DAY = "day";
    private static String CITY = "city";
    private static String RIGHTS = "rights";

    public Database(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Column positions follow this order: id 0, user_id 1, day 2, datetime 3, city 4, rights
        // 5, and DBDescription reads by these positions.
        String CREATE_TABLE =
                "CREATE TABLE " + TABLE_NAME + "("+ID+" INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + USERID + " TEXT," + DAY + " TEXT,"+DATETIME+" TEXT,"+CITY+" TEXT,"+RIGHTS+" TEXT)";
        db.execSQL(CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Always inserts a new row rather than replacing one, so two calls leave two rows, and the
     * getters below then return the second row's values.
     */
    public void addDatabase(String userid, String day,String city,String rights,String datetime){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(USERID, userid);
        values.put(DAY, day);
        values.put(CITY, city);
        values.put(RIGHTS, rights);
        values.put(DATETIME, datetime);
        db.insert(TABLE_NAME, null, values);
        db.close();

    }

    /**
     * Sets datetime on every row whose user_id equals the argument; with no match, zero rows
     * change and nothing is inserted.
     */
    public void dateTimeUpdate(String datetime,String userid){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv=new ContentValues();
        cv.put(DATETIME, datetime);
        db.update(TABLE_NAME, cv, USERID + " = ?", new String[] { String.valueOf(userid) });
    }

    /**
     * Same matching as dateTimeUpdate, but the parameters come in the order userid then day.
     */
    public void DayUpdate(String userid,String day){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv=new ContentValues();
        cv.put(DAY, day);
        db.update(TABLE_NAME, cv, USERID + " = ?", new String[] { String.valueOf(userid) });
    }


    /**
     * Returns only the first row, read by position: index 1 goes to user_id, 2 to day, 5 to rights
     * and 4 to city; datetime at index 3 is not included.
     */
    public HashMap<String, String> DBDescription() {
        HashMap<String, String> user = new HashMap<String, String>();
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "SELECT * FROM " + TABLE_NAME;
        Cursor cursor = db.rawQuery(selectQuery, null);
        // On an empty result moveToFirst returns false, and the count check then skips every
        // getString, so an empty map is returned.
        cursor.moveToFirst();
        if (cursor.getCount() > 0) {
            user.put(USERID, cursor.getString(1));
            user.put(DAY, cursor.getString(2));
            user.put(RIGHTS, cursor.getString(5));
            user.put(CITY, cursor.getString(4));
        }
        cursor.close();
        db.close();
        return user;
    }

    /**
     * Counts by fetching every row and taking the cursor's count.
     */
    public int getRowCount() {
        SQLiteDatabase db = this.getReadableDatabase();
        String countQuery = "SELECT  * FROM " + TABLE_NAME;
        Cursor cursor = db.rawQuery(countQuery, null);
        int rowCount = cursor.getCount();
        db.close();
        cursor.close();
        return rowCount;
    }

    /**
     * Removes all rows but keeps the table; with AUTOINCREMENT, new ids continue after the highest
     * id used before.
     */
    public void resetTable() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_NAME, null, null);
        db.close();
    }

    /**
     * Each pass overwrites the value, so the last row's datetime is returned, or null when the
     * table has no rows.
     */
    public String getDateTime(){
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLE_NAME, new String[]{ID,RIGHTS,DAY,CITY,USERID,DATETIME}, null,null, null, null, null);
        String datetime = null;
        while (cursor.moveToNext()){
            datetime = cursor.getString(cursor.getColumnIndex(DATETIME));

        }
        cursor.close();
        return datetime;

    }

    /**
     * Same last-row walk as getDateTime, reading the day column.
     */
    public String getDay(){
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLE_NAME, new String[]{ID,RIGHTS,DAY,CITY,USERID,DATETIME}, null,null, null, null, null);
        String day = null;
        while (cursor.moveToNext()){
           day = cursor.getString(cursor.getColumnIndex(DAY));
        }
        cursor.close();
        return day;

    }

    /**
     * Same last-row walk, reading the city column.
     */
    public String getCity(){
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLE_NAME, new String[]{ID,RIGHTS,DAY,CITY,USERID,DATETIME}, null,null, null, null, null);
        String city = null;
        while (cursor.moveToNext()){
            city = cursor.getString(cursor.getColumnIndex(CITY));
        }
        cursor.close();
        return city;

    }

    /**
     * Same last-row walk; both tasks in UserSettings send this value as the user id, so an empty
     * table sends null.
     */
    public String getUserId(){
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLE_NAME, new String[]{ID,RIGHTS,DAY,CITY,USERID,DATETIME}, null,null, null, null, null);
        String userId = null;
        while (cursor.moveToNext()){
            userId = cursor.getString(cursor.getColumnIndex(USERID));
        }
        cursor.close();
        return userId;

    }
}
