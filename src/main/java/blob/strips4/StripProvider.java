/*
 * Supplies the array of processor modules built for a session.
 */
package blob.strips4;

import blob.module.ProcessorModule;

public interface StripProvider {
    ProcessorModule[] buildOutputs();
}
