/*
 * Callbacks MemberManager calls on the main thread after loading or changing its list.
 */
package com.telberio.doctor.memberlist;

import green.dao.jpdoctor.Member;

import java.util.List;

public interface MemberListListener {
    void onMembersLoaded(List<Member> members);

    void onMembersChanged(List<Member> members);
}
