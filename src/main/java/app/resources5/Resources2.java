/*
 * Holds Android-style resource identifiers as static final int constants, grouped into nested
 * holder classes by kind. It has no logic and no mutable state apart from the contents of the
 * styleable arrays. Each int field here is a compile-time constant, so javac copies its value into
 * every class that reads it. A changed number only takes effect in those classes after they are
 * recompiled. The styleable class adds int arrays of attribute identifiers, built partly from the
 * attr constants, plus int positions for reading entries from such arrays.
 */
package app.resources5;

/**
 * Resource identifiers.
 */
public final class Resources2 {

  /**
   * The private constructor keeps other classes from creating instances. Every nested class
   * repeats this pattern, so all access goes through the static fields.
   */
  private Resources2() {
  }


  /**
   * These values are also used by reference in ColorAttrs, ShapeAttrs, ViewAttrs and ThemeAttrs
   * below, so editing one here changes those arrays too. Values rise with the letters, from
   * 2130968620 for attrA to 2130969861 for attrV, but with gaps, so neighbouring names are not
   * always neighbouring numbers.
   */
  public static final class attr {
    public static final int attrA = 2130968620;

    public static final int attrB = 2130968999;

    public static final int attrC = 2130969000;

    public static final int attrD = 2130969001;

    public static final int attrE = 2130969002;

    public static final int attrF = 2130969003;

    public static final int attrG = 2130969041;

    public static final int attrH = 2130969043;

    public static final int attrI = 2130969044;

    public static final int attrJ = 2130969045;

    public static final int attrK = 2130969046;

    public static final int attrL = 2130969047;

    public static final int attrM = 2130969048;

    public static final int attrN = 2130969050;

    public static final int attrO = 2130969051;

    public static final int attrP = 2130969052;

    public static final int attrQ = 2130969171;

    public static final int attrR = 2130969529;

    public static final int attrS = 2130969534;

    public static final int attrT = 2130969594;

    public static final int attrU = 2130969642;

    public static final int attrV = 2130969861;

    private attr() {
    }
  }


  /**
   * A and B are adjacent (2131100033 and 2131100034), while C and D sit further up, so no value
   * here can be derived from another.
   */
  public static final class interpolator {
    public static final int interpolatorA = 2131100033;

    public static final int interpolatorB = 2131100034;

    public static final int interpolatorC = 2131100111;

    public static final int interpolatorD = 2131100114;

    private interpolator() {
    }
  }


  /**
   * Declaration order is not value order here. dimenCapA and dimenCapB come first but hold the two
   * largest values, 2131165778 and 2131165779, directly after dimenZ at 2131165777. Code that
   * sorts or searches these constants must go by value, not by field position.
   */
  public static final class dimen {
    public static final int dimenCapA = 2131165778;

    public static final int dimenCapB = 2131165779;

    public static final int dimenA = 2131165299;

    public static final int dimenB = 2131165300;

    public static final int dimenC = 2131165301;

    public static final int dimenD = 2131165302;

    public static final int dimenE = 2131165303;

    public static final int dimenF = 2131165304;

    public static final int dimenG = 2131165305;

    public static final int dimenH = 2131165437;

    public static final int dimenI = 2131165438;

    public static final int dimenJ = 2131165439;

    public static final int dimenK = 2131165451;

    public static final int dimenL = 2131165452;

    public static final int dimenM = 2131165453;

    public static final int dimenN = 2131165765;

    public static final int dimenO = 2131165766;

    public static final int dimenP = 2131165767;

    public static final int dimenQ = 2131165768;

    public static final int dimenR = 2131165769;

    public static final int dimenS = 2131165770;

    public static final int dimenT = 2131165771;

    public static final int dimenU = 2131165772;

    public static final int dimenV = 2131165773;

    public static final int dimenW = 2131165774;

    public static final int dimenX = 2131165775;

    public static final int dimenY = 2131165776;

    public static final int dimenZ = 2131165777;

    private dimen() {
    }
  }


  /**
   * Twelve consecutive values, from drawableA at 2131231479 through drawableL at 2131231490.
   */
  public static final class drawable {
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

    private drawable() {
    }
  }


  /**
   * idA to idZ run consecutively from 2131296294 to 2131296319, and idCapA continues at
   * 2131296320. The remaining entries are spread irregularly up to idQ0 at 2131298535. No two
   * constants in this class share a value, so all of them can serve together as case labels in one
   * switch.
   */
  public static final class id {
    public static final int idCapA = 2131296320;

    public static final int idCapB = 2131296321;

    public static final int idCapC = 2131296322;

    public static final int idCapD = 2131296323;

    public static final int idCapE = 2131296324;

    public static final int idCapF = 2131296325;

    public static final int idCapG = 2131296326;

    public static final int idCapH = 2131296340;

    public static final int idCapI = 2131296342;

    public static final int idCapJ = 2131296343;

    public static final int idCapK = 2131296349;

    public static final int idCapL = 2131296369;

    public static final int idCapM = 2131296396;

    public static final int idCapN = 2131296439;

    public static final int idCapO = 2131296597;

    public static final int idCapP = 2131296691;

    public static final int idCapQ = 2131296814;

    public static final int idCapS = 2131296917;

    public static final int idCapT = 2131296918;

    public static final int idCapU = 2131297030;

    public static final int idCapV = 2131297036;

    public static final int idCapW = 2131297071;

    public static final int idCapX = 2131297701;

    public static final int idCapY = 2131297702;

    public static final int idCapZ = 2131298010;

    public static final int idA = 2131296294;

    public static final int idA0 = 2131298015;

    public static final int idB = 2131296295;

    public static final int idB0 = 2131298016;

    public static final int idC = 2131296296;

    public static final int idC0 = 2131298017;

    public static final int idD = 2131296297;

    public static final int idD0 = 2131298245;

    public static final int idE = 2131296298;

    public static final int idE0 = 2131298247;

    public static final int idF = 2131296299;

    public static final int idF0 = 2131298476;

    public static final int idG = 2131296300;

    public static final int idG0 = 2131298477;

    public static final int idH = 2131296301;

    public static final int idH0 = 2131298478;

    public static final int idI = 2131296302;

    public static final int idI0 = 2131298479;

    public static final int idJ = 2131296303;

    public static final int idJ0 = 2131298483;

    public static final int idK = 2131296304;

    public static final int idK0 = 2131298485;

    public static final int idL = 2131296305;

    public static final int idL0 = 2131298486;

    public static final int idM = 2131296306;

    public static final int idM0 = 2131298487;

    public static final int idN = 2131296307;

    public static final int idN0 = 2131298500;

    public static final int idO = 2131296308;

    public static final int idO0 = 2131298506;

    public static final int idP = 2131296309;

    public static final int idP0 = 2131298532;

    public static final int idQ = 2131296310;

    public static final int idQ0 = 2131298535;

    public static final int idR = 2131296311;

    public static final int idS = 2131296312;

    public static final int idT = 2131296313;

    public static final int idU = 2131296314;

    public static final int idV = 2131296315;

    public static final int idW = 2131296316;

    public static final int idX = 2131296317;

    public static final int idY = 2131296318;

    public static final int idZ = 2131296319;

    private id() {
    }
  }


  public static final class integer {
    public static final int integerA = 2131361820;

    private integer() {
    }
  }


  /**
   * layoutB/C, layoutD/E and layoutF/G are adjacent pairs in value, while layoutA stands apart.
   */
  public static final class layout {
    public static final int layoutA = 2131493054;

    public static final int layoutB = 2131493228;

    public static final int layoutC = 2131493229;

    public static final int layoutD = 2131493236;

    public static final int layoutE = 2131493237;

    public static final int layoutF = 2131493241;

    public static final int layoutG = 2131493242;

    private layout() {
    }
  }


  public static final class menu {
    public static final int menuA = 2131756063;

    private menu() {
    }
  }


  public static final class string {
    public static final int stringA = 2131820928;

    public static final int stringB = 2131820929;

    public static final int stringC = 2131820931;

    public static final int stringD = 2131820934;

    public static final int stringE = 2131820936;

    public static final int stringF = 2131821169;

    public static final int stringG = 2131821170;

    private string() {
    }
  }


  /**
   * Each int[] field is a final reference, but any code can still overwrite the array's elements
   * at runtime, and every reader then sees the change. The index constants are plain positions
   * that repeat across groups: seven of them equal 0. A position therefore only has meaning
   * together with the array it is applied to.
   */
  public static final class styleable {
    /**
     * Mixes a framework attribute reached through android.R.attr, a bare numeric identifier and
     * this file's attr.attrA. The array's order fixes which position each identifier occupies.
     */
    public static final int[] ColorAttrs = {
        android.R.attr.color, 16843551, attr.attrA
    };
    /**
     * ColorAttrs[indexA] is ColorAttrs[2], which is attr.attrA, 2130968620.
     */
    public static final int indexA = 2;

    /**
     * Seven entries. attrH through attrM are consecutive values from 2130969043 to 2130969048, and
     * the literal 2130969049 follows them, keeping the array in rising order.
     */
    public static final int[] ShapeAttrs = {
        attr.attrH, attr.attrI, attr.attrJ, attr.attrK, attr.attrL, attr.attrM,
        2130969049
    };
    public static final int indexB = 3;

    public static final int indexC = 4;

    public static final int indexD = 5;

    public static final int indexE = 6;

    public static final int indexF = 7;

    public static final int indexG = 8;

    public static final int indexH = 9;

    public static final int indexI = 10;

    public static final int indexJ = 11;

    /**
     * Five bare identifiers followed by five attr constants, ten entries in all.
     */
    public static final int[] ViewAttrs = {
        16844082, 16844083, 16844095,
        16844143, 16844144, attr.attrG, attr.attrN, attr.attrO,
        attr.attrP, attr.attrV
    };
    /**
     * Applied to ViewAttrs, indexL reads 16844082 at position 0 and indexM reads 16844083 at
     * position 1.
     */
    public static final int indexL = 0;

    public static final int indexM = 1;

    /**
     * Twelve bare identifiers. indexO through indexZ2 count 0 to 11 without gaps, so each position
     * in this array has exactly one named index.
     */
    public static final int[] TextAppearanceAttrs = {
        16843165, 16843166, 16843169,
        16843170, 16843171, 16843172,
        16843265, 16843275, 16844048,
        16844049, 16844050,
        16844051
    };
    public static final int indexO = 0;

    public static final int indexP = 1;

    public static final int indexQ = 2;

    public static final int indexS = 3;

    public static final int indexT = 4;

    public static final int indexU = 5;

    public static final int indexV = 6;

    public static final int indexW = 7;

    public static final int indexX = 8;

    public static final int indexY = 9;

    public static final int indexZ = 10;

    /**
     * The last position of TextAppearanceAttrs, whose entry at 11 is 16844051. An appended entry
     * would need a new index of 12.
     */
    public static final int indexZ2 = 11;

    /**
     * Starts with the same framework attribute as ColorAttrs, so ButtonAttrs[indexLowB] equals
     * ColorAttrs[0]. ButtonAttrs[indexC2] reads 16844052.
     */
    public static final int[] ButtonAttrs = {
        android.R.attr.color, 16844052
    };
    public static final int indexLowB = 0;

    public static final int indexC2 = 1;

    /**
     * Three bare identifiers, then nine attr constants, twelve entries in all. ThemeAttrs[indexD2]
     * is the third entry, 16842993.
     */
    public static final int[] ThemeAttrs = {
        16842948, 16842987, 16842993,
        attr.attrB, attr.attrC, attr.attrD, attr.attrE, attr.attrF, attr.attrQ, attr.attrS,
        attr.attrT, attr.attrU
    };
    public static final int indexD2 = 2;

    /**
     * A one-element array whose only entry, 16842948, is also ThemeAttrs[0].
     */
    public static final int[] LegacyAttrs = {
        16842948
    };
    /**
     * indexF2 through indexL2 count 0 to 6 in order.
     */
    public static final int indexF2 = 0;

    public static final int indexG2 = 1;

    public static final int indexH2 = 2;

    public static final int indexI2 = 3;

    public static final int indexJ2 = 4;

    public static final int indexK2 = 5;

    public static final int indexL2 = 6;

    /**
     * A fresh run starts here: indexN2 through indexW2 count 0 to 9 in order.
     */
    public static final int indexN2 = 0;

    public static final int indexO2 = 1;

    public static final int indexP2 = 2;

    public static final int indexQ2 = 3;

    public static final int indexR2 = 4;

    public static final int indexS2 = 5;

    public static final int indexT2 = 6;

    public static final int indexU2 = 7;

    public static final int indexV2 = 8;

    public static final int indexW2 = 9;

    /**
     * indexY2 and indexB0 restart at 0 once more, so these constants cannot be told apart from the
     * earlier positions by value alone.
     */
    public static final int indexY2 = 0;

    public static final int indexLowZ = 1;

    public static final int indexB0 = 0;

    private styleable() {
    }
  }
}
