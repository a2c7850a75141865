/*
 * Assigns source ids by drawing from a shared AtomicInteger, one value per map call, so ids
 * continue across all mappers using it.
 */
package blob.routing5;

import blob.routing13.SourceBuilder;

import java.util.concurrent.atomic.AtomicInteger;

public final class MainIdAllocator implements SourceBuilder.IndexMapper
{
    public final int mode;
    public final AtomicInteger counter;

    @Override
    public final int map(SourceBuilder.SourceContext sourceContext)
    {
        // Every mode reaches getAndIncrement, so the returned id depends only on the counter.
        switch (this.mode)
        {
            case 0:
                return this.counter.getAndIncrement();

        }
        return this.counter.getAndIncrement();
    }

    public MainIdAllocator(AtomicInteger counter, int n)
    {
        this.mode = n;
        this.counter = counter;
    }
}
