/*
 * Response wrapper whose data is a list of members. Each member carries a numeric id, name,
 * huanxin_username and avatar_thumbnail.
 */
package com.telberio.doctor.retrofit.entities;

import java.util.List;

public class ListMemberRB extends ResponseBody {
    public List<ListMember> data;

    public static class ListMember {
        public long id;
        public String name;
        public String huanxin_username;
        public String avatar_thumbnail;
    }
}
