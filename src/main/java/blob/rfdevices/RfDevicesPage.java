/*
 * Shows one status panel per wireless channel and keeps that set in step with the wireless
 * manager's channel list. On activation the page builds an RfDevicePanel, subscribes it to the
 * channel list, creates entries for the channels already present and sorts them; later inserts,
 * removals and replacements arrive through the ListListener callbacks. The sort order comes from
 * the manager's session selection, whose bit 24 holds the direction and whose other bits pick a
 * comparator. Deactivation unsubscribes the panel through getRoot.
 */
package blob.rfdevices;

import blob.remote2.ActionCallbacks;
import blob.rf.WirelessChannelState;
import blob.battery.RadioStatusPanel;
import blob.queue.DispatchTask;
import blob.common2.CommonUtil;
import blob.d4.SettingsCodec;
import blob.d5.Holder;
import blob.strip5.SoloButton;
import blob.f0.Dimens;
import blob.uihints.AndroidMeterView;
import blob.gesture.SimpleActorGroup;
import blob.layout4.AlignLayout;
import blob.layout4.FlowLayout;
import blob.reactive.ReactiveList;
import blob.menu3.MenuEntry;
import blob.observable.ObservableList;
import blob.popup.ChoicePopup;
import blob.config.Config2;
import blob.scenes.BoundTask;
import blob.scenes.UiTask;
import blob.screen.ActivityNavigator;
import blob.textlabel.TextLabel;
import blob.timing2.BlockingTask;
import blob.scroll.VerticalScrollPane;
import blob.ui3.Widget;
import blob.binding7.ListListener;
import org.dranevik.mixingstation.integrations.wireless.WirelessManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public final class RfDevicesPage extends Config2 {

    /**
     * Created in onActivate only when a wireless manager exists.
     */
    public RfDevicePanel panel;
    /**
     * Copied from the mix service on every activation; the sort popup and the panel read the
     * channels and the sort selection through it.
     */
    public WirelessManager wirelessIntegration;

    @Override
    public void addMenuItems(MenuEntry menu) {
        // The numbers line up with the action codes handled in onMenuAction: 2 Sort, 1 Open, 0
        // Setup.
        menu.add("Sort", 2, 0, null);
        menu.add("Open", 1, 0, "folder");
        menu.add("Setup", 0, 0, "gear");
    }

    @Override
    public boolean onMenuAction(int actionCode, Widget sender) {
        if (actionCode == 2) {
            // Each option code is a sort value that sortDevices maps to a comparator: 4 by mode, 2
            // by frequency, 1 by device label, 3 by hostname, and 0 or any unknown value by the
            // channel state's own label.
            Holder[] options = new Holder[]{
                    Holder.withCode(0, "RF Channel Name"),
                    Holder.withCode(4, "RF Channel Number"),
                    Holder.withCode(2, "Frequency"),
                    Holder.withCode(1, "Device Name"),
                    Holder.withCode(3, "Device Hostname")
            };
            ActionCallbacks callback = new ActionCallbacks(17, this);
            ChoicePopup popup = new ChoicePopup(this.navigator, "Sort", options, callback);
            WirelessManager wl = this.wirelessIntegration;
            int sort = wl.session.selection;
            // The direction bit is cleared so only the sort kind is used to preselect the popup
            // entry.
            int cleanedSort = SettingsCodec.clearBit(sort, 24);
            popup.content4.setSelectedIndex(cleanedSort, true);
            popup.removeFromParent();
            return true;
        }
        else if (actionCode == 0) {
            ActivityNavigator app = this.navigator;
            app.navigate(app.app.getComponent(78));
            return true;
        }
        else if (actionCode == 1) {
            blob.rfdevices.RfDevicePanel.addChannelsSection(this.navigator, this.mixService);
            return true;
        }
        else {
            return false;
        }
    }

    @Override
    public void onActivate() {
        this.navigator.setSubtitle("RF Devices");
        this.navigator.setTitle("");
        // Re-read on each activation; when no manager exists the navigator is reloaded and no
        // panel is built.
        this.wirelessIntegration = this.mixService.wirelessManager;
        if (this.wirelessIntegration == null) {
            this.navigator.reload();
        } else {
            // The result only decides whether the warning label is added further down.
            boolean hasLicense = this.project.createScreenModel().hasActiveFeature(CommonUtil.caesarShift(-11, "cq"));
            RfDevicePanel newPanel = new RfDevicePanel(this.navigator);
            this.panel = newPanel;
            RfDevicePanel rfDevicePanel = newPanel;
            WirelessManager mgr = this.wirelessIntegration;
            newPanel.wirelessSource = mgr;
            // Registering the listener and reading the existing channels under the list's monitor
            // means no code that also synchronizes on it can change the list between the two
            // steps, so each channel is seen either here or through a later callback.
            synchronized(mgr.channels) {
                mgr.channels.addListener(rfDevicePanel);
                final ArrayList list = mgr.channels;
                int i = 0;
                int n = list.size();
                while (i < n) {
                    WirelessChannelState dev;
                    final Object cur = list.get(i);
                    i ++;
                    dev = (WirelessChannelState) cur;
                    // Null slots in the channel list are skipped, as in the insert and remove
                    // callbacks.
                    if (dev == null) {
                        continue;
                    }
                    // Each existing channel goes through DispatchTask 6 run via runOnMainThread,
                    // the same path onInserted uses.
                    BlockingTask task = new BlockingTask(new DispatchTask(6, rfDevicePanel, dev));
                    task.runOnMainThread();
                }
                rfDevicePanel.sortDevices();
                // An empty channel list gets a separate UiTask 4 instead of any entry.
                if (mgr.channels.isEmpty()) {
                    BlockingTask nop = new BlockingTask(new UiTask(4, rfDevicePanel));
                    nop.runOnMainThread();
                }

            }

            // The label becomes a child of the panel and updateLayout sizes it to the whole panel.
            if (!hasLicense) {
                rfDevicePanel.statusLabel = new TextLabel(rfDevicePanel.context, "RF license or subscription missing, will deactivate after 10min");
                rfDevicePanel.addChild(rfDevicePanel.statusLabel);
            }
            this.navigator.setOverlay(panel);
        }
    }

    @Override
    public void onDeactivate() {
        // getRoot on RfDevicePanel unsubscribes it from the channel list, so a deactivated page
        // stops receiving channel changes.
        if (this.panel != null) {
            this.panel.getRoot();
        }
    }

    public RfDevicesPage(AndroidMeterView meter, int nodeId) {
        super(meter, nodeId);
    }

    /**
     * Holds one RadioStatusPanel per channel in devices and shows them in a vertical scroll pane;
     * the list callbacks keep the devices list and the pane's children in step.
     */
    public static final class RfDevicePanel extends SimpleActorGroup implements ListListener {

        /**
         * Must be set before the panel is detached or sorted, since getRoot and sortDevices read
         * it without a null check.
         */
        public WirelessManager wirelessSource;
        /**
         * RadioStatusPanel entries in display order; sortDevices reorders this list and
         * updateLayout lays it out.
         */
        public final ArrayList devices;
        public SoloButton rfTheme;
        /**
         * Warning label, created only when the feature check in onActivate fails.
         */
        public TextLabel statusLabel;
        public final VerticalScrollPane devicesHeader;

        @Override
        public void onRemoved(Object item, ReactiveList source, int index, int count) {
            // Finds the entry whose state is the removed object itself (reference equality), drops
            // it from both the list and the scroll pane, and stops.
            WirelessChannelState dev = (WirelessChannelState) item;
            if (dev == null) {
                return;
            }
            final ArrayList entries = this.devices;
            int i = 0;
            int n = entries.size();
            while (i < n) {
                final Object cur = entries.get(i);
                i ++;
                RadioStatusPanel ch = (RadioStatusPanel) cur;
                if (ch.state == dev) {
                    entries.remove(ch);
                    this.devicesHeader.removeChild(ch);
                    // Breaking right after the removal is required: n was read before and the list
                    // is now one shorter, so continuing could index past its end.
                    break;
                }
            }
        }

        @Override
        public void onRemoving(ObservableList change, int start, int count) {

        }

        @Override
        public void updateLayout() {
            // Entries are handed to the flow in devices order, so the current sort decides their
            // placement.
            FlowLayout flow = new FlowLayout(2);
            final ArrayList ch = this.devices;
            int i = 0;
            int n = ch.size();
            while (i < n) {
                final Object cur = ch.get(i);
                i ++;
                flow.addChild((RadioStatusPanel) cur);
            }
            float x = this.boundsX;
            float y = this.boundsY;
            float w = this.boundsWidth;
            // Height Integer.MAX_VALUE lets the flow grow without a vertical limit, while the
            // scroll pane below gets the panel's real bounds.
            flow.setBounds(x, y, w, Integer.MAX_VALUE);
            float x2 = this.boundsX;
            float y2 = this.boundsY;
            float w2 = this.boundsWidth;
            float h2 = this.boundsHeight;
            this.devicesHeader.setBounds(x2, y2, w2, h2);

            Widget aligned = this.rfTheme;
            if (aligned != null) {
                // The optional rfTheme widget is indented by two gaps and then aligned within the
                // panel's full bounds.
                aligned.position.x = Dimens.gap * 2.0f;
                float width = this.boundsWidth;
                float height = this.boundsHeight;
                AlignLayout al = new AlignLayout(aligned);
                al.setBounds(this.boundsX, this.boundsY, width, height);
            }
            Widget status = this.statusLabel;
            if (status != null) {
                float width = this.boundsWidth;
                float height = this.boundsHeight;
                // The status label is sized to the panel from the local origin, not from boundsX
                // and boundsY.
                status.setBounds(0, 0, width, height);
            }
        }

        @Override
        public boolean onInserted(Object item, ReactiveList source, int x, int y) {
            WirelessChannelState dev = (WirelessChannelState) item;
            if (dev != null) {
                // Each non-null insert goes through the same DispatchTask 6 used for the initial
                // channels; the x and y arguments are not read.
                BlockingTask task = new BlockingTask(new DispatchTask(6, this, dev));
                task.runOnMainThread();
            }
            return false;
        }

        public RfDevicePanel(ActivityNavigator navigator) {
            super(navigator);
            this.devices = new ArrayList();
            this.devicesHeader = new VerticalScrollPane(this.context);
            addChild(this.devicesHeader);
        }

        @Override
        public void onReplaced(Object first, Object second, ReactiveList source, int index) {
            // Unlike onRemoved this does not stop at the first match: every entry bound to the old
            // state is rebound to the new one through BoundTask 7.
            WirelessChannelState first2 = (WirelessChannelState) first;
            WirelessChannelState second2 = (WirelessChannelState) second;
            final ArrayList devices = this.devices;
            int i = 0;
            int n = devices.size();
            while (i < n) {
                final Object cur = devices.get(i);
                i ++;
                RadioStatusPanel entry = (RadioStatusPanel) cur;
                if (entry.state == first2) {
                    BlockingTask task = new BlockingTask(new BoundTask(7, entry, second2));
                    task.runOnMainThread();
                }
            }
        }

        @Override
        public void getRoot() {
            // Runs the superclass version first, then unsubscribes from the channel list.
            super.getRoot();
            this.wirelessSource.channels.removeListener(this);
        }

        public void sortDevices() {
            WirelessManager wl = this.wirelessSource;
            int sort = wl.session.selection;
            // Bit 24 holds the direction and the remaining bits the sort kind; for example a
            // selection with bit 24 set and the other bits equal to 2 sorts by frequency in the
            // comparator's own order.
            boolean isDescending = SettingsCodec.testBit(sort, 24);
            int cleanedSort = SettingsCodec.clearBit(sort, 24);

            Comparator comparator;
            if (cleanedSort == 1) {
                comparator = new ChannelNameComparator();
            }
            else if (cleanedSort == 4) {
                comparator = new ChannelNumberComparator();
            }
            else if (cleanedSort == 3) {
                comparator = new HostnameComparator();
            }
            else if (cleanedSort == 2) {
                comparator = new FrequencyComparator();
            }
            else {
                comparator = new DeviceNameComparator();
            }

            // The comparator is reversed when the direction bit is clear and used as is when it is
            // set; reversing also moves entries with no channel state from first to last.
            if (!isDescending) {
                comparator = Collections.reverseOrder(comparator);
            }
            Collections.sort(this.devices, comparator);

            // Layout only runs once the panel has a width, so sorting before bounds are assigned
            // just reorders the list.
            if (this.boundsWidth > 0.0f) {
                this.updateLayout();
            }
        }

        /**
         * Compares RadioStatusPanel entries, not channel states, and hands subclasses only
         * non-null states.
         */
        public static abstract class DeviceComparator implements Comparator {

            public DeviceComparator() {
            }

            // Entries without a channel state sort before all others.
            @Override
            public final int compare(Object first, Object second) {
                RadioStatusPanel firstPanel = (RadioStatusPanel) first;
                RadioStatusPanel secondPanel = (RadioStatusPanel) second;
                WirelessChannelState firstState = firstPanel.state;
                if (firstState == null && secondPanel.state == null) {
                    return 0;
                }
                if (firstState == null) {
                    return -1;
                }
                WirelessChannelState secondState = secondPanel.state;
                if (secondState == null) {
                    return 1;
                }
                return compareNonNull(firstState, secondState);
            }

            public abstract int compareNonNull(WirelessChannelState p, WirelessChannelState q);
        }


    }
}
