// Part of the stand-in for the app's server (stubs/server, see StubServer).
package stubserver;

import java.util.ArrayList;
import java.util.List;

/**
 * The shape of stubs/server/seed.json, read with Gson. Field names are the JSON keys.
 */
class Seed {
    Info info;
    List<AppVersion> versions = new ArrayList<>();
    List<GlucoseRule> glucose_rules = new ArrayList<>();
    List<Doctor> doctors = new ArrayList<>();

    static class Info {
        String phone;
        String intro;
    }

    /** A released build of one app type ("2" is the doctor app). */
    static class AppVersion {
        String type;
        String version;
        /** Installed versions below this one must update (force). */
        String min_version;
        String description;
        String file_name;
    }

    /** Glucose ranges for a set of time points; the first range holding the value wins, bounds inclusive. */
    static class GlucoseRule {
        List<Integer> time_points = new ArrayList<>();
        List<GlucoseRange> ranges = new ArrayList<>();
    }

    static class GlucoseRange {
        Float min_value;
        Float max_value;
        String level;
    }

    static class Doctor {
        String id;
        String mobile;
        String name;
        String title;
        String gender;
        String hospital;
        String department;
        /** File name under stubs/server/media, or empty. */
        String avatar;
        ChatProfile chat_profile;
        List<Patient> patients = new ArrayList<>();
    }

    static class ChatProfile {
        String username;
        String password;
    }

    static class Patient {
        long id;
        String name;
        String gender;
        int age;
        String mobile;
        String policy_no;
        /** File name under stubs/server/media, or empty. */
        String avatar;
        String hx_id;
        String blood_type;
        String allergies;
        String medical_history;
        MemberCard member_card;
        ContractInfo contract_info;
        String remark;
        List<VisitRecord> treatment_records = new ArrayList<>();
        List<VisitRecord> outpatient_records = new ArrayList<>();
        List<BpReading> bp = new ArrayList<>();
        List<GlucoseReading> glucose = new ArrayList<>();
        List<OxygenReading> oxygen = new ArrayList<>();
    }

    static class MemberCard {
        String card_type_name;
        boolean is_active;
        String validity_from;
        String validity_to;
    }

    static class ContractInfo {
        String mobile;
        String tel;
        String address;
    }

    static class VisitRecord {
        String date;
        String hospital;
        String department;
        String doctor;
        String diagnosis;
        String treatment;
    }

    static class BpReading {
        long id;
        String test_time;
        int systolic;
        int diastolic;
        int heart_rate;
        String memo;
    }

    static class GlucoseReading {
        long id;
        String test_time;
        int time_point;
        float value;
        String memo;
    }

    static class OxygenReading {
        long id;
        String test_time;
        int spo2;
        int bmp;
        float pi;
        String memo;
    }
}
