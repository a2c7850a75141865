/*
 * Account page that lists the user's shared settings, presets and themes in one sortable table,
 * switched by three tab buttons bound to mode 0, 1 and 2. A mode change rebuilds the columns, sort
 * source and rows through refreshList. Picking a row downloads that item to a temp file, with the
 * job and completion callback chosen by the same mode. settings must be filled in before a mode
 * change shows anything.
 */
package blob.settings3;

import blob.listing.Item;
import blob.binding4.IntEqualityBinding;
import blob.callbacks.CallbackAdapter;
import blob.callbacks.SettingsSyncTask;
import blob.handlers2.PresetActionHandler;
import blob.handlers2.ThemeDownloadAction;
import blob.channelview.TaskRunner;
import blob.routing19.TransportAdapter;
import blob.strip5.SoloButton;
import blob.f0.Dimens;
import blob.layout2.DispatchCallback;
import blob.layout4.BorderLayout;
import blob.layout4.ColumnLayout;
import blob.pref.ValueHolder;
import blob.popup.MessageDialog;
import blob.presetgrid.DownloadTask;
import blob.screen.ActivityNavigator;
import blob.remote2.CallbackDispatcher;
import blob.remote2.TaggedCallback;
import blob.sync.actions.SharedItemUploadCallback;
import blob.sync.actions.SyncContext;
import blob.sync.actions.AccountPage;
import blob.table.ColumnSpec;
import blob.table.SelectableTable;
import blob.table.TableListener;
import blob.textlabel.TextLabel;
import blob.timing2.BlockingTask;
import blob.binding7.Callback;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.dranevik.protocols.web.backend.dto.AppSettingsDto;
import org.dranevik.protocols.web.backend.dto.PresetDto;
import org.dranevik.protocols.web.backend.dto.SharedItemDto;

public final class SettingsScreen extends AccountPage
        implements TableListener, Callback<Integer>
{
    public final SelectableTable itemList = new SelectableTable(this.context);
    /**
     * Tab index: 0 for settings, 1 for presets, 2 for themes; both the table and the download path
     * follow it.
     */
    public final ValueHolder mode;
    public final TextLabel hintLabel;
    public final SoloButton settingsGroup = new SoloButton(this.context, "Settings");
    public final SoloButton presetsGroup = new SoloButton(this.context, "Presets");
    public final SoloButton themesGroup = new SoloButton(this.context, "Themes");
    public AppSettingsDto settings;
    /**
     * Rows for mode 1; consolePresets feeds mode 2.
     */
    public List<PresetDto> presets = new ArrayList();
    public List<PresetDto> consolePresets = new ArrayList();
    /**
     * Handed to the preset and theme download callbacks, read at the moment a row is picked.
     */
    public Runnable pendingAction;

    public SettingsScreen(ActivityNavigator navigator, SyncContext context)
    {
        super(navigator, context);

        this.mode = new ValueHolder(Integer.valueOf(0));
        this.hintLabel = new TextLabel(this.context, "This list shows all your bookmarked items");

        this.itemList.listener = this;

        setTitle("My settings");
        addChild(this.hintLabel);
        addChild(this.itemList);
        addChild(this.settingsGroup);
        addChild(this.presetsGroup);
        addChild(this.themesGroup);

        // Each button is on exactly when mode equals its value, so the three act as radio tabs.
        this.settingsGroup.bindStateAndShow(new IntEqualityBinding(0, this.mode), true);
        this.presetsGroup.bindStateAndShow(new IntEqualityBinding(1, mode), true);
        this.themesGroup.bindStateAndShow(new IntEqualityBinding(2, mode), true);

        // Mode changes arrive in onValueChanged, which rebuilds the table.
        this.mode.addListener(this);
    }

    @Override
    public final void onCellClick(int col, int row, Object color)
    {
        Item item = (Item)color;
    }

    @Override
    public final void onItemChanged(int index, Object item)
    {
        Item widget = (Item)item;
    }

    /**
     * The page takes 85% of the width and 70% of the height offered, for example 850 by 560 for
     * 1000 by 800.
     */
    @Override
    public final float computeHeight(float w, float h)
    {
        return 0.7F * h;
    }

    @Override
    public final float computeWidth(float w, float h)
    {
        return 0.85F * w;
    }

    @Override
    public final void layoutItems(float x, float y, float w, float h)
    {
        // The tab row sits on top, the hint label on the left, and the table fills the centre.
        BorderLayout titleSplit = new BorderLayout(Dimens.unit);
        titleSplit.direction = 1;
        titleSplit.leftChild = this.hintLabel;

        ColumnLayout grid = new ColumnLayout(Dimens.unit, 0);
        grid.addChild(this.settingsGroup);
        grid.addChild(this.presetsGroup);
        grid.addChild(this.themesGroup);
        grid.asLayout();

        titleSplit.topChild = grid;
        titleSplit.centerChild = this.itemList;
        titleSplit.setBounds(x, y, w, h);
    }

    @Override public final void onValueChanged(Integer mode, Object color) { refreshList(mode, color); }
    public final void refreshList(Integer mode, Object color)
    {
        // Nothing is listed until settings is assigned; presets starts as an empty list, so its
        // null check matters only if it is set to null later.
        if ((presets == null) || (this.settings == null)) {
            return;
        }

        // Short date style in the device locale, passed to the row builders.
        DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault());

        if (mode.intValue() == 0)
        {
            // Settings use three columns; the comparator source and the row builder both carry tag
            // 13.
            this.itemList.setColumns(new ColumnSpec[] { new ColumnSpec(0.4F, "Name", true), new ColumnSpec(0.3F, "Creator", true), new ColumnSpec(0.3F, "Updated", true) });
            this.itemList.comparatorSource = new CallbackDispatcher(13, this);

            // Rows are built on the main thread from settings.settings by the task runner.
            new BlockingTask(new TaskRunner(this, this.settings.settings, new TaggedCallback(13, dateFormat), 3)).runOnMainThread();
        }
        else
        {
            // Mode 2 lists consolePresets and any other non-zero mode lists presets, both with
            // five columns.
            List data = mode.intValue() == 2 ? this.consolePresets : this.presets;

            this.itemList.setColumns(new ColumnSpec[] { new ColumnSpec(0.4F, "Name", true), new ColumnSpec(0.3F, "Type", true), new ColumnSpec(0.3F, "Console", true), new ColumnSpec(0.3F, "Creator", true), new ColumnSpec(0.3F, "Updated", true) });
            this.itemList.comparatorSource = new TransportAdapter(16, this);

            new BlockingTask(new TaskRunner(this, data, new PresetActionHandler(12, dateFormat), 3)).runOnMainThread();
        }
    }

    @Override
    public final void onItemSelected(int index, Object outputChannel)
    {
        // The row's value must be a SharedItemDto; the mode at click time picks the job.
        Item item = (Item)outputChannel;
        int m = ((Integer)this.mode.value).intValue();
        SharedItemDto dto = (SharedItemDto)item.value;
        SyncContext ca = this.owner;

        try
        {
            if (m == 0)
            {
                // Each branch first reserves a temp file under "download-tmp"; if that throws
                // IOException, no job is submitted and an error dialog shows the message.
                File temp = ca.hub.tempFiles.getTempFile("download-tmp");
                // Settings are downloaded with a callback tagged 8; unlike the other branches,
                // this one gets no pendingAction.
                ca.factory.submit(new SettingsSyncTask(ca, dto, temp, 2), new CallbackAdapter(8, ca, dto));
            }
            else if (m == 1)
            {
                Runnable action = this.pendingAction;

                File temp = ca.hub.tempFiles.getTempFile("download-tmp");
                // Mode 1 downloads a preset, and its callback also receives pendingAction.
                ca.factory.submit(new DownloadTask(ca, dto, temp, 3), new DispatchCallback(ca, dto, action, 1));
            }
            else
            {
                Runnable action = this.pendingAction;

                File temp = ca.hub.tempFiles.getTempFile("download-tmp");
                // Any other mode downloads a theme.
                ca.factory.submit(new ThemeDownloadAction(ca, dto, temp), new SharedItemUploadCallback(ca, dto, action));
            }
        }
        catch (IOException e)
        {
            MessageDialog.showError(this.context, "IO error", e.getMessage()).show();
        }
    }
}
