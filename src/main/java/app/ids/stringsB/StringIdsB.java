/*
 * Holds twenty-one int values as static, non-final fields of an abstract class, read by name such
 * as StringIdsB.stringIdB00; any reassignment is seen by every later reader.
 */
package app.ids.stringsB;

/**
 * A collection of id constants for Strings used within the app.
 *
 */
public abstract class StringIdsB
{
    /**
     * B00 through B12 are consecutive, running from 2131886260 to 2131886272.
     */
    public static int stringIdB00 = 2131886260;
    public static int stringIdB01 = 2131886261;
    public static int stringIdB02 = 2131886262;
    public static int stringIdB03 = 2131886263;
    public static int stringIdB04 = 2131886264;
    public static int stringIdB05 = 2131886265;
    public static int stringIdB06 = 2131886266;
    public static int stringIdB07 = 2131886267;
    public static int stringIdB08 = 2131886268;
    public static int stringIdB09 = 2131886269;
    public static int stringIdB10 = 2131886270;
    public static int stringIdB11 = 2131886271;
    public static int stringIdB12 = 2131886272;
    /**
     * B13 skips one number, sitting two above B12.
     */
    public static int stringIdB13 = 2131886274;
    public static int stringIdB14 = 2131886275;
    public static int stringIdB15 = 2131886276;
    public static int stringIdB16 = 2131886277;
    public static int stringIdB17 = 2131886278;
    public static int stringIdB18 = 2131886279;
    public static int stringIdB19 = 2131886280;
    /**
     * B20 is three above B19, the widest gap here, so a value is not a fixed base plus the index.
     */
    public static int stringIdB20 = 2131886283;
}
