package blob.license;

import android.app.job.JobParameters;
import android.app.job.JobService;

import blob.actions.SelectIndexAction;
import blob.webclient.LicenseClient;
import blob.webclient.HttpStatusException;
import blob.browser.ItemBrowser;
import blob.buttons.SelectButton;
import blob.module.ProcessorModule;
import blob.channel.ValueState;
import blob.content.ContentPanel;
import blob.popup.MessageDialog;
import blob.popup.BasePopup;
import blob.display.DisplayMetrics;
import blob.channel11.EqControl;
import blob.features.FeatureRegistry;
import blob.filter.FilterEditor;
import blob.filtersettings.FilterSettings;
import blob.mixer14.ListItem;
import blob.textlabel.TextLabel;
import blob.link.ChannelLinkController;
import blob.grouping.ObservableValue;
import blob.d5.Option;
import blob.popup.ListPanel;
import blob.platform.Platform;
import blob.selector.Range;
import blob.recall.RecallError;
import blob.recall.RecallQueue;
import blob.rf.WirelessChannelState;
import blob.wireless.RfDevicePath;
import blob.selection.SelectionView;
import blob.selector.ValueSelector;
import blob.settings.SettingsController;
import blob.shop.ShopRequest;
import blob.shoptasks.ShopTask;
import blob.palette3.Step;
import blob.screen.ComposedView;
import blob.screen.ActivityNavigator;
import blob.screen.ScreenView;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.dranevik.mixingstation.gdx.data.settings.GdxGlobalSettings;

// Runs one of several deferred actions, chosen by index, on a target with an argument.
public final class TaskRunnable implements Runnable {
    /**
     * Each case casts target and argument to its own types, so a pairing that does not match index
     * throws ClassCastException.
     */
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
        // Every index from 0 to 12 has its own case; any other value, negative ones included,
        // falls to the default case.
        switch (index) {
            case 0: {
                SettingsController controller = (SettingsController) target;
                Map features = (Map) argument;
                try {
                    GdxGlobalSettings settings = controller.settings;
                    // Comparing first means an unchanged map neither clears the registry nor
                    // writes the settings again.
                    if (!settings.features.equals(features)) {
                        settings.features.clear();
                        settings.features.putAll(features);
                        // The registry is refilled with the same map so it mirrors the saved
                        // features.
                        FeatureRegistry.entries.clear();
                        FeatureRegistry.entries.putAll(features);
                        settings.save();
                    }
                } catch (IOException e) {
                    // a failed save is ignored
                }
                return;
            }
            case 1: {
                Range range = (Range) target;
                List values = (List) argument;
                // The range is cleared first, so the list replaces the items rather than being
                // appended to them.
                range.clearItems();
                for (String value : (List<String>) values) {
                    range.addItem(new TextLabel(range.context, value));
                }
                return;
            }
            case 2: {
                ProcessorModule channel = (ProcessorModule) target;
                WirelessChannelState device = (WirelessChannelState) argument;
                RfDevicePath path = new RfDevicePath(device);
                // The old path is kept so the host can swap it for the new one.
                RfDevicePath previous = channel.rfDevicePath;
                channel.rfDevicePath = path;
                channel.host.replace(previous, path, true);
                return;
            }
            case 3: {
                RecallQueue recallQueue = (RecallQueue) target;
                RecallQueue.Task task = (RecallQueue.Task) argument;
                ArrayDeque pending = recallQueue.queue;
                // A nextId of 1 marks a recall as running, and later tasks wait in the queue. The
                // size check runs before adding, so the queue can reach 6 entries; a seventh task
                // fails.
                if (recallQueue.nextId == 1) {
                    if (pending.size() > 5) {
                        RecallError error = new RecallError("Too manny pending recalls");
                        task.listener.onFailure(error);
                        recallQueue.owner.events.dispatch(12, error, recallQueue);
                    } else {
                        pending.add(task);
                    }
                } else {
                    // The running marker is set before submitting, so a task arriving meanwhile is
                    // queued instead of run in parallel.
                    recallQueue.nextId = 1;
                    // The current task is written under the queue's own monitor.
                    synchronized (recallQueue) {
                        recallQueue.current = task;
                    }
                    Platform.environment.executor().submit(task);
                }
                return;
            }
            case 4: {
                ItemBrowser.Page page = (ItemBrowser.Page) target;
                ListItem item = (ListItem) argument;
                // Existing items are removed, so the page shows only the new item.
                page.removeItems(page.items);
                page.addItem(item);
                // A refresh only happens once progress is above zero.
                if (page.progress > 0.0F) {
                    page.refresh();
                }
                return;
            }
            case 5: {
                ListPanel.Section section = (ListPanel.Section) target;
                String text = (String) argument;
                TextLabel header = section.header;
                header.setText(text);
                header.visible = true;
                ArrayList rows = section.rows;
                // The rows are detached from the section before the list that names them is
                // cleared.
                section.removeChildren(rows);
                rows.clear();
                if (section.progress > 0.0F) {
                    section.reset();
                }
                return;
            }
            case 6: {
                ChannelLinkController controller = (ChannelLinkController) target;
                Boolean linked = (Boolean) argument;
                ValueState gateState = controller.gateState;
                ProcessorModule[] channels = controller.owner.channels;
                int location = controller.locationAtt;
                // The linked pair is locationAtt and the channel after it, so locationAtt must
                // leave room for one more channel.
                ProcessorModule next = channels[location + 1];
                ProcessorModule current = channels[location];
                // Linking disables the next channel and sends the current one into its input bus,
                // and unlinking undoes both. The enabled checks make a repeated call do nothing. A
                // null Boolean throws on unboxing.
                if (linked) {
                    if (next.enabled) {
                        next.setActive(controller.owner, false);
                        gateState.enabled = true;
                        current.sendBus = next.inputBus;
                        controller.owner.refreshRouting();
                    }
                } else if (!next.enabled) {
                    next.setActive(controller.owner, true);
                    gateState.enabled = false;
                    current.sendBus = null;
                    controller.owner.refreshRouting();
                }
                return;
            }
            case 7: {
                FilterEditor editor = (FilterEditor) target;
                Integer mode = (Integer) argument;
                ContentPanel display = editor.display;
                // The previous view is removed from the model before the new one is built.
                if (display != null) {
                    editor.model.remove(display);
                }
                int intValue = mode;
                ActivityNavigator context = editor.context;
                if (intValue == 0) {
                    FilterEditor.SimpleView view = new FilterEditor.SimpleView(context);
                    FilterSettings selection = editor.selection2;
                    FilterEditor.FindPage findPage = view.findPage;
                    findPage.filterToggle.attach(selection.widthSlider, true);
                    findPage.bypassToggle.attach(selection.lengthSlider, true);
                    FilterEditor.LivePage livePage = view.livePage;
                    livePage.bypassToggle.bind(selection.angleSlider);
                    livePage.filterToggle.bind(selection.offsetSlider);
                    livePage.pack();
                    // The width is 250 density-scaled units, so a density of 2 gives 500.
                    float width = DisplayMetrics.density * 250.0F;
                    livePage.sizeHint.value = width;
                    editor.display = view;
                } else {
                    FilterEditor.BandView view = new FilterEditor.BandView(context);
                    ObservableValue source = editor.modeSwitch.model.source;
                    FilterSettings selection = editor.selection2;
                    FilterEditor.FilterGroup allFilters = view.allFilters;
                    FilterEditor.FrequencyRow frequencyRow = view.frequencyRow;
                    Step[] steps = selection.stepCounter;
                    frequencyRow.source = source;
                    frequencyRow.steps = steps;
                    // The row listens for later changes, and the direct call syncs it with the
                    // current value now.
                    source.addListener(frequencyRow);
                    frequencyRow.onChange((Integer) source.get(), null);
                    ArrayList children = view.bandsGroup.children;
                    // Each button selects the index of its own position in the group.
                    for (int i = 0; i < children.size(); i++) {
                        ((SelectButton) children.get(i)).setOnClick(new SelectIndexAction(i, source));
                    }
                    allFilters.filterToggle.bind(selection.enabledToggle);
                    allFilters.bypassToggle.bind(selection.colorPicker);
                    allFilters.pack();
                    float width = DisplayMetrics.density * 250.0F;
                    allFilters.sizeHint.value = width;
                    editor.display = view;
                }
                editor.addItem(editor.display);
                if (editor.progress > 0.0F) {
                    editor.refresh();
                }
                return;
            }
            case 8: {
                EqControl handler = (EqControl) target;
                // Mode 0 selects eqSection, and any other value selects graphicEq.
                int intValue = (Integer) argument;
                ProcessorModule owner = handler.owner;
                if (intValue == 0) {
                    owner.setEnabledSignal(handler.eqSection);
                } else {
                    owner.setEnabledSignal(handler.graphicEq);
                }
                return;
            }
            case 9: {
                ScreenView root = (ScreenView) target;
                BasePopup popup = (BasePopup) argument;
                ComposedView holder = root.stateHolder;
                // Removing and then adding moves the popup to the end of both lists, and it is
                // added only once even if it was already there.
                synchronized (holder.listeners) {
                    holder.listeners.remove(popup);
                    holder.children.remove(popup);
                    holder.listeners.add(popup);
                    holder.children.add(popup);
                    return;
                }
            }
            case 10: {
                ValueSelector selector = (ValueSelector) target;
                Option option = (Option) argument;
                selector.hint.visible = false;
                selector.addEntry(option);
                return;
            }
            case 11: {
                JobService service = (JobInfoSchedulerService) target;
                JobParameters parameters = (JobParameters) argument;
                // Passing false means the job is not rescheduled.
                service.jobFinished(parameters, false);
                return;
            }
            case 12: {
                ShopRequest request = (ShopRequest) target;
                ActivityNavigator context = (ActivityNavigator) argument;
                LicenseClient backend = request.session.services.backend;
                String uuid;
                try {
                    uuid = backend.getShopUrl(request.c).uuid;
                } catch (InterruptedException e) {
                    return;
                } catch (IOException | HttpStatusException e) {
                    // On a backend or network error, the progress dialog is closed before the
                    // error appears.
                    request.progressDialog.dismiss();
                    MessageDialog.showError(context, "Error contacting backend",
                            e.getMessage() + "\nMake sure you're connected to the internet").removeFromParent();
                    return;
                }
                Platform.store.execute(new ShopTask(request, context, uuid, 2));
                return;
            }
            default: {
                SelectionView.Handler handler = (SelectionView.Handler) target;
                ProcessorModule channel = (ProcessorModule) argument;
                SelectionView view = handler.outer;
                // Nothing is applied while the view has no selection.
                if (view.selection != null) {
                    view.applySelection(channel.channelState.index);
                }
                return;
            }
        }
    }
}
