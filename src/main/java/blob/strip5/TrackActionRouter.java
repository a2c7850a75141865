/*
 * Turns a numbered action on a track into navigation or selection. dispatchAction first works out
 * whether spill applies, then branches on DCA versus other tracks and on actions 1 to 5. Depending
 * on the branch, it refreshes the item in the layer host, opens a numbered screen component preset
 * to the channel, opens the group control screen through addNotification, pops up a knob, or sets
 * the session's selected module. selectChannel searches the open stages for a matching screen and
 * only selects the channel there, opening a new screen when none matches.
 */
package blob.strip5;

import java.util.ArrayList;

import org.dranevik.mixingstation.core.settings.global.AppSettings;

import blob.events.StageListing;
import blob.e4.Pair2;
import blob.module.ProcessorModule;
import blob.module.RoutingState;
import blob.notify.MixService;
import blob.dca.DcaChannel;
import blob.ju.MixerConnection;
import blob.layer3.LayerHost;
import blob.knob.FullKnob;
import blob.layers.SendSetupPage;
import blob.pref.ValueHolder;
import blob.orientation.AbstractScreen;
import blob.screen.ActivityNavigator;
import blob.groupsetup.DcaGroupControl;
import blob.groupsetup.GroupControl;
import blob.mixer25.ChannelModuleBase;
import blob.mixer25.ScribbleStripPage;
import blob.mixer15.ChannelStrip;
import blob.binding7.Slot;

final public class TrackActionRouter {
    public final ActivityNavigator context;
    public final MixService host;
    public final LayerHost controller;
    public final ValueHolder spillSetting;
    public final boolean spillEnabled;
    public final boolean invertOrder;
    public boolean spillActive;

    public TrackActionRouter(MixService mixService, LayerHost layerHost, ActivityNavigator activityNavigator) {
        this.context = activityNavigator;
        this.host = mixService;
        this.controller = layerHost;
        // Settings are read once here, except the spill setting, whose value dispatchAction reads
        // on every call.
        AppSettings appSettings = mixService.globalSettings.userAppSettings;
        MixerConnection connection = mixService.mixerSettings.storage;
        this.spillSetting = appSettings.spillSettings.spillSetting;
        this.spillEnabled = connection.targets.allowed;
        this.invertOrder = connection.valid;
    }

    public final void dispatchAction(int action, ProcessorModule trackInfo, boolean suppressSpill) {
        if (trackInfo == null) {
            return;
        }
        // Spill applies only when the caller does not suppress it, it is not already active, and
        // the setting is on.
        boolean spill = !suppressSpill && !this.spillActive && ((Boolean) this.spillSetting.value).booleanValue();
        if (action == 0) {
            return;
        }
        boolean isDca = trackInfo instanceof DcaChannel;
        MixService mixService = this.host;
        ActivityNavigator activityNavigator = this.context;
        LayerHost layerHost = this.controller;
        if (isDca) {
            boolean invert = this.invertOrder;
            // With spill in effect, invertOrder or action 5 or 1 refreshes the DCA in the layer
            // host.
            if (spill & (invert || 5 == action || 1 == action)) {
                layerHost.refreshItem(trackInfo);
            } else if (invert || 2 == action || 1 == action) {
                SendSetupPage holdPosGroupStrip = (SendSetupPage) activityNavigator.app.getComponent(22);
                holdPosGroupStrip.channelId = trackInfo.channelState.initialIndex;
                activityNavigator.navigate(holdPosGroupStrip);
            } else if (5 == action) {
                ValueHolder smoothing = mixService.selection.selectedValue;
                // The selection is written only when it changes, with this router as source.
                if (smoothing.value != trackInfo) {
                    smoothing.set(trackInfo, this);
                }
            }
        } else {
            int channelIndex = trackInfo.channelState.initialIndex;
            if (action != 1) {
                if (action != 2) {
                    if (action != 3) {
                        if (action == 4) {
                            // Action 4 selects or opens a channel screen matched by screen id 11.
                            selectChannel(channelIndex, 11, -1);
                        } else if (action == 5) {
                            // Action 5 spills only for tracks that support sidechain; other tracks
                            // are selected.
                            if (!trackInfo.supportsSidechain() || !spill) {
                                ValueHolder smoothing2 = mixService.selection.selectedValue;
                                if (smoothing2.value != trackInfo) {
                                    smoothing2.set(trackInfo, this);
                                }
                            } else {
                                layerHost.refreshItem(trackInfo);
                            }
                        }
                    } else {
                        // Action 3 pops up a centered knob bound to the track's intensity slot at
                        // the layer host's current index. Nothing shows if the track has no main
                        // strip with pan, or if the slot is null.
                        int currentIndex = layerHost.getCurrentIndex();
                        ChannelStrip strip = trackInfo.main;
                        if (strip != null && strip.pan != null) {
                            Slot<Float> gainSlot = mixService.currentSession.resolveTarget(trackInfo, currentIndex, false, true).intensity;
                            if (gainSlot != null) {
                                AppSettings settings = mixService.globalSettings.userAppSettings;

                                FullKnob fullKnob = new FullKnob(activityNavigator, settings.getKnobSettings());
                                fullKnob.enabled = true;
                                fullKnob.view.setCentered(true);
                                fullKnob.unit = trackInfo.toString();
                                fullKnob.bind(gainSlot, gainSlot.getParameter());
                                fullKnob.show();
                            }
                        }
                    }
                } else if (trackInfo.supportsSidechain()) {
                    addNotification(trackInfo);
                } else {
                    ChannelModuleBase jumpToStrip = (ScribbleStripPage) activityNavigator.app.getComponent(24);
                    if (channelIndex > -1) {
                        jumpToStrip.selectedIndex = channelIndex;
                    }
                    activityNavigator.navigate(jumpToStrip);
                }
            } else if (trackInfo.supportsSidechain()) {
                if (spill) {
                    layerHost.refreshItem(trackInfo);
                } else {
                    addNotification(trackInfo);
                }
            } else {
                if (channelIndex < 0) {
                    return;
                }
                selectChannel(channelIndex, 8, 1);
            }
        }
    }

    public final void addNotification(ProcessorModule trackInfo) {
        RoutingState routingState = trackInfo.channelState;
        // The group number is the channel index minus the target's offset, so index 18 with offset
        // 16 gives group 2.
        int groupIndex = routingState.initialIndex - routingState.target.offset;
        ActivityNavigator activityNavigator = this.context;
        // The shared group screen is set to this target's type and group number before it is
        // shown.
        GroupControl notificationSender = (DcaGroupControl) activityNavigator.app.getComponent(28);
        notificationSender.groupType = trackInfo.channelState.target.id;
        notificationSender.groupId.set(groupIndex, notificationSender);
        activityNavigator.navigate(notificationSender);
    }

    public final void selectChannel(int channelIndex, int screenId, int orientation) {
        boolean containsOrientationOrId;
        // With orientation -1 a screen matches on screenId; any other orientation matches on
        // default orientation instead.
        if (channelIndex < 0) {
            return;
        }
        ArrayList screens = new ArrayList();
        ActivityNavigator activityNavigator = this.context;
        ArrayList<Pair2> items = ((StageListing) activityNavigator.context.getHost()).getItems();
        int size = items.size();
        int stageIndex = 0;
        while (true) {
            // No open screen matched: open a new one for the channel
            if (stageIndex >= size) {
                ChannelModuleBase channelModuleBase = (ChannelModuleBase) activityNavigator.app.getComponent(screenId);
                channelModuleBase.selectedIndex = channelIndex;
                activityNavigator.navigate(channelModuleBase);
                return;
            }
            Object item = items.get(stageIndex);
            stageIndex++;
            // Each stage listing item carries a navigator as its second value. Both its current
            // screen and the screen of any pending navigation are checked.
            ActivityNavigator stageNavigator = (ActivityNavigator) ((Pair2) item).second;
            AbstractScreen abstractScreen = stageNavigator.currentActivity;
            if (abstractScreen != null) {
                screens.add(abstractScreen);
            }
            ActivityNavigator pendingNavigator = stageNavigator.pendingNavigation;
            if (pendingNavigator != null) {
                screens.add(pendingNavigator.currentActivity);
            }
            // screens is never cleared, so each pass checks the screens of all stages seen so far.
            int screenCount = screens.size();
            int screenIndex = 0;
            while (true) {
                if (screenIndex >= screenCount) {
                    break;
                }
                AbstractScreen activity = (AbstractScreen) screens.get(screenIndex);
                screenIndex++;
                if (orientation == -1) {
                    containsOrientationOrId = activity.screenId == screenId;
                } else {
                    containsOrientationOrId = activity.getDefaultOrientation() == orientation;
                }
                // A matching open screen only needs the selection changed, so the channel is
                // selected there and nothing new is opened.
                if (containsOrientationOrId) {
                    MixService mixService = this.host;
                    ProcessorModule channel = mixService.currentSession.channels[channelIndex];
                    ValueHolder storeState = mixService.selection.selectedValue;
                    storeState.set(channel, this);
                    if (stageNavigator != activityNavigator) {
                        stageNavigator.context.getClass();
                    }
                    return;
                }
            }
        }
    }
}
