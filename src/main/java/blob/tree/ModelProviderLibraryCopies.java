package blob.tree;

/*
 * Code that the shrinker had merged into ModelProvider and that nothing of the app calls: a
 * library copy (a provider factory of the transport library that builds its session handler from
 * a codec, a configurator, the current context, a store and an id supplier) whose session types
 * stand in no file. TreeNode uses ModelProvider only for modelRef and modelIds. It stays out of
 * the build (README).
 */

import blob.inject.ScopedRef;
import blob.netheader.AppConfigurator;
import blob.provider2.Supplier;
import blob.session.SessionContext;
import blob.session.SessionHandler;
import blob.session.SessionStore;
import blob.d4.SettingsCodec;
import blob.surface.PaflFactory;

final class ModelProviderLibraryCopies implements ScopedRef {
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
