/*
 * Holds twenty-two int values as static fields of an abstract class, read by name such as
 * StringIdsA.stringIdA00 without creating an instance. The fields are not final, so an assignment
 * anywhere changes what every later reader sees.
 */
package app.ids.stringsA;

/**
 * A collection of id constants for Strings used within the app.
 *
 */
public abstract class StringIdsA
{
    /**
     * Values rise with the index but skip numbers, eight between A00 and A01, so no field can be
     * derived from a neighbour.
     */
    public static int stringIdA00 = 2131886203;
    public static int stringIdA01 = 2131886211;
    public static int stringIdA02 = 2131886212;
    public static int stringIdA03 = 2131886213;
    public static int stringIdA04 = 2131886217;
    public static int stringIdA05 = 2131886218;
    public static int stringIdA06 = 2131886219;
    public static int stringIdA07 = 2131886232;
    public static int stringIdA08 = 2131886233;
    public static int stringIdA09 = 2131886234;
    public static int stringIdA10 = 2131886235;
    public static int stringIdA11 = 2131886236;
    public static int stringIdA12 = 2131886237;
    public static int stringIdA13 = 2131886238;
    public static int stringIdA14 = 2131886239;
    public static int stringIdA15 = 2131886240;
    public static int stringIdA16 = 2131886241;
    public static int stringIdA17 = 2131886245;
    public static int stringIdA18 = 2131886246;
    public static int stringIdA19 = 2131886247;
    public static int stringIdA20 = 2131886248;
    public static int stringIdA21 = 2131886249;
}
