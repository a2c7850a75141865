/*
 * Index mapper that ignores the source context and numbers sources from a counter shared with its
 * creator, which may reset it between uses.
 */
package blob.ioconfig;

import blob.routing13.SourceBuilder;

import java.util.concurrent.atomic.AtomicInteger;

public final class IdIncrementerA
    implements SourceBuilder.IndexMapper {
    public final int mode;

    public IdIncrementerA(AtomicInteger counter, int mode) {
        super();

        this.mode = mode;
        this.counter = counter;
    }

    public final AtomicInteger counter;

    @Override
    public final int map(SourceBuilder.SourceContext context) {
        switch (this.mode) {
        default:
            // Every mode reaches this branch, and getAndIncrement yields the value before
            // advancing, so a counter at 25 gives 25, then 26.
            return counter.getAndIncrement();
        }
    }
}
