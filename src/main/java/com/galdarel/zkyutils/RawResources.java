/*
 * Holds one named int constant, beep, read as RawResources.beep.
 */
package com.galdarel.zkyutils;

public final class RawResources {
    public static final int beep = 2131099648;
}
