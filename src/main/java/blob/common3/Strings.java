/*
 * String formatting that never fails on its arguments. lenientFormat replaces each %s, in order,
 * with lenientToString of the next argument. lenientToString turns null, or a toString that
 * throws, into readable text.
 */
package blob.common3;

import java.util.logging.Level;
import java.util.logging.Logger;

public final class Strings {

  public static String lenientFormat(
      String template, Object... args) {
    int numArgs = args.length;
    int value = template.length();
    // The capacity estimate allows 16 characters per argument on top of the template length.
    StringBuilder estimatedLength = new StringBuilder(
        value + ((numArgs * 16)));

    int i = 0;
    int formatted = 0;
    // The loop stops when either the arguments or the %s markers run out. The rest of the template
    // is then copied as it stands, so surplus markers remain as literal text.
    do {
        if (i < args.length) {
            int lenientToString = template.indexOf("%s", formatted);
            if (lenientToString != -1) {
                estimatedLength.append(template, formatted, lenientToString);
                formatted = lenientToString + 2;
                estimatedLength.append(lenientToString(args[i++]));
                continue;
            }
        }
        estimatedLength.append(template, formatted, template.length());
        break;
    } while (true);
    
    // Leftover arguments are appended in brackets. For example, template "x=%s" with 1, 2, 3 gives
    // "x=1 [2, 3]".
    if (i < args.length) {
      String str = " [";
      do {
        estimatedLength.append(str);
        estimatedLength.append(lenientToString(args[i++]));
        str = ", ";
      } while (i < args.length);
      estimatedLength.append(']');
    }
    
    return estimatedLength.toString();
  }

  public static String lenientToString(Object o) {
    // any lenientformat-related failure must not throw an exception and instead
    // should just degrade gracefully.
    if (o == null) {
      return "null";
} 
try{

      return o.toString();
    } catch (Exception e) {
      // Default toString() behavior - see Object.toString()
      String objectToString =
          o.getClass().getName() + '@' + Integer.toHexString(System.identityHashCode(o));
      Logger.getLogger("com.google.common.base.Strings")
          .logp(Level.WARNING, "com.google.common.base.Strings", "lenientToString",
              "Exception during lenientFormat for " + objectToString, e);
      return "<" + objectToString + " threw " + e.getClass().getName() + ">";
    }
  }

}
