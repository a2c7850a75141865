/*
 * Dispatches an int change on kind: kind 0 posts a DeferredTask with the scope table, preset and
 * action to the table host's event bus, kind 1 opens a dropdown of a layer row's actions titled
 * with its strip text, and any other kind hands a stored group and source to a selection listener.
 * The three Object fields are cast per kind, so the constructor arguments must match the chosen
 * kind.
 */
package blob.settings;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import blob.util2.Action;
import blob.common.DeferredTask;
import blob.handlers.HandlerMatcher;
import blob.layers.LayersOverviewPage;
import blob.listeners.IntListener;
import blob.menu3.DropdownWidget;
import blob.routingnodes.FollowOutputNode;
import blob.preset3.PresetInfo;
import blob.routing13.SignalGroup;
import blob.routing13.SignalSource;
import blob.screen.ActivityNavigator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Shared callback holder: {@link #onValue(int)} dispatches on {@code kind}, while
 * {@link #apply(Object)} turns a cursor of dropped-event rows into client metrics.
 */
public final class MetricsLoader implements IntListener {
    public final int kind;
    public final Object owner;
    public final Object events;
    public final Object holder;

    /**
     * Unlike the field order, kind is the last parameter here.
     */
    public MetricsLoader(Object owner, Object events, Object holder, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.events = events;
        this.holder = holder;
    }

    @Override
    public void onIntChanged(int value) {
        switch (kind) {
            case 0:
                SettingsPanel.ScopeTable table = (SettingsPanel.ScopeTable) owner;
                PresetInfo info = (PresetInfo) this.events;
                Action action = (Action) this.holder;
                table.host.eventBus.post(new DeferredTask(table, info, action, 1));
                return;
            case 1:
                LayersOverviewPage.LayerRow row = (LayersOverviewPage.LayerRow) owner;
                ActivityNavigator navigator = (ActivityNavigator) this.events;
                LayersOverviewPage page = (LayersOverviewPage) this.holder;
                DropdownWidget.create(navigator, row.strip.textLabel.text, row.actions,
                        new HandlerMatcher(page, value)).show();
                return;
            default:
                ((FollowOutputNode.SelectionListener) owner).select((SignalGroup) this.events, (SignalSource) this.holder);
                return;
        }
    }
}
