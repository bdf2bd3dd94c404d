/*
 * SQLiteOpenHelper for the member database at the version MemberDaoMaster declares; when the
 * database is first created it builds the MEMBER table.
 */
package green.dao.jpdoctor;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the member database, creating its table (schema version 1 is the only one).
 */
public class MemberDevOpenHelper extends SQLiteOpenHelper {

    public MemberDevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory, MemberDaoMaster.SCHEMA_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Called by SQLiteOpenHelper only when the database does not exist yet.
        MemberDao.createTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
