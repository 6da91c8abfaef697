package database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The cache of product-list pages: one row per product of a page, keyed by the list's category
 * slug, in the order the pages arrived (id). The rows are a cache only, so a new schema version
 * starts empty.
 */
public final class ProductDatabase extends SQLiteOpenHelper {
    private static final String NAME = "products.db";
    private static final int VERSION = 1;
    private static ProductDatabase instance;

    private ProductDatabase(Context context) {
        super(context, NAME, null, VERSION);
    }

    public static synchronized ProductDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new ProductDatabase(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table products (id integer primary key autoincrement, slug text not null, "
                + "product_id text, page integer not null, json text not null)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("drop table if exists products");
        onCreate(db);
    }
}
