/*
 * Holds one shared integer constant, TEMP_OFFSET, with the value 40.
 */
package com.welrelor.util;

public class MattressConstants {
    public static final int TEMP_OFFSET = 40;
}
