/*
 * Stores saved chats in a SQLite table of three text columns, name, cc and number, with no key, so
 * duplicate rows can exist. open() must run before delete, insert, edit or getall, since they all
 * use the db it sets; close() closes the helper. Rows are found by the pair of cc and number.
 */
package com.obdalio.whatsdirectnumber;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import obdalio.extra.PLog;

public class Database {
    public String DBNAME = "directwhatsapp";

    public String TABLENM = "savedchat";

    public String NM = "name";
    public String CC = "cc";
    public String NO = "number";


    /**
     * Builds "create table savedchat (name TEXT , cc TEXT , number TEXT );".
     */
    public String CREATETAB = "create table " + TABLENM + " ("
            +NM+" TEXT , "+
            CC + " TEXT , " + NO + " TEXT " + ");";

    SQLiteDatabase db;
    private Context context;
    DBHelpher dbhelper;

    public Database (Context c) {
        this.context = c;
        dbhelper = new DBHelpher(context);
    }
    public Database open()
    {
        db= dbhelper.getWritableDatabase();
        return this;

    }
    public void  close()
    {
        dbhelper.close();
    }
    // Values are bound as strings ("null" for null) so they match rows stored the same way
    public void delete(String cc,String no){
        db.execSQL("delete from "+TABLENM+
                " where "+CC +" = ? and " +NO +" = ? ;",
                new Object[]{String.valueOf(cc), String.valueOf(no)});
        PLog.print("Deleted  "+cc+no);
    }

    /**
     * Values go in column order name, cc, number; as in delete, a null argument is stored as the
     * string "null".
     */
    public void insert(String nm,String cc,String no	) {
        db.execSQL("insert into "+TABLENM+
                " values(?,?,?);",
                new Object[]{String.valueOf(nm), String.valueOf(cc), String.valueOf(no)});
    }
    /**
     * Renames every row that has this cc and number; if no row matches, nothing changes.
     */
    public void edit(String nm,String cc,String no	) {
        db.execSQL("update "+TABLENM+" set "+" "+NM+" = " +" ?"+" where "+ CC + " " +" = ? and "
                + NO + " " + " = " +"?" +";",
                new Object[]{String.valueOf(nm), String.valueOf(cc), String.valueOf(no)});
    }
    /**
     * Columns come back in table order, name, cc, number; the caller has to close the cursor.
     */
    public Cursor getall(){
        return db.rawQuery("select * from "+TABLENM+" ;",null);
    }
    public class DBHelpher extends SQLiteOpenHelper {
        public DBHelpher(Context context) {
            // Version 1; raising it runs onUpgrade, which drops the table and every saved row with
            // it.
            super(context, DBNAME, null, 1);
        }
        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(CREATETAB);

        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL(("drop table if exists "+TABLENM));
            this.onCreate(db);
        }

    }
}
