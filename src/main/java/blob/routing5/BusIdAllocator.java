/*
 * Maps each source to the next value of an AtomicInteger that other mappers may share, returning
 * the current value and then incrementing it.
 */
package blob.routing5;

import blob.routing13.SourceBuilder;

import java.util.concurrent.atomic.AtomicInteger;

public final class BusIdAllocator implements SourceBuilder.IndexMapper
{
    public final int mode;
    public final AtomicInteger counter;

    @Override
    public final int map(SourceBuilder.SourceContext context)
    {
        // Both paths call getAndIncrement, so the stored mode never changes the returned id.
        switch (this.mode)
        {
            case 0:
                return this.counter.getAndIncrement();

        }
        return this.counter.getAndIncrement();
    }

    // constructor
    public BusIdAllocator(AtomicInteger counter, int mode)
    {
        this.mode = mode;
        this.counter = counter;
    }
}
