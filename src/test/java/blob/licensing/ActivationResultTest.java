package blob.licensing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import blob.d5.Holder;
import org.junit.Test;

public class ActivationResultTest {
    @Test
    public void codedRecordsMapIdsToPositionsOtherwiseIdsPassThrough() {
        ActivationResult result = new ActivationResult();
        result.setRecords(new Holder[]{Holder.withCode(40, "a"), Holder.withCode(7, "b")});
        assertTrue(result.enabled);
        assertEquals(1, result.indexOfId(7));
        assertEquals(0, result.indexOfId(40));
        assertEquals(-1, result.indexOfId(3));
        assertEquals(7, result.idAt(1));

        result.setRecords(new Holder[]{Holder.of("uncoded")});
        assertFalse(result.enabled);
        assertEquals(3, result.indexOfId(3));
        assertEquals(5, result.idAt(5));
        result.setRecords(new Holder[0]);
        assertFalse(result.enabled);
        result.setRecords(null);
        assertFalse(result.enabled);
    }
}
