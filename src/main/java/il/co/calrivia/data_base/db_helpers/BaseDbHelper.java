/*
 * Shared base for single-table SQLite helpers. Subclasses supply a table name and a column list,
 * and onCreate turns them into one CREATE TABLE statement with a time_stamp column appended.
 * SQLiteOpenHelper calls onCreate only when the database file is first created, so later schema
 * edits do not reach existing installs through this path.
 */
package il.co.calrivia.data_base.db_helpers;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

 abstract class  BaseDbHelper extends SQLiteOpenHelper {

    private final static String TIME_STAMP = "time_stamp";

     /**
      * These type fragments carry their own spaces, so column names and types can be joined
      * without separators. SQLite gives a LONG column numeric affinity.
      */
     static final String PRIMARY_KEY = " PRIMARY KEY ";
     static final String TEXT_COLUMN = " TEXT ";
     static final String LONG_COLUMN = " LONG ";
     static final String INTEGER_COLUMN = " INTEGER ";

    /**********************************************************************************************/

    BaseDbHelper(Context context, SQLiteDatabase.CursorFactory factory, String db_name, int DATABASE_VERSION) {
        super(context, db_name, factory, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        db.execSQL(getCreateTableQuery());

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // you can implement here migration process

    }

    /*******************************************Build Query**************************************************/

    private String getCreateTableQuery() {

        StringBuilder createTableQuery = new StringBuilder();
        createTableQuery.append("CREATE TABLE IF NOT EXISTS ");
        // Example: table "t" with columns " a  TEXT " yields "CREATE TABLE IF NOT EXISTS t( a
        // TEXT ,time_stamp LONG )". A comma is added before time_stamp, so the subclass list must
        // not end in one.
        createTableQuery.append(getTableName()).append("(").append(createTableQuery()).append(",").append(TIME_STAMP).append(LONG_COLUMN).append(")");

        return createTableQuery.toString();

    }

    protected abstract String createTableQuery();

    protected abstract String getTableName();

    /**********************************************************************************************/



}
