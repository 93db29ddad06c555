/*
 * Holds forty-two view identifiers as public static int fields, each set from an int literal when
 * the class is initialized and declared in ascending order of value. Because the fields are not
 * final, callers read them at run time instead of having the values folded in, and reassigning any
 * field changes what all later readers get.
 */
package com.priravik.feature.widget;

/**
 * The class declares no constructor, so Java gives it a public no-argument one; instances carry no
 * state, as every field is static.
 */
public final class WidgetViewIds {
    /**
     * No two fields share a value, so an id read at run time matches at most one field here.
     */
    public static int id_2131362027 = 2131362027;
    public static int id_2131362091 = 2131362091;
    public static int id_2131362160 = 2131362160;
    public static int id_2131362215 = 2131362215;
    public static int id_2131362325 = 2131362325;
    public static int id_2131362431 = 2131362431;
    public static int id_2131362435 = 2131362435;
    public static int id_2131362436 = 2131362436;
    public static int id_2131362448 = 2131362448;
    public static int id_2131362449 = 2131362449;
    public static int id_2131362453 = 2131362453;
    public static int id_2131362455 = 2131362455;
    public static int id_2131362601 = 2131362601;
    public static int id_2131362602 = 2131362602;
    public static int id_2131362604 = 2131362604;
    public static int id_2131362605 = 2131362605;
    public static int id_2131362606 = 2131362606;
    public static int id_2131362607 = 2131362607;
    public static int id_2131362616 = 2131362616;
    public static int id_2131362617 = 2131362617;
    public static int id_2131362622 = 2131362622;
    public static int id_2131362627 = 2131362627;
    public static int id_2131362635 = 2131362635;
    public static int id_2131362636 = 2131362636;
    public static int id_2131362639 = 2131362639;
    public static int id_2131362686 = 2131362686;
    public static int id_2131362702 = 2131362702;
    public static int id_2131362926 = 2131362926;
    public static int id_2131362937 = 2131362937;
    public static int id_2131363332 = 2131363332;
    public static int id_2131363333 = 2131363333;
    public static int id_2131363334 = 2131363334;
    public static int id_2131363342 = 2131363342;
    public static int id_2131363350 = 2131363350;
    public static int id_2131363382 = 2131363382;
    public static int id_2131363385 = 2131363385;
    public static int id_2131363396 = 2131363396;
    public static int id_2131363397 = 2131363397;
    public static int id_2131363398 = 2131363398;
    public static int id_2131363430 = 2131363430;
    public static int id_2131363438 = 2131363438;
    public static int id_2131363449 = 2131363449;
}
