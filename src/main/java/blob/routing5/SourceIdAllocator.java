/*
 * Gives each mapped source the next value of a shared AtomicInteger, returning the current count
 * and incrementing it, so ids stay in step with other mappers.
 */
package blob.routing5;

import blob.routing13.SourceBuilder;

import java.util.concurrent.atomic.AtomicInteger;

public final class SourceIdAllocator implements SourceBuilder.IndexMapper
{
    public final int mode;
    public final AtomicInteger counter;

    @Override
    public final int map(SourceBuilder.SourceContext sourceContext)
    {
        // The mode switch returns the same counter value as the fall-through, so mode has no
        // effect on the id.
        switch (mode)
        {
            case 0:
                return counter.getAndIncrement();
        }
        return counter.getAndIncrement();
    }

    // constructor
    public SourceIdAllocator(AtomicInteger counter, int n)
    {
        this.mode = n;
        this.counter = counter;
    }
}
