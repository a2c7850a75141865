package blob.tree;

import blob.inject.ScopedRef;
import blob.netheader.AppConfigurator;
import blob.provider2.Supplier;
import blob.session.SessionContext;
import blob.session.SessionHandler;
import blob.session.SessionStore;
import blob.d4.SettingsCodec;
import blob.surface.PaflFactory;

/**
 * Builds a new SessionHandler on every get. modelRef must be a Supplier yielding a SessionStore,
 * and modelIds must be a Supplier.
 */
public final class ModelProvider implements ScopedRef {
    public Object modelRef;
    public Object modelIds;

    @Override
    public Object get(){
        SettingsCodec codec = new SettingsCodec();
        AppConfigurator configurator = new AppConfigurator();
        SessionContext context = SessionContext.current;
        SessionHandler result;
        if (context != null) {
            Object value = ((Supplier) modelRef).get();
            Supplier idsSupplier = (Supplier)this.modelIds;
            result = new SessionHandler(codec, configurator, context, (SessionStore) value, idsSupplier);
        }
        else {
            // With no current context, failNull runs before anything is built; if it returns, get
            // returns null.
            PaflFactory.failNull("Cannot return null from a non-@Nullable @Provides method");
            result = null;
        }
        return result;
    }
}
