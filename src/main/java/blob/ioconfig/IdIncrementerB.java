/*
 * Index mapper that ignores the source context and hands out consecutive ids from a counter owned
 * by its creator.
 */
package blob.ioconfig;

import blob.routing13.SourceBuilder;

import java.util.concurrent.atomic.AtomicInteger;

public final class IdIncrementerB
    implements SourceBuilder.IndexMapper {
    public final int mode;

    public IdIncrementerB(AtomicInteger counter, int mode) {
        super();

        this.mode = mode;
        this.counter = counter;
    }

    public final AtomicInteger counter;

    @Override
    public final int map(SourceBuilder.SourceContext context) {
        switch (this.mode) {
        default:
            // Every mode reaches this branch, and the value before the increment is returned, so a
            // counter at 1 yields 1, then 2.
            return counter.getAndIncrement();
        }
    }
}
