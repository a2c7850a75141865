/*
 * Each instance carries an index, a target and an argument fixed at construction, and run
 * dispatches on the index to one body. That body casts both objects to the types it expects, so a
 * mismatched pairing fails with ClassCastException. Indexes 0 to 11 each have their own body, and
 * every other index, negative ones included, falls to the default body, which reselects a channel.
 * The bodies update the feature maps, rebuild view children, queue recalls, link or unlink a
 * channel pair, swap equalizer pages and finish a scheduled job.
 */
package blob.license;

import android.app.job.JobParameters;
import android.app.job.JobService;

import blob.actions.SelectIndexAction;
import blob.webclient.LicenseClient;
import blob.webclient.HttpStatusException;
import blob.mixer7.QuickChannelPage;
import blob.strip5.SoloButton;
import blob.module.ProcessorModule;
import blob.module.RoutingState;
import blob.ui3.Widget;
import blob.popup.MessageDialog;
import blob.popup.BasePopup;
import blob.f0.Dimens;
import blob.channel11.EqControl;
import blob.upgrade.LegacyKeyMap;
import blob.equalizer4.EqualizerPanel;
import blob.slider2.SliderView;
import blob.gesture.ClipGroup;
import blob.textlabel.TextLabel;
import blob.dynamicsstrip.GateProcessor;
import blob.pref.ValueHolder;
import blob.eqview.ExpandableLayer;
import blob.jv.ConnectScreen;
import blob.presetgrid.RangeBar;
import blob.presets11.Message;
import blob.presets11.TaskQueue;
import blob.rf.WirelessChannelState;
import blob.wireless.RfDevicePath;
import blob.mixer25.ChannelModuleBase;
import blob.common2.CommonUtil;
import blob.notify.MixService;
import blob.equalizer3.ParametricBand;
import blob.screen.ComposedView;
import blob.screen.ActivityNavigator;
import blob.screen.ScreenView;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.dranevik.mixingstation.gdx.activities.autoeq.ActivityAutoEq;
import org.dranevik.mixingstation.gdx.data.settings.GdxGlobalSettings;

// Runs one of several deferred actions, chosen by index, on a target with an argument.
public final class TaskRunnable implements Runnable {
    public final Object target;
    public final Object argument;
    public final int index;

    public TaskRunnable(int index, Object target, Object argument) {
        this.index = index;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        switch (index) {
            case 0: {
                MixService controller = (MixService) target;
                Map features = (Map) argument;
                try {
                    GdxGlobalSettings settings = controller.globalSettings;
                    // The equals check keeps an unchanged map from being rewritten and saved. When
                    // the maps differ, both the settings map and LegacyKeyMap.entries are cleared
                    // and then copied, so keys missing from the new map are dropped from both.
                    if (!settings.features.equals(features)) {
                        settings.features.clear();
                        settings.features.putAll(features);
                        LegacyKeyMap.entries.clear();
                        LegacyKeyMap.entries.putAll(features);
                        settings.save();
                    }
                } catch (IOException e) {
                    // a failed save is reported to the caller
                    throw new RuntimeException(e);
                }
                return;
            }
            case 1: {
                RangeBar range = (RangeBar) target;
                List values = (List) argument;
                // Clearing first makes the bar show exactly the given strings, one TextLabel each
                // in list order, rather than adding to earlier labels; an empty list leaves it
                // empty.
                range.clearChildren();
                for (String value : (List<String>) values) {
                    range.addChild(new TextLabel(range.context, value));
                }
                return;
            }
            case 2: {
                ProcessorModule channel = (ProcessorModule) target;
                WirelessChannelState device = (WirelessChannelState) argument;
                RfDevicePath path = new RfDevicePath(device);
                // The module's listeners are told under "rf", as WirelessDeviceBinder does.
                channel.sidechainMeter = path;
                channel.rootNode.notifyValue(channel.rootNode, "rf");
                return;
            }
            case 3: {
                TaskQueue recallQueue = (TaskQueue) target;
                TaskQueue.TaskBase task = (TaskQueue.TaskBase) argument;
                ArrayDeque pending = recallQueue.queue;
                // nextId equal to 1 marks a recall as in progress, and new tasks then wait in
                // pending. Because the test is size greater than 5, a task arriving while 6
                // already wait is refused through its listener and an event post, so at most 6
                // ever wait.
                if (recallQueue.nextId == 1) {
                    if (pending.size() > 5) {
                        Message error = new Message("Too manny pending recalls");
                        task.listener.onError(error);
                        recallQueue.app.eventHub.postDispatch(12, error, recallQueue);
                    } else {
                        pending.add(task);
                    }
                } else {
                    // Otherwise the queue is marked busy before the task starts, current is set
                    // under the queue's own lock so code synchronizing on the queue sees it, and
                    // the task then runs on the shared executor.
                    recallQueue.nextId = 1;
                    synchronized (recallQueue) {
                        recallQueue.current = task;
                    }
                    CommonUtil.environment.getExecutor().submit(task);
                }
                return;
            }
            case 4: {
                QuickChannelPage.QuickChannelSettings page = (QuickChannelPage.QuickChannelSettings) target;
                ClipGroup item = (ClipGroup) argument;
                // All existing children are replaced by the single item, and layout is redone only
                // when the page already has a positive width.
                page.removeChildren(page.children);
                page.addChild(item);
                if (page.boundsWidth > 0.0F) {
                    page.updateLayout();
                }
                return;
            }
            case 5: {
                ConnectScreen.ConsoleListView section = (ConnectScreen.ConsoleListView) target;
                String text = (String) argument;
                TextLabel header = section.header;
                header.setText(text);
                header.visible = true;
                ArrayList rows = section.rows;
                // Rows are detached from the view before the list is cleared because
                // removeChildren is handed that same list; clearing first would leave nothing to
                // detach.
                section.removeChildren(rows);
                rows.clear();
                if (section.boundsWidth > 0.0F) {
                    section.reset();
                }
                return;
            }
            case 6: {
                GateProcessor controller = (GateProcessor) target;
                Boolean linked = (Boolean) argument;
                RoutingState gateState = controller.gateState;
                ProcessorModule[] channels = controller.owner.channels;
                int location = controller.channelIndex;
                // The partner is the slot right after this controller's channel, so channelIndex
                // must be below the last index of channels.
                ProcessorModule next = channels[location + 1];
                ProcessorModule current = channels[location];
                // Linking deactivates the partner, marks the gate state active and routes the
                // current channel's send bus to the partner's input bus, and unlinking undoes all
                // three. Each branch acts only when the partner's enabled flag shows the opposite
                // state, so repeating the same value rebuilds nothing.
                if (linked) {
                    if (next.enabled) {
                        next.setActive(controller.owner, false);
                        gateState.active = true;
                        current.sendBus = next.inputBus;
                        controller.owner.buildChannelLists();
                    }
                } else if (!next.enabled) {
                    next.setActive(controller.owner, true);
                    gateState.active = false;
                    current.sendBus = null;
                    controller.owner.buildChannelLists();
                }
                return;
            }
            case 7: {
                EqualizerPanel editor = (EqualizerPanel) target;
                Integer mode = (Integer) argument;
                Widget display = editor.display;
                // The previous page is detached first so that only the newly built page stays
                // attached as display.
                if (display != null) {
                    editor.removeChild(display);
                }
                int intValue = mode;
                ActivityNavigator context = editor.context;
                // Mode 0 builds the settings page bound to four of the model's sliders, and any
                // other mode builds the bands page.
                if (intValue == 0) {
                    EqualizerPanel.SettingsPage view = new EqualizerPanel.SettingsPage(context);
                    SliderView selection = editor.model;
                    EqualizerPanel.FindFeedbackPage findPage = view.findPage;
                    findPage.findButton.bind(selection.widthSlider, true);
                    findPage.liveFilterButton.bind(selection.heightSlider, true);
                    EqualizerPanel.LiveFilterPage livePage = view.livePage;
                    livePage.bypassToggle.bindModel(selection.angleSlider);
                    livePage.filterToggle.bindModel(selection.offsetSlider);
                    livePage.getMetrics();
                    // The page sits 250 density-scaled units from the left, so at density 2 its x
                    // is 500.
                    float width = Dimens.density * 250.0F;
                    livePage.position.x = width;
                    editor.display = view;
                } else {
                    EqualizerPanel.BandsPage view = new EqualizerPanel.BandsPage(context);
                    // A holder starting at 0 is the shared band selection. The frequency row
                    // listens to it and is also called once directly so it shows band 0 at once.
                    // Each band button gets a SelectIndexAction with its position, so the third
                    // button sets index 2 on the same holder.
                    ValueHolder source = new ValueHolder<>(0);
                    SliderView selection = editor.model;
                    EqualizerPanel.AllFiltersPage allFilters = view.allFilters;
                    EqualizerPanel.FrequencyRow frequencyRow = view.frequencyRow;
                    ParametricBand[] steps = selection.bands;
                    frequencyRow.selection = source;
                    frequencyRow.filters = steps;
                    source.addListener(frequencyRow);
                    frequencyRow.onValueChanged((Integer) source.get(), null);
                    ArrayList children = view.bandsGroup.bandViews;
                    for (int i = 0; i < children.size(); i++) {
                        ((SoloButton) children.get(i)).setTargetListener(new SelectIndexAction(i, source));
                    }
                    allFilters.filterToggle.bindValue(selection.enabledToggle);
                    allFilters.bypassToggle.bindModel(selection.colorPicker);
                    allFilters.getMetrics();
                    float width = Dimens.density * 250.0F;
                    allFilters.position.x = width;
                    editor.display = view;
                }
                editor.addChild(editor.display);
                if (editor.boundsWidth > 0.0F) {
                    editor.updateLayout();
                }
                return;
            }
            case 8: {
                EqControl handler = (EqControl) target;
                int intValue = (Integer) argument;
                ProcessorModule owner = handler.owner;
                // 0 selects eqSection and every other value selects graphicEq.
                if (intValue == 0) {
                    owner.setEq1(handler.eqSection);
                } else {
                    owner.setEq1(handler.graphicEq);
                }
                return;
            }
            case 9: {
                ScreenView root = (ScreenView) target;
                BasePopup popup = (BasePopup) argument;
                ComposedView holder = root.stateHolder;
                synchronized (holder.listeners) {
                    // Removing and then re-adding moves the popup to the end of both lists, or
                    // just appends it if it was absent, so it is never listed twice. Holding the
                    // lock on listeners keeps the two lists changing together for code that takes
                    // the same lock.
                    holder.listeners.remove(popup);
                    holder.children.remove(popup);
                    holder.listeners.add(popup);
                    holder.children.add(popup);
                    return;
                }
            }
            case 10: {
                ExpandableLayer selector = (ExpandableLayer) target;
                ActivityAutoEq.FilterCurve option = (ActivityAutoEq.FilterCurve) argument;
                selector.plotArea.visible = false;
                selector.applyLabels(option);
                return;
            }
            case 11: {
                JobService service = (JobInfoSchedulerService) target;
                JobParameters parameters = (JobParameters) argument;
                // false tells the job scheduler not to reschedule this job.
                service.jobFinished(parameters, false);
                return;
            }
            default: {
                ChannelModuleBase.SelectedChannelListener handler = (ChannelModuleBase.SelectedChannelListener) target;
                ProcessorModule channel = (ProcessorModule) argument;
                ChannelModuleBase view = handler.outer;
                // Reselection happens only when the view already has a selection, and it uses the
                // channel's initialIndex.
                if (view.selection != null) {
                    view.selectChannel(channel.channelState.initialIndex);
                }
                return;
            }
        }
    }
}
