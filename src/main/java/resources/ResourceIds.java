/*
 * Groups integer identifiers by kind into nested holder classes of static final constants, with no
 * methods and no instance state. Callers read the constants directly, as ResourceIds.Holder.name.
 * The styleable section pairs each int array with index constants that name positions in it, so
 * array[index] yields one attribute identifier. Most values are compile-time constants, but some
 * are set in static initializers, which changes how callers see them.
 */
package resources;

/**
 * Final with a private constructor, so nothing can subclass or instantiate it; members are reached
 * only through the nested holders.
 */
public final class ResourceIds {

	private ResourceIds() {
	}

	/**
	 * Each holder follows one pattern: public static final int fields plus a private constructor.
	 * A field initialized with a literal is a compile-time constant, so javac copies its value
	 * into every class that reads it; after changing one, every caller must be recompiled or it
	 * keeps the old value.
	 */
	public static final class AttrIds {

		public static final int attrId01 = 0x7f04002c;

		public static final int attrId02 = 0x7f0401d1;

		public static final int attrId03 = 0x7f0401d3;

		public static final int attrId04 = 0x7f0401d4;

		public static final int attrId05 = 0x7f0401d5;

		public static final int attrId06 = 0x7f0401d6;

		public static final int attrId07 = 0x7f0401d7;

		public static final int attrId08 = 0x7f0401d8;

		public static final int attrId09 = 0x7f0401da;

		public static final int attrId10 = 0x7f0401db;

		public static final int attrId11 = 0x7f0401dc;

		public static final int attrId12 = 0x7f040505;

		private AttrIds() {
		}
	}

	/**
	 * As in every holder here, all values share their upper 16 bits (0x7f06 in this one), and no
	 * two holders share that prefix, so a value alone tells which of these holders it belongs to.
	 */
	public static final class BoolIds {

		public static final int boolId01 = 0x7f060181;

		public static final int boolId02 = 0x7f060182;

		public static final int boolId03 = 0x7f0601cf;

		public static final int boolId04 = 0x7f0601d2;

		private BoolIds() {
		}
	}

	/**
	 * dimenId01 to dimenId07 run consecutively from 0x7f070073 to 0x7f070079, and dimenId08 to
	 * dimenId22 run from 0x7f070245 to 0x7f070253. Because of that gap, one id cannot be derived
	 * by adding an offset to another.
	 */
	public static final class DimenIds {

		public static final int dimenId01 = 0x7f070073;

		public static final int dimenId02 = 0x7f070074;

		public static final int dimenId03 = 0x7f070075;

		public static final int dimenId04 = 0x7f070076;

		public static final int dimenId05 = 0x7f070077;

		public static final int dimenId06 = 0x7f070078;

		public static final int dimenId07 = 0x7f070079;

		public static final int dimenId08 = 0x7f070245;

		public static final int dimenId09 = 0x7f070246;

		public static final int dimenId10 = 0x7f070247;

		public static final int dimenId11 = 0x7f070248;

		public static final int dimenId12 = 0x7f070249;

		public static final int dimenId13 = 0x7f07024a;

		public static final int dimenId14 = 0x7f07024b;

		public static final int dimenId15 = 0x7f07024c;

		public static final int dimenId16 = 0x7f07024d;

		public static final int dimenId17 = 0x7f07024e;

		public static final int dimenId18 = 0x7f07024f;

		public static final int dimenId19 = 0x7f070250;

		public static final int dimenId20 = 0x7f070251;

		public static final int dimenId21 = 0x7f070252;

		public static final int dimenId22 = 0x7f070253;

		private DimenIds() {
		}
	}

	public static final class DrawableIds {

		/**
		 * Declared without an initializer and assigned in the static block below, so it is not a
		 * compile-time constant: readers fetch it at runtime once DrawableIds is initialized, and
		 * unlike drawableId01 to drawableId12 it cannot serve as a switch case label.
		 */
		public static final int drawableId00;

		/**
		 * drawableId01 to drawableId12 are consecutive, 0x7f0802f7 through 0x7f080302.
		 */
		public static final int drawableId01 = 0x7f0802f7;

		public static final int drawableId02 = 0x7f0802f8;

		public static final int drawableId03 = 0x7f0802f9;

		public static final int drawableId04 = 0x7f0802fa;

		public static final int drawableId05 = 0x7f0802fb;

		public static final int drawableId06 = 0x7f0802fc;

		public static final int drawableId07 = 0x7f0802fd;

		public static final int drawableId08 = 0x7f0802fe;

		public static final int drawableId09 = 0x7f0802ff;

		public static final int drawableId10 = 0x7f080300;

		public static final int drawableId11 = 0x7f080301;

		public static final int drawableId12 = 0x7f080302;

		static {
			// Java requires a blank static final to be assigned exactly once before class
			// initialization finishes; without this assignment the class does not compile.
			drawableId00 = 0x7f080055;
		}

		private DrawableIds() {
		}
	}

	public static final class ViewIds {

		/**
		 * Lower and Upper names are declared in pairs, but the paired values are unrelated:
		 * viewIdLowerA0 is 0x7f0906e1 while viewIdUpperA is 0x7f090040. viewIdUpperA through
		 * viewIdUpperG run 0x7f090040 to 0x7f090046, directly after viewId26.
		 */
		public static final int viewIdLowerA0 = 0x7f0906e1;
		public static final int viewIdUpperA = 0x7f090040;

		public static final int viewIdLowerB0 = 0x7f0907c5;
		public static final int viewIdUpperB = 0x7f090041;

		public static final int viewIdLowerC0 = 0x7f0907c7;
		public static final int viewIdUpperC = 0x7f090042;

		public static final int viewIdLowerD0 = 0x7f0908ac;
		public static final int viewIdUpperD = 0x7f090043;

		public static final int viewIdLowerE0 = 0x7f0908ad;
		public static final int viewIdUpperE = 0x7f090044;

		public static final int viewIdLowerF0 = 0x7f0908ae;
		public static final int viewIdUpperF = 0x7f090045;

		public static final int viewIdLowerG0 = 0x7f0908af;
		public static final int viewIdUpperG = 0x7f090046;

		public static final int viewIdLowerH0 = 0x7f0908b3;
		public static final int viewIdUpperH = 0x7f090054;

		public static final int viewIdLowerI0 = 0x7f0908b5;
		public static final int viewIdUpperI = 0x7f090056;

		public static final int viewIdLowerJ0 = 0x7f0908b6;
		public static final int viewIdUpperJ = 0x7f090057;

		public static final int viewIdLowerK0 = 0x7f0908b7;
		public static final int viewIdUpperK = 0x7f09005d;

		public static final int viewIdLowerL0 = 0x7f0908c4;
		public static final int viewIdUpperL = 0x7f090071;

		public static final int viewIdLowerM0 = 0x7f0908ca;
		public static final int viewIdUpperM = 0x7f09008c;

		public static final int viewIdLowerN0 = 0x7f0908e4;
		public static final int viewIdUpperN = 0x7f0900b7;

		public static final int viewIdLowerO0 = 0x7f0908e7;
		public static final int viewIdUpperO = 0x7f090155;

		/**
		 * viewId01 to viewId26 are consecutive, 0x7f090026 to 0x7f09003f.
		 */
		public static final int viewId01 = 0x7f090026;

		public static final int viewId02 = 0x7f090027;

		public static final int viewId03 = 0x7f090028;

		public static final int viewId04 = 0x7f090029;

		public static final int viewId05 = 0x7f09002a;

		public static final int viewId06 = 0x7f09002b;

		public static final int viewId07 = 0x7f09002c;

		public static final int viewId08 = 0x7f09002d;

		public static final int viewId09 = 0x7f09002e;

		public static final int viewId10 = 0x7f09002f;

		public static final int viewId11 = 0x7f090030;

		public static final int viewId12 = 0x7f090031;

		public static final int viewId13 = 0x7f090032;

		public static final int viewId14 = 0x7f090033;

		public static final int viewId15 = 0x7f090034;

		public static final int viewId16 = 0x7f090035;

		public static final int viewId17 = 0x7f090036;

		public static final int viewId18 = 0x7f090037;

		public static final int viewId19 = 0x7f090038;

		public static final int viewId20 = 0x7f090039;

		public static final int viewId21 = 0x7f09003a;

		public static final int viewId22 = 0x7f09003b;

		public static final int viewId23 = 0x7f09003c;

		public static final int viewId24 = 0x7f09003d;

		public static final int viewId25 = 0x7f09003e;

		public static final int viewId26 = 0x7f09003f;

		/**
		 * viewIdUpperP to viewIdUpperZ finish the Upper sequence; only letters A to O have a
		 * matching Lower constant.
		 */
		public static final int viewIdUpperP = 0x7f0901b3;

		public static final int viewIdUpperQ = 0x7f09022e;

		public static final int viewIdUpperR = 0x7f090295;

		public static final int viewIdUpperS = 0x7f090296;

		public static final int viewIdUpperT = 0x7f090306;

		public static final int viewIdUpperU = 0x7f09030c;

		public static final int viewIdUpperV = 0x7f0905a5;

		public static final int viewIdUpperW = 0x7f0905a6;

		public static final int viewIdUpperX = 0x7f0906da;

		public static final int viewIdUpperY = 0x7f0906df;

		public static final int viewIdUpperZ = 0x7f0906e0;

		private ViewIds() {
		}
	}

	public static final class IntegerIds {

		public static final int integerId01 = 0x7f0a001c;

		private IntegerIds() {
		}
	}

	/**
	 * Values here, as in StringIds, ascend in declaration order but with gaps, so positions in the
	 * list do not map to offsets.
	 */
	public static final class LayoutIds {

		public static final int layoutId01 = 0x7f0c00be;

		public static final int layoutId02 = 0x7f0c016c;

		public static final int layoutId03 = 0x7f0c016d;

		public static final int layoutId04 = 0x7f0c0174;

		public static final int layoutId05 = 0x7f0c0175;

		public static final int layoutId06 = 0x7f0c0179;

		public static final int layoutId07 = 0x7f0c017a;

		private LayoutIds() {
		}
	}

	public static final class MipmapIds {

		public static final int mipmapId01 = 0x7f10041f;

		private MipmapIds() {
		}
	}

	public static final class StringIds {

		public static final int stringId01 = 0x7f110180;

		public static final int stringId02 = 0x7f110181;

		public static final int stringId03 = 0x7f110183;

		public static final int stringId04 = 0x7f110186;

		public static final int stringId05 = 0x7f110188;

		public static final int stringId06 = 0x7f110271;

		public static final int stringId07 = 0x7f110272;

		private StringIds() {
		}
	}

	/**
	 * Each int array lists attribute identifiers, and the index constants after it name positions
	 * in that array: NameIndexK equals K, so array[NameIndexK] is entry K. For example,
	 * styleableTripleAttrs[styleableTripleIndex2] reads index 2 and yields 0x7f04002c, equal to
	 * AttrIds.attrId01. Indexes and array order must change together; inserting an entry shifts
	 * every later index.
	 */
	public static final class StyleableIds {

		/**
		 * final fixes only the array reference; its elements stay writable, and since all readers
		 * share this one array, a write would be seen everywhere.
		 */
		public static final int[] styleableFrameAttrs = { 0x0101011c, 0x01010194, 0x01010195, 0x01010196, 0x0101030c,
				0x0101030d };
		/**
		 * The Frame, Pair, Quad, Six and Single index constants are blank finals set in the static
		 * block at the end of this class, so they are read at runtime. The Triple, Seven, Ten,
		 * Twelve and Two indexes are literal compile-time constants.
		 */
		public static final int styleableFrameIndex0;
		public static final int styleableFrameIndex1;
		public static final int styleableFrameIndex2;
		public static final int styleableFrameIndex3;
		public static final int styleableFrameIndex4;
		public static final int styleableFrameIndex5;

		/**
		 * 0x01010199 appears in three arrays: at index 1 here, and at index 0 of both
		 * styleableQuadAttrs and styleableSingleAttr. The same attribute therefore has a different
		 * index depending on the array.
		 */
		public static final int[] styleablePairAttrs = { 0x010100d0, 0x01010199 };
		public static final int styleablePairIndex0;
		public static final int styleablePairIndex1;

		public static final int[] styleableQuadAttrs = { 0x01010199, 0x01010449, 0x0101044a, 0x0101044b };
		public static final int styleableQuadIndex0;
		public static final int styleableQuadIndex1;
		public static final int styleableQuadIndex2;
		public static final int styleableQuadIndex3;

		/**
		 * 0x010101a5 sits at index 0 both here and in styleableTwoAttrs.
		 */
		public static final int[] styleableTripleAttrs = { 0x010101a5, 0x0101031f, 0x7f04002c };
		public static final int styleableTripleIndex0 = 0;
		public static final int styleableTripleIndex1 = 1;
		public static final int styleableTripleIndex2 = 2;

		/**
		 * Entries 0 to 5 equal AttrIds.attrId03 through attrId08; entry 6, 0x7f0401d9, has no
		 * named constant in AttrIds.
		 */
		public static final int[] styleableSevenAttrs = { 0x7f0401d3, 0x7f0401d4, 0x7f0401d5, 0x7f0401d6, 0x7f0401d7,
				0x7f0401d8, 0x7f0401d9 };
		public static final int styleableSevenIndex0 = 0;
		public static final int styleableSevenIndex1 = 1;
		public static final int styleableSevenIndex2 = 2;
		public static final int styleableSevenIndex3 = 3;
		public static final int styleableSevenIndex4 = 4;
		public static final int styleableSevenIndex5 = 5;
		public static final int styleableSevenIndex6 = 6;

		/**
		 * Entries 0 to 4 share the 0x0101 prefix, and entries 5 to 9 equal AttrIds.attrId02,
		 * attrId09, attrId10, attrId11 and attrId12, in that order. For example,
		 * styleableTenAttrs[styleableTenIndex7] is 0x7f0401db, which is attrId10.
		 */
		public static final int[] styleableTenAttrs = { 0x01010532, 0x01010533, 0x0101053f, 0x0101056f, 0x01010570,
				0x7f0401d1, 0x7f0401da, 0x7f0401db, 0x7f0401dc, 0x7f040505 };
		public static final int styleableTenIndex0 = 0;
		public static final int styleableTenIndex1 = 1;
		public static final int styleableTenIndex2 = 2;
		public static final int styleableTenIndex3 = 3;
		public static final int styleableTenIndex4 = 4;
		public static final int styleableTenIndex5 = 5;
		public static final int styleableTenIndex6 = 6;
		public static final int styleableTenIndex7 = 7;
		public static final int styleableTenIndex8 = 8;
		public static final int styleableTenIndex9 = 9;

		/**
		 * Indexes run 0 to 11, so styleableTwelveIndex11 is the last valid position; any index of
		 * 12 or more throws ArrayIndexOutOfBoundsException.
		 */
		public static final int[] styleableTwelveAttrs = { 0x0101019d, 0x0101019e, 0x010101a1, 0x010101a2, 0x010101a3,
				0x010101a4, 0x01010201, 0x0101020b, 0x01010510, 0x01010511, 0x01010512, 0x01010513 };
		public static final int styleableTwelveIndex0 = 0;
		public static final int styleableTwelveIndex1 = 1;
		public static final int styleableTwelveIndex2 = 2;
		public static final int styleableTwelveIndex3 = 3;
		public static final int styleableTwelveIndex4 = 4;
		public static final int styleableTwelveIndex5 = 5;
		public static final int styleableTwelveIndex6 = 6;
		public static final int styleableTwelveIndex7 = 7;
		public static final int styleableTwelveIndex8 = 8;
		public static final int styleableTwelveIndex9 = 9;
		public static final int styleableTwelveIndex10 = 10;
		public static final int styleableTwelveIndex11 = 11;

		public static final int[] styleableTwoAttrs = { 0x010101a5, 0x01010514 };
		public static final int styleableTwoIndex0 = 0;
		public static final int styleableTwoIndex1 = 1;

		/**
		 * Holds the same six values in the same order as styleableFrameAttrs but is a separate
		 * array object. The two compare unequal with ==, and writing one leaves the other
		 * unchanged; the Six indexes equal the Frame indexes.
		 */
		public static final int[] styleableSixAttrs = { 0x0101011c, 0x01010194, 0x01010195, 0x01010196, 0x0101030c,
				0x0101030d };
		public static final int styleableSixIndex0;
		public static final int styleableSixIndex1;
		public static final int styleableSixIndex2;
		public static final int styleableSixIndex3;
		public static final int styleableSixIndex4;
		public static final int styleableSixIndex5;

		public static final int[] styleableSingleAttr = { 0x01010199 };
		public static final int styleableSingleIndex0;

		static {
			// Assigns every blank index constant declared above in one block, each equal to its
			// position, from 0 up to its array's length minus one.
			styleableFrameIndex0 = 0;
			styleableFrameIndex1 = 1;
			styleableFrameIndex2 = 2;
			styleableFrameIndex3 = 3;
			styleableFrameIndex4 = 4;
			styleableFrameIndex5 = 5;

			styleablePairIndex0 = 0;
			styleablePairIndex1 = 1;

			styleableQuadIndex0 = 0;
			styleableQuadIndex1 = 1;
			styleableQuadIndex2 = 2;
			styleableQuadIndex3 = 3;

			styleableSixIndex0 = 0;
			styleableSixIndex1 = 1;
			styleableSixIndex2 = 2;
			styleableSixIndex3 = 3;
			styleableSixIndex4 = 4;
			styleableSixIndex5 = 5;

			styleableSingleIndex0 = 0;
		}

		/**
		 * Private, like its siblings' constructors, so the class acts only as a namespace for the
		 * arrays and indexes.
		 */
		private StyleableIds() {
		}
	}
}
