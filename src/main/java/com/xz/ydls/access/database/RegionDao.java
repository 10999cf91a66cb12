/*
 * Stores region rows in the local SQLite table named by SqlHelper.TABLE_REGION and reads them back
 * as Region objects. The constructor takes the writable database from the shared SqlHelper and
 * keeps it in db for every later call. insert writes a batch inside one transaction. The three
 * queryList overloads run the same select with no filter, a type filter, or a type and parent_id
 * filter, always sorted by id ascending, and fill each Region through initInfo on the cursor.
 */
package com.xz.ydls.access.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.xz.base.util.LogUtil;
import com.xz.ydls.domain.entity.Region;

import java.util.ArrayList;
import java.util.List;

public class RegionDao  {
    private String tag = "RegionDao";

    protected Context mContext;
    /**
     * Opened once in the constructor and reused by insert, the queries and close.
     */
    private SQLiteDatabase db;

    public RegionDao(Context context) {
        this.mContext = context;
        SqlHelper helper = SqlHelper.getInstance(context);
        db = helper.getWritableDatabase();
    }


    /**
     * A null list returns without touching the database. All rows share one transaction, so they
     * commit together. db.insert returns the new row id, or -1 for a row that failed, and that
     * value is only logged, so a failed row does not stop the batch. An exception skips
     * setTransactionSuccessful, so endTransaction rolls back every row of this call, and the
     * exception is logged instead of thrown.
     */
    public void insert(List<Region> regions) {
        if(null == regions) {
            return;
        }

        db.beginTransaction();
        try {
            for(Region region : regions) {
                ContentValues values = new ContentValues();
                values.put("id", region.getId());
                values.put("type", region.getType());
                values.put("name", region.getName());
                values.put("parent_id", region.getParent_id());
                Long result = db.insert(SqlHelper.TABLE_REGION, null, values);
                LogUtil.info(tag, String.valueOf(result));
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            LogUtil.error(tag, e.getMessage());
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Both filters are passed as bind arguments, with type turned into text, for example type 2
     * becomes "2". A filter that matches nothing gives an empty list, not null.
     */
    public List<Region> queryList(String parent_id, int type) {
        String sql = " select id,name,type,parent_id " +
                "from " + SqlHelper.TABLE_REGION + " where " +
                "type = ? and parent_id = ? order by id asc";

        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(type), parent_id});
        List<Region> list = new ArrayList<Region>();

        // The list starts empty, so a null or empty cursor still yields an empty list; the cursor
        // is closed once its rows are read.
        if (null != cursor)	{
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    Region region = new Region();
                    region.initInfo(cursor);
                    list.add(region);
                }
            }
            cursor.close();
        }
        return list;
    }
    /**
     * Returns every stored region in id order, or an empty list for an empty table.
     */
    public List<Region> queryList() {
        String sql = " select id,name,type,parent_id " +
                "from " + SqlHelper.TABLE_REGION + " order by id asc";

        Cursor cursor = db.rawQuery(sql, new String[]{});
        List<Region> list = new ArrayList<Region>();

        if (null != cursor)	{
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    Region region = new Region();
                    region.initInfo(cursor);
                    list.add(region);
                }
            }
            cursor.close();
        }
        return list;
    }
    /**
     * Filters on type only, so regions of that type under any parent_id are included.
     */
    public List<Region> queryList(int type) {
        String sql = " select id,name,type,parent_id " +
                "from " + SqlHelper.TABLE_REGION + " where " +
                "type = ? order by id asc";

        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(type)});
        List<Region> list = new ArrayList<Region>();

        if (null != cursor)	{
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    Region region = new Region();
                    region.initInfo(cursor);
                    list.add(region);
                }
            }
            cursor.close();
        }
        return list;
    }


    /**
     * Closes the held database if it is still open; calling close twice is harmless.
     */
    public void close() {
        if(db != null && db.isOpen()) {
        db.close();
        }
    }
}
