package blob.layers;

/*
 * Code of another version that the shrinker had merged into ActionHandler and that nothing calls.
 * Every creator of this ActionHandler passes a constant kind (0 to 5, 7, 8) and hands it in as an
 * IntPairListener, ViewFactory, AsyncTask.Work, Tickable, MenuCallback or IntListener; none passes
 * a Store target or hands it in as a Provider.Factory, so create is never called, and that
 * interface is dropped from its implements list. Store.table stands in no file. It stays out of
 * the build (README).
 * onIntChanged's case 4 of another version (an effect editor) is kept here as well: the one
 * creator that hands kind 4 in as an IntListener, FormantEffect, passes itself and its ratio slot,
 * so ActionHandler's case 4 now serves that toggle; blob.effects.Effect, blob.effectedit and
 * blob.observe stand in no file.
 */

import blob.store.Store;

final class ActionHandlerOtherVersions {
    // ActionHandler.onIntChanged(int), switch (kind), case 4 of another version:
    void cases0(int kind) {
        switch (kind) {
            case 4: {
                blob.effects.Effect effect = (blob.effects.Effect) target;
                blob.effectedit.EffectEditor.open((blob.observe.Value) context, effect);
                break;
            }
        }
    }

    // methods of interfaces that no creator hands ActionHandler in for:
    @Override
    public Object create() {
        Store sink = (Store) target;
        Iterable items = (Iterable) context;
        sink.table.insertAll(items);
        // The insert is the whole job; callers always get null.
        return null;
    }
}
