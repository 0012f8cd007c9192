/*
 * Creates and opens the app's local SQLite database through SQLiteOpenHelper, which calls onCreate
 * only when the database file does not yet exist; the only table defined is USERINFO, built there.
 */
package com.fenrevio.school.dispose;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "TaWai.db"; // 数据库名称
    /**
     * Version used by the one-argument constructor; SQLiteOpenHelper compares it with the version
     * stored in the file to decide whether onCreate or onUpgrade runs.
     */
    private static final int DB_VERSION = 1; // 数据库版本

    /**
     * Lets the caller choose file name, cursor factory and version instead of DB_NAME and
     * DB_VERSION; a different name opens a separate database file.
     */
    public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
                          int version) {
        super(context, name, factory, version);
    }

    public DatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION); // 父类构造方法
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createUserInfoDB(db); // 创建UserInfo表
    }

    /**
     * Builds a single CREATE TABLE statement. IF NOT EXISTS makes it a no-op when USERINFO already
     * exists, and _id autoincrements, so inserts need not supply it. Most measurement columns are
     * TEXT, so their values read back as strings.
     */
    private void createUserInfoDB(SQLiteDatabase db) {
        StringBuffer sBuffer = new StringBuffer();
        sBuffer.append("CREATE TABLE IF NOT EXISTS USERINFO  (");
        sBuffer.append("_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, ");
        sBuffer.append("user_id INTEGER,");
        sBuffer.append("username TEXT,");
        sBuffer.append("name TEXT,");
        sBuffer.append("point TEXT," );
        sBuffer.append("endTime TEXT,");
        sBuffer.append("sport_type INTEGER,");
        sBuffer.append("startplace TEXT,");
        sBuffer.append("endplace TEXT,");
        sBuffer.append("mileage TEXT,");
        sBuffer.append("calorie TEXT,");
        sBuffer.append("minhight TEXT,");
        sBuffer.append("maxhight TEXT,");
        sBuffer.append("locate_pace TEXT,");
        sBuffer.append("useTime TEXT,");
        sBuffer.append("meanSpeed TEXT,");
        sBuffer.append("isUpdate INTEGER,");
        sBuffer.append("shotPath TEXT)");
        db.execSQL(sBuffer.toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
    }
}
