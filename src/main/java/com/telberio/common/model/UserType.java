/*
 * Each constant carries the word that request classes put between "/api/" and the rest of their
 * path.
 */
package com.telberio.common.model;

/**
 * Who uses the app. The path word is the part of a request path that names the user type, e.g.
 * /api/doctor/sms/.
 */
public enum UserType {
    DOCTOR("doctor");

    private final String pathWord;

    UserType(String pathWord) {
        this.pathWord = pathWord;
    }

    public String getPathWord() {
        return pathWord;
    }
}
