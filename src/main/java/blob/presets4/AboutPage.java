/*
 * Builds an "About" popup with two labelled panels. The "Mixer" panel shows offline or connection
 * status with the sink address, the series and console name, and the console version when known.
 * The "App" panel shows the app version and the current connection state. A single "Event Log"
 * menu item opens the event log page.
 */
package blob.presets4;

import blob.network6.AddressHolder;
import blob.channel11.EqDefaults;
import blob.file.VersionInfo;
import blob.license.UsbNetUtils;
import blob.host.LauncherDelegate;
import blob.layout4.ColumnLayout;
import blob.menu3.MenuEntry;
import blob.mixer.ModuleFactory;
import blob.mixer28.AbstractMixerScreen;
import blob.mixsession.MixerBase;
import blob.net.Binding;
import blob.notify.MixService;
import blob.handlers.ParamFactory;
import blob.popup.PopupMenu;
import blob.screen.ActivityNavigator;
import blob.mixers.SeriesInfo;
import blob.text.Strings;
import blob.textlabel.TextLabel;
import blob.f0.Dimens;
import blob.ui.ItemBox;
import blob.ui3.Widget;
import blob.version.Version;
import blob.version.VersionFormat;

import org.dranevik.ms.android.MsAndroidLauncher;

public final class AboutPage extends PopupMenu {
    public final ItemBox<TextLabel> mixerPanel;
    public final TextLabel mixerText;
    public final ItemBox<TextLabel> appPanel;
    public final TextLabel appText;

    public AboutPage(ActivityNavigator activity) {
        super(activity);
        mixerText = new TextLabel(context, "", 1, 2);
        mixerPanel = new ItemBox<>(context, mixerText, "Mixer");
        appText = new TextLabel(context, "", 1, 2);
        appPanel = new ItemBox<>(context, appText, "App");

        setTitle("About");
        LauncherDelegate config = activity.delegate;
        AbstractMixerScreen screen = (AbstractMixerScreen) config.context;
        MixService service = config.config;
        MixerBase session = service.currentSession;
        Binding ctx = session.context;

        String line;
        // With the default engine the text starts with "Offline mode"; otherwise it starts with
        // "Connected to " plus the sink address, or "N/A" when there is no sink.
        if (session.isDefaultEngine()) {
            line = "Offline mode\n";
        } else {
            AddressHolder address = session.engine.getSink();
            line = ModuleFactory.concatStrings("Connected to ", address == null ? "N/A" : UsbNetUtils.addressToString(address.address), "\n");
        }
        SeriesInfo series = ctx.nameTable.getSeries();
        // The series name and a space come before the console name only when the name table knows
        // a series.
        if (series != null) {
            line = ParamFactory.concat(EqDefaults.builderOf(line), series.name, " ");
        }
        line = EqDefaults.builderOf(line).append(ctx.getName()).append("\n").toString();
        VersionFormat src = ctx.source;
        if (src != null) {
            // The cast requires the source to be a Version; any other VersionFormat throws
            // ClassCastException here.
            line = ParamFactory.concat(Strings.builderOf(line, "Console version: "), ((Version) src).label, "\n");
        }
        mixerText.setText(line);

        MsAndroidLauncher ml = config.launcher;
        // The app text combines the version info built from the launcher with the mixer
        // connection's current state on a second line.
        appText.setText(Strings.builderOf("Mixing Station " + new VersionInfo(ml), "\nState: ").append(service.mixerConnection.state.toString()).toString());
        addChild(mixerPanel);
        addChild(appPanel);
    }

    @Override
    public final void addItems(MenuEntry menu) {
        // Item id 0 is the value that onAction checks for.
        menu.addItem("Event Log", 0, 0, null);
    }

    @Override
    public final void onAction(int action, Widget source) {
        // Only action 0, the Event Log item, does anything; any other id is ignored.
        if (action == 0) {
            EventLogPage eventLogPage = new EventLogPage(context);
            eventLogPage.removeFromParent();
        }
    }

    @Override
    public final void layoutItems(float x, float y, float width, float height) {
        // Stacks the mixer panel above the app panel in one column, then fits that column to the
        // full area this popup is given.
        ColumnLayout layout = new ColumnLayout(Dimens.padding * 4.0F, 0);
        layout.mode = 1;

        mixerText.position.y = Dimens.rowHeight * 5.0F;
        appText.position.y = Dimens.rowHeight * 3.0F;

        layout.addChild(mixerPanel);
        layout.addChild(appPanel);
        layout.asLayout();
        layout.setBounds(x, y, width, height);
    }

    @Override
    public final float computeWidth(float maxWidth, float maxHeight) {
        // The width is fixed at four units, whatever the available space.
        return Dimens.unit * 4.0F;
    }
}
