/*
 * Groups integer identifiers into final holder classes, one holder per group. Each holder has a
 * private constructor, so only its static constants are ever used. The int fields are compile-time
 * constants, so the compiler copies their values into any class that reads them, and a changed
 * value takes effect there only after that class is recompiled. Styleable adds int arrays, whose
 * entries partly repeat values from Attr, and small index constants that address positions inside
 * such arrays.
 */
package app.resources4;

public final class Ids {
    /**
     * The private constructor blocks instantiation, so Ids and its nested classes serve only as
     * namespaces for static fields.
     */
    private Ids() {
    }

    /**
     * Attr values rise in declaration order from attrA to attrU. Several of them reappear inside
     * the Styleable arrays, so changing one here without the matching array entry makes the two
     * disagree.
     */
    public static final class Attr {
        public static final int attrA = 2130968620;
        public static final int attrB = 2130968877;
        public static final int attrC = 2130969041;
        /**
         * attrD through attrI are six consecutive values, 2130969043 to 2130969048, and they
         * appear in that order as the first six entries of styleableAttrsP.
         */
        public static final int attrD = 2130969043;
        public static final int attrE = 2130969044;
        public static final int attrF = 2130969045;
        public static final int attrG = 2130969046;
        public static final int attrH = 2130969047;
        public static final int attrI = 2130969048;
        public static final int attrJ = 2130969050;
        public static final int attrK = 2130969051;
        public static final int attrL = 2130969052;
        public static final int attrM = 2130969143;
        public static final int attrN = 2130969172;
        public static final int attrO = 2130969173;
        public static final int attrP = 2130969174;
        public static final int attrQ = 2130969223;
        public static final int attrR = 2130969233;
        public static final int attrS = 2130969234;
        public static final int attrT = 2130969655;
        public static final int attrU = 2130969861;

        /**
         * Each nested holder has its own private constructor, so none of them can be instantiated,
         * matching the outer class.
         */
        private Attr() {
        }
    }

    /**
     * All four values lie between 2131100033 and 2131100114, above every Attr value and below
     * every Dimen value. The groups in this file occupy separate, non-overlapping numeric ranges,
     * so an int alone tells which entry it is.
     */
    public static final class Bool {
        public static final int boolA = 2131100033;
        public static final int boolB = 2131100034;
        public static final int boolC = 2131100111;
        public static final int boolD = 2131100114;

        private Bool() {
        }
    }

    /**
     * Dimen holds two consecutive runs, one step per name: dimenA to dimenG cover 2131165299 to
     * 2131165305, and dimenH to dimenV cover 2131165765 to 2131165779.
     */
    public static final class Dimen {
        public static final int dimenA = 2131165299;
        public static final int dimenB = 2131165300;
        public static final int dimenC = 2131165301;
        public static final int dimenD = 2131165302;
        public static final int dimenE = 2131165303;
        public static final int dimenF = 2131165304;
        public static final int dimenG = 2131165305;
        public static final int dimenH = 2131165765;
        public static final int dimenI = 2131165766;
        public static final int dimenJ = 2131165767;
        public static final int dimenK = 2131165768;
        public static final int dimenL = 2131165769;
        public static final int dimenM = 2131165770;
        public static final int dimenN = 2131165771;
        public static final int dimenO = 2131165772;
        public static final int dimenP = 2131165773;
        public static final int dimenQ = 2131165774;
        public static final int dimenR = 2131165775;
        public static final int dimenS = 2131165776;
        public static final int dimenT = 2131165777;
        public static final int dimenU = 2131165778;
        public static final int dimenV = 2131165779;

        private Dimen() {
        }
    }

    /**
     * The twelve Drawable2 values form one unbroken run, from 2131231479 for drawableA up to
     * 2131231490 for drawableL.
     */
    public static final class Drawable2 {
        public static final int drawableA = 2131231479;
        public static final int drawableB = 2131231480;
        public static final int drawableC = 2131231481;
        public static final int drawableD = 2131231482;
        public static final int drawableE = 2131231483;
        public static final int drawableF = 2131231484;
        public static final int drawableG = 2131231485;
        public static final int drawableH = 2131231486;
        public static final int drawableI = 2131231487;
        public static final int drawableJ = 2131231488;
        public static final int drawableK = 2131231489;
        public static final int drawableL = 2131231490;

        private Drawable2() {
        }
    }

    /**
     * Fields are declared alphabetically, not numerically. idA to idZ run consecutively from
     * 2131296294 to 2131296319, and idBigA to idBigG continue at 2131296320 to 2131296326. The
     * names ending in 0 all sit above 2131298000, so an entry's place in the listing says nothing
     * about its value.
     */
    public static final class Id {
        public static final int idA = 2131296294;
        /**
         * idA0 is 2131298009, far from idA at 2131296294, so a shared letter does not imply
         * adjacent values.
         */
        public static final int idA0 = 2131298009;
        public static final int idB = 2131296295;
        public static final int idB0 = 2131298010;
        public static final int idBigA = 2131296320;
        public static final int idBigB = 2131296321;
        public static final int idBigC = 2131296322;
        public static final int idBigD = 2131296323;
        public static final int idBigE = 2131296324;
        public static final int idBigF = 2131296325;
        public static final int idBigG = 2131296326;
        /**
         * From idBigH onward the values stop being consecutive; for example, idBigH is 2131296340
         * while idBigG is 2131296326.
         */
        public static final int idBigH = 2131296340;
        public static final int idBigI = 2131296342;
        public static final int idBigJ = 2131296343;
        public static final int idBigK = 2131296349;
        public static final int idBigL = 2131296369;
        public static final int idBigM = 2131296396;
        public static final int idBigN = 2131296439;
        public static final int idBigO = 2131296454;
        public static final int idBigP = 2131296597;
        public static final int idBigQ = 2131296691;
        public static final int idBigR = 2131296757;
        public static final int idBigS = 2131296814;
        public static final int idBigT = 2131296917;
        public static final int idBigU = 2131296918;
        public static final int idBigV = 2131297030;
        public static final int idBigW = 2131297036;
        public static final int idBigX = 2131297696;
        public static final int idBigY = 2131297701;
        public static final int idBigZ = 2131297702;
        public static final int idC = 2131296296;
        public static final int idC0 = 2131298015;
        public static final int idD = 2131296297;
        public static final int idD0 = 2131298016;
        public static final int idE = 2131296298;
        public static final int idE0 = 2131298017;
        public static final int idF = 2131296299;
        public static final int idF0 = 2131298242;
        public static final int idG = 2131296300;
        public static final int idG0 = 2131298245;
        public static final int idH = 2131296301;
        public static final int idH0 = 2131298247;
        public static final int idI = 2131296302;
        public static final int idI0 = 2131298453;
        public static final int idJ = 2131296303;
        public static final int idJ0 = 2131298476;
        public static final int idK = 2131296304;
        public static final int idK0 = 2131298477;
        public static final int idL = 2131296305;
        public static final int idL0 = 2131298478;
        public static final int idM = 2131296306;
        public static final int idM0 = 2131298479;
        public static final int idN = 2131296307;
        public static final int idN0 = 2131298483;
        public static final int idO = 2131296308;
        public static final int idO0 = 2131298485;
        public static final int idP = 2131296309;
        public static final int idP0 = 2131298486;
        public static final int idQ = 2131296310;
        public static final int idQ0 = 2131298487;
        public static final int idR = 2131296311;
        public static final int idR0 = 2131298500;
        public static final int idS = 2131296312;
        public static final int idS0 = 2131298506;
        public static final int idT = 2131296313;
        public static final int idT0 = 2131298532;
        public static final int idU = 2131296314;
        public static final int idU0 = 2131298535;
        public static final int idV = 2131296315;
        public static final int idV0 = 2131298547;
        public static final int idW = 2131296316;
        public static final int idX = 2131296317;
        public static final int idY = 2131296318;
        public static final int idZ = 2131296319;

        private Id() {
        }
    }

    /**
     * Animator2 holds a single constant, as Mipmap below does.
     */
    public static final class Animator2 {
        public static final int animatorA = 2131361820;

        private Animator2() {
        }
    }

    /**
     * Layout values ascend from layoutA to layoutG, with the pairs B and C, D and E, and F and G
     * each one apart.
     */
    public static final class Layout {
        public static final int layoutA = 2131493054;
        public static final int layoutB = 2131493228;
        public static final int layoutC = 2131493229;
        public static final int layoutD = 2131493236;
        public static final int layoutE = 2131493237;
        public static final int layoutF = 2131493241;
        public static final int layoutG = 2131493242;

        private Layout() {
        }
    }

    public static final class Mipmap {
        public static final int mipmapA = 2131756063;

        private Mipmap() {
        }
    }

    /**
     * stringA and stringB are adjacent, at 2131820928 and 2131820929; the remaining strings are
     * spaced irregularly up to stringH at 2131821301.
     */
    public static final class StringRes {
        public static final int stringA = 2131820928;
        public static final int stringB = 2131820929;
        public static final int stringC = 2131820931;
        public static final int stringD = 2131820934;
        public static final int stringE = 2131820936;
        public static final int stringF = 2131821169;
        public static final int stringG = 2131821170;
        public static final int stringH = 2131821301;

        private StringRes() {
        }
    }

    /**
     * Styleable mixes int arrays with index constants. Each index is a zero-based position and
     * must stay below the length of the array it is applied to; the largest, styleableIndexU at
     * 11, still fits the twelve-entry styleableAttrsI.
     */
    public static final class Styleable {
        /**
         * Index constants come in runs that each restart at zero; for example, styleableFlagI to
         * styleableFlagO count 0 to 6. Equal values in different runs do not clash, because an
         * index means nothing until it is applied to an array.
         */
        public static final int styleableFlagF = 0;
        public static final int styleableFlagG = 1;
        public static final int styleableFlagI = 0;
        public static final int styleableFlagJ = 1;
        public static final int styleableFlagK = 2;
        public static final int styleableFlagL = 3;
        public static final int styleableFlagM = 4;
        public static final int styleableFlagN = 5;
        public static final int styleableFlagO = 6;
        /**
         * styleableIndexA to styleableIndexH start at 2 rather than 0 and run from 2 to 9.
         */
        public static final int styleableIndexA = 2;
        public static final int styleableIndexB = 3;
        public static final int styleableIndexC = 4;
        public static final int styleableIndexD = 5;
        public static final int styleableIndexE = 6;
        public static final int styleableIndexF = 7;
        public static final int styleableIndexG = 8;
        public static final int styleableIndexH = 9;
        /**
         * styleableIndexJ to styleableIndexU count 0 to 11, one per entry of a twelve-element
         * array.
         */
        public static final int styleableIndexJ = 0;
        public static final int styleableIndexK = 1;
        public static final int styleableIndexL = 2;
        public static final int styleableIndexM = 3;
        public static final int styleableIndexN = 4;
        public static final int styleableIndexO = 5;
        public static final int styleableIndexP = 6;
        public static final int styleableIndexQ = 7;
        public static final int styleableIndexR = 8;
        public static final int styleableIndexS = 9;
        public static final int styleableIndexT = 10;
        public static final int styleableIndexU = 11;
        public static final int styleableIndexW = 0;
        public static final int styleableIndexX = 1;
        public static final int styleableLowB = 0;
        public static final int styleableLowC = 1;
        public static final int styleableLowD = 2;
        public static final int styleableLowQ = 0;
        public static final int styleableLowR = 1;
        public static final int styleableLowS = 2;
        public static final int styleableLowT = 3;
        public static final int styleableLowU = 4;
        public static final int styleableLowV = 5;
        public static final int styleableLowW = 6;
        public static final int styleableLowY = 0;
        public static final int styleableLowZ = 1;
        /**
         * The third entry, 2130968620, equals Attr.attrA, so the two must change together because
         * entries are matched as exact ints.
         */
        public static final int[] styleableAttrsA = {
                16843173, 16843551, 2130968620
        };
        /**
         * Both entries repeat Attr values, attrM then attrT. Every reader shares this one array
         * object, so writing into an element changes it for all of them, and unlike the int fields
         * the array is not inlined into callers.
         */
        public static final int[] styleableAttrsE = {
                2130969143, 2130969655
        };
        /**
         * After its first entry, this array lists attrN, attrO, attrP, attrQ, attrR and attrS in
         * that order.
         */
        public static final int[] styleableAttrsH = {
                16842931, 2130969172, 2130969173, 2130969174, 2130969223, 2130969233, 2130969234
        };
        /**
         * This array has twelve entries, so indices 0 to 11 are valid, and none of the entries is
         * drawn from Attr.
         */
        public static final int[] styleableAttrsI = {
                16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048,
                16844049, 16844050, 16844051
        };
        /**
         * This array has seven entries. The first six are attrD to attrI, and the seventh,
         * 2130969049, falls between attrI and attrJ.
         */
        public static final int[] styleableAttrsP = {
                2130969043, 2130969044, 2130969045, 2130969046, 2130969047, 2130969048, 2130969049
        };
        /**
         * With two entries, only indices 0 and 1 are valid here.
         */
        public static final int[] styleableAttrsV = {
                16843173, 16844052
        };
        /**
         * This array has ten entries: five values below Attr's range, followed by attrC, attrJ,
         * attrK, attrL and attrU.
         */
        public static final int[] styleableAttrsX = {
                16844082, 16844083, 16844095, 16844143, 16844144, 2130969041, 2130969050, 2130969051,
                2130969052, 2130969861
        };

        private Styleable() {
        }
    }
}
