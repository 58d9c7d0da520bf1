/*
 * Groups integer resource identifiers into nested holder classes by kind (attributes, colors, view
 * ids, strings, styleable). Every nested class and the outer class have private constructors, so
 * they only serve as namespaces for static constants. StyleableIds pairs one attribute array with
 * index constants that address positions in that array.
 */
package app.resources3;

public final class ResourceIds {
    private ResourceIds(){}

    public static final class AttrIds {
        /**
         * Each constant in AttrIds except attrIdG also appears in StyleableIds.styleableIds, so a
         * change here must be mirrored in that array.
         */
        public static final int attrIdA = 2130968744;
        public static final int attrIdB = 2130968745;
        public static final int attrIdC = 2130968746;
        public static final int attrIdD = 2130968748;
        public static final int attrIdE = 2130968749;
        public static final int attrIdF = 2130968750;
        public static final int attrIdG = 2130968751;
        public static final int attrIdH = 2130968866;
        public static final int attrIdI = 2130968867;
        public static final int attrIdJ = 2130968869;
        public static final int attrIdK = 2130968870;
        public static final int attrIdL = 2130968872;

        private AttrIds(){}
    }

    public static final class ColorIds {
        public static final int color0 = 2131099716;
        public static final int color1 = 2131099717;
        public static final int color2 = 2131099718;
        public static final int color3 = 2131099719;

        private ColorIds(){}
    }

    public static final class IdIds {
        public static final int resourceIdA = 2131165293;
        public static final int resourceIdB = 2131165294;
        public static final int resourceIdC = 2131165295;

        private IdIds(){}
    }

    public static final class StringIds {
        public static final int stringIdA = 2131820568;
        public static final int stringIdB = 2131820785;
        public static final int stringIdC = 2131820786;
        public static final int stringIdD = 2131820787;

        private StringIds(){}
    }

    public static final class StyleableIds {
        /**
         * Positions 0 and 1 hold two values not defined in AttrIds. Positions 2 to 7 hold attrIdA
         * to attrIdF, and positions 8 to 12 hold attrIdH to attrIdL. attrIdG is not in the array,
         * so no index here refers to it.
         */
        public static final int[] styleableIds ={16843071 /*0x101013f*/, 16843072 /*0x1010140*/, 2130968744 /*0x7f0400a8*/, 2130968745 /*0x7f0400a9*/, 2130968746 /*0x7f0400aa*/, 2130968748 /*0x7f0400ac*/, 2130968749 /*0x7f0400ad*/, 2130968750 /*0x7f0400ae*/, 2130968866 /*0x7f040122*/, 2130968867 /*0x7f040123*/, 2130968869 /*0x7f040125*/, 2130968870 /*0x7f040126*/, 2130968872 /*0x7f040128*/};

        /**
         * index0 to index12 are plain positions into styleableIds. For example, index8 reads
         * attrIdH (2130968866), not attrIdG.
         */
        public static final int index0 = 0;
        public static final int index1 = 1;
        public static final int index2 = 2;
        public static final int index3 = 3;
        public static final int index4 = 4;
        public static final int index5 = 5;
        public static final int index6 = 6;
        public static final int index7 = 7;
        public static final int index8 = 8;
        public static final int index9 = 9;
        public static final int index10 = 10;
        public static final int index11 = 11;
        public static final int index12 = 12;

        private StyleableIds(){}
    }
}
