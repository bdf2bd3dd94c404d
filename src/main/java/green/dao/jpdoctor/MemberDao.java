/*
 * Maps Member objects to rows of the MEMBER table for the greenDAO framework. The Properties
 * ordinals, the bind indexes in bindValues (ordinal + 1) and the cursor offsets in readEntity
 * (offset + ordinal) must all follow the same column order, so adding a column means changing all
 * three together with createTable.
 */
package green.dao.jpdoctor;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for the MEMBER table: _id (the member id), name, avatar, hx_id (the chat user name) and
 * initial.
 */
public class MemberDao extends AbstractDao<Member, Long> {

    public static final String TABLENAME = "MEMBER";

    /**
     * The entity's properties, in column order.
     */
    public static class Properties {
        /**
         * Id maps to _id and is the primary key, so it is the key that readKey and getKey handle.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "name");
        public final static Property Avatar = new Property(2, String.class, "avatar", false, "avatar");
        public final static Property HxId = new Property(3, String.class, "hxId", false, "hx_id");
        public final static Property Initial = new Property(4, String.class, "initial", false, "initial");
    }

    public MemberDao(DaoConfig config, MemberSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE \"MEMBER\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," +
                "\"name\" TEXT," +
                "\"avatar\" TEXT," +
                "\"hx_id\" TEXT," +
                "\"initial\" TEXT);");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Member entity) {
        // Cleared first because the statement is reused; a null field is then left unbound and
        // stored as NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            // Left unbound when null, so an insert gets a new row id.
            stmt.bindLong(1, id);
        }
        bindString(stmt, 2, entity.getName());
        bindString(stmt, 3, entity.getAvatar());
        bindString(stmt, 4, entity.getHxId());
        bindString(stmt, 5, entity.getInitial());
    }

    private static void bindString(SQLiteStatement stmt, int index, String value) {
        if (value != null) {
            stmt.bindString(index, value);
        }
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        // The key is read at the given offset, which is where the Id column starts.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    protected Member readEntity(Cursor cursor, int offset) {
        Member entity = new Member();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, Member entity, int offset) {
        // Each column is read at its ordinal past offset; a NULL column becomes a null field
        // rather than 0 or an empty string.
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAvatar(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setHxId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setInitial(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
    }

    @Override
    protected Long updateKeyAfterInsert(Member entity, long rowId) {
        // The new row id is written back into the entity, so a member saved with a null id can be
        // looked up by it afterwards.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected Long getKey(Member entity) {
        return entity == null ? null : entity.getId();
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
