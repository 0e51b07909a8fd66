/*
 * Keeps server data in SQLite. Wallpapers and GIFs sit in tables keyed by list name and id, so one
 * item can be in several lists; categories, colours and a config row with the app details JSON
 * have their own tables. Add methods turn model objects into rows and clear methods empty a list
 * or table. Readers rebuild model objects in rowid order or a chosen sort. open() and
 * markDetailsLoaded() move the details between the config row and AppConfig.
 */
package in.galtadex.hdwallpapers.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import org.json.JSONObject;

import java.util.ArrayList;

import app.wallpaper.data.model.Banner;
import app.wallpaper.data.model.Category;
import app.wallpaper.model.GifItem;
import app.wallpaper.model.Wallpaper;
import app.wallpaper.task.AppDetailsTask;

/**
 * Local copy of what the server sent, for use offline: wallpapers by list ("featured", "latest",
 * "recent" for the ones the user opened), GIFs ("gif", "favourite"), categories, colours and the
 * app details.
 */
public class WallpaperDatabase extends SQLiteOpenHelper {

    /**
     * Shared by CREATE TABLE and the projection in queryWallpapers, whose cursor indices 0 to 12
     * follow this order. A new column must also go into addWallpaper and the Wallpaper constructor
     * call.
     */
    private static final String WALL_COLUMNS = "id, cid, cat_name, image, thumb, colors, views, total_rate, avg_rate, downloads, tags, type, fav";

    public WallpaperDatabase(Context context) {
        // SQLiteOpenHelper runs onCreate only when this file does not yet exist on the device.
        super(context, "wallpapers.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Columns other than list have no declared type, so SQLite keeps each value in the type
        // ContentValues gave it. The (list, id) key lets one wallpaper appear once in each list.
        db.execSQL("CREATE TABLE wallpapers (list TEXT, " + WALL_COLUMNS + ", PRIMARY KEY (list, id))");
        db.execSQL("CREATE TABLE gifs (list TEXT, id, image, views, total_rate, avg_rate, tags, fav, PRIMARY KEY (list, id))");
        db.execSQL("CREATE TABLE categories (id PRIMARY KEY, name, image, thumb, total)");
        db.execSQL("CREATE TABLE colors (id PRIMARY KEY, name, code)");
        db.execSQL("CREATE TABLE config (name PRIMARY KEY, value)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Restores the stored app details and flags into AppConfig, so a launch that skips the
     * details request still has them.
     */
    public void open() {
        String details = storedDetails();
        try {
            if (details != null) {
                // Any exception from parsing or applying the stored JSON is printed and ignored.
                AppDetailsTask.applyDetails(new JSONObject(details));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the app details and flags last received from the server.
     */
    public void markDetailsLoaded() {
        ContentValues values = new ContentValues();
        values.put("name", "details");
        // Stores whatever AppConfig.detailsJson holds at this moment. REPLACE on the name key
        // keeps a single details row.
        values.put("value", AppConfig.detailsJson);
        getWritableDatabase().insertWithOnConflict("config", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * True only when the details row exists with a non-null value, because a NULL value reads back
     * as null.
     */
    public boolean hasCachedDetails() {
        return storedDetails() != null;
    }

    /**
     * The stored app details row, or null before any was stored.
     */
    private String storedDetails() {
        Cursor cursor = getReadableDatabase().rawQuery("SELECT value FROM config WHERE name = ?", new String[]{"details"});
        // An empty cursor means no details row has been stored yet.
        String details = cursor.moveToFirst() ? cursor.getString(0) : null;
        cursor.close();
        return details;
    }

    public void addWallpaper(Wallpaper wallpaper, String list) {
        ContentValues values = new ContentValues();
        values.put("list", list);
        values.put("id", wallpaper.getId());
        values.put("cid", wallpaper.getCid());
        values.put("cat_name", wallpaper.getCategoryName());
        values.put("image", wallpaper.getImage());
        values.put("thumb", wallpaper.getImagePath());
        values.put("colors", wallpaper.getColors());
        values.put("views", wallpaper.getTotalViews());
        values.put("total_rate", wallpaper.getTotalRate());
        values.put("avg_rate", wallpaper.getAverageRate());
        values.put("downloads", wallpaper.getDownloads());
        values.put("tags", wallpaper.getTags());
        values.put("type", wallpaper.getType());
        // Stored as 1 or 0 and read back with getInt(12) == 1.
        values.put("fav", wallpaper.isFavorite() ? 1 : 0);
        SQLiteDatabase db = getWritableDatabase();
        String[] key = {list, wallpaper.getId()};
        // a re-added row moves to the end of "recent", which keeps the order the wallpapers were
        // opened in; in the other lists it keeps the place it was first stored at
        if (list.equals("recent")) {
            // After the delete, the insert below gets a new, highest rowid, which
            // getRecentWallpapers reads as the newest.
            db.delete("wallpapers", "list = ? AND id = ?", key);
        }
        // An update in place keeps the row's rowid and so its position. Only when no row matched
        // is a new row inserted at the end.
        if (db.update("wallpapers", values, "list = ? AND id = ?", key) == 0) {
            db.insert("wallpapers", null, values);
        }
    }

    public void clearWallpapers(String list) {
        getWritableDatabase().delete("wallpapers", "list = ?", new String[]{list});
    }

    /**
     * Wallpapers of one list and wall type having any of the comma-separated colour ids; sort ""
     * keeps the stored order, "views" puts the most viewed and "rate" the best rated first.
     */
    public ArrayList<Wallpaper> getWallpapersByType(String list, String sort, String wallType, String colorIds) {
        // Text values would compare character by character, putting '9' above '10'; CAST compares
        // them as numbers. Any other sort value falls back to rowid, the order the rows were
        // added.
        String order = sort.equals("views") ? "CAST(views AS INTEGER) DESC" : sort.equals("rate") ? "CAST(avg_rate AS REAL) DESC" : "rowid";
        return queryWallpapers(list, wallType, colorIds, order, null);
    }

    /**
     * The wallpapers opened most recently, newest first.
     */
    public ArrayList<Wallpaper> getRecentWallpapers(String wallType, String colorIds, String limit) {
        return queryWallpapers("recent", wallType, colorIds, "rowid DESC", limit);
    }

    /**
     * Ids of the recently opened wallpapers of a wall type, comma-separated, for the home request.
     */
    public String getRequestKey(String wallType, String colorIds) {
        ArrayList<String> ids = new ArrayList<>();
        // At most the ten newest, since getRecentWallpapers sorts by rowid DESC.
        for (Wallpaper wallpaper : getRecentWallpapers(wallType, colorIds, "10")) {
            ids.add(wallpaper.getId());
        }
        // With no recent wallpapers of that type, the result is an empty string.
        return TextUtils.join(",", ids);
    }

    private ArrayList<Wallpaper> queryWallpapers(String list, String wallType, String colorIds, String order, String limit) {
        StringBuilder where = new StringBuilder("list = ? AND type = ?");
        ArrayList<String> args = new ArrayList<>();
        args.add(list);
        args.add(wallType);
        // Example: colorIds "3, 7" adds AND (0 OR (',' || colors || ',') LIKE '%,3,%' OR … LIKE
        // '%,7,%'). The leading 0 lets every term start with OR, and the added commas keep 3 from
        // matching 13 or 31.
        if (!colorIds.isEmpty()) {
            where.append(" AND (0");
            for (String colorId : colorIds.split(",")) {
                where.append(" OR (',' || colors || ',') LIKE ?");
                args.add("%," + colorId.trim() + ",%");
            }
            where.append(")");
        }
        // A null limit means no LIMIT clause, so every matching row is returned.
        Cursor cursor = getReadableDatabase().query("wallpapers", WALL_COLUMNS.split(", "), where.toString(),
                args.toArray(new String[0]), null, null, order, limit);
        ArrayList<Wallpaper> wallpapers = new ArrayList<>();
        while (cursor.moveToNext()) {
            wallpapers.add(new Wallpaper(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3),
                    cursor.getString(4), cursor.getString(5), cursor.getString(6), cursor.getString(7), cursor.getString(8),
                    cursor.getString(9), cursor.getString(10), cursor.getString(11), cursor.getInt(12) == 1));
        }
        cursor.close();
        return wallpapers;
    }

    public void addGif(GifItem gif, String list) {
        ContentValues values = new ContentValues();
        values.put("list", list);
        values.put("id", gif.getId());
        values.put("image", gif.getImageUrl());
        values.put("views", gif.getTotalViews());
        values.put("total_rate", gif.getTotalRate());
        values.put("avg_rate", gif.getAverageRate());
        values.put("tags", gif.getTags());
        values.put("fav", gif.isFavorite() ? 1 : 0);
        // REPLACE deletes the clashing row and inserts a new one. A GIF added again therefore
        // moves to the end of its list's rowid order, unlike wallpapers outside "recent".
        getWritableDatabase().insertWithOnConflict("gifs", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public ArrayList<GifItem> getAll() {
        return queryGifs("gif");
    }

    public ArrayList<GifItem> loadFavourites() {
        return queryGifs("favourite");
    }

    private ArrayList<GifItem> queryGifs(String list) {
        Cursor cursor = getReadableDatabase().query("gifs", new String[]{"id", "image", "views", "total_rate", "avg_rate", "tags", "fav"},
                "list = ?", new String[]{list}, null, null, "rowid");
        ArrayList<GifItem> gifs = new ArrayList<>();
        while (cursor.moveToNext()) {
            // The sixth constructor argument has no column and is always passed as an empty
            // string.
            gifs.add(new GifItem(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3),
                    cursor.getString(4), "", cursor.getString(5), cursor.getInt(6) == 1));
        }
        cursor.close();
        return gifs;
    }

    public void addCategory(Category category) {
        ContentValues values = new ContentValues();
        values.put("id", category.getId());
        values.put("name", category.getName());
        values.put("image", category.getImage());
        values.put("thumb", category.getThumb());
        values.put("total", category.getTotal());
        // REPLACE on id moves a re-added category to the end of the rowid order that getCategories
        // returns.
        getWritableDatabase().insertWithOnConflict("categories", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void clearCategories() {
        getWritableDatabase().delete("categories", null, null);
    }

    public ArrayList<Category> getCategories() {
        Cursor cursor = getReadableDatabase().query("categories", new String[]{"id", "name", "image", "thumb", "total"},
                null, null, null, null, "rowid");
        ArrayList<Category> categories = new ArrayList<>();
        while (cursor.moveToNext()) {
            categories.add(new Category(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4)));
        }
        cursor.close();
        return categories;
    }

    public void addColor(Banner color) {
        ContentValues values = new ContentValues();
        values.put("id", color.getId());
        values.put("name", color.getName());
        values.put("code", color.getCode());
        // A repeated id replaces the earlier colour row.
        getWritableDatabase().insertWithOnConflict("colors", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void clearColors() {
        getWritableDatabase().delete("colors", null, null);
    }
}
