/*
 * Supplies source ids from a shared AtomicInteger: each map call returns the current count and
 * advances it by one, ignoring the context.
 */
package blob.routing5;

import blob.routing13.SourceBuilder;

import java.util.concurrent.atomic.AtomicInteger;

public final class FxIdAllocator implements SourceBuilder.IndexMapper
{
    public final int mode;
    public final AtomicInteger counter;

    @Override
    public final int map(SourceBuilder.SourceContext context)
    {
        // Mode 0 and every other mode return the same value.
        switch (this.mode)
        {
            case 0:
                return this.counter.getAndIncrement();

        }
        return this.counter.getAndIncrement();
    }

    public FxIdAllocator(AtomicInteger atomicInteger, int mode)
    {
        this.mode = mode;
        this.counter = atomicInteger;
    }
}
