package green.dao.jpdoctor;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the member database, creating its tables; an older schema is dropped and created anew
 * (the members are fetched from the server again).
 */
public class MemberDevOpenHelper extends SQLiteOpenHelper {

    public MemberDevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory, MemberDaoMaster.SCHEMA_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        MemberDaoMaster.createAllTables(db, false);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        MemberDaoMaster.dropAllTables(db, true);
        onCreate(db);
    }
}
