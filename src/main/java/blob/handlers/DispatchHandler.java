package blob.handlers;

import blob.dca.DcaChannel;
import blob.layer3.Layer;
import blob.layer3.LayerManager;
import blob.layers.LayerEditorPanel;
import blob.layers.LayersOverviewPage;
import blob.layers.SendSetupPage;
import blob.listeners.IntListener;
import blob.slider.listener.NameFilter;

import java.util.List;

import org.dranevik.mixingstation.core.data.console.layer.dto.MixTargetDto;

/**
 * Dialog and button results of the layer screens; the kind fixed by the constructor selects the
 * job and the types of target and value:
 * 10 renames the layer given as value to the entered text (target: the layer editor),
 * 11 removes every item from the editor's selected layer (the confirmed "Reset layer"),
 * 12 deletes the overview slot whose index is the value (target: the overview page),
 * 14 applies the sends-on-fader list given as value to the layer manager target,
 * 18 gives the IDCA of the send setup page the target mix given as value; its members are
 * dropped, as the page's warning says.
 */
public final class DispatchHandler implements NameFilter, IntListener {
    public final int kind;
    public final Object target;
    public final Object value;

    public DispatchHandler(int kind, Object target, Object value) {
        this.kind = kind;
        this.target = target;
        this.value = value;
    }

    @Override
    public boolean accepts(String name) {
        LayerEditorPanel editor = (LayerEditorPanel) target;
        ((Layer) value).setName(name);
        // The name button shows the new name at once; the list panel is null while detached.
        if (editor.listPanel != null) {
            editor.listPanel.nameField.setText(name);
        }
        return true;
    }

    @Override
    public void onIntChanged(int which) {
        switch (kind) {
            case 11: {
                LayerEditorPanel editor = (LayerEditorPanel) target;
                editor.selection.layer.clear();
                editor.selection.notifyChanged();
                return;
            }
            case 12: {
                LayersOverviewPage page = (LayersOverviewPage) target;
                page.layerModel.layerEntries.remove((int) (Integer) value);
                page.layerModel.rebuildChannels();
                // The page is rebuilt so the removed row disappears.
                page.dispose();
                page.buildUi();
                return;
            }
            case 14:
                ((LayerManager) target).updateSendTargets((List<MixTargetDto>) value);
                return;
            default: {
                SendSetupPage page = (SendSetupPage) target;
                DcaChannel dca = page.selectedMix;
                dca.clearChannels();
                dca.sendMode = (Integer) value;
                dca.manager.notifyChanged(dca);
                // Rebuilding makes every membership toggle show the now empty DCA.
                page.buildUi();
                return;
            }
        }
    }
}
