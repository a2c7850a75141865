package blob.wing;

import blob.actions.ChannelActions;
import blob.amm.AmmMixerChannel;
import blob.binding.BindingList;
import blob.binding.ChannelBindingList;
import blob.console2.ConsoleSession;
import blob.groups.GroupSelection;
import blob.pref.ValueHolder;
import blob.label.LabelModel;
import blob.look.LookChangeButton;
import blob.markers.MarkerPanel;
import blob.mixer.StripRefresher;
import blob.routing21.Dispatcher;
import blob.offline.OfflineDispatcher;
import blob.pages.PageModel;
import blob.paging.PageSwitcher;
import blob.picker.Picker;
import blob.mixsession.MixerBase;
import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.view.MixerView;

import java.util.concurrent.atomic.AtomicInteger;

import org.dranevik.mixingstation.core.data.console.impl.musictribe.wing.network.actions.KeyDto;

/**
 * What kind means decides the type target must have. A target of another type throws
 * ClassCastException in onValueChanged.
 */
public final class ValueListener implements Callback {
    public final int kind;
    public final Object target;

    public ValueListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onValueChanged(Object sourceValue, Object source) {
        switch(kind) {
            case 0:
                ((LinkedSource) target).notifyChanged(source);
                break;
            case 1:
                ((StripRefresher) target).refresh();
                break;
            case 2:
                AmmMixerChannel channel = (AmmMixerChannel) target;
                Integer index = (Integer) sourceValue;
                // Only changes with a null source update enabled. The zero-based index becomes
                // one-based, so index 0 stores 1.
                if(source == null) {
                    ValueHolder enabled = channel.enabled;
                    enabled.transfer(index+1, null, enabled);
                }
                break;
            case 3:
                GroupSelection groups = (GroupSelection) target;
                Integer id = (Integer) sourceValue;
                // Only changes with a non-null source select a group. Changes without a source are
                // ignored.
                if(source != null) {
                    groups.select(id);
                }
                break;
            case 4:
                MixerView.Section section = (MixerView.Section) target;
                Boolean isPageVisible = (Boolean) sourceValue;
                section.table.update();
                break;
            case 5:
                MarkerPanel.Controller markerController = (MarkerPanel.Controller) target;
                Integer index2 = (Integer) sourceValue;
                Dispatcher dispatcher = markerController.dispatcher;
                // An offline dispatcher is skipped. Otherwise the marker list id is sent under
                // "nr".
                if(!(dispatcher instanceof OfflineDispatcher)) {
                    KeyDto dto = new KeyDto();
                    dto.key = markerController.markerList.id;
                    dispatcher.send(dto, "nr");
                }
                break;
            case 6:
                ((Picker.Entry) target).setIndex((Integer) sourceValue);
                break;
            case 7:
                Slot valueSource = (Slot) target;
                Integer intValue = (Integer) sourceValue;
                // The null source marks this write as not coming from a known caller.
                valueSource.set(intValue, null);
                break;
            case 8:
                LabelModel labelModel = (LabelModel) target;
                Boolean state = (Boolean) sourceValue;
                // Unboxing a null state throws NullPointerException.
                labelModel.labelState.show(state ? labelModel.activeLabel : labelModel.inactiveLabel);
                break;
            case 9:
                BindingList bindingList = (ChannelBindingList) target;
                Integer index3 = (Integer) sourceValue;
                bindingList.entries.clear();
                break;
            case 10:
                ChannelActions.Panel channelActions = (ChannelActions.Panel) target;
                Boolean isOn = (Boolean) sourceValue;
                channelActions.updateSources();
                if(channelActions.alpha > 0.0f) {
                    channelActions.startAnimation();
                }
                break;
            case 11:
                MixerBase session = (ConsoleSession) target;
                // Unboxing a null page id throws NullPointerException.
                int newPageId = (Integer) sourceValue;
                // The session reloads only when switchTo reports that the page changed.
                if(new PageSwitcher(0, session).switchTo(((PageModel) session.model).pageSet, newPageId, new AtomicInteger(0))) {
                    session.reload();
                }
                break;
            // Handles kind 12 and every other value not listed above.
            default:
                LookChangeButton lookChangeButton = (LookChangeButton) target;
                Boolean isEnabled = (Boolean) sourceValue;
                // A null value throws NullPointerException. When the value is true, active is
                // forced back to false.
                if(isEnabled) {
                    ValueHolder activeHolder = lookChangeButton.active;
                    activeHolder.transfer(Boolean.FALSE, source, activeHolder);
                }
        }
    }
}
