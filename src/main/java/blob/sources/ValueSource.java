/*
 * An indexed binding whose upper slot is a local counter starting at 0, with its lower and active
 * slots taken from the session's UiState. attach must run before the lower and active slots are
 * created, since it loads stateMachine. The constructor hooks a MixerActionHandler onto the
 * counter, so every counter change reaches that handler. toLower maps serial ids 0 to 6 to fixed
 * codes, and toUpper always gives 0.
 */
package blob.sources;

import blob.surface.MixerActionHandler;
import blob.annotations.Managed;
import blob.bindings.IndexedBinding;
import blob.notify.MixService;
import blob.pref.ValueHolder;
import blob.screen.ActivityNavigator;
import blob.settings4.UiState;
import blob.binding7.Slot;

public final class ValueSource extends IndexedBinding {
    public final ValueHolder counter;
    public UiState stateMachine;
    @Managed
    public ActivityNavigator context;

    @Override
    public final Slot<Integer> createUpper() {
        return counter;
    }

    @Override
    public final Slot<Integer> createLower() {
        return stateMachine.page;
    }

    @Override
    public final Slot<Boolean> createActive() {
        return stateMachine.stateC;
    }

    @Override
    public final void attach() {
        var model = host;
        context = model.delegate.renderer.getLoader();
        stateMachine = model.currentSession.dataStore.get(
                UiState.class);
        // The loader and state are stored before super.attach, which runs last.
        super.attach();
    }

    @Override
    public final int toLower(int serialId) {
        // Ids 0 to 6 map to 8 to 14 in order, except that 3 gives 12 and 4 gives 11; any other id
        // gives -1.
        return switch (serialId) {
            case 0 -> 8;
            case 1 -> 9;
            case 2 -> 10;
            case 3 -> 12;
            case 4 -> 11;
            case 5 -> 13;
            case 6 -> 14;
            default -> -1;
        };
    }

    @Override
    public final int toUpper(int cursor) {
        return 0;
    }

    @Override
    public final Slot<Boolean> createEnabled() {
        // The binding has no enabled slot.
        return null;
    }

    public ValueSource(MixService model) {
        super(model);
        counter = new ValueHolder(0);
        counter.addListener(new MixerActionHandler(9, this));
    }
}
