/*
 * Offline PDFs live in one table of belmelia.db at schema version 1. insertRecord writes a
 * ContactModel's name and path as a new row, and getAllRecords reads every row back as new
 * ContactModel objects.
 */
package com.belmelia.belmelia.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.belmelia.belmelia.model.ContactModel;

import java.util.ArrayList;

/**
 * The PDFs saved for offline reading: their names and file paths, in the order they were saved.
 */
public class SQLiteHelper extends SQLiteOpenHelper {
    static final String TABLE = "offline_pdf";

    public SQLiteHelper(Context context) {
        super(context, "belmelia.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The AUTOINCREMENT id grows with each insert, and getAllRecords sorts by it.
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, product_name TEXT, product_url TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void insertRecord(ContactModel contact) {
        ContentValues values = new ContentValues();
        values.put("product_name", contact.getProduct_name());
        values.put("product_url", contact.getProduct_url());
        // Nothing checks for duplicates, so saving the same PDF twice gives two rows.
        getWritableDatabase().insert(TABLE, null, values);
    }

    public ArrayList<ContactModel> getAllRecords() {
        ArrayList<ContactModel> records = new ArrayList<>();
        // No filter and all columns; ordering by id returns the oldest first.
        Cursor cursor = getReadableDatabase().query(TABLE, null, null, null, null, null, "id");
        while (cursor.moveToNext()) {
            ContactModel contact = new ContactModel();
            // Columns are found by name, so their position in the table does not matter.
            contact.setProduct_name(cursor.getString(cursor.getColumnIndex("product_name")));
            contact.setProduct_url(cursor.getString(cursor.getColumnIndex("product_url")));
            records.add(contact);
        }
        // Only the cursor is closed; the database stays open, held by the helper.
        cursor.close();
        return records;
    }
}
