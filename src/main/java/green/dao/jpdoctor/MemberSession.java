/*
 * A greenDAO session over the member database: it builds its own MemberDao from the master's
 * registered config and registers it for the Member entity.
 */
package green.dao.jpdoctor;

import android.database.sqlite.SQLiteDatabase;

import java.util.Map;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * A session over the member database, holding its MemberDao.
 */
public class MemberSession extends AbstractDaoSession {

    private final MemberDao memberDao;

    public MemberSession(SQLiteDatabase db, IdentityScopeType type,
            Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        // The config is cloned so that each session has its own identity scope instead of sharing
        // entity caches with other sessions.
        DaoConfig memberDaoConfig = daoConfigMap.get(MemberDao.class).clone();
        memberDaoConfig.initIdentityScope(type);
        memberDao = new MemberDao(memberDaoConfig, this);
        // Registered so that the session's generic entity methods route Member objects to this
        // DAO.
        registerDao(Member.class, memberDao);
    }

    public MemberDao getMemberDao() {
        return memberDao;
    }
}
