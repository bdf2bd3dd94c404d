/*
 * Entry point to the member database for greenDAO: it registers MemberDao's configuration under
 * schema version 1 and opens sessions that hand out the DAO.
 */
package green.dao.jpdoctor;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Entry point to the member database: holds the schema version and the DAO configurations, and
 * opens sessions over the database.
 */
public class MemberDaoMaster extends AbstractDaoMaster {

    public static final int SCHEMA_VERSION = 1;

    public MemberDaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        // Registration must come before any session, since MemberSession takes MemberDao's config
        // from this map.
        registerDaoClass(MemberDao.class);
    }

    public MemberSession createSession() {
        return newSession();
    }

    @Override
    public MemberSession newSession() {
        // Session identity scope by default; the overload below lets callers pick another.
        return new MemberSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public MemberSession newSession(IdentityScopeType type) {
        return new MemberSession(db, type, daoConfigMap);
    }
}
