/*
 * Follows the same helper pattern as the user store, but for a reading-history table in database
 * "userreads". Each row holds a book id, name, section, read index and date, all as text. add
 * inserts a new row on every call, so repeated saves of one book leave several rows. find reads
 * back a section by book id and name.
 */
package com.example.booklassfreenovel.ui;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * 创建数据库以及数据的表
 */
public class MyDBreads extends SQLiteOpenHelper {


    private SQLiteDatabase db;
    public MyDBreads(Context context) {
        super(context, "userreads", null, 1);
        db = getWritableDatabase();
    }
    /**
     * Shared by all add calls; the five keys are overwritten on each call.
     */
    private ContentValues values = new ContentValues();
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS userreads(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "bookid TEXT,bookname TEXT,booksection TEXT," +"book_readindex TEXT,book_readdate TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db,int oldVersion,int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS userreads");
        onCreate(db);
    }
    public void onUpgradeNew() {
        db.execSQL("DROP TABLE IF EXISTS userreads");
        onCreate(db);
    }
    public void add(String bookid,String bookname,String booksection,String book_readindex,String book_readdate) {
        values.put("bookid",bookid);
        values.put("bookname",bookname);
        values.put("booksection",booksection);
        values.put("book_readindex",book_readindex);
        values.put("book_readdate",book_readdate);
        db.insert("userreads",null,values);
    }
    private Cursor cursor;
    /**
     * Runs the same query as find: name is matched to bookid and password to bookname, and the
     * first match's booksection is returned, or null. No row is removed.
     */
    public String delete(String name,String password) {
        cursor = db.query("userreads",new String[]{"booksection"},"bookid=? and bookname=?", new String[]{name,password},null,null,null);
        if(!cursor.moveToFirst()) return null; //没有此书的记录
        return cursor.getString(cursor.getColumnIndex("booksection"));
    }
    public String find(String name,String password) {
        // When several rows share the book id and name, the cursor's first row wins; no ordering
        // is given.
        cursor = db.query("userreads",new String[]{"booksection"},"bookid=? and bookname=?", new String[]{name,password},null,null,null);
        if(!cursor.moveToFirst()) return null; //没有此书的记录
        return cursor.getString(cursor.getColumnIndex("booksection"));
    }

    public ArrayList<User> getAllData_LocalUser() {
        // Creates the table if missing, then builds one User from the row with the greatest
        // bookid, using bookid as name and bookname as password, or a "newuser" placeholder when
        // empty.
        onCreate(db);
        ArrayList<User> listnames = new ArrayList<>();
        Cursor cursor = db.query("userreads", null, null,null, null, null, "bookid DESC");
        if(cursor.moveToNext()) {
            String name =  cursor.getString(cursor.getColumnIndex("bookid"));
            String password =  cursor.getString(cursor.getColumnIndex("bookname"));
            User udd=new User(name,password);
            listnames.add(udd);
        }
        else{
            String name="newuser";
            String password=name;
            User udd=new User(name,password);
            listnames.add(udd);
        }
        cursor.close();
        return listnames;
    }

    public ArrayList<User> getAllData() {
        ArrayList<User> listnames = new ArrayList<>();
        Cursor cursor = db.query("userreads", null, null,null, null, null, "bookid DESC");
        // Every row becomes a User, ordered by bookid descending as text, so "9" sorts before
        // "10".
        while(cursor.moveToNext()) {
            String name =  cursor.getString(cursor.getColumnIndex("bookid"));
            String password =  cursor.getString(cursor.getColumnIndex("bookname"));
            User udd=new User(name,password);
            listnames.add(udd);
        }
        cursor.close();
        return listnames;
    }



}
