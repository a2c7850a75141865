package blob.b8;

import static org.junit.Assert.assertEquals;

import blob.e4.Pair2;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;

public class IndexComparatorTest {
    private static Envelope ending(float end) {
        Envelope envelope = new Envelope();
        envelope.end = end;
        return envelope;
    }

    @Test
    public void modeZeroOrdersEnvelopesByEndOthersPairsByKey() {
        List<Envelope> envelopes = new ArrayList<>(Arrays.asList(ending(30), ending(5), ending(12)));
        envelopes.sort(new IndexComparator(0));
        assertEquals(5f, envelopes.get(0).end, 0f);
        assertEquals(30f, envelopes.get(2).end, 0f);
        // ends less than one apart
        envelopes = new ArrayList<>(Arrays.asList(ending(0.75f), ending(0.25f)));
        envelopes.sort(new IndexComparator(0));
        assertEquals(0.25f, envelopes.get(0).end, 0f);

        List<Pair2<Integer, String>> pairs = new ArrayList<>(Arrays.asList(
                new Pair2<>(3, "c"), new Pair2<>(-1, "a"), new Pair2<>(2, "b")));
        pairs.sort(new IndexComparator(1));
        assertEquals("a", pairs.get(0).second);
        assertEquals("b", pairs.get(1).second);
        assertEquals("c", pairs.get(2).second);
    }
}
