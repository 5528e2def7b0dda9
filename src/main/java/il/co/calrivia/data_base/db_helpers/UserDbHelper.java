/*
 * Defines the users table in a database file named "UserDbHelper" through getSimpleName, separate
 * from the menu items database. One row holds a user's identity, contact details, address, type,
 * progress and list data, plus the base helper's time_stamp column. Each column constant both
 * builds the create statement and, when public, gives other code the column name. The private ones
 * are used only in this class's create statement.
 */
package il.co.calrivia.data_base.db_helpers;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class UserDbHelper extends BaseDbHelper {

    //database name
    private static final String DATA_BASE_NAME = UserDbHelper.class.getSimpleName();//database version
    /**
     * SQLiteOpenHelper compares this number with the stored version and calls onUpgrade when it is
     * raised. onCreate does not rerun for an existing database, so a change to createTableQuery
     * reaches only fresh installs unless onUpgrade alters the table.
     */
    private static final int DATABASE_VERSION = 1;

    //Table name
    private static final String TABLE_NAME = "users";

    //defined user object members

    public static final String  USER_ID = " userId ";
    /**
     * Every name is padded with spaces so it can be concatenated straight before a type fragment.
     */
    public static final String  FIRST_NAME = " firstName ";
    public static final String  LAST_NAME = " lastName ";
    public static final String  EMAIL = " email ";
    public static final String  PICTURE = " picture ";
    public static final String  BIRTHDAY = " birthday ";
    private static final String  CHILDREN_ARR = " childrenArr ";
    private static final String  MULTI_AZRIELI = " multiAzrieli ";
    public static final String  IS_BASE_64_IMAGE = " isBase64Image ";
    public static final String  USER_TYPE_ENUM = " userTypeEnum ";
    private static final String  IS_DEBUG_USER = " isDebugUser ";
    public static final String  MALL_ID = " mallId ";
    public static final String  CITY_ID = " cityId ";
    public static final String  CITY_NAME = " cityName ";
    public static final String  STREET_ID = " streetId ";
    public static final String  STREET_NAME = " streetName ";
    public static final String HOUSE_NUMBER = " houseNumber ";
    public static final String  SECOND_EMAIL = " secondMail ";
    public static final String  CELL_PHONE = " cellphone ";
    public static final String  BIRTHDAY_TS = " birthdayTs ";
    public static final String  USER_TYPE = " userType ";
    private static final String  USER_PROGRESS_PERCENT = " userProgressPercent ";
    private static final String  BRANDS_LIST = " brandsList ";
    private static final String  CATEGORIES_LIST = " categoriesList ";
    public static final String APARTMENT_NUMBER = " apartmentNumber ";
    public static final String FULL_ADDRESS = " fullAddress ";

    /**********************************************************************************************/


    public UserDbHelper(Context context) {
        super(context, null, DATA_BASE_NAME, DATABASE_VERSION);
    }

    /**********************************************************************************************/

    @Override
    protected String createTableQuery() {

        // The table's column order follows this statement, not the declaration order above:
        // categoriesList comes last, after fullAddress. userId is the only INTEGER PRIMARY KEY, so
        // SQLite makes it an alias of the rowid. Numeric-looking fields such as mallId, cityId and
        // houseNumber are stored as TEXT. birthdayTs is the only LONG column apart from the
        // appended time_stamp.
        return  USER_ID + INTEGER_COLUMN + PRIMARY_KEY + "," +
                FIRST_NAME + TEXT_COLUMN + "," +
                LAST_NAME + TEXT_COLUMN + "," +
                EMAIL + TEXT_COLUMN + "," +
                PICTURE + TEXT_COLUMN + "," +
                BIRTHDAY + TEXT_COLUMN + "," +
                CHILDREN_ARR + TEXT_COLUMN + "," +
                MULTI_AZRIELI + INTEGER_COLUMN + "," +
                IS_BASE_64_IMAGE + TEXT_COLUMN + "," +
                USER_TYPE_ENUM + INTEGER_COLUMN + "," +
                IS_DEBUG_USER + INTEGER_COLUMN + "," +
                MALL_ID + TEXT_COLUMN + "," +
                CITY_ID + TEXT_COLUMN + "," +
                CITY_NAME + TEXT_COLUMN + "," +
                STREET_ID + TEXT_COLUMN + "," +
                STREET_NAME + TEXT_COLUMN + "," +
                HOUSE_NUMBER + TEXT_COLUMN + "," +
                SECOND_EMAIL + TEXT_COLUMN + "," +
                CELL_PHONE + TEXT_COLUMN + "," +
                BIRTHDAY_TS + LONG_COLUMN + "," +
                USER_TYPE + TEXT_COLUMN + "," +
                USER_PROGRESS_PERCENT + TEXT_COLUMN + "," +
                BRANDS_LIST + TEXT_COLUMN + "," +
                APARTMENT_NUMBER + TEXT_COLUMN + "," +
                FULL_ADDRESS + TEXT_COLUMN + "," +
                CATEGORIES_LIST + TEXT_COLUMN;

    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // you can implement here migration process
    }

}
