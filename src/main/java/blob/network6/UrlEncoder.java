package blob.network6;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class UrlEncoder {

  /**
   * Joins the escaped keys and values of the given map as key=value pairs separated by '&amp;'.
   *
   * @param params Parameter strings to encode.
   */
  public static String encodeParams(HashMap params, Escaper escaper) throws UnsupportedEncodingException {
    final StringBuilder encodedParams = new StringBuilder();
    final Set<Map.Entry> paramsEntrySet = params.entrySet();
    String escapedKey, escapedValue;
    boolean first = true;

    // Pairs come out in HashMap iteration order, not insertion order.
    for (Map.Entry entry : paramsEntrySet) {
      // Keys and values must be Strings or the casts throw; a null value is passed on to the
      // escaper.
      escapedKey = escaper.escape((String) entry.getKey());
      escapedValue = escaper.escape((String) entry.getValue());

      // The separator goes before every pair but the first, so an empty map yields an empty
      // string.
      if (first) first = false;
      else {
        encodedParams.append("&");
      }

      encodedParams.append(escapedKey).append("=").append(escapedValue);
    }

    return encodedParams.toString();
  }

  public interface Escaper {

    public String escape(String s) throws UnsupportedEncodingException;
  }
}
