/*
 * Holds two static integer level values, one and two.
 */
package at.syritec.rmbt.android.util;

public class RmbtConstants {
    public static int LEVEL_ONE = 1;
    public static int LEVEL_TWO = 2;
}
