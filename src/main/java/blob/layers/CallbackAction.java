package blob.layers;

import blob.fxracks.EffectRackPage;
import blob.binding.Effect;
import blob.listeners.IntListener;
import blob.config.Config2;
import blob.devson.DevsonException;
import blob.pref.ValueHolder;

/**
 * Dialog result handler with two modes fixed by the constructor: 0 duplicates a layer, 1 pastes
 * the copied effect values into the effect's slot (index; -1 for the whole effect).
 */
public final class CallbackAction implements IntListener {
    public final Config2 target;
    public final int index;
    public final int mode;
    public final Object value;

    /**
     * The holder itself is kept, so the target id is read when the result arrives and reflects the
     * dialog's last selection.
     */
    public CallbackAction(LayersOverviewPage c, int b, ValueHolder<Integer> d) {
        this.mode = 0;
        this.target = c;
        this.index = b;
        this.value = d;
    }

    public CallbackAction(EffectRackPage c, Effect d, int b) {
        this.mode = 1;
        this.target = c;
        this.value = d;
        this.index = b;
    }

    @Override
    public final void onIntChanged(int i) {
        // The result code is ignored; only the mode decides.
        switch (this.mode) {
            case 0: {
                LayersOverviewPage c = (LayersOverviewPage) this.target;
                int b = this.index;
                int id = ((ValueHolder<Integer>) this.value).value;
                try {
                    c.layerModel.duplicateLayer(b, id);
                    // The page is rebuilt so the copy shows up. On an exception the page is left
                    // as it was.
                    c.dispose();
                    c.buildUi();
                } catch (DevsonException ex) {
                    ex.printStackTrace();
                }
                break;
            }
            default: {
                EffectRackPage c = (EffectRackPage) this.target;
                Effect d = (Effect) this.value;
                // The paste runs on the app's event queue, not on the caller's thread.
                c.service.eventBus.post(() -> c.fxOps.restoreSlot(d, this.index));
                break;
            }
        }
    }
}
