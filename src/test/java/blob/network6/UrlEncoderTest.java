package blob.network6;

import static org.junit.Assert.assertEquals;

import java.net.URLEncoder;
import java.util.LinkedHashMap;
import org.junit.Test;

public class UrlEncoderTest {
    @Test
    public void parametersAreEscapedAndJoined() throws Exception {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        assertEquals("", UrlEncoder.encodeParams(params, s -> URLEncoder.encode(s, "UTF-8")));
        params.put("name", "Mix 1");
        params.put("a&b", "x=y");
        assertEquals("name=Mix+1&a%26b=x%3Dy", UrlEncoder.encodeParams(params, s -> URLEncoder.encode(s, "UTF-8")));
    }
}
