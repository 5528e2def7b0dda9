/*
 * Defines the menuItems table, with an order number, an integer id as primary key, a title and an
 * icon, plus the base helper's time_stamp column. The table lives in its own database file named
 * by getSimpleName, "MenuItemDbHelper".
 */
package il.co.calrivia.data_base.db_helpers;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class MenuItemDbHelper extends BaseDbHelper {

    //database name
    private static final String DATA_BASE_NAME = MenuItemDbHelper.class.getSimpleName();//database version
    private static final int DATABASE_VERSION = 1;

    //Table name
    private static final String TABLE_NAME = "menuItems";
    private static final String  ORDER_NUM = " order_num ";
    private static final String  ID = " id ";
    private static final String  TITLE = " title ";
    private static final String  ICON = " icon ";

    /**********************************************************************************************/

    public MenuItemDbHelper(Context context){
        super(context,null,DATA_BASE_NAME,DATABASE_VERSION);
    }
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // you can implement here migration process

    }

    /**********************************************************************************************/

    @Override
    protected String createTableQuery(){

        // Yields " order_num  INTEGER , id  INTEGER  PRIMARY KEY , title  TEXT , icon  TEXT ". The
        // base class appends ",time_stamp LONG" and the closing parenthesis.
        return  ORDER_NUM + INTEGER_COLUMN + "," +
                ID + INTEGER_COLUMN + PRIMARY_KEY + "," +
                TITLE + TEXT_COLUMN + "," +
                ICON + TEXT_COLUMN;

    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

}
