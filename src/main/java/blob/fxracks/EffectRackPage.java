/*
 * Shows one effect rack of the mixer and its context menu. loadPage finds the rack at rackIndex in
 * mixer.effects and attaches an RtaSession keyed by the rack path. It then binds a SelectionPanel
 * to the rack and to fxPage, and sets the header. onMenuAction carries out copy, paste and reset
 * through the ParameterLinker that loadPage creates, so loadPage must run before any menu action.
 * rackIndex and fxPage survive through the state read and write methods. dispose removes the
 * fxPage listener and detaches the session.
 */
package blob.fxracks;

import blob.remote2.CallbackHandler;
import blob.batchedit.DependencyRepository;
import blob.binding.Effect;
import blob.binding.EffectModule;
import blob.binding.EffectRack;
import blob.binding.ParamItem;
import blob.binding4.IntEqualityBinding;
import blob.callbacks.CallbackAdapter;
import blob.console5.ByteArrayCodec;
import blob.mainmenu.ActionCallback;
import blob.devson.DevsonObject;
import blob.uihints.AndroidMeterView;
import blob.rta2.RtaSession;
import blob.layers.CallbackAction;
import blob.pref.ValueHolder;
import blob.menu3.MenuEntry;
import blob.menu3.MenuItems;
import blob.mixsession.MixerBase;
import blob.model.Binder2;
import blob.model.Node2;
import blob.notify.MixService;
import blob.popup.ChoicePopup;
import blob.popup.MessageDialog;
import blob.config.Config2;
import blob.surface.MixerActionHandler;
import blob.ui3.Widget;
import blob.fxpanel3.BaseMenuPanel;
import blob.fxpanel3.SelectionPanel;
import blob.xa0.EventPoster;
import blob.rack3.ParamKeys;
import blob.rack3.ParameterLinker;
import blob.rack3.ParameterLinker.ParamTarget;

import java.util.ArrayList;
import java.util.List;

import org.dranevik.mixingstation.core.settings.global.AppSettings;
import org.dranevik.mixingstation.core.settings.global.ProcessingSizeSettings;

public class EffectRackPage extends Config2 implements Binder2 {

    public SelectionPanel rackPanel;
    /**
     * The caller sets rackIndex before navigating here. rackNumber comes from the module's getSize
     * and is shown in the header as a 1-based rack number.
     */
    public int rackIndex, rackNumber;
    public EffectModule slot;
    public RtaSession pageLoader;

    /**
     * Index of the control page currently shown for the effect; the context menu, the panel and
     * the copy and paste actions all read it.
     */
    public final ValueHolder fxPage = new ValueHolder<Integer>(0);
    public ParameterLinker fxOps;
    /**
     * Registered on fxPage at the end of loadPage and removed again in dispose.
     */
    public final MixerActionHandler fxPageObserver = new MixerActionHandler(8, this);

    public EffectRackPage(AndroidMeterView activityRef) {
        super(activityRef, 26);
    }

    @Override
    public void addContextMenu(MenuEntry menu) {

        Effect<?> effect = currentEffect();

        if (effect == null) return;

        // Routable (GEQ) effects get the Reset entry (17) ahead of the page and utility entries.
        if (effect.isRoutable()) {

            MenuItems.addResetEntry(menu);
        }
        final List<ParamItem> controls = effect.getControls();

        // Page entries appear only for a multi-page effect shown in a panel that is not
        // list-based. Each entry gets id 1000 + i, so the third control gets 1002, and is bound to
        // fxPage being equal to i.
        if (controls.size() > 1 && !rackPanel.current.isListBased()) {

            for (int i = 0; i < controls.size(); ++i) {
                var item = menu.add(controls.get(i).getNodeName(), 1000 + i, 0, null);

                item.binding = new IntEqualityBinding(i, fxPage);
            }
        }

        final var entry = menu.addSubmenu(0, "Utility", "folder");

        // With several pages, Copy (47) copies the current page and Copy All (48) copies the whole
        // effect. With a single page, Copy goes straight to action 48.
        if (controls.size() > 1) {
            entry.add("Copy", 47, 0, "copy");
            entry.add("Copy All", 48, 2, "copy");
            entry.add("Paste", 1, 0, "paste");
        }
        else {
            entry.add("Copy", 48, 2, "copy");
            entry.add("Paste", 1, 0, "paste");
        }
    }

    @Override
    public void loadPage() {

        final MixService service = mixService;
        final DependencyRepository resolver = service.clipboard;
        final MixerBase mix = service.currentSession;

        // A fresh linker is built on every load, over the session clipboard and the current mixer
        // session.
        fxOps = new ParameterLinker(resolver, mix);

        Object source = mixer.effects;

        // If there is no effect list, or rackIndex is past its end, the page reloads the navigator
        // and returns before it touches slot, the session or the panel.
        if (source == null) {
            navigator.reload();
            return;
        }
        EffectRack<?> list = mixer.effects;
        ArrayList<?> order = list.effects;

        if (rackIndex >= order.size()) {
            navigator.reload();
            return;
        }
        Object check = list.modules[rackIndex];

        slot = (EffectModule) check;
        rackNumber = slot.getSize();

        // The session key joins the rack list path, the racks key and the rack index, so each rack
        // gets its own key.
        String key = ByteArrayCodec.join(
                list.getPath(), ParamKeys.RACKS, rackIndex);

        // The previous session is detached before it is replaced, so that a reload keeps only one
        // session attached.
        if (pageLoader != null) {
            pageLoader.detach();
        }
        pageLoader = new RtaSession(this, key);
        pageLoader.attach(list);

        // The panel is created once and then reused on later reloads.
        if (rackPanel == null) {

            rackPanel = new SelectionPanel(mixer, navigator);
        }

        AppSettings settings = service.globalSettings.userAppSettings;
        var size = settings.getProcessingSize();
        // Compact mode follows the fullscreen flag at index 0 of the processing-size setting, the
        // same flag that toggleFullscreen flips.
        boolean compact = size.isFullscreen(0);

        rackPanel.expanded = compact;

        if (rackPanel.current != null) {
            rackPanel.current.setCompact(compact);
        }

        Object obj = list;

        rackPanel.bindItem((EffectRack) obj, rackIndex, fxPage);
        navigator.setOverlay(rackPanel);

        refreshHeader();
        fxPage.addListener(fxPageObserver);
    }

    @Override
    public final void readState(DevsonObject snapshot) {
        rackIndex = snapshot.removeInt(rackIndex, "rackIndex");
        fxPage.set(snapshot.removeInt(((Integer) fxPage.value), "fxPage"), this);
    }

    @Override
    public final void restoreIndices(int... codes) {

        // codes[0] is the rack index and codes[1] the page. Any value that is missing leaves its
        // field as it is.
        if (codes.length != 0) {

            rackIndex = codes[0];
        }
        if (codes.length >= 2) {

            fxPage.set(codes[1], this);
        }
    }

    @Override
    public final void writeState(DevsonObject store) {
        // These keys must match the ones readState reads back.
        store.putInt(rackIndex, "rackIndex");

        store.putInt(((Integer) fxPage.value), "fxPage");
    }

    @Override
    public final void dispose() {
        fxPage.removeListener(fxPageObserver);

        if (pageLoader != null) {
            pageLoader.detach();
            pageLoader = null;
        }
        if (rackPanel != null) {

            rackPanel.getRoot();
            rackPanel = null;
        }
    }

    /**
     * Asks before resetting the current page. Yes runs a CallbackHandler carrying the effect, and
     * No does nothing.
     */
    public final void confirmReset() {

        final Effect<?> effect = currentEffect();
        String name = fxOps.describeSlot(effect,
                ((Integer) fxPage.value));

        var dialog = new MessageDialog(navigator, "Reset "
                + name + "?");
        dialog.setTitle("Reset FX?");
        dialog.setCancelButton("No", null);
        dialog.setOkButton("Yes", new CallbackHandler(8, this, effect));
        dialog.removeFromParent();
    }

    /**
     * Gives "" when there is no effect, the effect name alone when the slot has no name, and
     * otherwise the two names joined, such as "Reverb: Vocals".
     */
    public final String getTitle() {

        Effect<?> effect = currentEffect();

        if (effect == null) return "";

        String name = slot.name;

        if (name == null) return effect.getName();
        return effect.getName() + ": " + name;
    }

    /**
     * A bound change refreshes the header and leaves the page.
     */
    @Override
    public final void bind(Node2 src, String prop, Object val) {

        refreshHeader();
        navigator.goBack();
    }

    /**
     * Gives null when there is no effect list or rackIndex is out of range. Callers that use the
     * result must handle that null.
     */
    public final Effect<?> currentEffect() {

        if (mixer.effects != null) {
            EffectRack<?> fx = mixer.effects;
            int fxIndex = rackIndex;

            if (fxIndex < fx.effects.size()) {
                ArrayList<?> controls = fx.effects;

                return (Effect<?>) controls.get(fxIndex);
            }
        }
        return null;
    }

    public final void pasteFx(final Effect<?> effect, final int index) {

        // The copied target is read from the clipboard under "fxParam". When nothing is stored,
        // the prompt shows an empty source name.
        ParamTarget source = (ParamTarget) fxOps.store.lookupValue("fxParam");

        String sourceName = source == null ? ""
                : fxOps.describeSlot(source.rack, source.slotIndex);
        String targetName = fxOps.describeSlot(effect, index);

        var dialog = new MessageDialog(navigator,
                "Paste values of "
                        + sourceName + " to "
                        + targetName + "?");
        dialog.setTitle("Paste FX");
        dialog.setCancelButton("No", null);
        dialog.setOkButton("Yes", new CallbackAction(this, effect, index));
        dialog.removeFromParent();
    }

    /**
     * Flips the stored fullscreen flag and keeps the panel in step with it. The current view is
     * updated only if it exists.
     */
    public final void toggleFullscreen() {

        ProcessingSizeSettings settings = mixService.globalSettings.userAppSettings.getProcessingSize();
        boolean fullscreen = !settings.isFullscreen(0);

        settings.setFullscreen(0, fullscreen);
        rackPanel.expanded = fullscreen;

        BaseMenuPanel current = rackPanel.current;

        if (current == null) return;

        current.setCompact(fullscreen);
    }

    public void refreshHeader() {

        // The slot size is shown plus one, so a size of 0 shows as "Rack 1".
        navigator.setSubtitle("Rack " + (rackNumber + 1));
        navigator.setTitle(getTitle());
    }

    @Override
    public boolean onMenuAction(int action, Widget sender) {

        var effect = currentEffect();

        if (action == 17) {
            confirmReset();
            return true;
        }
        // For Copy in a list-based panel, a slot-choice popup lets the user pick the page.
        // Otherwise the current page is bound, and an effect with no controls is copied whole, as
        // index -1.
        if (action == 47) {

            final List<ParamItem> items = effect.getControls();

            if (!items.isEmpty()) {

                if (rackPanel.current.isListBased()) {
                    List<String> strings = new ArrayList<>();

                    for (ParamItem item : items) {

                        strings.add("Slot " + item.getNodeName());
                    }
                    new ChoicePopup(navigator, "Copy FX",
                            strings.toArray(new String[0]), new ActionCallback(8, this, effect))
                            .removeFromParent();
                    return true;
                }
                fxOps.bindSlot(effect, (Integer) fxPage.value);
                return true;
            }
            fxOps.bindSlot(effect, -1);
            return true;
        }
        else if (action == 48) {
            fxOps.bindSlot(effect, -1);
            return true;
        }
        else if (action == 1) {

            if (fxOps.store.lookupValue("fxParam") != null) {
                final List<ParamItem> items = effect.getControls();

                if (!items.isEmpty() && rackPanel.current.isListBased()) {

                    ParamTarget state = (ParamTarget) fxOps.store.lookupValue("fxParam");
                    if (state != null && state.slotIndex >= 0) {
                        List<String> strings = new ArrayList<>();

                        for (ParamItem item : items) {

                            strings.add("Slot " + item.getNodeName());
                        }
                        new ChoicePopup(navigator, "Copy FX",
                                strings.toArray(new String[0]), new CallbackAdapter(10, this, effect))
                                .removeFromParent();
                        return true;
                    }
                }
                int index = -1;

                if (!items.isEmpty()) {
                    ParamTarget state = (ParamTarget) fxOps.store.lookupValue("fxParam");

                    if (state != null && state.slotIndex >= 0) {

                        index = (Integer) fxPage.value;
                    }
                }
                pasteFx(effect, index);
                return true;
            }
            EventPoster.post(0, "Nothing to paste");
            return true;
        }
        // Returning false lets other handlers take actions this page does not know.
        return false;
    }
}
