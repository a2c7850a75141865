package blob.result;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ActivityResultTest {
    @Test
    public void namesTheStandardResultCodes() {
        assertEquals("ActivityResult{resultCode=RESULT_OK, data=null}", new ActivityResult(-1, null).toString());
        assertEquals("ActivityResult{resultCode=RESULT_CANCELED, data=null}", new ActivityResult(0, null).toString());
        assertEquals("ActivityResult{resultCode=5, data=null}", new ActivityResult(5, null).toString());
    }
}
