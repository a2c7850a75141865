package blob.panel2;

import blob.session.Dialogs;
import blob.screen.ActivityNavigator;
import blob.binding4.IntEqualityBinding;
import blob.binding7.Callback;

// Switches the binding back off and shows a notice whenever it becomes true.
public final class FlashOffListener
        implements Callback {
    public final IntEqualityBinding binding;

    public FlashOffListener(ActivityNavigator context, IntEqualityBinding binding) {
        this.binding = binding;
    }

    @Override
    public final void onValueChanged(Object signalBusId, Object receivesInputMask) {
        if ((Boolean) signalBusId) {
            Dialogs.showProOnly();
            this.binding.set(Boolean.FALSE, this);
        }
    }
}
