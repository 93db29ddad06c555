/*
 * Holds fixed int tables, one public static array per group, plus int fields that each name one
 * position inside one of those arrays. Pairing works only through the shared STYLEABLE_nn prefix:
 * STYLEABLE_04[STYLEABLE_04_INDEX_10] reads slot 10 of STYLEABLE_04, which is 2130968741. The
 * class has no methods and no instances; every field gets its value during class initialization,
 * and the INDEX_0 fields take Java's default of zero. Nothing here is final, so any code can
 * reassign a field, and each array field refers to one shared array instance that all readers see.
 */
package app.resources;

// Attribute id arrays for styled views; each STYLEABLE_nn_INDEX_k constant is an index into STYLEABLE_nn.
public final class ResourceIds {
    /**
     * Position fields are declared interleaved across many arrays rather than grouped by array, so
     * search for a STYLEABLE_nn_ prefix to find every constant for one array. Each value equals
     * the trailing number in its name; this one holds 10 and picks the eleventh id of the
     * 28-element STYLEABLE_04. Static fields initialize in text order, but no field here reads
     * another, so moving declarations around changes no value.
     */
    public static int STYLEABLE_04_INDEX_10 = 10;
    public static int STYLEABLE_10_INDEX_1 = 1;
    /**
     * With no initializer, Java gives this field the default int value 0, the first slot of
     * STYLEABLE_14. Every INDEX_0 field in the class gets its value from that same default rather
     * than from an explicit assignment, so adding an initializer of 0 would change nothing.
     */
    public static int STYLEABLE_14_INDEX_0;
    public static int STYLEABLE_30_INDEX_4 = 4;
    public static int STYLEABLE_35_INDEX_2 = 2;
    /**
     * STYLEABLE_69 is the longest array here, with 75 ids at positions 0 through 74, so its
     * constants run up to 74. Positions 63 and 64 have no named constant anywhere in the class,
     * which is why the values further down jump from 62 to 65.
     */
    public static int STYLEABLE_69_INDEX_46 = 46;
    public static int STYLEABLE_04_INDEX_11 = 11;
    public static int STYLEABLE_10_INDEX_3 = 3;
    public static int STYLEABLE_14_INDEX_1 = 1;
    public static int STYLEABLE_30_INDEX_5 = 5;
    public static int STYLEABLE_35_INDEX_3 = 3;
    public static int STYLEABLE_45_INDEX_0;
    public static int STYLEABLE_69_INDEX_47 = 47;
    public static int STYLEABLE_04_INDEX_12 = 12;
    public static int STYLEABLE_10_INDEX_4 = 4;
    public static int STYLEABLE_14_INDEX_2 = 2;
    public static int STYLEABLE_30_INDEX_6 = 6;
    public static int STYLEABLE_35_INDEX_4 = 4;
    /**
     * STYLEABLE_45 holds three ids, so its constants 0, 1 and 2 cover every slot; the last,
     * STYLEABLE_45[2], is 2130969506.
     */
    public static int STYLEABLE_45_INDEX_1 = 1;
    public static int STYLEABLE_69_INDEX_48 = 48;
    public static int STYLEABLE_04_INDEX_13 = 13;
    public static int STYLEABLE_10_INDEX_5 = 5;
    public static int STYLEABLE_35_INDEX_5 = 5;
    public static int STYLEABLE_45_INDEX_2 = 2;
    public static int STYLEABLE_52_INDEX_0;
    public static int STYLEABLE_69_INDEX_49 = 49;
    public static int STYLEABLE_04_INDEX_14 = 14;
    public static int STYLEABLE_10_INDEX_6 = 6;
    public static int STYLEABLE_31_INDEX_0;
    public static int STYLEABLE_35_INDEX_6 = 6;
    /**
     * STYLEABLE_68 holds a single id, so 0 is its only valid position; reading it with any larger
     * index throws ArrayIndexOutOfBoundsException.
     */
    public static int STYLEABLE_68_INDEX_0;
    public static int STYLEABLE_69_INDEX_50 = 50;
    public static int STYLEABLE_04_INDEX_15 = 15;
    public static int STYLEABLE_10_INDEX_7 = 7;
    public static int STYLEABLE_31_INDEX_1 = 1;
    public static int STYLEABLE_35_INDEX_7 = 7;
    public static int STYLEABLE_46_INDEX_0;
    public static int STYLEABLE_69_INDEX_51 = 51;
    public static int STYLEABLE_04_INDEX_16 = 16;
    public static int STYLEABLE_10_INDEX_8 = 8;
    public static int STYLEABLE_31_INDEX_2 = 2;
    public static int STYLEABLE_35_INDEX_8 = 8;
    public static int STYLEABLE_46_INDEX_1 = 1;
    /**
     * Declared between INDEX_51 and INDEX_52 of the same array, which shows that declaration order
     * says nothing about position; only the assigned value decides which slot a constant selects.
     */
    public static int STYLEABLE_69_INDEX_0;
    public static int STYLEABLE_69_INDEX_52 = 52;
    public static int STYLEABLE_04_INDEX_17 = 17;
    public static int STYLEABLE_10_INDEX_9 = 9;
    public static int STYLEABLE_18_INDEX_0;
    public static int STYLEABLE_31_INDEX_3 = 3;
    public static int STYLEABLE_35_INDEX_9 = 9;
    public static int STYLEABLE_46_INDEX_2 = 2;
    public static int STYLEABLE_55_INDEX_0;
    public static int STYLEABLE_69_INDEX_1 = 1;
    public static int STYLEABLE_69_INDEX_53 = 53;
    public static int STYLEABLE_04_INDEX_18 = 18;
    /**
     * STYLEABLE_10 holds 42 ids at positions 0 through 41. Positions 2 and 38 have no named
     * constant, so code reaching those slots has no field to use and would need the number itself.
     */
    public static int STYLEABLE_10_INDEX_10 = 10;
    /**
     * STYLEABLE_18 holds seven ids; its named positions are 0 and 2 through 6, leaving position 1
     * without a constant.
     */
    public static int STYLEABLE_18_INDEX_2 = 2;
    public static int STYLEABLE_31_INDEX_4 = 4;
    public static int STYLEABLE_69_INDEX_2 = 2;
    public static int STYLEABLE_69_INDEX_54 = 54;
    public static int STYLEABLE_04_INDEX_19 = 19;
    public static int STYLEABLE_10_INDEX_11 = 11;
    public static int STYLEABLE_18_INDEX_3 = 3;
    public static int STYLEABLE_31_INDEX_5 = 5;
    public static int STYLEABLE_36_INDEX_0;
    public static int STYLEABLE_47_INDEX_0;
    public static int STYLEABLE_69_INDEX_3 = 3;
    public static int STYLEABLE_69_INDEX_55 = 55;
    public static int STYLEABLE_04_INDEX_20 = 20;
    public static int STYLEABLE_10_INDEX_12 = 12;
    public static int STYLEABLE_18_INDEX_4 = 4;
    public static int STYLEABLE_31_INDEX_6 = 6;
    public static int STYLEABLE_36_INDEX_1 = 1;
    public static int STYLEABLE_47_INDEX_1 = 1;
    public static int STYLEABLE_69_INDEX_4 = 4;
    public static int STYLEABLE_69_INDEX_56 = 56;
    public static int STYLEABLE_04_INDEX_21 = 21;
    public static int STYLEABLE_10_INDEX_13 = 13;
    public static int STYLEABLE_18_INDEX_5 = 5;
    public static int STYLEABLE_31_INDEX_7 = 7;
    public static int STYLEABLE_36_INDEX_2 = 2;
    public static int STYLEABLE_47_INDEX_2 = 2;
    public static int STYLEABLE_58_INDEX_0;
    public static int STYLEABLE_69_INDEX_5 = 5;
    public static int STYLEABLE_69_INDEX_57 = 57;
    public static int STYLEABLE_04_INDEX_22 = 22;
    public static int STYLEABLE_10_INDEX_14 = 14;
    public static int STYLEABLE_18_INDEX_6 = 6;
    public static int STYLEABLE_31_INDEX_8 = 8;
    public static int STYLEABLE_36_INDEX_3 = 3;
    public static int STYLEABLE_47_INDEX_3 = 3;
    public static int STYLEABLE_58_INDEX_1 = 1;
    public static int STYLEABLE_69_INDEX_6 = 6;
    public static int STYLEABLE_69_INDEX_58 = 58;
    public static int STYLEABLE_04_INDEX_23 = 23;
    public static int STYLEABLE_10_INDEX_15 = 15;
    public static int STYLEABLE_31_INDEX_9 = 9;
    public static int STYLEABLE_36_INDEX_4 = 4;
    public static int STYLEABLE_47_INDEX_4 = 4;
    public static int STYLEABLE_58_INDEX_2 = 2;
    public static int STYLEABLE_69_INDEX_7 = 7;
    public static int STYLEABLE_69_INDEX_59 = 59;
    public static int STYLEABLE_04_INDEX_24 = 24;
    public static int STYLEABLE_10_INDEX_16 = 16;
    public static int STYLEABLE_19_INDEX_0;
    public static int STYLEABLE_31_INDEX_10 = 10;
    public static int STYLEABLE_36_INDEX_5 = 5;
    public static int STYLEABLE_58_INDEX_3 = 3;
    public static int STYLEABLE_69_INDEX_8 = 8;
    public static int STYLEABLE_69_INDEX_60 = 60;
    public static int STYLEABLE_04_INDEX_25 = 25;
    public static int STYLEABLE_10_INDEX_17 = 17;
    public static int STYLEABLE_19_INDEX_1 = 1;
    public static int STYLEABLE_31_INDEX_11 = 11;
    public static int STYLEABLE_36_INDEX_6 = 6;
    public static int STYLEABLE_48_INDEX_0;
    public static int STYLEABLE_58_INDEX_4 = 4;
    public static int STYLEABLE_69_INDEX_9 = 9;
    public static int STYLEABLE_69_INDEX_61 = 61;
    public static int STYLEABLE_04_INDEX_26 = 26;
    public static int STYLEABLE_10_INDEX_18 = 18;
    public static int STYLEABLE_31_INDEX_12 = 12;
    public static int STYLEABLE_36_INDEX_7 = 7;
    public static int STYLEABLE_48_INDEX_1 = 1;
    public static int STYLEABLE_58_INDEX_5 = 5;
    public static int STYLEABLE_69_INDEX_10 = 10;
    public static int STYLEABLE_69_INDEX_62 = 62;
    public static int STYLEABLE_04_INDEX_27 = 27;
    public static int STYLEABLE_10_INDEX_19 = 19;
    public static int STYLEABLE_20_INDEX_0;
    public static int STYLEABLE_31_INDEX_13 = 13;
    /**
     * STYLEABLE_36 holds 13 ids; its constants cover 0 through 7 and then 11 and 12, so positions
     * 8, 9 and 10 are unnamed. This one reads 2130970099, and INDEX_12 reads 2130970100, the last
     * slot.
     */
    public static int STYLEABLE_36_INDEX_11 = 11;
    public static int STYLEABLE_48_INDEX_2 = 2;
    public static int STYLEABLE_58_INDEX_6 = 6;
    public static int STYLEABLE_69_INDEX_11 = 11;
    /**
     * Positions 63, 64 and 65 of STYLEABLE_69 hold 2130969985, 2130969996 and 2130970072, so this
     * constant reads 2130970072. Inserting or removing one id before position 65 would shift that
     * slot and leave this value pointing at a neighbouring id.
     */
    public static int STYLEABLE_69_INDEX_65 = 65;
    public static int STYLEABLE_10_INDEX_20 = 20;
    public static int STYLEABLE_20_INDEX_1 = 1;
    public static int STYLEABLE_31_INDEX_14 = 14;
    public static int STYLEABLE_36_INDEX_12 = 12;
    public static int STYLEABLE_48_INDEX_3 = 3;
    public static int STYLEABLE_58_INDEX_7 = 7;
    public static int STYLEABLE_69_INDEX_12 = 12;
    public static int STYLEABLE_69_INDEX_66 = 66;
    public static int STYLEABLE_10_INDEX_21 = 21;
    public static int STYLEABLE_20_INDEX_2 = 2;
    public static int STYLEABLE_31_INDEX_15 = 15;
    public static int STYLEABLE_48_INDEX_4 = 4;
    public static int STYLEABLE_58_INDEX_8 = 8;
    public static int STYLEABLE_69_INDEX_13 = 13;
    public static int STYLEABLE_69_INDEX_67 = 67;
    public static int STYLEABLE_10_INDEX_22 = 22;
    public static int STYLEABLE_20_INDEX_3 = 3;
    public static int STYLEABLE_31_INDEX_16 = 16;
    public static int STYLEABLE_37_INDEX_0;
    public static int STYLEABLE_48_INDEX_5 = 5;
    public static int STYLEABLE_58_INDEX_9 = 9;
    public static int STYLEABLE_69_INDEX_14 = 14;
    public static int STYLEABLE_69_INDEX_68 = 68;
    public static int STYLEABLE_07_INDEX_0;
    public static int STYLEABLE_10_INDEX_23 = 23;
    public static int STYLEABLE_20_INDEX_4 = 4;
    public static int STYLEABLE_31_INDEX_17 = 17;
    public static int STYLEABLE_37_INDEX_1 = 1;
    public static int STYLEABLE_48_INDEX_6 = 6;
    public static int STYLEABLE_69_INDEX_15 = 15;
    public static int STYLEABLE_69_INDEX_69 = 69;
    /**
     * STYLEABLE_07 holds five ids but only positions 0 and 2 are named; STYLEABLE_07[2] is
     * 2130969379.
     */
    public static int STYLEABLE_07_INDEX_2 = 2;
    public static int STYLEABLE_10_INDEX_24 = 24;
    public static int STYLEABLE_20_INDEX_5 = 5;
    public static int STYLEABLE_31_INDEX_18 = 18;
    public static int STYLEABLE_37_INDEX_2 = 2;
    public static int STYLEABLE_48_INDEX_7 = 7;
    public static int STYLEABLE_59_INDEX_0;
    public static int STYLEABLE_69_INDEX_16 = 16;
    public static int STYLEABLE_69_INDEX_70 = 70;
    public static int STYLEABLE_10_INDEX_25 = 25;
    public static int STYLEABLE_20_INDEX_6 = 6;
    public static int STYLEABLE_31_INDEX_19 = 19;
    public static int STYLEABLE_37_INDEX_3 = 3;
    public static int STYLEABLE_48_INDEX_8 = 8;
    public static int STYLEABLE_59_INDEX_1 = 1;
    public static int STYLEABLE_69_INDEX_17 = 17;
    public static int STYLEABLE_69_INDEX_71 = 71;
    public static int STYLEABLE_08_INDEX_0;
    public static int STYLEABLE_10_INDEX_26 = 26;
    public static int STYLEABLE_20_INDEX_7 = 7;
    /**
     * The values for STYLEABLE_31 jump from 19 to 21 because position 20 has no named constant.
     * The array holds 24 ids, so 23 is its last position and the highest constant it has.
     */
    public static int STYLEABLE_31_INDEX_21 = 21;
    public static int STYLEABLE_37_INDEX_4 = 4;
    public static int STYLEABLE_48_INDEX_9 = 9;
    public static int STYLEABLE_59_INDEX_2 = 2;
    public static int STYLEABLE_69_INDEX_18 = 18;
    public static int STYLEABLE_69_INDEX_72 = 72;
    public static int STYLEABLE_08_INDEX_1 = 1;
    public static int STYLEABLE_10_INDEX_27 = 27;
    public static int STYLEABLE_20_INDEX_8 = 8;
    public static int STYLEABLE_31_INDEX_22 = 22;
    /**
     * STYLEABLE_37 holds 11 ids, and its constants run 0 to 4 and 6 to 10, leaving position 5
     * unnamed; this one reads 2130968859.
     */
    public static int STYLEABLE_37_INDEX_6 = 6;
    public static int STYLEABLE_48_INDEX_10 = 10;
    public static int STYLEABLE_59_INDEX_3 = 3;
    public static int STYLEABLE_69_INDEX_19 = 19;
    public static int STYLEABLE_69_INDEX_73 = 73;
    public static int STYLEABLE_08_INDEX_2 = 2;
    public static int STYLEABLE_10_INDEX_28 = 28;
    public static int STYLEABLE_20_INDEX_9 = 9;
    public static int STYLEABLE_31_INDEX_23 = 23;
    public static int STYLEABLE_37_INDEX_7 = 7;
    public static int STYLEABLE_48_INDEX_11 = 11;
    public static int STYLEABLE_59_INDEX_4 = 4;
    public static int STYLEABLE_69_INDEX_20 = 20;
    public static int STYLEABLE_69_INDEX_74 = 74;
    /**
     * STYLEABLE_01 holds nine ids and has a constant for each position 0 through 8; its first
     * slot, read through this defaulted 0, is 16842964.
     */
    public static int STYLEABLE_01_INDEX_0;
    public static int STYLEABLE_08_INDEX_3 = 3;
    public static int STYLEABLE_10_INDEX_29 = 29;
    public static int STYLEABLE_20_INDEX_10 = 10;
    public static int STYLEABLE_37_INDEX_8 = 8;
    public static int STYLEABLE_59_INDEX_5 = 5;
    public static int STYLEABLE_69_INDEX_21 = 21;
    public static int STYLEABLE_01_INDEX_1 = 1;
    public static int STYLEABLE_08_INDEX_4 = 4;
    public static int STYLEABLE_10_INDEX_30 = 30;
    public static int STYLEABLE_20_INDEX_11 = 11;
    public static int STYLEABLE_32_INDEX_0;
    public static int STYLEABLE_37_INDEX_9 = 9;
    public static int STYLEABLE_49_INDEX_0;
    public static int STYLEABLE_59_INDEX_6 = 6;
    public static int STYLEABLE_69_INDEX_22 = 22;
    public static int STYLEABLE_70_INDEX_0;
    public static int STYLEABLE_01_INDEX_2 = 2;
    public static int STYLEABLE_08_INDEX_5 = 5;
    public static int STYLEABLE_10_INDEX_31 = 31;
    public static int STYLEABLE_20_INDEX_12 = 12;
    public static int STYLEABLE_32_INDEX_1 = 1;
    public static int STYLEABLE_37_INDEX_10 = 10;
    public static int STYLEABLE_49_INDEX_1 = 1;
    /**
     * STYLEABLE_59 holds 11 ids; positions 7 and 8 are unnamed, and 9 and 10 name its last two
     * slots, 2130970099 and 2130970100.
     */
    public static int STYLEABLE_59_INDEX_9 = 9;
    public static int STYLEABLE_69_INDEX_23 = 23;
    public static int STYLEABLE_70_INDEX_1 = 1;
    public static int STYLEABLE_01_INDEX_3 = 3;
    public static int STYLEABLE_08_INDEX_6 = 6;
    public static int STYLEABLE_10_INDEX_32 = 32;
    /**
     * STYLEABLE_20 holds 17 ids; positions 13 and 14 are unnamed, so its values jump from 12 to 15
     * here, and INDEX_16 names the last slot.
     */
    public static int STYLEABLE_20_INDEX_15 = 15;
    public static int STYLEABLE_32_INDEX_2 = 2;
    public static int STYLEABLE_49_INDEX_2 = 2;
    public static int STYLEABLE_59_INDEX_10 = 10;
    public static int STYLEABLE_69_INDEX_24 = 24;
    public static int STYLEABLE_70_INDEX_2 = 2;
    public static int STYLEABLE_01_INDEX_4 = 4;
    public static int STYLEABLE_08_INDEX_7 = 7;
    public static int STYLEABLE_10_INDEX_33 = 33;
    public static int STYLEABLE_20_INDEX_16 = 16;
    public static int STYLEABLE_32_INDEX_3 = 3;
    public static int STYLEABLE_49_INDEX_3 = 3;
    public static int STYLEABLE_69_INDEX_25 = 25;
    public static int STYLEABLE_01_INDEX_5 = 5;
    public static int STYLEABLE_08_INDEX_8 = 8;
    public static int STYLEABLE_10_INDEX_34 = 34;
    public static int STYLEABLE_32_INDEX_4 = 4;
    public static int STYLEABLE_39_INDEX_0;
    public static int STYLEABLE_49_INDEX_4 = 4;
    /**
     * The named positions of STYLEABLE_60 start at 2 and run to 6 of its eight slots; positions 0,
     * 1 and 7 have no constant.
     */
    public static int STYLEABLE_60_INDEX_2 = 2;
    public static int STYLEABLE_69_INDEX_26 = 26;
    public static int STYLEABLE_01_INDEX_6 = 6;
    public static int STYLEABLE_08_INDEX_9 = 9;
    public static int STYLEABLE_10_INDEX_35 = 35;
    public static int STYLEABLE_21_INDEX_0;
    public static int STYLEABLE_32_INDEX_5 = 5;
    public static int STYLEABLE_39_INDEX_1 = 1;
    public static int STYLEABLE_49_INDEX_5 = 5;
    public static int STYLEABLE_60_INDEX_3 = 3;
    public static int STYLEABLE_69_INDEX_27 = 27;
    public static int STYLEABLE_01_INDEX_7 = 7;
    public static int STYLEABLE_08_INDEX_10 = 10;
    public static int STYLEABLE_10_INDEX_36 = 36;
    public static int STYLEABLE_39_INDEX_2 = 2;
    public static int STYLEABLE_49_INDEX_6 = 6;
    public static int STYLEABLE_60_INDEX_4 = 4;
    public static int STYLEABLE_69_INDEX_28 = 28;
    public static int STYLEABLE_01_INDEX_8 = 8;
    public static int STYLEABLE_08_INDEX_11 = 11;
    public static int STYLEABLE_10_INDEX_37 = 37;
    public static int STYLEABLE_33_INDEX_0;
    public static int STYLEABLE_39_INDEX_3 = 3;
    public static int STYLEABLE_49_INDEX_7 = 7;
    public static int STYLEABLE_60_INDEX_5 = 5;
    public static int STYLEABLE_69_INDEX_29 = 29;
    public static int STYLEABLE_08_INDEX_12 = 12;
    public static int STYLEABLE_10_INDEX_39 = 39;
    public static int STYLEABLE_23_INDEX_0;
    /**
     * STYLEABLE_33 holds eight ids, named only at positions 0, 2, 4 and 7; for instance
     * STYLEABLE_33[7] is 2130970047, its last slot.
     */
    public static int STYLEABLE_33_INDEX_2 = 2;
    public static int STYLEABLE_49_INDEX_8 = 8;
    public static int STYLEABLE_60_INDEX_6 = 6;
    public static int STYLEABLE_69_INDEX_30 = 30;
    public static int STYLEABLE_08_INDEX_13 = 13;
    public static int STYLEABLE_10_INDEX_40 = 40;
    public static int STYLEABLE_23_INDEX_1 = 1;
    public static int STYLEABLE_33_INDEX_4 = 4;
    public static int STYLEABLE_40_INDEX_0;
    public static int STYLEABLE_49_INDEX_9 = 9;
    public static int STYLEABLE_69_INDEX_31 = 31;
    public static int STYLEABLE_03_INDEX_0;
    public static int STYLEABLE_08_INDEX_14 = 14;
    public static int STYLEABLE_10_INDEX_41 = 41;
    public static int STYLEABLE_33_INDEX_7 = 7;
    public static int STYLEABLE_40_INDEX_1 = 1;
    public static int STYLEABLE_49_INDEX_10 = 10;
    public static int STYLEABLE_69_INDEX_32 = 32;
    public static int STYLEABLE_03_INDEX_1 = 1;
    public static int STYLEABLE_08_INDEX_15 = 15;
    public static int STYLEABLE_24_INDEX_0;
    public static int STYLEABLE_49_INDEX_11 = 11;
    public static int STYLEABLE_69_INDEX_33 = 33;
    public static int STYLEABLE_03_INDEX_2 = 2;
    public static int STYLEABLE_08_INDEX_16 = 16;
    public static int STYLEABLE_11_INDEX_0;
    public static int STYLEABLE_24_INDEX_1 = 1;
    /**
     * STYLEABLE_34 holds 11 ids; positions 0 and 6 carry no constant, so its named slots are 1 to
     * 5 and 7 to 10.
     */
    public static int STYLEABLE_34_INDEX_1 = 1;
    public static int STYLEABLE_41_INDEX_0;
    public static int STYLEABLE_49_INDEX_12 = 12;
    public static int STYLEABLE_63_INDEX_0;
    public static int STYLEABLE_69_INDEX_34 = 34;
    public static int STYLEABLE_08_INDEX_17 = 17;
    public static int STYLEABLE_11_INDEX_1 = 1;
    public static int STYLEABLE_24_INDEX_2 = 2;
    public static int STYLEABLE_34_INDEX_2 = 2;
    public static int STYLEABLE_41_INDEX_1 = 1;
    public static int STYLEABLE_49_INDEX_13 = 13;
    public static int STYLEABLE_63_INDEX_1 = 1;
    public static int STYLEABLE_69_INDEX_35 = 35;
    public static int STYLEABLE_04_INDEX_0;
    public static int STYLEABLE_08_INDEX_18 = 18;
    public static int STYLEABLE_11_INDEX_2 = 2;
    public static int STYLEABLE_34_INDEX_3 = 3;
    public static int STYLEABLE_49_INDEX_14 = 14;
    public static int STYLEABLE_63_INDEX_2 = 2;
    public static int STYLEABLE_69_INDEX_36 = 36;
    public static int STYLEABLE_04_INDEX_1 = 1;
    public static int STYLEABLE_08_INDEX_19 = 19;
    public static int STYLEABLE_11_INDEX_3 = 3;
    public static int STYLEABLE_34_INDEX_4 = 4;
    public static int STYLEABLE_42_INDEX_0;
    public static int STYLEABLE_49_INDEX_15 = 15;
    public static int STYLEABLE_63_INDEX_3 = 3;
    public static int STYLEABLE_69_INDEX_37 = 37;
    public static int STYLEABLE_04_INDEX_2 = 2;
    public static int STYLEABLE_08_INDEX_20 = 20;
    public static int STYLEABLE_11_INDEX_4 = 4;
    public static int STYLEABLE_34_INDEX_5 = 5;
    public static int STYLEABLE_42_INDEX_1 = 1;
    public static int STYLEABLE_49_INDEX_16 = 16;
    public static int STYLEABLE_63_INDEX_4 = 4;
    public static int STYLEABLE_69_INDEX_38 = 38;
    public static int STYLEABLE_04_INDEX_3 = 3;
    public static int STYLEABLE_08_INDEX_21 = 21;
    public static int STYLEABLE_11_INDEX_5 = 5;
    public static int STYLEABLE_34_INDEX_7 = 7;
    public static int STYLEABLE_49_INDEX_17 = 17;
    public static int STYLEABLE_63_INDEX_5 = 5;
    public static int STYLEABLE_69_INDEX_39 = 39;
    public static int STYLEABLE_04_INDEX_4 = 4;
    public static int STYLEABLE_08_INDEX_22 = 22;
    public static int STYLEABLE_11_INDEX_6 = 6;
    public static int STYLEABLE_34_INDEX_8 = 8;
    public static int STYLEABLE_49_INDEX_18 = 18;
    public static int STYLEABLE_63_INDEX_6 = 6;
    public static int STYLEABLE_69_INDEX_40 = 40;
    public static int STYLEABLE_04_INDEX_5 = 5;
    /**
     * STYLEABLE_08 holds 25 ids, so 24 is its last position; position 23 is the only one without a
     * constant, which is why its values skip from 22 to 24.
     */
    public static int STYLEABLE_08_INDEX_24 = 24;
    public static int STYLEABLE_34_INDEX_9 = 9;
    public static int STYLEABLE_44_INDEX_0;
    public static int STYLEABLE_49_INDEX_19 = 19;
    public static int STYLEABLE_63_INDEX_7 = 7;
    public static int STYLEABLE_69_INDEX_41 = 41;
    public static int STYLEABLE_04_INDEX_6 = 6;
    public static int STYLEABLE_30_INDEX_0;
    public static int STYLEABLE_34_INDEX_10 = 10;
    public static int STYLEABLE_44_INDEX_1 = 1;
    public static int STYLEABLE_49_INDEX_20 = 20;
    public static int STYLEABLE_63_INDEX_8 = 8;
    public static int STYLEABLE_69_INDEX_42 = 42;
    public static int STYLEABLE_04_INDEX_7 = 7;
    /**
     * STYLEABLE_09 holds 11 ids, but this first position is the only one with a named constant.
     */
    public static int STYLEABLE_09_INDEX_0;
    public static int STYLEABLE_13_INDEX_0;
    public static int STYLEABLE_30_INDEX_1 = 1;
    public static int STYLEABLE_44_INDEX_2 = 2;
    public static int STYLEABLE_49_INDEX_21 = 21;
    public static int STYLEABLE_63_INDEX_9 = 9;
    public static int STYLEABLE_69_INDEX_43 = 43;
    public static int STYLEABLE_04_INDEX_8 = 8;
    public static int STYLEABLE_13_INDEX_1 = 1;
    public static int STYLEABLE_30_INDEX_2 = 2;
    public static int STYLEABLE_35_INDEX_0;
    public static int STYLEABLE_44_INDEX_3 = 3;
    public static int STYLEABLE_49_INDEX_22 = 22;
    public static int STYLEABLE_69_INDEX_44 = 44;
    public static int STYLEABLE_04_INDEX_9 = 9;
    public static int STYLEABLE_10_INDEX_0;
    public static int STYLEABLE_30_INDEX_3 = 3;
    public static int STYLEABLE_35_INDEX_1 = 1;
    public static int STYLEABLE_44_INDEX_4 = 4;
    public static int STYLEABLE_49_INDEX_23 = 23;
    /**
     * Like every field here this is public static and not final, so it is not a compile-time
     * constant: it cannot serve as a switch case label, callers read it at run time rather than
     * having it inlined, and any code can reassign it, which would change what every later read of
     * STYLEABLE_64 through it returns.
     */
    public static int STYLEABLE_64_INDEX_0;
    public static int STYLEABLE_69_INDEX_45 = 45;
    /**
     * Each array below lists its ids in strictly ascending numeric order, so the smaller-range ids
     * always sit ahead of the larger ones. Adding an id in the middle shifts every later position
     * by one, and each affected INDEX constant for that array would have to move by the same
     * amount to keep selecting the same id. Every position constant in the class is below its own
     * array's length.
     */
    public static int[] STYLEABLE_01 = {16842964, 16843919, 16844096, 2130969140, 2130969175, 2130969502, 2130969503, 2130969504, 2130970093};
    public static int[] STYLEABLE_02 = {2130970082, 2130970083, 2130970088, 2130970089};
    public static int[] STYLEABLE_03 = {2130969495, 2130969496, 2130969497};
    /**
     * STYLEABLE_04 holds 28 ids at positions 0 through 27, and every one of those positions has a
     * constant; INDEX_27 selects the last, 2130970364.
     */
    public static int[] STYLEABLE_04 = {2130968710, 2130968722, 2130968732, 2130968733, 2130968734, 2130968735, 2130968736, 2130968737, 2130968739, 2130968740, 2130968741, 2130968742, 2130968743, 2130968744, 2130968745, 2130968746, 2130968747, 2130968748, 2130968749, 2130969324, 2130969325, 2130969418, 2130969746, 2130969751, 2130969842, 2130969852, 2130970363, 2130970364};
    public static int[] STYLEABLE_05 = {16843065, 2130969308, 2130969358, 2130969361, 2130969366, 2130969768, 2130970029, 2130970031, 2130970301, 2130970304, 2130970321, 2130970373, 2130970379, 2130970381, 2130970382, 2130970383};
    public static int[] STYLEABLE_06 = {2130968685, 2130968730, 2130969140, 2130969209, 2130969210, 2130969211, 2130969212, 2130969213, 2130969214, 2130969215, 2130969312, 2130969758, 2130969834, 2130969865, 2130969867, 2130969868, 2130969947};
    public static int[] STYLEABLE_07 = {16843072, 2130969006, 2130969379, 2130969985, 2130969996};
    public static int[] STYLEABLE_08 = {16843039, 16843040, 16843840, 2130968730, 2130968756, 2130968757, 2130968758, 2130968759, 2130968760, 2130968761, 2130968763, 2130968764, 2130968765, 2130968766, 2130969284, 2130969665, 2130969666, 2130969667, 2130969865, 2130969867, 2130969868, 2130969872, 2130969985, 2130969996, 2130970028};
    public static int[] STYLEABLE_09 = {2130968848, 2130968849, 2130968850, 2130968851, 2130968852, 2130968853, 2130968854, 2130968855, 2130968856, 2130968857, 2130968858};
    /**
     * Seven smaller-range ids come first, so they fill positions 0 through 6 and the larger ids
     * start at position 7. INDEX_41 reads the last entry, 2130970233, and STYLEABLE_10[37] and
     * [38] hold 2130969985 and 2130969996.
     */
    public static int[] STYLEABLE_10 = {16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968868, 2130968869, 2130968873, 2130968874, 2130968877, 2130968878, 2130968879, 2130968881, 2130968882, 2130968883, 2130968884, 2130968885, 2130968886, 2130968887, 2130968892, 2130968893, 2130968894, 2130968896, 2130968917, 2130968918, 2130968919, 2130968920, 2130968921, 2130968922, 2130968923, 2130969160, 2130969309, 2130969328, 2130969336, 2130969953, 2130969985, 2130969996, 2130970034, 2130970218, 2130970233};
    public static int[] STYLEABLE_11 = {2130968867, 2130968888, 2130968889, 2130968890, 2130969979, 2130970046, 2130970047};
    public static int[] STYLEABLE_12 = {2130969357, 2130969360, 2130969362, 2130969364, 2130969365};
    public static int[] STYLEABLE_13 = {2130968913, 2130968916};
    public static int[] STYLEABLE_14 = {2130968914, 2130969718, 2130969980};
    public static int[] STYLEABLE_15 = {2130968929, 2130968930, 2130968931, 2130968932, 2130968933, 2130968934, 2130969047, 2130969186, 2130969187, 2130969188, 2130969189, 2130969190, 2130969191, 2130969192, 2130969193, 2130969194, 2130969195, 2130969196, 2130969208, 2130969277, 2130969750, 2130969961, 2130969963, 2130970094, 2130970108, 2130970110, 2130970268, 2130970270, 2130970271, 2130970278, 2130970279, 2130970283, 2130970287};
    public static int[] STYLEABLE_16 = {2130969433, 2130969434};
    public static int[] STYLEABLE_17 = {2130968730, 2130969865, 2130969872};
    public static int[] STYLEABLE_18 = {2130968928, 2130969140, 2130969198, 2130969199, 2130969309, 2130970034, 2130970038};
    public static int[] STYLEABLE_19 = {2130968754, 2130968755};
    public static int[] STYLEABLE_20 = {16842766, 2130968730, 2130968731, 2130968770, 2130969140, 2130969160, 2130969216, 2130969218, 2130969309, 2130969326, 2130969749, 2130969918, 2130969953, 2130969985, 2130969996, 2130970034, 2130970358};
    /**
     * A single id, read at position 0; that same id, 2130968754, is also STYLEABLE_19[0], but each
     * array is addressed only through its own constants.
     */
    public static int[] STYLEABLE_21 = {2130968754};
    public static int[] STYLEABLE_22 = {2130968730, 2130969663, 2130969665, 2130969666, 2130969667};
    public static int[] STYLEABLE_23 = {2130969321, 2130969507};
    public static int[] STYLEABLE_24 = {16843017, 16843264, 2130969279};
    public static int[] STYLEABLE_25 = {2130969663, 2130969665, 2130969666, 2130969667, 2130969865, 2130969867, 2130969868, 2130969870, 2130969872};
    public static int[] STYLEABLE_26 = {2130969356, 2130969363, 2130970317, 2130970319, 2130970320};
    public static int[] STYLEABLE_27 = {2130969014, 2130969015, 2130969030, 2130969361, 2130969365};
    public static int[] STYLEABLE_28 = {2130968723, 2130968724, 2130968725, 2130968726, 2130968730};
    public static int[] STYLEABLE_29 = {2130969685, 2130969686, 2130969687, 2130969688, 2130969689, 2130969690};
    public static int[] STYLEABLE_30 = {16843296, 16843916, 2130969132, 2130970041, 2130970042, 2130970043, 2130970044};
    public static int[] STYLEABLE_31 = {16842964, 16843014, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968730, 2130968731, 2130969057, 2130969140, 2130969327, 2130969329, 2130969333, 2130969334, 2130969337, 2130969338, 2130969860, 2130969953, 2130969985, 2130969996, 2130970099, 2130970100, 2130970286};
    public static int[] STYLEABLE_32 = {16842766, 16843027, 2130968814, 2130969368, 2130969985, 2130969996};
    public static int[] STYLEABLE_33 = {16842766, 16843027, 2130968866, 2130969368, 2130969979, 2130969985, 2130969996, 2130970047};
    public static int[] STYLEABLE_34 = {16843277, 2130968730, 2130969088, 2130969089, 2130969090, 2130969091, 2130969840, 2130969934, 2130970396, 2130970397, 2130970398};
    /**
     * STYLEABLE_35 holds ten ids with a constant for each position 0 through 9; positions 0 to 3
     * hold its four smaller-range ids, so its larger ids start at INDEX_4.
     */
    public static int[] STYLEABLE_35 = {16843191, 16843192, 16843193, 16843194, 2130969376, 2130969390, 2130969391, 2130969398, 2130969399, 2130969404};
    public static int[] STYLEABLE_36 = {16843237, 2130968843, 2130968868, 2130968870, 2130968871, 2130968872, 2130968873, 2130969953, 2130969985, 2130969996, 2130970084, 2130970099, 2130970100};
    public static int[] STYLEABLE_37 = {16843015, 2130968798, 2130968807, 2130968809, 2130968810, 2130968823, 2130968859, 2130968875, 2130969163, 2130969170, 2130970360};
    public static int[] STYLEABLE_38 = {2130970086, 2130970087};
    public static int[] STYLEABLE_39 = {2130969107, 2130969109, 2130969110, 2130969112, 2130969420};
    public static int[] STYLEABLE_40 = {2130968823, 2130970360};
    /**
     * Both ids here, 2130969985 and 2130969996, recur in many other arrays at other positions,
     * such as STYLEABLE_69[63] and [64]. A position constant is only meaningful with the array
     * named in its prefix: STYLEABLE_41_INDEX_0 applied to STYLEABLE_69 would read 16842766, not
     * 2130969985.
     */
    public static int[] STYLEABLE_41 = {2130969985, 2130969996};
    public static int[] STYLEABLE_42 = {2130969085, 2130970098};
    public static int[] STYLEABLE_43 = {2130970243, 2130970244, 2130970245, 2130970246, 2130970306, 2130970307, 2130970308};
    public static int[] STYLEABLE_44 = {16843958, 16844144, 16844159, 2130969275, 2130969506};
    public static int[] STYLEABLE_45 = {16842804, 16844159, 2130969506};
    public static int[] STYLEABLE_46 = {2130968730, 2130968915, 2130969409};
    public static int[] STYLEABLE_47 = {2130969533, 2130969538, 2130969834, 2130970109, 2130970269};
    public static int[] STYLEABLE_48 = {16843093, 16843097, 16843173, 2130969176, 2130969177, 2130969178, 2130969179, 2130969180, 2130969183, 2130969197, 2130969664, 2130969985};
    public static int[] STYLEABLE_49 = {2130968679, 2130968730, 2130969140, 2130969322, 2130969323, 2130969330, 2130969374, 2130969375, 2130969377, 2130969380, 2130969382, 2130969383, 2130969387, 2130969388, 2130969389, 2130969401, 2130969402, 2130969403, 2130969404, 2130969413, 2130969414, 2130969417, 2130969755, 2130969757};
    public static int[] STYLEABLE_50 = {2130968927, 2130969039, 2130969175, 2130969182, 2130969184, 2130969185, 2130969301, 2130969302, 2130969385, 2130969397, 2130969759, 2130969865, 2130969870, 2130969872, 2130969964, 2130969985, 2130969996, 2130970106};
    public static int[] STYLEABLE_51 = {16842931, 16842964, 16842973, 16843039, 2130968773, 2130969109, 2130969110, 2130969130, 2130969140, 2130969157, 2130969301, 2130969375, 2130969378, 2130969381, 2130969382, 2130969383, 2130969384, 2130969389, 2130969390, 2130969391, 2130969392, 2130969393, 2130969394, 2130969395, 2130969396, 2130969400, 2130969402, 2130969404, 2130969405, 2130969757, 2130969985, 2130969996, 2130970079, 2130970102, 2130970103, 2130970104, 2130970105, 2130970296};
    /**
     * One id, 2130969718, which is also STYLEABLE_14[1], so STYLEABLE_52[STYLEABLE_52_INDEX_0] and
     * STYLEABLE_14[STYLEABLE_14_INDEX_1] yield the same int from different arrays.
     */
    public static int[] STYLEABLE_52 = {2130969718};
    public static int[] STYLEABLE_53 = {2130969769, 2130970362};
    public static int[] STYLEABLE_54 = {2130969369};
    public static int[] STYLEABLE_55 = {2130968762};
    public static int[] STYLEABLE_56 = {16842804, 16843039, 16843087, 16843088, 2130968730, 2130969093, 2130969096, 2130969140, 2130969278, 2130969310, 2130969502, 2130969503, 2130969834, 2130970099, 2130970100, 2130970215, 2130970267};
    public static int[] STYLEABLE_57 = {16842804, 16842970, 16843039, 16843087, 16843088, 16843296, 16843364, 2130968698, 2130968699, 2130968713, 2130968720, 2130968730, 2130968917, 2130969005, 2130969095, 2130969285, 2130969301, 2130969310, 2130969339, 2130969426, 2130969930, 2130969931, 2130969965, 2130969966, 2130969967, 2130970107, 2130970117, 2130970359, 2130970371};
    public static int[] STYLEABLE_58 = {2130969052, 2130969053, 2130969054, 2130969055, 2130969056, 2130969058, 2130969059, 2130969060, 2130969061, 2130969062};
    public static int[] STYLEABLE_59 = {2130969040, 2130969041, 2130969042, 2130969043, 2130969044, 2130969045, 2130969046, 2130969985, 2130969996, 2130970099, 2130970100};
    public static int[] STYLEABLE_60 = {16843039, 16843040, 16843840, 2130968730, 2130968756, 2130969051, 2130969985, 2130969996};
    public static int[] STYLEABLE_61 = {16842766, 16842788, 16842948, 16843078, 16843486, 16843487, 2130968860, 2130969299, 2130969300, 2130969412, 2130969415, 2130969770, 2130970240, 2130970241, 2130970242, 2130970247, 2130970248, 2130970249, 2130970253, 2130970254, 2130970255, 2130970256, 2130970257, 2130970261, 2130970262, 2130970263, 2130970264, 2130970301, 2130970302, 2130970303, 2130970305, 2130970309, 2130970310, 2130970311, 2130970312, 2130970313, 2130970314, 2130970315, 2130970316, 2130970318, 2130970320};
    public static int[] STYLEABLE_62 = {2130970050, 2130970051, 2130970052};
    /**
     * STYLEABLE_63 holds ten ids with one constant per position 0 through 9; INDEX_9 reads
     * 2130969996, its last slot.
     */
    public static int[] STYLEABLE_63 = {16843039, 2130968677, 2130968701, 2130968727, 2130968730, 2130968731, 2130969140, 2130969744, 2130969985, 2130969996};
    public static int[] STYLEABLE_64 = {2130970384};
    public static int[] STYLEABLE_65 = {2130970360};
    public static int[] STYLEABLE_66 = {16842754, 16842994, 16843087};
    public static int[] STYLEABLE_67 = {2130970123, 2130970124, 2130970125, 2130970126, 2130970127, 2130970128, 2130970129, 2130970130, 2130970131, 2130970132, 2130970133, 2130970134, 2130970135, 2130970136, 2130970137, 2130970138, 2130970139, 2130970140, 2130970141, 2130970142, 2130970143, 2130970144, 2130970146, 2130970147, 2130970149, 2130970150, 2130970151};
    public static int[] STYLEABLE_68 = {2130970223};
    /**
     * STYLEABLE_69 holds 75 ids. Its constants, INDEX_0 through INDEX_74 except 63 and 64, are
     * spread over the whole field list, and all stay below 75, so none reads past the end.
     */
    public static int[] STYLEABLE_69 = {16842766, 16842906, 16843039, 16843071, 16843088, 16843095, 16843098, 2130968778, 2130968779, 2130968780, 2130968781, 2130968782, 2130968783, 2130968784, 2130968785, 2130968786, 2130968787, 2130968788, 2130969063, 2130969064, 2130969065, 2130969066, 2130969067, 2130969068, 2130969071, 2130969072, 2130969149, 2130969150, 2130969151, 2130969152, 2130969153, 2130969154, 2130969155, 2130969156, 2130969164, 2130969165, 2130969166, 2130969167, 2130969168, 2130969169, 2130969171, 2130969172, 2130969181, 2130969304, 2130969305, 2130969306, 2130969307, 2130969313, 2130969314, 2130969315, 2130969316, 2130969317, 2130969876, 2130969877, 2130969878, 2130969879, 2130969880, 2130969896, 2130969897, 2130969898, 2130969914, 2130969915, 2130969916, 2130969985, 2130969996, 2130970072, 2130970073, 2130970074, 2130970075, 2130970076, 2130970077, 2130970078, 2130970114, 2130970115, 2130970116};
    /**
     * STYLEABLE_70 holds three ids with constants 0, 1 and 2. Its first id, 16842804, also leads
     * STYLEABLE_10 and STYLEABLE_45, but that shared first slot does not make the later positions
     * of those arrays line up.
     */
    public static int[] STYLEABLE_70 = {16842804, 2130969158, 2130969159};
    /**
     * STYLEABLE_71 holds nine ids in ascending order. 2130968730, at position 7 here, appears in
     * several other arrays at varying positions, such as STYLEABLE_17[0] and STYLEABLE_08[3], so a
     * position from one array never carries over to another.
     */
    public static int[] STYLEABLE_71 = {16842804, 16842904, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968730, 2130970033};
}
