/*
 * Holds int identifier constants, grouped by kind (attributes, colors, dimensions, drawables,
 * views, layouts, strings, arrays, styles) into nested static classes. Every class has a private
 * constructor, so the constants are read statically and nothing is instantiated. StyleableIds ties
 * the six StyleAttrIds values to an array plus index constants that address it by position.
 */
package app.picker;

/**
 * Private constructors here and in each nested class stop instantiation, leaving the static fields
 * as the only way in.
 */
public final class ResourceIds {

  private ResourceIds() {
  }

  /**
   * Four attribute ids, separate from the six in StyleAttrIds and absent from
   * StyleableIds.attributeIds.
   */
  public static final class PickerAttrs {

    public static final int pickerTextSize = 2130772012;
    public static final int pickerTextColor = 2130772013;
    public static final int pickerDividerColor = 2130772014;
    public static final int pickerCenterTextSize = 2130772015;

    private PickerAttrs() {
    }
  }

  /**
   * Six consecutive ids; their values, in this order, are the contents of
   * StyleableIds.attributeIds, so a change here has to be mirrored there.
   */
  public static final class StyleAttrIds {

    public static final int pickerOffsetAttr = 2130969892;
    public static final int pickerDividerAttr = 2130969893;
    public static final int pickerTextAttr = 2130969894;
    public static final int pickerPaddingAttr = 2130969895;
    public static final int pickerSpacingAttr = 2130969896;
    public static final int pickerGravityAttr = 2130969897;

    private StyleAttrIds() {
    }
  }

  /**
   * Nine consecutive color ids, colorOne through colorNine.
   */
  public static final class ColorIds {

    public static final int colorOne = 2131100042;
    public static final int colorTwo = 2131100043;
    public static final int colorThree = 2131100044;
    public static final int colorFour = 2131100045;
    public static final int colorFive = 2131100046;
    public static final int colorSix = 2131100047;
    public static final int colorSeven = 2131100048;
    public static final int colorEight = 2131100049;
    public static final int colorNine = 2131100050;

    private ColorIds() {
    }
  }

  public static final class DimenIds {

    public static final int dimenOne = 2131165781;
    public static final int dimenTwo = 2131165782;
    public static final int dimenThree = 2131165783;
    public static final int dimenFour = 2131165784;
    public static final int dimenFive = 2131165785;

    private DimenIds() {
    }
  }

  public static final class DrawableIds {

    public static final int drawableOne = 2131231751;

    private DrawableIds() {
    }
  }

  /**
   * View ids are not consecutive, so each value must be copied exactly rather than derived from a
   * neighbour.
   */
  public static final class ViewIds {

    public static final int viewOne = 2131296468;
    public static final int viewTwo = 2131296471;
    public static final int viewThree = 2131296574;
    public static final int viewFour = 2131296625;
    public static final int viewFive = 2131296664;
    public static final int viewSix = 2131296915;
    public static final int viewSeven = 2131297696;
    public static final int viewEight = 2131297942;
    public static final int viewNine = 2131297948;
    public static final int viewTen = 2131298025;
    public static final int viewEleven = 2131298026;
    public static final int viewTwelve = 2131298027;
    public static final int viewThirteen = 2131298028;
    public static final int viewFourteen = 2131298032;
    public static final int viewFifteen = 2131298242;
    public static final int viewSixteen = 2131298345;
    public static final int viewSeventeen = 2131298388;
    public static final int viewEighteen = 2131298533;
    public static final int viewNineteen = 2131298587;
    public static final int viewTwenty = 2131299058;

    private ViewIds() {
    }
  }

  public static final class LayoutIds {

    public static final int layoutOne = 2131361794;

    private LayoutIds() {
    }
  }

  public static final class StringIds {

    public static final int stringOne = 2131493099;
    public static final int stringTwo = 2131493146;
    public static final int stringThree = 2131493247;
    public static final int stringFour = 2131493248;

    private StringIds() {
    }
  }

  /**
   * arrayOne stands apart; arrayTwo to arrayNine are consecutive.
   */
  public static final class ArrayIds {

    public static final int arrayOne = 2131755412;
    public static final int arrayTwo = 2131755940;
    public static final int arrayThree = 2131755941;
    public static final int arrayFour = 2131755942;
    public static final int arrayFive = 2131755943;
    public static final int arraySix = 2131755944;
    public static final int arraySeven = 2131755945;
    public static final int arrayEight = 2131755946;
    public static final int arrayNine = 2131755947;

    private ArrayIds() {
    }
  }

  public static final class StyleIds {

    public static final int styleOne = 2131821306;
    public static final int styleTwo = 2131821329;
    public static final int styleThree = 2131821330;

    private StyleIds() {
    }
  }

  public static final class StyleableIds {

    /**
     * Order matters: each attributeIndex constant is a position in this array, e.g.
     * attributeIds[attributeIndexThree] is attributeIds[2] = 2130969894, the pickerTextAttr value.
     * Reordering the array without updating the indexes would point them at other attributes.
     */
    public static final int[] attributeIds = { 2130969892, 2130969893, 2130969894, 2130969895, 2130969896, 2130969897 };
    /**
     * Indexes run 0 to 5, matching the array's six entries; any index outside that range throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final int attributeIndexOne = 0;
    public static final int attributeIndexTwo = 1;
    public static final int attributeIndexThree = 2;
    public static final int attributeIndexFour = 3;
    public static final int attributeIndexFive = 4;
    public static final int attributeIndexSix = 5;

    private StyleableIds() {
    }
  }
}
