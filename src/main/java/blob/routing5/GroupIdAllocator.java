/*
 * Numbers sources from a counter shared with other mappers; each map call takes the current value
 * and leaves the counter one higher.
 */
package blob.routing5;

import blob.routing13.SourceBuilder;

import java.util.concurrent.atomic.AtomicInteger;

public final class GroupIdAllocator implements SourceBuilder.IndexMapper
{
    public final int mode;
    public final AtomicInteger counter;

    @Override
    public final int map(SourceBuilder.SourceContext context)
    {
        // The mode branch and the fall-through are identical, so any mode gives the same id.
        switch (this.mode)
        {
            case 0:
                return this.counter.getAndIncrement();

        }
        return this.counter.getAndIncrement();
    }

    // constructor
    public GroupIdAllocator(AtomicInteger counter, int mode)
    {
        this.mode = mode;
        this.counter = counter;
    }
}
