/*
 * Response wrapper whose data holds a single comment string.
 */
package com.telberio.doctor.retrofit.entities;

public class MemberCommentRB extends ResponseBody {
    public MemberComment data;

    public static class MemberComment {
        public String comment;
    }
}
