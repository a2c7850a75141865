/*
 * Holds a version as an array of integer parts with an optional label. parse reads a dotted string
 * in a given radix, and format joins the parts back with dots. compare orders two versions part by
 * part; when precision is 0, extra trailing parts matter only if they are non-zero. diff gives the
 * absolute difference of each shared part. HexVersion formats the parts as uppercase hexadecimal.
 */
package blob.version;

import blob.util2.StringUtils;

import java.util.ArrayList;

public class Version
      implements VersionFormat {

   public int precision;
   public final String label;
   public final int[] parts;
   public String cached;

   public Version(int... ixs) {
      precision = 0;

      label = null;
      parts = ixs;

   }

   public static Version parse(int maxParts, int radix, String text) {
      // Spaces are removed everywhere, and parts beyond maxParts are ignored. Example: 1. 2.10
      // with radix 10 and maxParts 2 gives {1, 2}, with label 1.2.10.
      String cleaned = text.replaceAll(" ", "");
      String[] pieces = cleaned.split("\\.");

      int start = 0;
      int count = Math.min(pieces.length, maxParts);
      int[] values = new int[count];
      try {

         for (int i = start; i < count; i++) {

            values[i] = Integer.parseInt(pieces[i], radix);

         }

      }
      catch (NumberFormatException e) {

         // Any unparsable part turns the whole result into {1, 0}, keeping the cleaned text as
         // label. An empty string splits into one empty piece, which fails and lands here.
         int[] fallback = new int[]{1, 0};
         return new Version(cleaned, fallback);

      }
      return new Version(cleaned, values);

   }

   @Override
   public String format() {
      // A non-null cached string is returned as is. Otherwise the parts are joined with dots, for
      // example {1, 2, 10} gives 1.2.10.
      String string = cached;
      if ( string != null ) {
         return string;
      }

      ArrayList<String> alist = new ArrayList();

      for (int i : parts) {

         alist.add(String.valueOf(i));

      }

      return StringUtils.join(".", alist);

   }

   // returns -1 when this version is newer, 1 when the other one is, 0 when equal
   public final int compare(VersionFormat versionFormat) {
      int m;
      int j;
      int n;
      // The argument must be a Version, or the cast throws ClassCastException.
      Version versionBase = (Version) versionFormat;

      int[] parts2 = versionBase.parts;
      int[] parts1 = parts;

      int i = 0;
      // The first differing shared part decides. Example: this 1.3 against 1.2 returns -1.
      int count = Math.min(parts1.length, parts2.length);

      while (true) {

         if ( i >= count ) break;

         n = parts1[i];
         j = parts2[i]; //compare these
         if ( n > j ) {
            return -1;
         }
         if ( n < j ) {
            return 1;
         }
         ++i;
      }

      m = count;

      // With precision 0, trailing zeros are ignored, so 1.2 equals 1.2.0 and 1.2.1 is newer than
      // 1.2. A non-zero precision compares only the shared prefix.
      if ( parts2.length > parts1.length && precision == 0 ) {
         while (true) {

            if ( m >= parts2.length ) {
               return 0;
            }
            if ( parts2[m] != 0 ) {
               return 1; //a non-zero extra part makes the other version newer
            }

            m = m + 1;

         }
      }

      // Example: this 1.2.1 against 1.2 returns -1, and this 1.2.0 against 1.2 returns 0.
      if ( parts2.length < parts1.length && precision == 0 ) {

         for (j = m; j < parts1.length; j = j + 1) {

            if ( parts1[j] != 0 ) {
               return -1;
            }

         }

         return 0;

      }

      // Reached when the lengths are equal or precision is non-zero.
      return 0;

   }

   public final int[] diff(VersionFormat versionFormat) {

      Version versionBase = (Version) versionFormat;

      int[] parts2 = versionBase.parts;
      int[] parts1 = parts;

      int length = parts1.length;

      int count = Math.min(length, parts2.length);

      int[] result = new int[count];

      // Example: this 1.2.5 and the other 1.4 give {0, 2}. Parts past the shorter length are
      // dropped.
      for (int spot = 0; spot < count; spot++) {

         int other = parts2[spot];
         int own = parts1[spot];

         other -= own;

         result[spot] = Math.abs(other);

      }

      return result;

   }

   /**
    * precision keeps its default of 0 here.
    */
   public Version(String label, int... parts) {

      this.label = label;
      this.parts = parts;

   }

   public static final class HexVersion
         extends Version {

      /**
       * Example: parts {1, 26} give 1.1A. The cached field is not consulted here.
       */
      @Override
      public String format() {
         ArrayList<String> alist = new ArrayList();

         for (int i : parts) {

            alist.add(Integer.toHexString(i).toUpperCase());

         }

         return StringUtils.join(".", alist);

      }

      public HexVersion(int[] values) {
         super(values);
      }
   }
}
