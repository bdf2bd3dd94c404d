/*
 * Serializable holder of one username string, used inside member details.
 */
package com.telberio.doctor.retrofit.entities;

import java.io.Serializable;

public class EMChatProfile implements Serializable {
    public String username;
}
