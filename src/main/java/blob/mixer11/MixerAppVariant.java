/*
 * Reuses MixerApp unchanged except for two hooks: session data comes from a DerivedFactory and
 * processors are built by an ActionHandler.
 */
package blob.mixer11;

import blob.handlers.ActionHandler;
import blob.dispatch2.ElementFactory;
import blob.net.Binding;
import blob.layout7.BaseFactory;
import blob.layout7.DerivedFactory;
import blob.driver2.TextLayoutBuilder;

public final class MixerAppVariant extends MixerApp {

    public MixerAppVariant(Binding binding) {
        super(binding);
    }

    @Override
    public final BaseFactory createSessionData() {
        return new DerivedFactory();
    }

    @Override
    public final ElementFactory<TextLayoutBuilder> createProcessorFactory() {
        return new ActionHandler(9, this);
    }
}
