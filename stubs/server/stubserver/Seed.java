// Part of the stand-in for the app's server (stubs/server, see StubServer).
package stubserver;

import java.util.List;

/**
 * The shape of stubs/server/seed.json, read with Gson. Field names are the JSON keys.
 */
class Seed {
    Info info;
    Release release;
    List<GlucoseRule> glucose_rules;
    List<Doctor> doctors;

    static class Info {
        String phone;
        String intro;
    }

    /** The newest build of an app type ("2" is the doctor app); installed versions below min_version must update. */
    static class Release {
        String type;
        String version;
        String min_version;
        String description;
    }

    /** Glucose ranges for a set of time points; the first range holding the value wins, bounds inclusive. */
    static class GlucoseRule {
        List<Integer> time_points;
        List<GlucoseRange> ranges;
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
        /** File name under stubs/server/media, or empty. */
        String avatar;
        String hx_id;
        List<Patient> patients;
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
        List<VisitRecord> treatment_records;
        List<VisitRecord> outpatient_records;
        List<BpReading> bp;
        List<GlucoseReading> glucose;
        List<OxygenReading> oxygen;
    }

    static class MemberCard {
        String card_type_name;
        boolean is_active;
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

    /** A reading as the app's model classes read it; rank (how bad, set by Health.rate) is not sent. */
    static class Reading {
        String test_time;
        String memo;
        transient int rank;
    }

    static class BpReading extends Reading {
        int systolic;
        int diastolic;
        int heart_rate;
        int status;
    }

    static class GlucoseReading extends Reading {
        int time_point;
        float value;
        String level;
        String color;
    }

    static class OxygenReading extends Reading {
        int spo2;
        int bmp;
        float pi;
        int status;
    }
}
