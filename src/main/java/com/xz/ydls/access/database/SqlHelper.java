/*
 * Opens the app's SQLite file through a single helper shared by the whole process. getInstance
 * creates that helper lazily with double-checked locking. On first open, the framework calls
 * onCreate, which creates the region table. onUpgrade has no steps for VERSION 1.
 */
package com.xz.ydls.access.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.xz.base.util.StringUtil;

public class SqlHelper extends SQLiteOpenHelper {
    public static final String DB_NAME = "ydls.db";

    public static final String TABLE_REGION = "region";
    public static final String TABLE_APP_CONFIG = "app_config";

    /**
     * Schema version given to SQLiteOpenHelper; raising it makes the framework call onUpgrade on
     * existing databases.
     */
    public static final int VERSION = 0x1;

    private SqlHelper(Context context) {
        super(context, DB_NAME, null, VERSION);
    }

    /**
     * Volatile, so a thread that sees a non-null instance also sees it fully built.
     */
    private static volatile SqlHelper instance;
    private static final Object lockObj = new Object();
    /**
     * The context from the first call is the one kept; later calls return the same helper whatever
     * context they pass.
     */
    public static SqlHelper getInstance(Context context) {
        if(instance == null) {
            synchronized (lockObj) {
                if(instance == null) {
                    instance = new SqlHelper(context);
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The pieces are joined by StringUtil.convertToString into one statement. Since _id is the
        // only key, id has no uniqueness rule, and inserting the same region twice stores two
        // rows.
        String[] regionSqlArray = {
                "create table if not exists ", TABLE_REGION,
                " ( _id integer primary key autoincrement, ",
                "id varchar(8), ",
                "name nvarchar(20), ", "type integer, ", "parent_id varchar(8))"};
        db.execSQL(StringUtil.convertToString(regionSqlArray));
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
