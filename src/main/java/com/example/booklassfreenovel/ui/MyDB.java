/*
 * Wraps a local SQLite database holding a "user" table of name, password and nickname rows. The
 * constructor opens a writable handle once and every method reuses it. The login page calls
 * onUpgradeNew and then add, so after a login the table holds exactly that one row. Readers return
 * User objects built from name and password.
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
public class MyDB extends SQLiteOpenHelper {


    private SQLiteDatabase db;
    public MyDB(Context context) {
        super(context, "user", null, 1);
        db = getWritableDatabase();
    }
    /**
     * One ContentValues reused by every add; each call overwrites the same three keys, so no value
     * carries over between rows.
     */
    private ContentValues values = new ContentValues();
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS user(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "name TEXT,password TEXT,nickname TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db,int oldVersion,int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS user");
        onCreate(db);
    }
    /**
     * Drops and recreates the table on demand, which empties it without a version change.
     */
    public void onUpgradeNew() {
        db.execSQL("DROP TABLE IF EXISTS user");
        onCreate(db);
    }
    public void add(String name,String password,String nickname) {
        values.put("name",name);
        values.put("password",password);
        values.put("nickname",nickname);
        db.insert("user",null,values);
    }
    private Cursor cursor;
    public String find(String name,String password) {
        cursor = db.query("user",new String[]{"nickname"},"name=? and password=?", new String[]{name,password},null,null,null);
        // Returns null when no row has both the given name and password; otherwise the first
        // match's nickname.
        if(!cursor.moveToFirst()) return null; //用户名或密码不正确
        return cursor.getString(cursor.getColumnIndex("nickname"));
    }

    public ArrayList<User> getAllData_LocalUser() {
        // Creates the table if it is missing, then returns a one-element list: the row with the
        // greatest name, or a "newuser"/"newuser" placeholder when the table is empty.
        onCreate(db);
        ArrayList<User> listnames = new ArrayList<>();
        Cursor cursor = db.query("user", null, null,null, null, null, "name DESC");
        if(cursor.moveToNext()) {
            String name =  cursor.getString(cursor.getColumnIndex("name"));
            String password =  cursor.getString(cursor.getColumnIndex("password"));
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
        Cursor cursor = db.query("user", null, null,null, null, null, "name DESC");
        while(cursor.moveToNext()) {
            String name =  cursor.getString(cursor.getColumnIndex("name"));
            String password =  cursor.getString(cursor.getColumnIndex("password"));
            User udd=new User(name,password);
            listnames.add(udd);
        }
        cursor.close();
        return listnames;
    }



}
