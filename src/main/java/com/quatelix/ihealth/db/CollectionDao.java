package com.quatelix.ihealth.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.quatelix.ihealth.model.CollectionListBean.CollectionItem;

import java.util.ArrayList;
import java.util.List;

/** The local copies of news items (read and collected flags), in DbHelper's database, by newid. */
public class CollectionDao {

    private static final String TABLE = "collection";
    private static final String[] COLUMNS = {"newid", "title", "source", "posttime", "pic_url", "content_url",
            "isRead", "isCollection"};

    /** Its table, made with the others in DbHelper's database. */
    static final String CREATE = "CREATE TABLE " + TABLE + " (newid TEXT PRIMARY KEY, title TEXT, source TEXT,"
            + " posttime TEXT, pic_url TEXT, content_url TEXT, isRead TEXT, isCollection TEXT)";

    /** The local copy of newid, or null. */
    public static CollectionItem findById(String newid) {
        List<CollectionItem> items = query("newid = ?", String.valueOf(newid));
        return items.isEmpty() ? null : items.get(0);
    }

    public static void saveData(CollectionItem item) {
        DbHelper.db().insert(TABLE, null, values(item));
    }

    /** Writes item over its copy, or stores it when there is none. */
    public static void update(CollectionItem item) {
        if (DbHelper.db().update(TABLE, values(item), "newid = ?", new String[]{item.newid}) == 0) {
            saveData(item);
        }
    }

    /** The collected items (isCollection "1"), in the order they were first stored; never null. */
    public static List<CollectionItem> findAllCollection() {
        return query("isCollection = ?", "1");
    }

    private static List<CollectionItem> query(String where, String arg) {
        List<CollectionItem> items = new ArrayList<CollectionItem>();
        Cursor c = DbHelper.db().query(TABLE, COLUMNS, where, new String[]{arg}, null, null, "rowid");
        while (c.moveToNext()) {
            CollectionItem item = new CollectionItem();
            item.newid = c.getString(0);
            item.title = c.getString(1);
            item.source = c.getString(2);
            item.posttime = c.getString(3);
            item.pic_url = c.getString(4);
            item.content_url = c.getString(5);
            item.isRead = c.getString(6);
            item.isCollection = c.getString(7);
            items.add(item);
        }
        c.close();
        return items;
    }

    private static ContentValues values(CollectionItem item) {
        ContentValues v = new ContentValues();
        v.put("newid", item.newid);
        v.put("title", item.title);
        v.put("source", item.source);
        v.put("posttime", item.posttime);
        v.put("pic_url", item.pic_url);
        v.put("content_url", item.content_url);
        v.put("isRead", item.isRead);
        v.put("isCollection", item.isCollection);
        return v;
    }
}
