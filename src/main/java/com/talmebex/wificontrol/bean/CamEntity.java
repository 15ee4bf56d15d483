/*
 * Translates between the integer codes of camera settings (shooting mode, image size, quality,
 * exposure compensation, metering, white balance, ISO, aperture, shutter) and what the app shows
 * for them, either a text label or an Android drawable id. Each setting has a plain enum and a
 * parallel one prefixed NIKON_, except SIZE, and a pair often gives the same label different
 * codes. Each constant carries a fixed code that getValue returns, and a static valueOf(int) scans
 * values() in declaration order, returning a per-enum default instead of null on a miss.
 * Label-bearing enums other than the two mode tables and SIZE also offer valueOfString, an exact
 * label match with a similar fallback.
 */
package com.talmebex.wificontrol.bean;

import com.talmebex.wificontrol.R;

/**
 * Serves only as a namespace for the nested enums: it declares no instance fields or methods, so
 * callers reach the tables as CamEntity.ISO, CamEntity.NIKON_AWB and so on.
 */
public class CamEntity {
    private static final String TAG = "CamEntity";

    /**
     * Shooting-mode table pairing a display label with a numeric code. Codes run 0x00 to 0x19 with
     * 0x12 unused, and declaration order is not code order (C2 at 0x10 is declared after A+ at
     * 0x16), so nothing may assume ordinal() equals the code.
     */
    public enum LOOPMODE {

        LOOP_P("P", 0x00), LOOP_TV("TV", 0x01), LOOP_AV("AV", 0x02),
        LOOP_M("M", 0x03), LOOP_BULB("BULB", 0x04), LOOP_A_DEP("A-DEP", 0x05),
        LOOP_DEP("DEP", 0x06), LOOP_CSR("C1", 0x07), LOOP_LOCK("LOCK", 0x08),
        LOOP_AUTO("AUTO", 0x09), LOOP_NSP("Night scene Portrait", 0x0A), LOOP_SPORT(
                "SPORT", 0x0B), LOOP_PORTRAIT("PORTRAIT", 0x0C), LOOP_LANDSCAPE(
                "LANDSCAPE", 0x0D), LOOP_CLOSE_UP("CLOSE UP", 0x0E), LOOP_FLASH_OFF(
                "FLASH OFF", 0x0F), LOOP_CREATIVE_AUTO("CREATIVE AUTO", 0x13),
        LOOP_PIM("PHOTO IN MOVIE", 0x15), LOOP_A_PULS("A+", 0x16),
        LOOP_C2("C2", 0x10), LOOP_C3("C3", 0x11), LOOP_HNC(
        "HANDHELD NIGHT SCENE", 0x17), LOOP_HDR_BC(
        "HDR BACKLIGHT CONTROL", 0x18), LOOP_REC("REC", 0X14),
        LOOP_SS("SPECIAL SCENE", 0X19);

        /**
         * Numeric code; it is unique across this enum's constants, so valueOf can find at most one
         * match.
         */
        private int value;
        /**
         * Display label. This private field is separate from the final Enum.name() method: name()
         * still returns the identifier such as LOOP_NSP, while getString returns this label,
         * "Night scene Portrait".
         */
        private String name;

        LOOPMODE(String name, int value) {
            this.name = name;
            this.value = value;
        }

        public String getString() {
            return name;

        }


        public int getValue() {
            return value;
        }


        /**
         * Overloads the built-in valueOf(String) rather than replacing it; that one still takes
         * the identifier and throws IllegalArgumentException on a miss. This version walks
         * values(), which returns a fresh array each call, and stops at the first code match.
         * Example: 0x0A gives LOOP_NSP, while 0x12 matches nothing and yields LOOP_M, so a caller
         * cannot tell an unknown code from a real M (0x03).
         */
        public static LOOPMODE valueOf(int value) {
            LOOPMODE res = null;
            for (LOOPMODE l : LOOPMODE.values()) {
                if (l.value == value) {
                    res = l;
                    break;
                }
            }
            if (res == null) {
                res = LOOP_M;
            }
            return res;
        }

    }

    /**
     * Second mode table with its own numbering: codes 0x00 to 0x0F are contiguous and in
     * declaration order, and a label can carry a different code than in LOOPMODE, e.g. "M" is 0x00
     * here but 0x03 there, so a code must be decoded with the table matching where it came from.
     */
    public enum NIKON_LOOPMODE {
        NIKON_LOOP_M("M", 0X00), NIKON_LOOP_P("P", 0X01), NIKON_LOOP_A("A", 0X02),
        NIKON_LOOP_S("S", 0X03), NIKON_LOOP_AUTO("AUTO", 0X04),
        NIKON_LOOP_PORTRAIT("PORTRAIT", 0X05), NIKON_LOOP_LANDSCAPE("LANDSCAPE", 0X06),
        NIKON_LOOP_CLOSE_UP("CLOSE UP", 0X07), NIKON_LOOP_SPORTS("SPORTS", 0X08),
        NIKON_LOOP_FPA("FLASH AUTO", 0X09), NIKON_LOOP_CHILD("CHILD", 0X0A), NIKON_LOOP_SCENE("SCENE", 0X0B),
        NIKON_LOOP_EFFECTS("EFFECTS", 0X0C), NIKON_LOOP_U1("U1", 0X0D),
        NIKON_LOOP_U2("U2", 0X0E), NIKON_LOOP_NIGHTPORTRAIT("NIGHT PORTRAIT", 0X0F);


        private int value;
        private String name;

        NIKON_LOOPMODE(String name, int value) {
            this.name = name;
            this.value = value;
        }


        public String getString() {
            return name;
        }

        public int getValue() {
            return value;
        }

        /**
         * Same scan as LOOPMODE.valueOf; because codes are contiguous, any value outside 0 to 15,
         * negatives included, falls back to NIKON_LOOP_M, which is also the entry for code 0.
         */
        public static NIKON_LOOPMODE valueOf(int value) {
            NIKON_LOOPMODE res = null;
            for (NIKON_LOOPMODE l : NIKON_LOOPMODE.values()) {
                if (l.value == value) {
                    res = l;
                    break;
                }
            }
            if (res == null) {
                res = NIKON_LOOP_M;
            }
            return res;
        }

    }

    /**
     * Image-size table whose labels are width x height strings. Codes 0x00 to 0x17 are contiguous
     * and in declaration order, so here the code happens to equal ordinal(), though the lookup
     * does not use that. There is no label-to-constant lookup for this enum.
     */
    public enum SIZE {
        SIZE_6000X4000("6000x4000", 0x00), SIZE_4496X3000("4496x3000", 0x01), SIZE_2992X2000("2992x2000", 0x02),
        SIZE_6016X4016("6016x4016", 0x03), SIZE_4512X3008("4512x3008", 0x04), SIZE_3008X2008("3008x2008", 0x05),
        SIZE_7360X4912("7360x4912", 0x06), SIZE_5520X3680("5520x3680", 0x07), SIZE_3680X2456("3680x2456", 0x08),
        SIZE_6016X4000("6016x4000", 0x09), SIZE_4512X3000("4512x3000", 0x0A), SIZE_3008X2000("3008x2000", 0x0B),
        SIZE_4928X3264("4928x3264", 0x0C), SIZE_3696X2448("3696x2448", 0x0D), SIZE_2464X1632("2464x1632", 0x0E),
        SIZE_4288X2848("4288x2848", 0x0F), SIZE_3216X2136("3216x2136", 0x10), SIZE_2144X1424("2144x1424", 0x11),
        SIZE_4256X2832("4256x2832", 0x12), SIZE_3184X2120("3184x2120", 0x13), SIZE_2128X1416("2128x1416", 0x14),
        SIZE_2784X1848("2784x1848", 0x15), SIZE_2080X1384("2080x1384", 0x16), SIZE_1392X0920("1392x0920", 0x17);

        private String name;
        private int value;


        SIZE(String name, int value) {
            this.name = name;
            this.value = value;
        }

        public String getString() {
            return name;
        }

        public int getValue() {
            return value;
        }

        /**
         * Linear code match; 0x0C gives SIZE_4928X3264, and anything above 0x17 or below zero
         * returns SIZE_6000X4000, the code-0 entry.
         */
        public static SIZE valueOf(int value) {
            SIZE res = null;
            for (SIZE l : SIZE.values()) {
                if (l.value == value) {
                    res = l;
                    break;
                }
            }
            if (res == null) {
                res = SIZE_6000X4000;
            }
            return res;
        }

    }

    /**
     * Image-quality table with 59 constants on contiguous codes 0x00 to 0x3A in declaration order.
     * No code or label repeats, so for every constant valueOf(getValue()) and
     * valueOfString(getString()) both return that same constant.
     */
    public enum QUALITY {
        QUALITY_L_F("L fine", 0X00), QUALITY_L_N("L normal", 0X01), QUALITY_M_F("M fine", 0X02),
        QUALITY_M_N("M normal", 0X03), QUALITY_S1_F("S1 fine", 0X04), QUALITY_S1_N("S1 normal", 0X05),
        QUALITY_S2("S2", 0X06), QUALITY_S3("S3", 0X07), QUALITY_RAW("RAW", 0X08), QUALITY_RAW_L_F("RAW+L fine", 0X09),
        QUALITY_S_F("S fine", 0X0A), QUALITY_S_N("S normal", 0X0B), QUALITY_MRAW("MRAW", 0X0C), QUALITY_SRAW("SRAW", 0X0D),
        QUALITY_RAW_L_N("RAW+L normal", 0X0E), QUALITY_RAW_M_F("RAW+M fine", 0X0F), QUALITY_RAW_M_N("RAW+M normal", 0X10),
        QUALITY_RAW_S1_F("RAW+S1 fine", 0X11), QUALITY_RAW_S1_N("RAW+S1 normal", 0X12), QUALITY_RAW_S2("RAW+S2", 0X13),
        QUALITY_RAW_S3("RAW+S3", 0X14), QUALITY_MRAW_L_F("MRAW+L fine", 0X15), QUALITY_MRAW_L_N("MRAW+L normal", 0X16),
        QUALITY_MRAW_M_F("MRAW+M fine", 0X17), QUALITY_MRAW_M_N("MRAW+M normal", 0X18), QUALITY_MRAW_S1_F("MRAW+S1 fine", 0X19),
        QUALITY_MRAW_S1_N("MRAW+S1 normal", 0X1A), QUALITY_MRAW_S2("MRAW+S2", 0X1B), QUALITY_MRAW_S3("MRAW+S3", 0X1C),
        QUALITY_SRAW_L_F("SRAW+L fine", 0X1D), QUALITY_SRAW_L_N("SRAW+L normal", 0X1E), QUALITY_SRAW_M_F("SRAW+M fine", 0X1F),
        QUALITY_SRAW_M_N("SRAW+M normal", 0X20), QUALITY_SRAW_S1_F("SRAW+S1 fine", 0X21), QUALITY_SRAW_S1_N("SRAW+S1 normal", 0X22),
        QUALITY_SRAW_S2("SRAW+S2", 0X23), QUALITY_SRAW_S3("SRAW+S3", 0X24), QUALITY_SRAW_S_F("SRAW+S fine", 0X25),
        QUALITY_SRAW_S_N("SRAW+S normal", 0X26), QUALITY_RAW_S_F("RAW+S fine", 0X27), QUALITY_RAW_S_N("RAW+S normal", 0X28),
        QUALITY_MRAW_S_F("MRAW+S fine", 0X29), QUALITY_MRAW_S_N("MRAW+S normal", 0X2A), QUALITY_M1_F("M1 fine", 0X2B),
        QUALITY_M1_N("M1 normal", 0X2C), QUALITY_M2_F("M2 fine", 0X2D), QUALITY_M2_N("M2 normal", 0X2E),
        QUALITY_RAW_M1_F("RAW+M1 fine", 0X2F), QUALITY_RAW_M1_N("RAW+M1 normal", 0X30), QUALITY_RAW_M2_F("RAW+M2 fine", 0X31),
        QUALITY_RAW_M2_N("RAW+M2 normal", 0X32), QUALITY_MRAW_M1_F("MRAW+M1 fine", 0X33), QUALITY_MRAW_M1_N("MRAW+M1 normal", 0X34),
        QUALITY_MRAW_M2_F("MRAW+M2 fine", 0X35), QUALITY_MRAW_M2_N("MRAW+M2 normal", 0X36), QUALITY_SRAW_M1_F("SRAW+M1 fine", 0X37),
        QUALITY_SRAW_M1_N("SRAW+M1 normal", 0X38), QUALITY_SRAW_M2_F("SRAW+M2 fine", 0X39), QUALITY_SRAW_M2_N("SRAW+M2 normal", 0X3A);

        private String name;
        private int value;


        QUALITY(String name, int value) {
            this.name = name;
            this.value = value;
        }

        public String getString() {
            return name;
        }

        public int getValue() {
            return value;
        }

        /**
         * Codes outside 0 to 0x3A return QUALITY_L_F, the code-0 entry; e.g. 0x2B gives
         * QUALITY_M1_F while 0x3B falls back.
         */
        public static QUALITY valueOf(int value) {
            QUALITY res = null;
            for (QUALITY l : QUALITY.values()) {
                if (l.value == value) {
                    res = l;
                    break;
                }
            }
            if (res == null) {
                res = QUALITY_L_F;
            }
            return res;
        }

        /**
         * Compares with String.equals, so case and spacing must match exactly: "L fine" gives
         * QUALITY_L_F (0x00), and "L Fine" matches nothing and also yields QUALITY_L_F,
         * indistinguishable from a hit. A null argument reaches the same fallback, because
         * equals(null) returns false.
         */
        public static QUALITY valueOfString(String name) {
            QUALITY res = null;
            for (QUALITY l : QUALITY.values()) {
                if (l.name.equals(name)) {
                    res = l;
                    break;
                }
            }
            if (res == null) {
                res = QUALITY_L_F;
            }
            return res;
        }

    }

    /**
     * Eight quality codes, 0x00 to 0x07 in declaration order. The three RAW+ labels hold two
     * spaces after the plus sign and QUALITY_BASIC's label is lowercase; valueOfString compares
     * these strings exactly.
     */
    public enum NIKON_QUALITY {
        QUALITY_RAW_F("RAW+  Fine", 0x00), QUALITY_RAW_N("RAW+  Normal", 0x01), QUALITY_RAW_B("RAW+  Basic", 0x02),
        QUALITY_RAW("RAW", 0x03), QUALITY_FINE("Fine", 0x04), QUALITY_NORMAL("Normal", 0x05),
        QUALITY_BASIC("basic", 0x06), QUALITY_TIEF("TIFF RGB", 0x07);

        private String name;
        private int value;

        NIKON_QUALITY(String name, int value) {
            this.name = name;
            this.value = value;
        }

        public String getString() {
            return name;
        }

        public int getValue() {
            return value;
        }

        /**
         * Misses return QUALITY_RAW_F (0x00); e.g. 0x05 gives QUALITY_NORMAL and 0x08 falls back.
         */
        public static NIKON_QUALITY valueOf(int value) {
            NIKON_QUALITY res = null;
            for (NIKON_QUALITY l : NIKON_QUALITY.values()) {
                if (l.value == value) {
                    res = l;
                    break;
                }
            }
            if (res == null) {
                res = QUALITY_RAW_F;
            }
            return res;
        }

        /**
         * Exact match: "RAW+ Fine" with a single space does not equal the stored "RAW+  Fine" and,
         * like null or any other miss, returns QUALITY_RAW_F.
         */
        public static NIKON_QUALITY valueOfString(String name) {
            NIKON_QUALITY res = null;
            for (NIKON_QUALITY l : NIKON_QUALITY.values()) {
                if (l.name.equals(name)) {
                    res = l;
                    break;
                }
            }
            if (res == null) {
                res = QUALITY_RAW_F;
            }
            return res;
        }

    }

    /**
     * Exposure-compensation table covering labels from -5.0 to +5.0. Negative steps take codes
     * 0x01 to 0x0F from -5.0 upward, 0.0 is code 0x00 though declared mid-list, and positive steps
     * take 0x10 to 0x1E from +0.3 up. So a code is not a signed offset: -0.3 is 0x0F, +0.3 is
     * 0x10, and +2.0, the sixth positive step, is 0x10 + 5 = 0x15.
     */
    public enum EV {

        EV_D5("EV -5.0", 0x01), EV_D4_6("EV -4.6", 0x02),
        EV_D4_3("EV -4.3", 0x03), EV_D4("EV -4.0", 0x04),
        EV_D3_6("EV -3.6", 0x05), EV_D3_3("EV -3.3", 0x06),
        EV_D3("EV -3.0", 0x07), EV_D2_6("EV -2.6", 0x08),
        EV_D2_3("EV -2.3", 0x09), EV_D2("EV -2.0", 0x0A),
        EV_D1_6("EV -1.6", 0x0B), EV_D1_3("EV -1.3", 0x0C),
        EV_D1("EV -1.0", 0x0D), EV_D0_6("EV -0.6", 0x0E),
        EV_D0_3("EV -0.3", 0x0F), EV_0("EV  0.0", 0x00),
        EV_0_3("EV  0.3", 0x10), EV_0_6("EV  0.6", 0x11),
        EV_1("EV  1.0", 0x12), EV_1_3("EV  1.3", 0x13),
        EV_1_6("EV  1.6", 0x14), EV_2("EV  2.0", 0x15),
        EV_2_3("EV 2.3", 0x16), EV_2_6("EV 2.6", 0x17),
        EV_3("EV  3.0", 0x18), EV_3_3("EV 3.3", 0x19),
        EV_3_6("EV 3.6", 0x1A), EV_4("EV  4.0", 0x1B),
        EV_4_3("EV 4.3", 0x1C), EV_4_6("EV 4.6", 0x1D),
        EV_5("EV  5.0", 0x1E);

        /**
         * Label text: negatives use one space after "EV", zero and most positives use two, and
         * 2.3, 2.6, 3.3, 3.6, 4.3 and 4.6 use one; valueOfString compares these strings exactly.
         */
        private String name;
        private int value;


        EV(String name, int value) {
            this.name = name;
            this.value = value;
        }


        public String getString() {
            return name;
        }

        public int getValue() {
            return value;
        }


        /**
         * EV_0 is both the entry for 0x00 and the fallback, so 0x1F or -1 cannot be told apart
         * from a real zero setting. Example: 0x0C gives EV_D1_3, label "EV -1.3".
         */
        public static EV valueOf(int value) {
            EV res = null;
            for (EV l : EV.values()) {
                if (l.value == value) {
                    res = l;
                    break;
                }
            }
            if (res == null) {
                res = EV_0;
            }
            return res;
        }

        /**
         * Exact label match, so spacing matters: "EV  2.0" with two spaces gives EV_2 (0x15), but
         * "EV 2.0" with one space matches nothing and returns EV_0.
         */
        public static EV valueOfString(String name) {
            EV res = null;
            for (EV l : EV.values()) {
                if (l.name.equals(name)) {
                    res = l;
                    break;
                }
            }
            if (res == null) {
                res = EV_0;
            }
            return res;
        }

    }

    /**
     * Same code layout as EV, position for position: 0x00 for 0.0, 0x01 to 0x0F for -5.0 up to
     * -0.3, 0x10 to 0x1E for +0.3 to +5.0. The fractional labels read .3 and .7 instead of .3 and
     * .6, so an EV label ending in .6 does not resolve here.
     */
    public enum NIKON_EV {

        EV_D5("EV -5.0", 0x01), EV_D4_7("EV -4.7", 0x02),
        EV_D4_3("EV -4.3", 0x03), EV_D4("EV -4.0", 0x04),
        EV_D3_7("EV -3.7", 0x05), EV_D3_3("EV -3.3", 0x06),
        EV_D3("EV -3.0", 0x07), EV_D2_7("EV -2.7", 0x08),
        EV_D2_3("EV -2.3", 0x09), EV_D2("EV -2.0", 0x0A),
        EV_D1_7("EV -1.7", 0x0B), EV_D1_3("EV -1.3", 0x0C),
        EV_D1("EV -1.0", 0x0D), EV_D0_7("EV -0.7", 0x0E),
        EV_D0_3("EV -0.3", 0x0F), EV_0("EV  0.0", 0x00),
        EV_0_3("EV  0.3", 0x10), EV_0_7("EV  0.7", 0x11),
        EV_1("EV  1.0", 0x12), EV_1_3("EV  1.3", 0x13),
        EV_1_7("EV  1.7", 0x14), EV_2("EV  2.0", 0x15),
        EV_2_3("EV 2.3", 0x16), EV_2_7("EV 2.7", 0x17),
        EV_3("EV  3.0", 0x18), EV_3_3("EV 3.3", 0x19),
        EV_3_7("EV 3.7", 0x1A), EV_4("EV  4.0", 0x1B),
        EV_4_3("EV 4.3", 0x1C), EV_4_7("EV 4.7", 0x1D),
        EV_5("EV  5.0", 0x1E);

        private String name;
        private int value;


        NIKON_EV(String name, int value) {
            this.name = name;
            this.value = value;
        }


        public String getString() {
            return name;
        }

        public int getValue() {
            return value;
        }


        /**
         * Identical scan to EV.valueOf; with the matching layout, a code lands on the step in the
         * same position, e.g. 0x0E is EV_D0_6 in EV and EV_D0_7 here.
         */
        public static NIKON_EV valueOf(int value) {
            NIKON_EV res = null;
            for (NIKON_EV ev : NIKON_EV.values()) {
                if (ev.value == value) {
                    res = ev;
                    break;
                }
            }
            if (res == null) {
                res = EV_0;
            }
            return res;
        }

        /**
         * Exact match with EV_0 as fallback: "EV -0.7" gives EV_D0_7 (0x0E), while "EV -0.6"
         * matches nothing here and gives EV_0.
         */
        public static NIKON_EV valueOfString(String name) {
            NIKON_EV res = null;
            for (NIKON_EV ev : NIKON_EV.values()) {
                if (ev.name.equals(name)) {
                    res = ev;
                    break;
                }
            }
            if (res == null) {
                res = EV_0;
            }
            return res;
        }

    }

    /**
     * Metering table whose constants carry an Android drawable id instead of a text label. Codes
     * run 0x01 to 0x05, so code 0 has no entry. METER_EVALUATIVE and METER_PARTIAL share one icon,
     * so getIcon alone does not tell them apart.
     */
    public enum METERING {

        METER_SPOT(R.drawable.ic_mete2, 0x01),
        METER_EVALUATIVE(R.drawable.ic_mete3, 0x02),
        METER_PARTIAL(R.drawable.ic_mete3, 0x03),
        METER_SPOT2(R.drawable.ic_mete4, 0x04),
        METER_CENTER(R.drawable.ic_mete1, 0x05);

        /**
         * Android resource id from R.drawable for the image to show; it is not a code and plays no
         * part in valueOf.
         */
        private int iconId;
        private int value;

        METERING(int iconId, int value) {
            this.iconId = iconId;
            this.value = value;
        }


        public int getIcon() {
            return iconId;
        }

        public int getValue() {
            return value;
        }


        /**
         * The parameter is the code, not an icon id. Any miss, 0x00 included, returns METER_SPOT
         * (0x01); e.g. 0x05 gives METER_CENTER.
         */
        public static METERING valueOf(int type) {
            METERING res = null;
            for (METERING l : METERING.values()) {
                if (l.value == type) {
                    res = l;
                    break;
                }
            }
            if (res == null) {
                res = METER_SPOT;
            }
            return res;
        }

    }

    /**
     * Four codes 0x00 to 0x03 with their own icons. METER_SPOT and METER_CENTER reuse identifiers
     * from METERING but not all codes: METER_CENTER is 0x02 here and 0x05 there, and uses a
     * different drawable.
     */
    public enum NIKON_METERING {

        METER_MP(R.drawable.ic_mete6, 0x00),
        METER_SPOT(R.drawable.ic_mete2, 0x01),
        METER_CENTER(R.drawable.ic_mete5, 0x02),
        METER_POINT(R.drawable.ic_mete7, 0x03);

        private int iconId;
        private int value;

        NIKON_METERING(int iconId, int value) {
            this.iconId = iconId;
            this.value = value;
        }


        public int getIcon() {
            return iconId;
        }

        public int getValue() {
            return value;
        }


        /**
         * The fallback is METER_SPOT (0x01), not the code-0 entry METER_MP, so 0x04 or any other
         * miss reads as spot.
         */
        public static NIKON_METERING valueOf(int type) {
            NIKON_METERING res = null;
            for (NIKON_METERING m : NIKON_METERING.values()) {
                if (m.value == type) {
                    res = m;
                    break;
                }
            }
            if (res == null) {
                res = METER_SPOT;
            }
            return res;
        }

    }

    /**
     * White-balance table declared out of code order. Codes used are 0x00 to 0x06, 0x08 to 0x0C,
     * 0x0F, 0x10, 0x12 to 0x15 and 0x17; 0x07, 0x0D, 0x0E, 0x11 and 0x16 have no entry. Many
     * custom and manual presets share the ic_wb_cu icon, and AWB_CT and AWB_W share ic_wb_k.
     */
    public enum AWB {
        AWB_AUTO(R.drawable.ic_wb_auto, 0X00),
        AWB_FLUORESCENT(R.drawable.ic_wb_f, 0X04),
        AWB_CLOUDY(R.drawable.ic_wb_c, 0X02),
        AWB_TUNGSTNE(R.drawable.ic_wb_tu, 0X03),
        AWB_DAYLIGHT(R.drawable.ic_wb_sun, 0X01),
        AWB_FLASHLIGHT(R.drawable.ic_wb_falsh, 0X05),
        AWB_CUSTOMER(R.drawable.ic_wb_cu, 0X06),
        AWB_SHADE(R.drawable.ic_wb_sh, 0X08),
        AWB_CT(R.drawable.ic_wb_k, 0X09),
        AWB_C_PC1(R.drawable.ic_wb_cu, 0X0A), AWB_C_PC2(R.drawable.ic_wb_cu, 0X0B),
        AWB_C_PC3(R.drawable.ic_wb_cu, 0X0C), AWB_MANUAL2(R.drawable.ic_wb_cu, 0X0F),
        AWB_MANUAL3(R.drawable.ic_wb_cu, 0X10), AWB_MANUAL4(R.drawable.ic_wb_cu, 0X12),
        AWB_MANUAL5(R.drawable.ic_wb_cu, 0X13), AWB_C_PC4(R.drawable.ic_wb_cu, 0X14),
        AWB_C_PC5(R.drawable.ic_wb_cu, 0X15), AWB_W(R.drawable.ic_wb_k, 0X17);

        private int iconId;
        private int value;

        AWB(int iconId, int value) {
            this.iconId = iconId;
            this.value = value;
        }


        public int getIcon() {
            return iconId;
        }

        public int getValue() {
            return value;
        }


        /**
         * Declaration order does not affect the result because each code is unique. Each gap code,
         * e.g. 0x07, returns AWB_AUTO, the same as a real 0x00.
         */
        public static AWB valueOf(int type) {
            AWB res = null;
            for (AWB l : AWB.values()) {
                if (l.value == type) {
                    res = l;
                    break;
                }
            }
            if (res == null) {
                res = AWB_AUTO;
            }
            return res;

        }

    }

    /**
     * Nine codes 0x00 to 0x08 with no gaps, but the same identifiers map to other codes than in
     * AWB: AWB_FLUORESCENT is 0x02 here and 0x04 there, AWB_CLOUDY 0x05 against 0x02. A code
     * decoded with the wrong table yields a different setting with no error.
     */
    public enum NIKON_AWB {
        AWB_AUTO(R.drawable.ic_wb_auto, 0X00),
        AWB_FLUORESCENT(R.drawable.ic_wb_f, 0X02),
        AWB_CLOUDY(R.drawable.ic_wb_c, 0X05),
        AWB_TUNGSTNE(R.drawable.ic_wb_tu, 0X03),
        AWB_DAYLIGHT(R.drawable.ic_wb_sun, 0X01),
        AWB_FLASHLIGHT(R.drawable.ic_wb_falsh, 0X04),
        AWB_CUSTOMER(R.drawable.ic_wb_cu, 0X08),
        AWB_SHADE(R.drawable.ic_wb_sh, 0X06),
        AWB_KELVIN(R.drawable.ic_wb_k, 0X07);

        private int iconId;
        private int value;

        NIKON_AWB(int iconId, int value) {
            this.iconId = iconId;
            this.value = value;
        }


        public int getIcon() {
            return iconId;
        }

        public int getValue() {
            return value;
        }


        /**
         * Misses return AWB_AUTO (0x00); e.g. 0x07 gives AWB_KELVIN and 0x09 falls back.
         */
        public static NIKON_AWB valueOf(int type) {
            NIKON_AWB res = null;
            for (NIKON_AWB l : NIKON_AWB.values()) {
                if (l.value == type) {
                    res = l;
                    break;
                }
            }
            if (res == null) {
                res = AWB_AUTO;
            }
            return res;

        }

    }

    /**
     * ISO table on contiguous codes 0x00 to 0x1F whose order does not follow sensitivity: 100 to
     * 12800 take 0x01 to 0x08, then lower and in-between values follow from 0x09. Comparing two
     * codes therefore does not compare their ISO values.
     */
    public enum ISO {
        IS0_AUTO("IS0 AUTO", 0x00), ISO_100("ISO 100", 0x01), ISO_200("ISO 200", 0x02),
        ISO_400("ISO 400", 0x03), ISO_800("ISO 800", 0x04), ISO_1600("ISO 1600", 0x05),
        ISO_3200("ISO 3200", 0x06), ISO_6400("ISO 6400", 0x07), ISO_12800("ISO 12800", 0x08),
        ISO_6("ISO 6", 0x09), ISO_12("ISO 12", 0x0A), ISO_25("ISO 25", 0x0B),
        ISO_50("ISO 50", 0x0C), ISO_125("ISO 125", 0x0D), ISO_160("ISO 160", 0x0E),
        ISO_250("ISO 250", 0x0F), ISO_320("ISO 320", 0x10), ISO_500("ISO 500", 0x11),
        ISO_640("ISO 640", 0x12), ISO_1000("ISO 1000", 0x13), ISO_1250("ISO 1250", 0x14),
        ISO_25600("ISO 25600", 0x15), ISO_51200("ISO 51200", 0x16), ISO_102400("ISO 102400", 0x17),
        ISO_2000("ISO 2000", 0x18), ISO_2500("ISO 2500", 0x19), ISO_4000("ISO 4000", 0x1A),
        ISO_5000("ISO 5000", 0x1B), ISO_8000("ISO 8000", 0x1C), ISO_10000("ISO 10000", 0x1D),
        ISO_16000("ISO 16000", 0x1E), ISO_20000("ISO 20000", 0x1F);

        private String name;
        private int value;

        ISO(String name, int value) {
            this.name = name;
            this.value = value;
        }


        public String getString() {
            return name;
        }

        public int getValue() {
            return value;
        }

        /**
         * Misses return IS0_AUTO, the 0x00 entry; e.g. 0x15 gives ISO_25600 and 0x20 falls back.
         */
        public static ISO valueOf(int value) {
            ISO res = null;
            for (ISO i : ISO.values()) {
                if (i.value == value) {
                    res = i;
                    break;
                }
            }
            if (res == null) {
                res = IS0_AUTO;
            }
            return res;
        }

        /**
         * Exact, case-sensitive label match: "ISO 400" gives ISO_400 (0x03), and a miss or null
         * returns IS0_AUTO.
         */
        public static ISO valueOfString(String name) {
            ISO res = null;
            for (ISO i : ISO.values()) {
                if (i.name.equals(name)) {
                    res = i;
                    break;
                }
            }
            if (res == null) {
                res = IS0_AUTO;
            }
            return res;
        }

    }

    /**
     * Forty-two codes 0x00 to 0x29. Entries 0x01 to 0x17 ascend from ISO 100 to 25600, after which
     * 16000, 20000 and lower or in-between values are appended. The same label therefore has a
     * different code here than in ISO, e.g. "ISO 400" is 0x07 here and 0x03 there.
     */
    public enum NIKON_ISO {
        IS0_AUTO("IS0 AUTO", 0x00), ISO_100("ISO 100", 0x01), ISO_125("ISO 125", 0x02),
        ISO_160("ISO 160", 0x03), ISO_200("ISO 200", 0x04), ISO_250("ISO 250", 0x05),
        ISO_320("ISO 320", 0x06), ISO_400("ISO 400", 0x07), ISO_500("ISO 500", 0x08),
        ISO_640("ISO 640", 0x09), ISO_800("ISO 800", 0x0A), ISO_1000("ISO 1000", 0x0B),
        ISO_1250("ISO 1250", 0x0C), ISO_1600("ISO 1600", 0x0D), ISO_2000("ISO 2000", 0x0E),
        ISO_2500("ISO 2500", 0x0F), ISO_3200("ISO 3200", 0x10), ISO_4000("ISO 4000", 0x11),
        ISO_5000("ISO 5000", 0x12), ISO_6400("ISO 6400", 0x13), ISO_8000("ISO 8000", 0x14),
        ISO_10000("ISO 10000", 0x15), ISO_12800("ISO 12800", 0x16), ISO_25600("ISO 25600", 0x17),
        ISO_16000("ISO 16000", 0x18), ISO_20000("ISO 20000", 0x19), ISO_50("ISO 50", 0x1A),
        ISO_64("ISO 64", 0x1B), ISO_80("ISO 80", 0x1C), ISO_51200("ISO 51200", 0x1D),
        ISO_32("ISO 32", 0x1E), ISO_40("ISO 40", 0x1F), ISO_72("ISO 72", 0x20),
        ISO_140("ISO 140", 0x21), ISO_280("ISO 280", 0x22), ISO_560("ISO 560", 0x23),
        ISO_1100("ISO 1100", 0x24), ISO_2200("ISO 2200", 0x25), ISO_4500("ISO 4500", 0x26),
        ISO_9000("ISO 9000", 0x27), ISO_8320("ISO 8320", 0x28), ISO_10240("ISO 10240", 0x29);

        private String name;
        private int value;

        NIKON_ISO(String name, int value) {
            this.name = name;
            this.value = value;
        }


        public String getString() {
            return name;
        }

        public int getValue() {
            return value;
        }

        /**
         * Same scan and fallback as ISO.valueOf, but against this table: 0x07 gives ISO_400 here,
         * whereas ISO.valueOf(0x07) gives ISO_6400.
         */
        public static NIKON_ISO valueOf(int value) {
            NIKON_ISO res = null;
            for (NIKON_ISO i : NIKON_ISO.values()) {
                if (i.value == value) {
                    res = i;
                    break;
                }
            }
            if (res == null) {
                res = IS0_AUTO;
            }
            return res;
        }

        /**
         * Exact label match, IS0_AUTO on a miss or null; labels here are unique, so each one maps
         * back to a single code.
         */
        public static NIKON_ISO valueOfString(String name) {
            NIKON_ISO res = null;
            for (NIKON_ISO i : NIKON_ISO.values()) {
                if (i.name.equals(name)) {
                    res = i;
                    break;
                }
            }
            if (res == null) {
                res = IS0_AUTO;
            }
            return res;
        }

    }

    /**
     * Aperture table on codes 0x00 to 0x34. The first 23 entries, 0x00 to 0x16, run from F/1.8 to
     * F/22; later entries add other values, and some repeat an earlier label, so several codes
     * share one display string, e.g. "F/1.8" on F1_8 (0x00) and F_1_82 (0x1D).
     */
    public enum APERTURE {
        F1_8("F/1.8", 0x00), F2("F/2", 0x01), F2_2("F/2.2", 0x02), F2_5("F/2.5", 0x03),
        F2_8("F/2.8", 0x04), F3_2("F/3.2", 0x05), F3_5("F/3.5", 0x06),
        F4("F/4", 0x07), F4_5("F/4.5", 0x08), F5("F/5", 0x09), F5_6("F/5.6", 0x0A),
        F6_3("F/6.3", 0x0B), F7_1("F/7.1", 0x0C), F8("F/8", 0x0D), F9("F/9", 0x0E),
        F10("F/10", 0x0F), F11("F/11", 0x10), F13("F/13", 0x11), F14("F/14", 0x12),
        F16("F/16", 0x13), F18("F/18", 0x14), F20("F/20", 0x15), F22("F/22", 0x16),
        F_1("F/1", 0x17), F_1_1("F/1.1", 0x18), F_1_2("F/1.2", 0x19),
        F_12("F/1", 0x1A), F_1_4("F/1.4", 0x1B), F_1_6("F/1.6", 0x1C),
        F_1_82("F/1.8", 0x1D), F_2_52("F/2.5", 0x1E), F_3_52("F/3.5", 0x1F),
        F_132("F/13", 0x20), F_25("F/25", 0x21), F_27("F/27", 0x22), F_29("F/29", 0x23),
        F_32("F/32", 0x24), F_36("F/36", 0x25), F_38("F/38", 0x26), F_40("F/40", 0x27),
        F_45("F/45", 0x28), F_51("F/51", 0x29), F_54("F/54", 0x2A), F_57("F/57", 0x2B),
        F_64("F/64", 0x2C), F_72("F/72", 0x2D), F_76("F/80", 0x2E), F_80("F/80", 0x2F),
        F_91("F/91", 0x30), F_4_52("F/4.5", 0x31), F_6_7("F/6.7", 0x32),
        F_9_5("F/9.5", 0x33), F_19("F/19", 0x34);
        private String name;
        private int value;


        APERTURE(String name, int value) {
            this.name = name;
            this.value = value;
        }


        public String getString() {
            return name;
        }

        public int getValue() {
            return value;
        }

        /**
         * Codes stay unique even where labels repeat, so 0x1D returns F_1_82, not F1_8. A miss
         * returns F2_2 (code 0x02).
         */
        public static APERTURE valueOf(int value) {
            APERTURE res = null;
            for (APERTURE aperture : APERTURE.values()) {
                if (aperture.value == value) {
                    res = aperture;
                    break;
                }
            }

            if (res == null) {
                res = F2_2;
            }
            return res;
        }

        /**
         * Returns the first constant in declaration order whose label equals the argument, so a
         * repeated label always resolves to the earlier code: "F/1.8" gives F1_8 (0x00), never
         * F_1_82. A miss or null gives F2_8 (0x04), not the F2_2 that valueOf falls back to, so
         * the two lookups have different defaults.
         */
        public static APERTURE valueOfString(String name) {
            APERTURE res = null;
            for (APERTURE i : APERTURE.values()) {
                if (i.name.equals(name)) {
                    res = i;
                    break;
                }
            }
            if (res == null) {
                res = F2_8;
            }
            return res;
        }

    }

    /**
     * Thirty codes 0x00 to 0x1D. Codes 0x00 to 0x16 carry the same labels in the same order as
     * APERTURE; from 0x17 on they differ, e.g. 0x17 is F/25 here but F/1 in APERTURE. All labels
     * here are distinct.
     */
    public enum NIKON_APERTURE {
        F1_8("F/1.8", 0x00), F2("F/2", 0x01), F2_2("F/2.2", 0x02), F2_5("F/2.5", 0x03),
        F2_8("F/2.8", 0x04), F3_2("F/3.2", 0x05), F3_5("F/3.5", 0x06),
        F4("F/4", 0x07), F4_5("F/4.5", 0x08), F5("F/5", 0x09), F5_6("F/5.6", 0x0A),
        F6_3("F/6.3", 0x0B), F7_1("F/7.1", 0x0C), F8("F/8", 0x0D), F9("F/9", 0x0E),
        F10("F/10", 0x0F), F11("F/11", 0x10), F13("F/13", 0x11), F14("F/14", 0x12),
        F16("F/16", 0x13), F18("F/18", 0x14), F20("F/20", 0x15), F22("F/22", 0x16),
        F25("F/25", 0x17), F29("F/29", 0x18), F2_4("F/2.4", 0x19), F3_3("F/3.3", 0x1A),
        F4_8("F/4.8", 0x1B), F6_7("F/6.7", 0x1C),
        F9_5("F/9.5", 0x1D);

        private String name;
        private int value;

        NIKON_APERTURE(String name, int value) {
            this.name = name;
            this.value = value;
        }


        public String getString() {
            return name;
        }

        public int getValue() {
            return value;
        }

        /**
         * Unknown codes fall back to F2_2 (0x02), as in APERTURE.valueOf.
         */
        public static NIKON_APERTURE valueOf(int value) {
            NIKON_APERTURE res = null;
            for (NIKON_APERTURE aperture : NIKON_APERTURE.values()) {
                if (aperture.value == value) {
                    res = aperture;
                    break;
                }
            }

            if (res == null) {
                res = F2_2;
            }
            return res;
        }

        /**
         * Exact label match with F2_8 (0x04) as fallback; since labels are unique, every constant
         * survives a round trip through getString and back.
         */
        public static NIKON_APERTURE valueOfString(String name) {
            NIKON_APERTURE res = null;
            for (NIKON_APERTURE i : NIKON_APERTURE.values()) {
                if (i.name.equals(name)) {
                    res = i;
                    break;
                }
            }
            if (res == null) {
                res = F2_8;
            }
            return res;
        }

    }

    /**
     * Shutter table on codes 0x00 to 0x49. Codes 0x00 to 0x33 run from 1/4000 to 30", 0x34 is
     * Bulb, and 0x35 onward add faster and intermediate speeds, some reusing an earlier label.
     * Each constant also carries the figure getTime returns.
     */
    public enum SHUTTER {
        SHUTTER_1D_4000("1/4000", 0x00, 1000), SHUTTER_1D_3200("1/3200", 0x01, 1000),
        SHUTTER_1D_2500("1/2500", 0x02, 1000), SHUTTER_1D_2000("1/2000", 0x03, 1000),
        SHUTTER_1D_1600("1/1600", 0x04, 1000), SHUTTER_1D_1250("1/1250", 0x05, 1000),
        SHUTTER_1D_1000("1/1000", 0x06, 1000), SHUTTER_1D_800("1/800", 0x07, 1000),
        SHUTTER_1D_640("1/640", 0x08, 1000), SHUTTER_1D_500("1/500", 0x09, 1000),
        SHUTTER_1D_400("1/400", 0x0A, 1000), SHUTTER_1D_320("1/320", 0x0B, 1000),
        SHUTTER_1D_250("1/250", 0x0C, 1000), SHUTTER_1D_200("1/200", 0x0D, 1000),
        SHUTTER_1D_160("1/160", 0x0E, 1000), SHUTTER_1D_125("1/125", 0x0F, 1000),
        SHUTTER_1D_100("1/100", 0x10, 1000), SHUTTER_1D_80("1/80", 0x11, 1000),
        SHUTTER_1D_60("1/60", 0x12, 1000), SHUTTER_1D_50("1/50", 0x13, 1000),
        SHUTTER_1D_40("1/40", 0x14, 1000), SHUTTER_1D_30("1/30", 0x15, 1000),
        SHUTTER_1D_25("1/25", 0x16, 1000), SHUTTER_1D_20("1/20", 0x17, 1000),
        SHUTTER_1D_15("1/15", 0x18, 1000), SHUTTER_1D_13("1/13", 0x19, 1000),
        SHUTTER_1D_10("1/10", 0x1A, 1000), SHUTTER_1D_8("1/8", 0x1B, 1000),
        SHUTTER_1D_6("1/6", 0x1C, 1000), SHUTTER_1D_5("1/5", 0x1D, 1000),
        SHUTTER_1D_4("1/4", 0x1E, 1000), SHUTTER_0_3("0.3\"", 0x1F, 1000),
        SHUTTER_0_4("0.4\"", 0x20, 1000), SHUTTER_0_5("0.5\"", 0x21, 1000),
        SHUTTER_0_6("0.6\"", 0x22, 1000), SHUTTER_0_8("0.8\"", 0x23, 1000),
        SHUTTER_1("1\"", 0x24, 1000), SHUTTER_1_3("1.3\"", 0x25, 2000),
        SHUTTER_1_6("1.6\"", 0x26, 2000), SHUTTER_2("2\"", 0x27, 2000),
        SHUTTER_2_5("2.5\"", 0x28, 3000), SHUTTER_3_2("3.2\"", 0x29, 4000),
        SHUTTER_4("4\"", 0x2A, 4000), SHUTTER_5("5\"", 0x2B, 5000),
        SHUTTER_6("6\"", 0x2C, 6000), SHUTTER_8("8\"", 0x2D, 8000),
        SHUTTER_10("10\"", 0x2E, 10000), SHUTTER_13("13\"", 0x2F, 13000),
        SHUTTER_15("15\"", 0x30, 15000), SHUTTER_20("20\"", 0x31, 20000),
        SHUTTER_25("25\"", 0x32, 25000), SHUTTER_30("30\"", 0x33, 30000),
        SHUTTER_B("Bulb", 0x34, 1000), SHUTTER_1D_5000("1/5000", 0x35, 1000),
        SHUTTER_1D_6000("1/6000", 0x36, 1000), SHUTTER_1D_6400("1/6400", 0x37, 1000),
        SHUTTER_1D_8000("1/8000", 0x38, 1000), SHUTTER_20_2("20\"", 0x39, 20000),
        SHUTTER_10_2("10\"", 0x3A, 10000), SHUTTER_6_2("6\"", 0x3B, 6000),
        SHUTTER_3("3\"", 0x3C, 3000), SHUTTER_1_5("1.5\"", 0x3D, 2000),
        SHUTTER_0_7("0.7\"", 0x3E, 1000), SHUTTER_0_32("0.3\"", 0x3F, 1000),
        SHUTTER_1D_62("1/6", 0x40, 1000), SHUTTER_1D_102("1/10", 0x41, 1000),
        SHUTTER_1D_202("1/20", 0x42, 1000), SHUTTER_1D_45("1/45", 0x43, 1000),
        SHUTTER_1D_90("1/90", 0x44, 1000), SHUTTER_1D_180("1/180", 0x45, 1000),
        SHUTTER_1D_350("1/350", 0x46, 1000), SHUTTER_1D_750("1/750", 0x47, 1000),
        SHUTTER_1D_1500("1/1500", 0x48, 1000), SHUTTER_1D_3000("1/3000", 0x49, 1000);

        private String name;
        private int value;
        /**
         * Figure that is 1000 for every speed of one second or shorter and for Bulb, otherwise the
         * label's seconds times 1000 rounded up to a whole thousand: 1.3 gives 2000, 2.5 gives
         * 3000, 3.2 gives 4000, 15 gives 15000. No entry is below 1000.
         */
        private long time;

        SHUTTER(String name, int value, long time) {
            this.name = name;
            this.value = value;
            this.time = time;
        }


        public String getString() {
            return name;
        }

        public int getValue() {
            return value;
        }

        public long getTime() {
            return time;
        }

        /**
         * Misses return SHUTTER_1D_25 (0x16). Example: 0x39 gives SHUTTER_20_2, whose label 20" is
         * the same as that of SHUTTER_20 at 0x31.
         */
        public static SHUTTER valueOf(int value) {
            SHUTTER res = null;
            for (SHUTTER shutter : SHUTTER.values()) {
                if (shutter.value == value) {
                    res = shutter;
                    break;
                }
            }
            if (res == null) {
                res = SHUTTER_1D_25;
            }
            return res;
        }

        /**
         * First label match in declaration order, so a label that occurs twice resolves to the
         * earlier constant: code 0x39 read back as its label and passed here returns SHUTTER_20
         * (0x31). Misses and null return SHUTTER_1D_40 (0x14), a different default from the
         * SHUTTER_1D_25 of valueOf.
         */
        public static SHUTTER valueOfString(String name) {
            SHUTTER res = null;
            for (SHUTTER i : SHUTTER.values()) {
                if (i.name.equals(name)) {
                    res = i;
                    break;
                }
            }
            if (res == null) {
                res = SHUTTER_1D_40;
            }
            return res;
        }

    }

    /**
     * Up to 0x34 the codes match SHUTTER except 0x1F to 0x23, which here are the fractions 1/3 to
     * 1/1.3 rather than 0.3" to 0.8", and 0x29, which is 3" rather than 3.2". From 0x35 on the
     * tables diverge, with TIME and X1/250 entries and the extra speeds in another order; codes
     * end at 0x43 and labels are all distinct.
     */
    public enum NIKON_SHUTTER {
        SHUTTER_1D_4000("1/4000", 0x00, 1000), SHUTTER_1D_3200("1/3200", 0x01, 1000),
        SHUTTER_1D_2500("1/2500", 0x02, 1000), SHUTTER_1D_2000("1/2000", 0x03, 1000),
        SHUTTER_1D_1600("1/1600", 0x04, 1000), SHUTTER_1D_1250("1/1250", 0x05, 1000),
        SHUTTER_1D_1000("1/1000", 0x06, 1000), SHUTTER_1D_800("1/800", 0x07, 1000),
        SHUTTER_1D_640("1/640", 0x08, 1000), SHUTTER_1D_500("1/500", 0x09, 1000),
        SHUTTER_1D_400("1/400", 0x0A, 1000), SHUTTER_1D_320("1/320", 0x0B, 1000),
        SHUTTER_1D_250("1/250", 0x0C, 1000), SHUTTER_1D_200("1/200", 0x0D, 1000),
        SHUTTER_1D_160("1/160", 0x0E, 1000), SHUTTER_1D_125("1/125", 0x0F, 1000),
        SHUTTER_1D_100("1/100", 0x10, 1000), SHUTTER_1D_80("1/80", 0x11, 1000),
        SHUTTER_1D_60("1/60", 0x12, 1000), SHUTTER_1D_50("1/50", 0x13, 1000),
        SHUTTER_1D_40("1/40", 0x14, 1000), SHUTTER_1D_30("1/30", 0x15, 1000),
        SHUTTER_1D_25("1/25", 0x16, 1000), SHUTTER_1D_20("1/20", 0x17, 1000),
        SHUTTER_1D_15("1/15", 0x18, 1000), SHUTTER_1D_13("1/13", 0x19, 1000),
        SHUTTER_1D_10("1/10", 0x1A, 1000), SHUTTER_1D_8("1/8", 0x1B, 1000),
        SHUTTER_1D_6("1/6", 0x1C, 1000), SHUTTER_1D_5("1/5", 0x1D, 1000),
        SHUTTER_1D_4("1/4", 0x1E, 1000), SHUTTER_1D_3("1/3", 0x1F, 1000),
        SHUTTER_1D_2D_5("1/2.5", 0x20, 1000), SHUTTER_1D_2("1/2", 0x21, 1000),
        SHUTTER_1D_1D_6("1/1.6", 0x22, 1000), SHUTTER_1D_1D_3("1/1.3", 0x23, 1000),
        SHUTTER_1("1\"", 0x24, 1000), SHUTTER_1_3("1.3\"", 0x25, 2000),
        SHUTTER_1_6("1.6\"", 0x26, 2000), SHUTTER_2("2\"", 0x27, 2000),
        SHUTTER_2_5("2.5\"", 0x28, 3000), SHUTTER_3("3\"", 0x29, 3000),
        SHUTTER_4("4\"", 0x2A, 4000), SHUTTER_5("5\"", 0x2B, 5000),
        SHUTTER_6("6\"", 0x2C, 6000), SHUTTER_8("8\"", 0x2D, 8000),
        SHUTTER_10("10\"", 0x2E, 10000), SHUTTER_13("13\"", 0x2F, 13000),
        SHUTTER_15("15\"", 0x30, 15000), SHUTTER_20("20\"", 0x31, 20000),
        SHUTTER_25("25\"", 0x32, 25000), SHUTTER_30("30\"", 0x33, 30000),
        SHUTTER_B("Bulb", 0x34, 1000), SHUTTER_TIME("TIME", 0x35, 1000),
        SHUTTER_X("X1/250", 0x36, 1000), SHUTTER_1D_8000("1/8000", 0x37, 1000),
        SHUTTER_1D_6400("1/6400", 0x38, 1000), SHUTTER_1D_5000("1/5000", 0x39, 1000),
        SHUTTER_1D_6000("1/6000", 0x3A, 1000), SHUTTER_1D_3000("1/3000", 0x3B, 1000),
        SHUTTER_1D_1500("1/1500", 0x3C, 1000), SHUTTER_1D_750("1/750", 0x3D, 1000),
        SHUTTER_1D_350("1/350", 0x3E, 1000), SHUTTER_1D_180("1/180", 0x3F, 1000),
        SHUTTER_1D_90("1/90", 0x40, 1000), SHUTTER_1D_45("1/45", 0x41, 1000),
        SHUTTER_1D_1D_5("1/1.5", 0x42, 1000), SHUTTER_1_5("1.5\"", 0x43, 2000);

        private String name;
        private int value;
        /**
         * Same rule as in SHUTTER: 1000 at or below one second and for Bulb and TIME, otherwise
         * seconds rounded up to whole thousands, so 3" gives 3000 and 1.5" gives 2000.
         */
        private long time;

        NIKON_SHUTTER(String name, int value, long time) {
            this.name = name;
            this.value = value;
            this.time = time;
        }


        public String getString() {
            return name;
        }

        public int getValue() {
            return value;
        }

        public long getTime() {
            return time;
        }

        /**
         * Misses return SHUTTER_1D_25, code 0x16 here as in SHUTTER; e.g. 0x36 gives SHUTTER_X
         * here but SHUTTER_1D_6000 in SHUTTER.
         */
        public static NIKON_SHUTTER valueOf(int value) {
            NIKON_SHUTTER res = null;
            for (NIKON_SHUTTER shutter : NIKON_SHUTTER.values()) {
                if (shutter.value == value) {
                    res = shutter;
                    break;
                }
            }
            if (res == null) {
                res = SHUTTER_1D_25;
            }
            return res;
        }

        /**
         * Labels here are unique, so the first-match scan returns the only match; a miss or null
         * gives SHUTTER_1D_40 (0x14).
         */
        public static NIKON_SHUTTER valueOfString(String name) {
            NIKON_SHUTTER res = null;
            for (NIKON_SHUTTER i : NIKON_SHUTTER.values()) {
                if (i.name.equals(name)) {
                    res = i;
                    break;
                }
            }
            if (res == null) {
                res = SHUTTER_1D_40;
            }
            return res;
        }

    }

}
