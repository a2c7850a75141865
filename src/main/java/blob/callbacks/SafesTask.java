/*
 * Runs one deferred job chosen by taskId and casts payload to the type that job expects, so the id
 * and the payload type must match or the cast throws. The jobs start a scene copy, resolve a
 * Deferred, store metering settings, run a SyncTask, rebuild the mixer history cards, upload a
 * pending telemetry file and rebuild channel strip rows; any other id finishes a DelayedResult.
 * SceneSafesScreen's paste choice submits id 0, with its listener as payload, to an executor.
 */
package blob.callbacks;

import lombok.SneakyThrows;
import blob.queue.Deferred;
import blob.channelstrip.ChsItemFactory;
import blob.channelstrip.ChsItemComponent;
import blob.channelstrip2.ChannelStripView;
import blob.connection.MixerSelectPage;
import blob.mixers.MixerModel;
import blob.mixers.SeriesRegistry;
import blob.devson.DevsonException;
import blob.devson.DevsonSerializer;
import blob.xa0.EventPoster;
import blob.webclient.HttpStatusException;
import blob.mixer.ModuleFactory;
import blob.mixer14.ResizableList;
import blob.mixer19.ParameterBase;
import blob.mixer9.Element;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.bindings3.DelayedResult;
import blob.scroll.ScrollPane;
import blob.settings.MeteringSettingsScreen;
import blob.f0.Dimens;
import blob.sync.SyncTask;
import blob.telemetry2.PendingFile;
import blob.customization.ActionTimeline;
import blob.ui3.Widget;
import blob.x32copy.X32CopyModule;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.TimeoutException;

import org.dranevik.mixingstation.core.data.console.meter.MeteringSettings;
import org.dranevik.mixingstation.core.settings.channelstrip.ChsItemConfig;
import org.dranevik.mixingstation.core.settings.global.MixerConnectionSettings;
import org.dranevik.mixingstation.core.settings.model.MixerSessionSettings;
import org.dranevik.mixingstation.gdx.app.customization.chs.ChannelStripItems;
import org.dranevik.mixingstation.telemetry.Telemetry;
import org.dranevik.mixingstation.telemetry.TelemetrySink;

public final class SafesTask implements Runnable
{
    public final int taskId;
    public final Object payload;

    public SafesTask(int taskId, Object payload)
    {
        this.taskId = taskId;
        this.payload = payload;
    }

    /**
     * Lombok's SneakyThrows lets checked exceptions from the jobs leave run, which cannot declare
     * them.
     */
    @SneakyThrows
    @Override
    public final void run()
    {
        switch(taskId)
        {
            case 0:
            {
                // The listener carries the target scene index and, through outer, the screen whose
                // X32CopyModule holds the copy source set by the Copy action.
                SceneSafesScreen.SceneNewPasteListener self = (SceneSafesScreen.SceneNewPasteListener) payload;

                SceneSafesScreen outer = self.outer;
                X32CopyModule copy = outer.selection;

                try {
                    copy.startCopyRequest(self.sceneIndex);
                } catch(DevsonException e) {
                    // Devson failures are rethrown through ModuleFactory; only a timeout is
                    // reported to the user, as a posted message.
                    ModuleFactory.rethrow(e);
                } catch(TimeoutException e) {
                    EventPoster.post(0, "Tiemout while copying scene");
                }
                return;
            }

            case 1:
            {
                Deferred job = (Deferred) payload;

                // A null payload is skipped; otherwise the Deferred is resolved with null.
                if(job != null) {
                    job.resolve(null);
                }
                return;
            }

            // Stores the metering settings, serialized to a node, in the session settings. If
            // serialization fails, a message is posted and no node is stored.
            case 2:
            {
                MeteringSettingsScreen self = (MeteringSettingsScreen) payload;

                try {
                    MeteringSettings settings = self.mixer.metering;
                    MixerSessionSettings node = self.service.mixerSettings;

                    blob.devson.DevsonObject data = DevsonSerializer.serialize(settings, false);
                    node.meteringSettings = data;
                } catch(RuntimeException e) {
                    EventPoster.post(0, "Failed to store metering settings");
                }
                return;
            }

            case 3:
            {
                SyncTask self = (SyncTask) payload;
                self.run();
                return;
            }

            case 4:
            {
                MixerSelectPage.MixerHistoryList view = (MixerSelectPage.MixerHistoryList) payload;
                ScrollPane pane = view.cardList;

                pane.clearChildren();

                // Each saved connection's consoleId is looked up in a freshly built catalog.
                SeriesRegistry registry = MixerModel.buildCatalog();

                for(Iterator<MixerConnectionSettings> it = view.history.entries.iterator(); it.hasNext(); )
                {
                    MixerConnectionSettings connection = it.next();

                    MixerModel model = registry.findById(connection.consoleId);

                    // drop saved connections whose console model is unknown
                    if(model == null)
                    {
                        // Removal goes through the iterator, which avoids a
                        // ConcurrentModificationException while the loop walks the history list,
                        // and it changes that list itself.
                        it.remove();
                        continue;
                    }

                    Widget card = new MixerSelectPage.MixerCard(view.context, model, connection, view, view.mixerHandler);
                    pane.addChild(card);
                }

                // A zero width means the view has not been laid out yet, so the refresh is
                // skipped.
                if(view.boundsWidth > 0.0F)
                {
                    view.invalidateDrawable();
                    view.updateLayout();
                }
                return;
            }

            case 6:
            {
                PendingFile file = (PendingFile) payload;

                try {
                    try {
                        // Waits two seconds before uploading; an interrupt only ends the wait
                        // early.
                        Thread.sleep(2000L);
                    } catch(InterruptedException e) {}

                    try {
                        // Upload failures are ignored, so the telemetry pass below still runs.
                        file.source.upload();
                    } catch(IOException e) {
                    } catch(HttpStatusException e) {}

                    try {
                        TelemetrySink sink = Telemetry.getInstance();
                        Telemetry t = (Telemetry) sink;

                        String name = file.name;
                        // The file name is written into the telemetry baseDir before uploadPending
                        // is called.
                        t.baseDir = name;

                        t.uploadPending();
                    } catch(IOException e) {}

                } finally {
                    // The finally block clears ready whether the uploads succeed, fail or throw
                    // something that is not caught.
                    file.ready = false;
                }
                return;
            }

            case 7:
            {
                ChannelStripView self = (ChannelStripView) payload;

                ResizableList rows = self.itemList;

                ArrayList panels = rows.children;
                ArrayList spans = rows.items;

                // Each old row is disposed before the lists are cleared, so no row is dropped
                // without being disposed.
                for(int i = 0, n = panels.size(); i < n; ) {
                    Widget w = (Widget) panels.get(i);
                    i++;

                    w.dispose();
                    w.disposeAll();
                }

                rows.children.clear();

                // The drag state is reset to idle values, where -1 means no drag or drop index,
                // because the rows it pointed at are gone.
                rows.dragged = null;
                rows.dragging10 = false;
                rows.pressed = false;
                rows.dragIndex = -1;
                rows.dropIndex = -1;
                rows.dragOffset = 0.0F;
                spans.clear();
                rows.activePanel = null;

                MixerBase mixer = self.container;
                ProcessorModule module = mixer.channels[0];
                int sourceId = -1;
                // Components are updated against the first channel with source id -1, so the mixer
                // must have at least one channel.
                ParameterBase mono = mixer.resolveTarget(module, sourceId, false, true);

                ChannelStripItems items = self.items;

                // Manual resizing is on only when the configuration is not in auto layout mode.
                rows.resizing = !items.config.autoLayoutMode;

                ArrayList dataList = items.stripItems;
                boolean usedFill = false;

                for(int i = 0, n = dataList.size(); i < n; ) {
                    ChsItemFactory item = (ChsItemFactory) dataList.get(i);
                    i++;

                    ChsItemConfig itemConfig = item.config;

                    ChsItemComponent component = item.createComponent(
                        self.context,
                        self.dragController,
                        self.container,
                        null
                    );

                    component.update(module, mono, sourceId, self.container);

                    ChannelStripView.ItemRow row = new ChannelStripView.ItemRow(
                        self.context,
                        component.config,
                        item,
                        self.items,
                        new CallbackDispatcher(19, self)
                    );

                    // only the first fill item stretches to the remaining space
                    if(itemConfig.isFillEnabled() && !usedFill)
                    {
                        // The fill row gets -1 for both sizes and the true flag, and it becomes
                        // the active panel. Any later fill item goes to the fixed-size branch
                        // instead.
                        rows.addChild(row);

                        ResizableList.SplitItem wrapper =
                            new ResizableList.SplitItem(row, -1.0F, -1.0F, true);

                        spans.add(wrapper);
                        rows.activePanel = row;
                        usedFill = true;
                        continue;
                    }

                    float width = itemConfig.heightP;
                    // Fixed rows take heightP as the width and scale height by Dimens.itemHeight,
                    // so a height of 2 gives twice the item height.
                    float height = itemConfig.height * Dimens.itemHeight;

                    rows.addChild(row);

                    ResizableList.SplitItem wrapper =
                        new ResizableList.SplitItem(row, width, height, false);

                    spans.add(wrapper);
                }

                // The layout is refreshed only once the view has a width.
                if(self.boundsWidth > 0.0F) {
                    self.updateLayout();
                }
                return;
            }

            // Id 5 and any id not listed above land here, so their payload must be a
            // DelayedResult.
            default:
                ((DelayedResult) payload).finish();
                return;
        }
    }
}
