/*
 * A plain entity with getters and setters, read and written column by column by MemberDao. The id
 * is null until the row is inserted, when MemberDao writes back the row id that SQLite assigned;
 * other fields may be null and are then stored as SQL NULL.
 */
package green.dao.jpdoctor;

/**
 * A patient of the doctor, one row of the MEMBER table. initial is the upper-case pinyin initial
 * of the name ("#" when there is none) that the member list sorts and groups by.
 */
public class Member {

    private Long id;
    private String name;
    private String avatar;
    private String hxId;
    private String initial;

    public Member() {
    }

    public Member(Long id, String name, String avatar, String hxId, String initial) {
        this.id = id;
        this.name = name;
        this.avatar = avatar;
        this.hxId = hxId;
        this.initial = initial;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getHxId() {
        return hxId;
    }

    public void setHxId(String hxId) {
        this.hxId = hxId;
    }

    public String getInitial() {
        return initial;
    }

    public void setInitial(String initial) {
        this.initial = initial;
    }
}
