/*
 * Edits one custom UI item, identified by a uuid that is kept in saved state under "uiUuid". On
 * enter it searches the catalogs held by the service's OSC codec for that id, then binds a
 * StateController to the found Element and shows it. On exit it disposes the controller and drops
 * it, so each later enter builds a new one.
 */
package blob.layouts;

import blob.actions.EditCallbacks;
import blob.callbacks.ItemCallbacks;
import blob.catalog.Catalog;
import blob.catalog.ChannelInfo;
import blob.mixer9.Element;
import blob.devson.DevsonObject;
import blob.layout2.StateController;
import blob.xa0.EventPoster;
import blob.uihints.AndroidMeterView;
import blob.sections.OscMessageCodec;
import blob.config.Config2;

import java.util.ArrayList;

public final class CustomUiEditorScreen extends Config2 {
    public StateController uiPanel;
    public String uiUuid;

    public CustomUiEditorScreen(AndroidMeterView app, String uiUuid) {
        super(app, 33);
        this.uiUuid = uiUuid;
    }

    @Override
    public final void restoreState(DevsonObject state) {
        // When the saved state has no uiUuid, the id given to the constructor stays in place.
        uiUuid = state.getString("uiUuid", uiUuid);
    }

    @Override
    public final void saveState(DevsonObject state) {
        state.putString("uiUuid", uiUuid);
    }

    @Override
    public final void onEnter() {
        navigator.setTitle("Custom UI");
        navigator.setSubtitle("Edit");

        OscMessageCodec registry = service.oscCodec;
        String uuid = uiUuid;
        // registry.target is used as a raw list whose entries must all be Catalog instances, or
        // the cast in the loop fails.
        ArrayList catalogs = (ArrayList) registry.target;
        int size = catalogs.size();

        // the first catalog that knows the id decides
        ChannelInfo channel = null;
        for (int idx = 0; idx < size; idx++) {
            channel = ((Catalog) catalogs.get(idx)).findItem(uuid);
            // The loop stops at the first hit. If no catalog knows the id, channel ends up null,
            // which the instanceof test below also rejects.
            if (channel != null) {
                break;
            }
        }

        // A missing id, or one that is not a custom UI item (Element), ends the screen with a message.
        if (!(channel instanceof Element)) {
            EventPoster.post(0, "UI item not found");
            navigator.close();
            return;
        }

        Element layout = (Element) channel;

        // After onExit the field is null, so a controller survives only while the screen stays
        // entered.
        if (uiPanel == null) {
            uiPanel = new StateController(navigator);
        }

        uiPanel.attach(layout, false, new ItemCallbacks(21), new EditCallbacks(26));
        navigator.setContent(uiPanel);
    }

    @Override
    public final void onExit() {
        StateController panel = uiPanel;
        if (panel != null) {
            // The controller is disposed before the field is cleared, so a later onEnter never
            // reattaches a disposed panel.
            panel.dispose();
            uiPanel = null;
        }
    }
}
