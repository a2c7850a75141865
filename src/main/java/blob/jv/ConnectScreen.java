/*
 * Shows the console picker while a connection is made, and keeps it in step with the service's
 * state machine. onShow registers this screen as a transition listener, binds ConsoleListView to
 * the connection's device list, and either starts a ConnectTask for the project or replays the
 * current state. ConnectTask runs on the executor: it searches the network or connects to a chosen
 * console or a fixed host, and it posts state changes that come back through onTransition. Picking
 * a row's Connect button reaches onIntChanged, which starts a second ConnectTask for that console.
 * The MixerListener callbacks turn firmware, model and network problems into dialogs.
 */
package blob.jv;

import blob.headamp.CommandDispatcher;
import blob.license.TaskRunnable;
import blob.license.UsbNetUtils;
import blob.handlers.DataFactory;
import blob.surface.PaflFactory;
import blob.presetgrid.TaskRunner;
import blob.forwarding.ForwardingDevice;
import blob.callbacks.CallbackDispatcher;
import blob.remote2.ActionCallbacks;
import blob.remote2.ListenerAdapter;
import blob.remote2.RequestCallbacks;
import blob.remote2.TaggedCallback;
import blob.routing.DispatchAdapter;
import blob.handlers2.PresetActionHandler;
import blob.common2.CommonUtil;
import blob.routing19.TransportAdapter;
import blob.callbacks.DeferredAction;
import blob.network2.NetworkMixerClient;
import blob.strip5.InputView;
import blob.common.ActionTask;
import blob.f0.Dimens;
import blob.popup.MessageDialog;
import blob.popup.SearchPopupMenu;
import blob.uihints.AndroidMeterView;
import blob.mixers.FirmwareTooOldException;
import blob.mixers.Mixer;
import blob.mixers.UnsupportedModelException;
import blob.settings.MixerConnectionItem;
import blob.notify.MixService;
import blob.util2.StringUtils;
import blob.mixer28.AbstractMixerScreen;
import blob.amm2.MainThreadTask;
import blob.textlabel.TextLabel;
import blob.connection.ConnectionErrorPanel;
import blob.layer3.LayerTask;
import blob.net.Endpoint;
import blob.network6.AddressHolder;
import blob.network6.NetworkAdapter;
import blob.net3.NetException;
import blob.connection2.ConnectionState;
import blob.connection2.MixerConnection;
import blob.connection2.NetworkScanCallback;
import blob.connection2.SessionState;
import blob.connection2.StateInfo;
import blob.connection2.StateMachine;
import blob.connection2.Transition;
import blob.connection2.TransitionListener;
import blob.observable.ObservableList;
import blob.gesture.SimpleActorGroup;
import blob.screen.ActivityNavigator;
import blob.shapes.StyledArea;
import blob.listeners.IntListener;
import blob.textures.TextureManager;
import blob.overlay.Overlay;
import blob.xa0.EventPoster;
import blob.layout4.AlignLayout;
import blob.layout4.BorderLayout;
import blob.layout4.ColumnLayout;
import blob.layout4.ExpandLayout;
import blob.layout4.PaddingLayout;
import blob.layout4.SplitLayout;
import blob.reactive.ReactiveList;
import blob.binding7.ListListener;
import blob.timing2.BlockingTask;
import blob.zt.ConnectionTester;

import java.io.IOException;
import java.net.SocketException;
import java.util.ArrayList;

import org.dranevik.mixingstation.core.settings.global.MixerConnectionSettings;

/**
 * Listens to three sources: integer selections from row buttons, connection errors and prompts,
 * and state-machine transitions.
 */
public final class ConnectScreen extends MixerConnectionItem implements IntListener, MixerConnection.MixerListener, TransitionListener {

    /**
     * Back is still handled, through onBackPressed, which tears the connection down.
     */
    @Override public final boolean isBackAllowed() { return false; }

    public ConnectScreen(AndroidMeterView meterView, MixerConnectionSettings settings) { super(meterView, 3, settings); }

    @Override
    public final void onShow() {
        // The listener is added before the project check, so it is registered on every path
        // through this method.
        var svc = mixService;
        svc.stateMachine.addListener(this);

        ForwardingDevice proj = screen.project;
        ActivityNavigator nav = navigator;

        // Without a project there is nothing to connect to, so the navigator reloads instead of
        // building the view.
        if (proj == null) { nav.reload(); return; }

        nav.setTitle(proj.delegate.getName());
        // The view is created once and reused across later onShow calls; only its list binding is
        // renewed each time.
        if (consoleView == null) { consoleView = new ConsoleListView(navigator, this); }

        var v = consoleView;
        // The view observes the same list the search fills, so found consoles appear as rows
        // through onInserted; onHide removes this listener again through getRoot.
        v.consoles = svc.mixerConnection.devices;
        v.consoles.addListener(v);

        navigator.setOverlay(consoleView);
        // Start connecting only when nothing is in progress, otherwise replay the current state
        if (svc.stateMachine.current.subState == SessionState.IDLE) CommonUtil.environment.getExecutor().execute(new ConnectTask(proj));
        else svc.stateMachine.replayTo(this);
    }

    @Override
    public final void onHide() {
        // Removing the listener first stops transitions from updating a view that is no longer
        // shown.
        mixService.stateMachine.removeListener(this);
        ConsoleListView v = consoleView;
        // getRoot on ConsoleListView also detaches the view from the consoles list that onShow
        // attached it to.
        if (v != null) v.getRoot();
    }

    @Override public final void onTransition(Transition t, Object arg) {
        // The state is read from the machine rather than from the transition argument, so replayTo
        // and live posts take the same path.
        StateInfo n = mixService.stateMachine.current;
        SessionState  s = n.subState;
        navigator.setSubtitle(StringUtils.capitalize(s.name().toLowerCase()));

        if (s == SessionState.CONNECTING) {
            ConnectionErrorPanel c = consoleView;
            String txt = StringUtils.capitalize(s.name().toLowerCase()).concat("...");
            c.issueLabel.setText(txt);

            ConsoleListView list = consoleView;
            String msg = n.getMessage();
            // Setting connecting makes ConsoleListView.createDrawable show the header and a
            // centered layout instead of the console rows.
            list.connecting = true;
            // The message comes from StateInfo.getMessage; ConnectTask sets it to the console name
            // and address or to the hostname.
            new BlockingTask(new TaskRunnable(5, list, msg)).runOnMainThread();
        }
    }

    @Override public final void onIoError(IOException error) {
        // The error is posted as text only; the screen and the connection state are left
        // unchanged.
        EventPoster.post(0, error.getMessage());
    }

    /**
     * ConsoleRow gives each Connect button this screen as its parentListener and its list index as
     * its tabIndex.
     */
    @Override public final void onIntChanged(int index) {
        // Only the first selection starts a connection, because nothing in this class clears
        // connectStarted again.
        if (connectStarted) return;

        ObservableList<Endpoint> consoles = mixService.mixerConnection.devices;

        // The bounds check and get run under one lock on the list, so the size that was checked is
        // the size that is read; for example, index 2 after the list shrinks to 2 entries gives
        // the message and no task.
        synchronized (consoles) {
            if (index < 0 || index >= consoles.size()) EventPoster.post(0, "The selected console does not exist anymore");
            else {
                // The flag is set before the task is queued, so a second tap arriving meanwhile is
                // ignored.
                connectStarted = true;
                CommonUtil.environment.getExecutor().execute(new ConnectTask(consoles.get(index)));
            }
        }
    }

    @Override public final void onConnectError(FirmwareTooOldException error, Endpoint endpoint) {
        // Too-old firmware offers only Ok, so there is no way to continue with this console.
        var d = MessageDialog.showError(navigator,  "Firmware mismatch", "Firmware " + endpoint.description + " is too old won't work with Mixing Station.\nPlease upgrade your mixer firmware.");
        // Each dialog below follows the same sequence: create, set inactive, attach button
        // callbacks, then call removeFromParent.
        d.setActive(false);
        d.setOkButton("Ok", new CallbackDispatcher(11, this));
        d.removeFromParent();
    }

    @Override public final void onTask(Endpoint target, ActionTask taskListener) {
        // Newer firmware is allowed after confirmation; Yes passes control back to the connection
        // through taskListener.
        var d = MessageDialog.showWarning(navigator, "Firmware too new", target.description + "\nThis firmware is too new and may not work as expected!\nContinue anyway?");
        d.setActive(false);
        d.setOkButton("Yes", new DispatchAdapter(10, taskListener));
        d.setCancelButton("No", new ActionCallbacks(5, this));
        d.removeFromParent();
    }

    /**
     * Doubles as a plain message: a null onFinish gives a single Ok button, while a non-null one
     * gives a Yes/No choice whose Yes runs onFinish.
     */
    @Override public final void onConfirm(String q, final LayerTask onFinish) {
        var d = MessageDialog.showWarning(navigator, "Networking", q);
        d.setActive(false);

        if (onFinish != null) {
            d.setOkButton  ("Yes", new TransportAdapter (10, onFinish));
            d.setCancelButton("No", new PresetActionHandler(10, this));
        } else d.setOkButton("Ok", new blob.remote2.ActionHandler (6, this));

        d.removeFromParent();
    }

    /**
     * The exception's own message is shown as the dialog text.
     */
    @Override public final void onDisconnect(UnsupportedModelException error) {
        var d = MessageDialog.showError(navigator, "Model mismatch", error.getMessage());
        d.setActive(false);
        d.setOkButton("On", new RequestCallbacks (6, this));
        d.removeFromParent();
    }

    @Override public final void onAction(Endpoint target, MainThreadTask action) {
        // The same Yes/No pattern as onTask, but the continuation is a MainThreadTask.
        var d = MessageDialog.showWarning(navigator, "Firmware", target.description + "\nThis firmware is not supported and not work as expected!\nContinue anyway?");

        d.setActive(false);
        d.setOkButton    ("Yes", new ListenerAdapter   (7, action));
        d.setCancelButton("No" , new blob.handlers.ActionHandler (5, this));
        d.removeFromParent();
    }


    /**
     * One unit of connect work: built with a project it searches or dials the configured host, and
     * built with an Endpoint it connects to that console. Exactly one of device and console is
     * non-null, depending on the constructor used.
     */
    public final class ConnectTask implements Runnable {
        public final Mixer     device;
        public final Endpoint  console;
        public final ConnectScreen screen = ConnectScreen.this;

        public ConnectTask(final ForwardingDevice mixer) { device = mixer; console = null; }
        public ConnectTask(final Endpoint           endpoint) { device = null; console = endpoint; }

        @Override public final void run() {
            final ConnectScreen screen = ConnectScreen.this;
            MixService service = screen.mixService;
            // A TaskRunner for this task is posted on the service's event bus before any
            // connection work starts.
            service.eventBus.post(new TaskRunner(2, this));

            MixerConnection connection = service.mixerConnection;

            Mixer  mixer = device;
            final Endpoint console = this.console;

            // The labeled block lets a started search skip the connect code and go straight to the
            // own-IP hint below.
            findConsole: {
                if (console == null) {
                    final MixerConnectionSettings settings = screen.connectionSettings;
                    // Without a fixed host the consoles are searched for on the network
                    if (settings.hostname == null || settings.searchMode) {
                        screen.consoleView.issueLabel.setText("Searching...");

                        try {
                            connection.startSearch(mixer, screen.connectionSettings, screen);
                            // The search reports its results through the connection's device list
                            // and this screen as listener, so this run ends its connect part here.
                            break findConsole;
                        } catch (NetException ex) {
                            var  dlg = MessageDialog.showError(screen.navigator, "Can't search", ex.getMessage());
                            dlg.enableListener = new CommandDispatcher(8, this);
                            dlg.removeFromParent();
                            // Returning here skips the own-IP hint, since the search could not
                            // start.
                            return;
                        }
                    }
                }

                ConnectionErrorPanel panel = screen.consoleView;
                // Gives the same "...” label text that onTransition sets for
                // SessionState.CONNECTING.
                String c2 = StringUtils.capitalize("CONNECTING".toLowerCase()).concat("...");
                panel.issueLabel.setText(c2);

                String empty = "";
                ConnectionState connState = ConnectionState.CONNECTING;
                SessionState s = SessionState.CONNECTING;

                // A console picked from the list; its connection is made only when the network
                // client already exists.
                if (console != null) {
                    MixService owner = connection.hub;
                    NetworkMixerClient netClient = connection.client;
                    if (netClient != null) {
                        connection.state = connState;
                        // Any running session is stopped before the new CONNECTING state is
                        // posted.
                        netClient.stopSession();
                        StateMachine stateMachine = owner.stateMachine;
                        StateInfo stateInfo = new StateInfo(connState, s);
                        String token = console.token;
                        // The message is the token (or an empty string), a space and the label;
                        // for example token null and label "A" give " A".
                        String msg = (token != null ? token : empty) + " " + console.label;
                        if (console.description != null) {
                            msg = msg + " " + console.description;
                        }
                        // The address text is appended with its first character dropped.
                        stateInfo.setMessage(console.address != null ? msg + " " + console.address.toString().substring(1) : msg);
                        stateMachine.post(stateInfo, connection);
                        // A console found by the search has no session yet: it is connected to as
                        // MixerConnection.connectTo connects to a known device without one.
                        if (console.handler == null) netClient.connect(console);
                        else owner.eventBus.post(new blob.queue.EventTask(2, connection, console));
                    }
                } else {
                    // The fixed-host path: reached when the task was built from a project,
                    // settings.hostname is set and searchMode is off.
                    final MixerConnectionSettings settings = screen.connectionSettings;
                    MixService owner = connection.hub;
                    connection.state = connState;
                    blob.ju.MixerConnection config = new blob.ju.MixerConnection(settings);
                    boolean busProcessing = connection.hub.globalSettings.busProcessing;
                    // The new connection config takes its targets.allowed flag from the global
                    // busProcessing setting.
                    config.targets.allowed = busProcessing;
                    connection.mixerInfo = config;

                    NetworkMixerClient netClient = connection.client;
                    if (netClient != null) {
                        SessionState current = owner.stateMachine.current.subState;
                        // An active session (any state other than SEARCHING or IDLE) is closed;
                        // otherwise the client only stops its session.
                        if (current != SessionState.SEARCHING && current != SessionState.IDLE) {
                            netClient.closeSession();
                        } else {
                            netClient.stopSession();
                        }
                    }
                    // A client is attached from the project's mixer only when none exists yet, so
                    // an existing client is reused.
                    if (connection.client == null) {
                        connection.attach(mixer);
                    }
                    connection.mode = screen;

                    String msg = settings.hostname;

                    // onConfirm with a null continuation shows an Ok-only dialog, so no connect
                    // attempt follows.
                    if (msg == null) screen.onConfirm("No hostname to connect to", null);
                    else {
                        StateMachine stateMachine = owner.stateMachine;
                        StateInfo stateInfo = new StateInfo(connState, s);
                        stateInfo.setMessage(msg);

                        // The CONNECTING state, with the hostname as its message, is posted before
                        // the attempt, so listeners show it while the attempt runs.
                        stateMachine.post(stateInfo, connection);

                        // In tunnel mode connectTo is called at once; otherwise the host is first
                        // probed by a ConnectionTester.
                        if (settings.tunnelMode != null) connection.connectTo(new AddressHolder.NamedAddress(""));
                        else {
                            var tester = new ConnectionTester(new NetworkScanCallback(connection, screen), owner.globalSettings.primaryNic);
                            String host = settings.hostname;

                            // The tester is configured and queued only while its verbose flag is
                            // clear; it is set just before the tester is queued.
                            if (!tester.verbose) {
                                tester.host = host;
                                tester.verbose = true;
                                CommonUtil.environment.getExecutor().execute(tester);
                            }
                        }
                    }
                }
            }
            // Show the own address on the primary network interface
            try {
                NetworkMixerClient client = connection.client;
                // A missing client is routed into the catch block so it shows the same warning as
                // a missing adapter.
                if (client == null) throw new SocketException();
                // The adapter is looked up by the client's NIC name; its describe() text follows
                // "Own IP: " in the hint.
                NetworkAdapter net = UsbNetUtils.findAdapter(client.nicName);
                TextLabel hintLabel = screen.consoleView.hintLabel;
                String     l = "Warning: No primary network found.";
                if (net==null) { hintLabel.setText(l); }
                else {
                    String str = "Own IP: ".concat(net.describe());
                    hintLabel.setText(str);
                }}
            catch (SocketException e) {
                String l = "Warning: No primary network found.";
                screen.consoleView.hintLabel.setText(l);
            }
        }
    }

    /**
     * Created lazily in onShow and kept for the life of the screen.
     */
    public ConsoleListView consoleView;

    /**
     * Guards onIntChanged so that only one console selection is acted on.
     */
    public boolean connectStarted = false;

    @Override
    public final boolean onBackPressed() {
        // The listener is dropped first so the disconnect's transitions no longer reach this
        // screen.
        mixService.stateMachine.removeListener(this);
        // The "Working..." popup is built only on the first back press; later presses reuse the
        // same field.
        if (workingDialog == null) {
            workingDialog = new SearchPopupMenu(navigator);
            workingDialog.setTitle("Working...");
            workingDialog.setSearchText("Please wait");
            workingDialog.showSearch();

            SearchPopupMenu dlg = workingDialog;
            dlg.enableListener = new TaggedCallback(10, this);
            dlg.setActive(false);
            workingDialog.removeFromParent();
        }

        // Disconnects every time back is pressed, whether or not the popup was just created.
        mixService.mixerConnection.disconnect();
        return true;
    }

    public SearchPopupMenu workingDialog;


    /**
     * One list entry for a found console: name and subtitle, address and firmware, a Connect
     * button and a level meter.
     */
    public static final class  ConsoleRow extends SimpleActorGroup {

        public final StyledArea levelMeter = new StyledArea(context);
        public final TextLabel nameLabel = new TextLabel(context, "");
        public final TextLabel subtitleLabel = new TextLabel(context, "");
        public final TextLabel addressLabel = new TextLabel(context, "");
        public final TextLabel firmwareLabel = new TextLabel(context, "");
        public final InputView connectButton = new InputView(context, "Connect", 0);

        /**
         * The endpoint this row shows; onReplaced compares it by identity to find the row to
         * rebind.
         */
        public Endpoint console;

        public ConsoleRow(final ActivityNavigator host, Endpoint c, int tabIndex, ConnectScreen callback) {
            super(host);

            // The tabIndex is the list index given at insertion, so the button tells onIntChanged
            // which console to use.
            connectButton.tabIndex = tabIndex;
            connectButton.parentListener = callback;
            bind(c);

            addChild(levelMeter);

            nameLabel.sizeMode = 1;
            addChild(nameLabel);

            subtitleLabel.sizeMode = 2;
            addChild(subtitleLabel);

            addressLabel.setFontSize(TextureManager.labelFontSize);
            addressLabel.sizeMode = 1;
            addChild(addressLabel);

            firmwareLabel.setFontSize(TextureManager.labelFontSize);
            firmwareLabel.sizeMode = 2;
            addChild(firmwareLabel);

            addChild(connectButton);
        }

        /**
         * Can be called again to show a replacement endpoint in the same row, as onReplaced does.
         */
        public final void bind(Endpoint cons) {
            console = cons;

            String name = cons.token;
            String sub = cons.label;
            // Without a token the label is the main name and the subtitle is hidden; with a token
            // the label moves to the subtitle.
            if (name == null) {
                nameLabel.setText(sub);
                subtitleLabel.visible = false;
            } else {
                nameLabel.setText(name);
                subtitleLabel.setText(sub);
                subtitleLabel.visible = true;
            }

            firmwareLabel.setText(cons.description);
            String s = UsbNetUtils.addressToString(console.address);
            addressLabel.setText(s);
        }

        @Override
        public final Overlay createDrawable() {
            float spc = Dimens.spacing;
            ColumnLayout nested = new ColumnLayout(spc * 20, 0);
            nested.mode = 1;

            ColumnLayout secondary = new ColumnLayout(spc, 0);
            secondary.mode = 1;

            // All four labels are indented by 1.5 line heights.
            final float minW = Dimens.lineHeight * 1.5f;

            nameLabel.position.x = minW;
            subtitleLabel.position.x = minW;
            addressLabel.position.x = minW;
            firmwareLabel.position.x = minW;

            float width = spc * 10f;

            ExpandLayout l = new ExpandLayout(width, 0);
            l.addChild(nameLabel);
            l.addChild(subtitleLabel);
            l.asLayout();
            secondary.addChild(l);

            ExpandLayout l2 = new ExpandLayout(spc * 10, 0);
            l2.addChild(addressLabel);
            l2.addChild(firmwareLabel);
            l2.asLayout();
            secondary.addChild(l2);

            secondary.asLayout();

            float width2 = spc * 10;
            ExpandLayout l3 = new ExpandLayout(width2, 0);
            l3.addChild(secondary);
            l3.addChild(connectButton);
            l3.asLayout();
            nested.addChild(l3);

            nested.asLayout();

            PaddingLayout paddingLayout = new PaddingLayout();
            paddingLayout.setPadding(spc * 8);
            paddingLayout.child = nested;

            SplitLayout splitLayout = new SplitLayout();
            splitLayout.second = levelMeter;
            paddingLayout.asLayout();

            splitLayout.first = paddingLayout;
            return splitLayout;
        }
    }

    /**
     * Lays out the connection status, hint and diagnostics, plus one ConsoleRow for each found
     * console, and follows the consoles list through ListListener.
     */
    public static final class ConsoleListView extends ConnectionErrorPanel implements ListListener {

        public final ArrayList<ConsoleRow> rows = new ArrayList<>();
        public ObservableList<Endpoint> consoles;
        public final ConnectScreen owner;
        public final TextLabel header = new TextLabel(context, "");

        @Override
        public final Overlay createDrawable() {
            BorderLayout layout = new BorderLayout(0.0f);

            float spacing = Dimens.spacing;
            ColumnLayout column = new ColumnLayout(spacing, 0);
            column.mode = 2;
            if (connecting) column.addChild(header);
            column.addChild(diagnosticButton);
            column.addChild(hintLabel);
            column.asLayout();
            // The status column asks for 400 spacing units of width.
            final float width = Dimens.spacing * 400.0f;
            column.preferredSize.x = width;

            if (connecting) {
                ArrayList<Overlay> l = new ArrayList<>();
                float padding = Dimens.innerPadding;

                // In each branch the status column is wrapped by MultiFactory, gets the faded
                // issue label, and has its first entry padded and split with headerSpacer.
                ColumnLayout column2 = blob.netheader.MultiFactory.addAndCreateEntry(l, column, 0, 0.0f);

                column2.mode = 2;
                column2.alignment = 0;

                TextLabel errorLabel = issueLabel;
                if (errorLabel != null) {
                    PaddingLayout f = PaflFactory.createFader(errorLabel, 0.0f);
                    f.bottom = 0.0f;
                    f.asLayout();
                    column2.addChild(f);
                }

                Overlay child = l.get(0);

                PaddingLayout p  = new PaddingLayout(child);
                p.setPadding(padding);
                p.asLayout();

                column2.addChild(new SplitLayout(p, headerSpacer));
                column2.asLayout();
                float width3 = column2.preferredSize.x;
                layout.centerChild = new AlignLayout(column2);
            } else if (rows.isEmpty()) {
                ArrayList<Overlay> l2 = new ArrayList<>();
                float padding2 = Dimens.innerPadding;

                ColumnLayout column3 = blob.netheader.MultiFactory.addAndCreateEntry(l2, column, 0, 0.0f);

                column3.mode = 2;
                column3.alignment = 0;

                TextLabel errorLabel2 = issueLabel;
                if (errorLabel2 != null) {
                    PaddingLayout f2 = PaflFactory.createFader(errorLabel2, 0.0f);
                    f2.bottom = 0.0f;
                    f2.asLayout();
                    column3.addChild(f2);
                }

                Overlay child3 = l2.get(0);

                PaddingLayout p3 = new PaddingLayout(child3);
                p3.setPadding(padding2);
                p3.asLayout();

                column3.addChild(new SplitLayout(p3, headerSpacer));
                column3.asLayout();
                float width5 = column3.preferredSize.x;
                layout.centerChild = column3;
            } else {
                ArrayList<Overlay> l3 = new ArrayList<>();
                float padding3 = Dimens.innerPadding;

                ColumnLayout column4 = blob.netheader.MultiFactory.addAndCreateEntry(l3, column, 0, 0.0f);

                column4.mode = 2;
                column4.alignment = 0;

                TextLabel errorLabel3 = issueLabel;
                if (errorLabel3 != null) {
                    PaddingLayout f3 = PaflFactory.createFader(errorLabel3, 0.0f);
                    f3.bottom = 0.0f;
                    f3.asLayout();
                    column4.addChild(f3);
                }

                Overlay child2 = l3.get(0);

                PaddingLayout p2 = new PaddingLayout(child2);
                p2.setPadding(padding3);
                p2.asLayout();

                column4.addChild(new SplitLayout(p2, headerSpacer));
                column4.asLayout();
                float width4 = column4.preferredSize.x;
                layout.topChild = column4;
                // List of the consoles found so far
                AlignLayout align = new AlignLayout();
                ColumnLayout root = new ColumnLayout(Dimens.spacing, 0);
                root.mode = 1;
                ArrayList<ConsoleRow> c = rows;
                int size = c.size();
                for (int i = 0; i < size; i += 1) {
                    ConsoleRow row = (ConsoleRow)c.get(i);
                    root.addChild(row);
                }
                root.asLayout();
                align.child = root;
                layout.centerChild = align;
            }

            float spacing2 = Dimens.spacing;
            ColumnLayout column5 = new ColumnLayout(spacing2, 0);
            // In all three layouts the diagnostics panel sits at the bottom.
            column5.addChild(diagnosticsPanel);
            column5.asLayout();

            layout.bottomChild = column5;
            return layout;
        }

        @Override
        public final void onRemoving(ObservableList c, int i, int i1) {}

        @Override
        public final void onRemoved(Object l, ReactiveList rec1, int i1, int i2) {
            Endpoint c = (Endpoint)l;
        }

        @Override
        public final boolean onInserted(Object value, ReactiveList list, int index, int additionals) {
            // The row is appended to the end of rows and children whatever the insert index is,
            // but the index is kept as the button's tabIndex.
            Endpoint console = (Endpoint)value;
            ConsoleRow row = new ConsoleRow(context, console, index, owner);
            rows.add(row);
            children.add(row);

            // updateLayout is called after each insertion so the new row is shown.
            updateLayout();
            return false;
        }

        @Override
        public final void onReplaced(Object oldValue, Object newValue, ReactiveList c2, int i2) {
            Endpoint newConsole = (Endpoint)newValue;
            Endpoint oldConsole = (Endpoint)oldValue;
            ArrayList<ConsoleRow> x = this.rows;
            // Only the first row bound to the old endpoint (same object) is rebound; with no match
            // nothing changes.
            int i1 = 0;
            int size = x.size();
            while (i1 < size) {
                ConsoleRow row = (ConsoleRow)x.get(i1);
                i1 = i1 + 1;
                if (row.console == oldConsole) { row.bind(newConsole); return; }
            }
        }

        @Override public final void getRoot() {
            // Besides the base behavior, this detaches the view from the consoles list, balancing
            // the addListener in onShow.
            super.getRoot();
            consoles.removeListener(this);
        }

        public ConsoleListView(final ActivityNavigator host, ConnectScreen callback) {
            super(host, null);
            owner = callback;
            // The header is added hidden.
            header.visible = false;
            addChild(header);
        }

        /**
         * Set by onTransition on CONNECTING; while true, createDrawable shows the header and
         * leaves out the rows.
         */
        public boolean connecting;
    }
}
