/*
 * Response wrapper for one member's details: identity, contact info, membership card and chat
 * profile. Every nested type is Serializable, so a MemberDetail can be serialized as a whole, for
 * example as an Intent extra.
 */
package com.telberio.doctor.retrofit.entities;

import java.io.Serializable;

public class MemberDetailRB extends ResponseBody {
    public MemberDetail data;

    public static class MemberDetail implements Serializable {
        /**
         * The id and name start as "N/A"; the other strings start as null.
         */
        public String id = "N/A";
        public String name = "N/A";
        public String gender;
        public String mobile;
        public String policy_no;
        public String avatar;
        public String avatar_thumbnail;
        public MemberCard member_card;
        public ContractInfo contract_info;
        public EMChatProfile chat_profile;

        public static class ContractInfo implements Serializable {
            public String mobile;
            public String tel;
            public String address;
        }

        public static class MemberCard implements Serializable {
            public String card_type_name;
            /**
             * The validity dates stay as raw strings and are not parsed here.
             */
            public boolean is_active;
            public String validity_from;
            public String validity_to;
        }
    }
}
