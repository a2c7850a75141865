/*
 * Builds a band's model from the processor factory, chosen options and band index.
 */
package blob.bandeditor;

import blob.d5.Holder;
import blob.processor.ProcessorFactory;
import blob.ui3.Widget;

public interface ModelFactory<T extends Widget>
{
    public abstract ListenableModel createModel(ProcessorFactory factory, Holder<String> options, int index);
}
