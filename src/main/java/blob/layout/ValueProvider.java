/*
 * Supplies a slot for a given index of a source module.
 */
package blob.layout;

import blob.module.ProcessorModule;
import blob.binding7.Slot;

public interface ValueProvider
{
    public Slot createValue(int index, ProcessorModule source);
}
