package blob.queue;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import org.junit.Test;

public class RingsTest {
    @Test
    public void floatRingWritesForwardAndReadsBackward() {
        FloatRing ring = new FloatRing(-1f, 4);
        int[] updates = {0};
        ring.listener = () -> updates[0]++;
        ring.push(1f);
        ring.push(2f);
        ring.push(3f);
        assertEquals(3, updates[0]);
        assertArrayEquals(new float[]{1f, 2f, 3f, -1f}, ring.values, 0f);

        ring.readIndex = ring.writeIndex;
        float[] read = new float[5];
        for (int i = 0; i < read.length; i++) {
            read[i] = ring.pop();
        }
        assertArrayEquals(new float[]{3f, 2f, 1f, -1f, 3f}, read, 0f);

        ring.push(4f);
        ring.push(5f);
        assertEquals(0, ring.writeIndex);
        assertEquals(5f, ring.values[0], 0f);
    }

    @Test
    public void byteRingKeepsTheLastBytesAndTeeFansOut() throws IOException {
        RingBufferStream ring = new RingBufferStream();
        for (int i = 0; i < 2047; i++) {
            ring.write(i);
        }
        assertFalse(ring.buffer.full);
        ring.write(0);
        ring.write(1);
        ring.write(2);
        assertTrue(ring.buffer.full);
        assertEquals(2, ring.buffer.position);
        assertEquals(1, ring.buffer.data[0]);
        assertEquals(2, ring.buffer.data[1]);

        ByteArrayOutputStream one = new ByteArrayOutputStream(), two = new ByteArrayOutputStream();
        TeeOutputStream tee = new TeeOutputStream();
        tee.streams = new OutputStream[]{one, two};
        tee.write(new byte[]{7, 8});
        assertArrayEquals(new byte[]{7, 8}, one.toByteArray());
        assertArrayEquals(new byte[]{7, 8}, two.toByteArray());

        OutputStream broken = new OutputStream() {
            @Override public void write(int b) throws IOException { throw new IOException("gone"); }
        };
        tee.streams = new OutputStream[]{broken, one};
        try {
            tee.write(9);
            throw new AssertionError("no throw");
        } catch (IOException expected) {
        }
        assertEquals(2, one.size());
    }
}
