package com.telberio.common.model;

/**
 * Who uses the app. The path word is the part of a request path that differs between the doctor's
 * and the patient's app, e.g. /api/doctor/sms/.
 */
public enum UserType {
    DOCTOR("doctor"),
    PATIENT("patient");

    private final String pathWord;

    UserType(String pathWord) {
        this.pathWord = pathWord;
    }

    public String getPathWord() {
        return pathWord;
    }
}
