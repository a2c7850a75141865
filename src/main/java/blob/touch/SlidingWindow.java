package blob.touch;

/**
 * Collects events in an "average where" type view.
 */
public final class SlidingWindow {

    // Samples older than this restart the buffer.
    static final long tooSlowThreshold = 200000000L;

    // most recent positions when acquired
    public Sample[] samples;

    public float x, y;

    public int index;

    /**
     * samples must hold at least SAMPLE_BUFFER_SIZE (10) non-null entries. This method never
     * allocates them.
     */
    public final void addSample(float x, float y) {
        // Capture last entry
        Sample arr[] = samples;
        // When index is 0, this reads the wrapped slot 9.
        int firstEntry = index - 1;
        if (firstEntry == -1) {
            firstEntry = SAMPLE_BUFFER_SIZE - 1;
        }
        Sample lastSample = arr[firstEntry];
        long ms = System.nanoTime();
        long diff = ms - lastSample.time;
        // Time 0 marks an unused slot. A gap over 0.2 s (200,000,000 ns) empties the buffer before
        // the new sample is stored.
        if (lastSample.time != 0 && diff > tooSlowThreshold) {
            // Zero buffer
            index = 0;
            for (int i = 0; i < SAMPLE_BUFFER_SIZE; i++) {
                arr[i].time = 0;
            }
        }

        Sample sample = arr[index];
        sample.x = x;
        sample.y = y;
        sample.time = ms;

        index++;
        if (index >= SAMPLE_BUFFER_SIZE) {
            index = 0;
        }
    }

    private static final int SAMPLE_BUFFER_SIZE = 10;

    public static final class Sample {
        public float x, y;
        public long time;
    }
}
