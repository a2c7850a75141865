/*
 * Splits routable channel ranges into segments of a fixed channel count and labels each segment.
 * SegmentBuilder.split walks the items, cutting each into CountedRoute parts placed in the current
 * segment, and flush labels and stores that segment before starting a new one. The builder's
 * segment list keeps growing across calls to split.
 */
package blob.layer3;

import java.util.ArrayList;
import java.util.Collection;

public final class Segment<T extends blob.mixer20.Routable> {

    public String label;
    public final ArrayList parts;

    public Segment() {
        parts = new ArrayList();
    }

    /**
     * Sums the channel counts of all parts, so a segment's size is measured in channels, not
     * parts.
     */
    public final int count() {
        int total = 0;
        for (blob.mixer20.Bus.CountedRoute seg : (Iterable<blob.mixer20.Bus.CountedRoute>) parts) {
            total += seg.count;
        }
        return total;
    }

    public static final class SegmentBuilder<T extends blob.mixer20.Routable> {

        public final ArrayList segments;
        public Segment<T> current;
        public boolean merged;

        public SegmentBuilder() {
            this.segments = new ArrayList();
            this.current = new Segment();
        }

        /**
         * A part adds a label piece only when its route type differs from the previous part's. A
         * whole route shows its name; a partial one shows a one-based range, e.g. firstIndex 8 and
         * count 8 gives Name 9-16. Pieces are joined with a slash.
         */
        public static String format(ArrayList segs) {
            ArrayList parts = new ArrayList();
            blob.mixer20.Bus.CountedRoute prev = null;
            for (blob.mixer20.Bus.CountedRoute seg : (Iterable<blob.mixer20.Bus.CountedRoute>) segs) {
                if (prev == null || prev.route.getType() != seg.route.getType()) {
                    if (seg.count == seg.route.getCount()) {
                        parts.add(seg.route.getName());
                    } else {
                        parts.add(seg.route.getName() + " " +
                                (seg.firstIndex + 1) +
                                "-" + (seg.firstIndex + seg.count));
                    }
                }
                prev = seg;
            }
            return blob.util2.StringUtils.join("/", parts);
        }

        public final void flush() {
            current.label = format(current.parts);
            segments.add(current);
            current = new Segment();
        }

        public final ArrayList split(int segmentSize, Collection items) {
            for (blob.mixer20.Routable item : (Collection<blob.mixer20.Routable>) items) {
                int offset = 0;
                while (offset < item.getCount()) {
                    int available = Math.min(item.getCount() - offset,
                            segmentSize - current.count());
                    blob.mixer20.Bus.CountedRoute s = new blob.mixer20.Bus.CountedRoute<>(item);
                    s.firstIndex = offset;
                    s.count = available;
                    boolean crossType = false;
                    // Unless merged, a non-empty segment is closed when adding this part would
                    // make its label longer than 10 characters or mix route kinds; the part is
                    // then recomputed for the fresh segment.
                    if (!current.parts.isEmpty() && !merged) {
                        ArrayList<blob.mixer20.Bus.CountedRoute> trial = new ArrayList<>(current.parts);
                        trial.add(s);
                        if (format(trial).length() > 10) crossType = true;
                        for (blob.mixer20.Bus.CountedRoute existing : (Iterable<blob.mixer20.Bus.CountedRoute>) current.parts) {
                            if (existing.route.getKind() != s.route.getKind()) {
                                crossType = true;
                                break;
                            }
                        }
                    }
                    if (crossType) {
                        flush();
                        available = Math.min(item.getCount() - offset, segmentSize - current.count());
                        s = new blob.mixer20.Bus.CountedRoute<>(item);
                        s.firstIndex = offset;
                        s.count = available;
                    }
                    int remaining = item.getCount() - offset;
                    // If the rest of the item fits a whole segment but not this one, the segment
                    // is closed to keep the item in one piece: with size 8, after a 6-channel item
                    // a 4-channel item would get only 2 here, so it starts a new segment with all
                    // 4.
                    if (available < remaining && remaining <= segmentSize) {
                        flush();
                        available = Math.min(item.getCount() - offset,
                                segmentSize - current.count());
                        s = new blob.mixer20.Bus.CountedRoute<>(item);
                        s.firstIndex = offset;
                        s.count = available;
                    }
                    current.parts.add(s);
                    if (current.count() >= segmentSize) {
                        flush();
                    }
                    offset += available;
                }
                if (current.parts.size() == 2 && !merged) {
                    flush();
                }
            }
            if (!current.parts.isEmpty()) {
                flush();
            }
            return segments;
        }
    }
}
