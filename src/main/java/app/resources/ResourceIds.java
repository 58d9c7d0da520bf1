/*
 * Groups integer resource identifiers by kind in nested holder classes. Every class here has a
 * private constructor, so none of them can be instantiated. Int fields initialised in their
 * declarations are compile-time constants that the compiler copies into every class using them. A
 * changed value therefore takes effect there only after those classes are recompiled. StyleableIds
 * pairs int arrays of attribute ids with small index constants, and several array entries repeat
 * values declared in AttrIds.
 */
package app.resources;

public final class ResourceIds {
   /**
    * Private so the holder is never instantiated; it only carries the nested groups.
    */
   private ResourceIds() {}

   public static final class AnimIds {
      public static final int animA = 2130772001;

      private AnimIds() {}
   }

   /**
    * Six consecutive values, 2130837507 through 2130837512.
    */
   public static final class DrawableIds {
      public static final int drawableA = 2130837507;
      public static final int drawableB = 2130837508;
      public static final int drawableC = 2130837509;
      public static final int drawableD = 2130837510;
      public static final int drawableE = 2130837511;
      public static final int drawableF = 2130837512;

      private DrawableIds() {}
   }

   /**
    * attrA is the last entry of styleableA. attrB and attrI through attrL appear in styleableM,
    * and attrC through attrH appear in styleableE.
    */
   public static final class AttrIds {
      public static final int attrA = 2130968620;
      public static final int attrB = 2130969041;
      public static final int attrC = 2130969043;
      public static final int attrD = 2130969044;
      public static final int attrE = 2130969045;
      public static final int attrF = 2130969046;
      public static final int attrG = 2130969047;
      public static final int attrH = 2130969048;
      public static final int attrI = 2130969050;
      public static final int attrJ = 2130969051;
      public static final int attrK = 2130969052;
      public static final int attrL = 2130969861;

      private AttrIds() {}
   }

   public static final class MiscIds {
      public static final int miscA = 2131100033;
      public static final int miscB = 2131100034;
      public static final int miscC = 2131100111;
      public static final int miscD = 2131100114;

      private MiscIds() {}
   }

   /**
    * Two consecutive runs: dimenA to dimenG, then dimenH to dimenV.
    */
   public static final class DimenIds {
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

      private DimenIds() {}
   }

   public static final class LayoutIds {
      public static final int layoutA = 2131231479;
      public static final int layoutB = 2131231480;
      public static final int layoutC = 2131231481;
      public static final int layoutD = 2131231482;
      public static final int layoutE = 2131231483;
      public static final int layoutF = 2131231484;
      public static final int layoutG = 2131231485;
      public static final int layoutH = 2131231486;
      public static final int layoutI = 2131231487;
      public static final int layoutJ = 2131231488;
      public static final int layoutK = 2131231489;
      public static final int layoutL = 2131231490;

      private LayoutIds() {}
   }

   /**
    * viewA to viewZ form one consecutive run, and viewCapA to viewCapG continue it directly. The
    * names ending in 0 sit in a separate, higher range.
    */
   public static final class ViewIds {
      public static final int viewCapA = 2131296320;
      public static final int viewCapB = 2131296321;
      public static final int viewCapC = 2131296322;
      public static final int viewCapD = 2131296323;
      public static final int viewCapE = 2131296324;
      public static final int viewCapF = 2131296325;
      public static final int viewCapG = 2131296326;
      public static final int viewCapH = 2131296340;
      public static final int viewCapI = 2131296342;
      public static final int viewCapJ = 2131296343;
      public static final int viewCapK = 2131296349;
      public static final int viewCapL = 2131296369;
      public static final int viewCapM = 2131296396;
      public static final int viewCapN = 2131296439;
      public static final int viewCapO = 2131296597;
      public static final int viewCapP = 2131296691;
      public static final int viewCapQ = 2131296814;
      public static final int viewCapR = 2131296817;
      public static final int viewCapS = 2131296917;
      public static final int viewCapT = 2131296918;
      public static final int viewCapU = 2131297030;
      public static final int viewCapV = 2131297036;
      public static final int viewCapW = 2131297701;
      public static final int viewCapX = 2131297702;
      public static final int viewCapY = 2131298010;
      public static final int viewCapZ = 2131298015;
      public static final int viewA = 2131296294;
      public static final int viewA0 = 2131298016;
      public static final int viewB = 2131296295;
      public static final int viewB0 = 2131298017;
      public static final int viewC = 2131296296;
      public static final int viewC0 = 2131298245;
      public static final int viewD = 2131296297;
      public static final int viewD0 = 2131298247;
      public static final int viewE = 2131296298;
      public static final int viewE0 = 2131298439;
      public static final int viewF = 2131296299;
      public static final int viewF0 = 2131298476;
      public static final int viewG = 2131296300;
      public static final int viewG0 = 2131298477;
      public static final int viewH = 2131296301;
      public static final int viewH0 = 2131298478;
      public static final int viewI = 2131296302;
      public static final int viewI0 = 2131298479;
      public static final int viewJ = 2131296303;
      public static final int viewJ0 = 2131298483;
      public static final int viewK = 2131296304;
      public static final int viewK0 = 2131298485;
      public static final int viewL = 2131296305;
      public static final int viewL0 = 2131298486;
      public static final int viewM = 2131296306;
      public static final int viewM0 = 2131298487;
      public static final int viewN = 2131296307;
      public static final int viewN0 = 2131298500;
      public static final int viewO = 2131296308;
      public static final int viewO0 = 2131298506;
      public static final int viewP = 2131296309;
      public static final int viewP0 = 2131298532;
      public static final int viewQ = 2131296310;
      public static final int viewQ0 = 2131298535;
      public static final int viewR = 2131296311;
      public static final int viewR0 = 2131298993;
      public static final int viewS = 2131296312;
      public static final int viewS0 = 2131298994;
      public static final int viewT = 2131296313;
      public static final int viewT0 = 2131298995;
      public static final int viewU = 2131296314;
      public static final int viewU0 = 2131299005;
      public static final int viewV = 2131296315;
      public static final int viewW = 2131296316;
      public static final int viewX = 2131296317;
      public static final int viewY = 2131296318;
      public static final int viewZ = 2131296319;

      private ViewIds() {}
   }

   public static final class MenuIds {
      public static final int menuA = 2131361820;

      private MenuIds() {}
   }

   /**
    * The two-line private constructor has the same effect as the one-line ones elsewhere.
    */
   public static final class StringIds {
      public static final int stringA = 2131493054;
      public static final int stringB = 2131493228;
      public static final int stringC = 2131493229;
      public static final int stringD = 2131493236;
      public static final int stringE = 2131493237;
      public static final int stringF = 2131493241;
      public static final int stringG = 2131493242;

      private StringIds() {
      }
   }

   public static final class RawIds {
      public static final int rawA = 2131756063;

      private RawIds() {}
   }

   public static final class StyleIds {
       public static final int styleA = 2131820928;
       public static final int styleB = 2131820929;
       public static final int styleC = 2131820931;
       public static final int styleD = 2131820934;
       public static final int styleE = 2131820936;
       public static final int styleF = 2131821169;
       public static final int styleG = 2131821170;

      private StyleIds() {}
   }

   /**
    * The array fields are final references, but their elements can still be written by any code
    * that holds them, since Java arrays have no read-only form.
    */
   public static final class StyleableIds {
      /**
       * Three entries; the last equals attrA. The index values 0, 1 and 2 given to styleableB,
       * styleableC and styleableD each fall within this length.
       */
      public static final int[] styleableA = new int[]{16843173, 16843551, 2130968620};
      /**
       * Declared without a value and assigned in the static block. Unlike the initialised ints,
       * these are not compile-time constants, so they cannot be used as switch case labels.
       */
      public static final int styleableB;
      public static final int styleableC;
      public static final int styleableCapA;
      /**
       * Given two entries in the static block; styleableCapC and styleableCapD are 0 and 1, both
       * valid positions.
       */
      public static final int[] styleableCapB;
      public static final int styleableCapC;
      public static final int styleableCapD;
      /**
       * Given twelve entries in the static block. styleableCapF to styleableCapQ run from 0 to 11,
       * covering every position.
       */
      public static final int[] styleableCapE;
      public static final int styleableCapF = 0;
      public static final int styleableCapG = 1;
      public static final int styleableCapH = 2;
      public static final int styleableCapI = 3;
      public static final int styleableCapJ = 4;
      public static final int styleableCapK = 5;
      public static final int styleableCapL = 6;
      public static final int styleableCapM = 7;
      public static final int styleableCapN = 8;
      public static final int styleableCapO = 9;
      public static final int styleableCapP = 10;
      public static final int styleableCapQ = 11;
      /**
       * Given two entries in the static block; styleableCapS and styleableCapT are 0 and 1.
       */
      public static final int[] styleableCapR;
      public static final int styleableCapS = 0;
      public static final int styleableCapT = 1;

      public static final int styleableD;
      /**
       * Given seven entries in the static block; the first six equal attrC to attrH. styleableF to
       * styleableL run from 0 to 6.
       */
      public static final int[] styleableE;

      public static final int styleableF = 0;
      public static final int styleableG = 1;
      public static final int styleableH = 2;
      public static final int styleableI = 3;
      public static final int styleableJ = 4;
      public static final int styleableK = 5;
      public static final int styleableL = 6;

      /**
       * Ten entries; the last five match attrB, attrI, attrJ, attrK and attrL. styleableN to
       * styleableW run from 0 to 9, one index per entry.
       */
      public static final int[] styleableM = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130969041, 2130969050, 2130969051, 2130969052, 2130969861};

      public static final int styleableN = 0;
      public static final int styleableO = 1;
      public static final int styleableP = 2;
      public static final int styleableQ = 3;
      public static final int styleableR = 4;
      public static final int styleableS = 5;
      public static final int styleableT = 6;
      public static final int styleableU = 7;
      public static final int styleableV = 8;
      public static final int styleableW = 9;

      /**
       * Three entries; styleableY and styleableZ are 0 and 1, both within range.
       */
      public static final int[] styleableX = new int[]{16842755, 16842960, 16842961};

      public static final int styleableY;
      public static final int styleableZ;

      static {
         // Java requires each final field declared without a value above to be assigned exactly
         // once here before class initialisation completes. Removing a line fails compilation, and
         // assigning a field twice fails as well.
         styleableB = 0;
         styleableC = 1;
         styleableD = 2;
         styleableCapA = 2;
         styleableCapB = new int[]{16842755, 16842961};
         styleableCapC = 0;
         styleableCapD = 1;
         styleableCapE = new int[]{16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
         styleableCapR = new int[]{16843173, 16844052};
         styleableE = new int[]{2130969043, 2130969044, 2130969045, 2130969046, 2130969047, 2130969048, 2130969049};
         styleableY = 0;
         styleableZ = 1;
      }

      /**
       * Private so this holder is never instantiated.
       */
      private StyleableIds() {}
   }
}
