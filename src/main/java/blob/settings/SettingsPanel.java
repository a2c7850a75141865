/*
 * Implements the user settings screen: a table of saved settings bundles plus toggles that choose
 * which scopes take part in save, load and scoped delete. The chosen scope ids live in one
 * ArrayList, and the same instance is the panel's scopeIds, the ScopeTable's selected field and
 * the list behind each toggle's membership binding. readState and writeState persist that list.
 * buildContent seeds it, builds the ScopeTable and registers the panel in
 * SettingsBundleManager.taggedPanel under the manager's lock, and dispose undoes that
 * registration. Row menu choices go through ScopeTable.moveItem to confirmation dialogs; their
 * listeners do the work and then reload the table.
 */
package blob.settings;

import blob.binding4.SetMembershipBinding;
import blob.strip5.SoloButton;
import blob.headamp.CommandDispatcher;
import blob.connection.AccountList;
import blob.devson.DevsonObject;
import blob.dialog.DialogFactory;
import blob.dialogs.InputDialogBuilder;
import blob.remote2.CallbackDispatcher;
import blob.remote2.CallbackHandler;
import blob.remote2.ListenerAdapter;
import blob.layers.ActionHandler;
import blob.f0.Dimens;
import blob.xa0.EventPoster;
import blob.form.FieldSpec;
import blob.filetree.FileNode;
import blob.fxpanel.WingMultiView;
import blob.gesture.ActorGroup;
import blob.gesture.SimpleActorGroup;
import blob.d5.Holder;
import blob.yx.ImageActor;
import blob.items.ItemComparator;
import blob.layout4.BorderLayout;
import blob.layout4.ColumnLayout;
import blob.layout4.ExpandLayout;
import blob.layout4.FlowLayout;
import blob.layout4.PaddingLayout;
import blob.listeners.IntListener;
import blob.menu3.MenuEntry;
import blob.uihints.AndroidMeterView;
import blob.mixers.Mixer;
import blob.mixers.MixerModel;
import blob.mixers.ModelComparator;
import blob.mixers.Option;
import blob.mixers.SeriesInfo;
import blob.mixers.SeriesRegistry;
import blob.notify.MixService;
import blob.net2.TempFileManager;
import blob.notify.MixService;
import blob.sections.Section;
import blob.popup.MessageDialog;
import blob.popup.SettingsImporter;
import blob.popup.StorageLocationPopup;
import blob.preset3.PresetInfo;
import blob.preset3.SettingsBundleManager;
import blob.listing.Item;
import blob.listing.ObservableList;
import blob.settings7.Metadata;
import blob.settings7.SourceException;
import blob.settings7.Tagged;
import blob.settings7.Token;
import blob.screen.ActivityNavigator;
import blob.net.Binding;
import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.storage2.ArchiveBuilder;
import blob.storage2.Storage;
import blob.storage2.StorageException;
import blob.sync.actions.StashReplyCallback;
import blob.sync.actions.SyncContext;
import blob.table.ColumnComparator;
import blob.table.ColumnSpec;
import blob.table.SelectableTable;
import blob.table.TableRow;
import blob.text.Strings;
import blob.textlabel.LayoutLabel;
import blob.textlabel.TextLabel;
import blob.toggle.ThemedToggle;
import blob.e4.Pair2;
import blob.ui3.Widget;
import blob.util2.Action;
import blob.util2.StringUtils;
import blob.validate.MaxLengthValidator;
import blob.pref.StringValue;
import blob.pref.ValueHolder;
import blob.wing.ValueListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

import org.dranevik.mixingstation.core.settings.global.GlobalSettings;
import org.dranevik.mixingstation.core.settings.model.MixerSessionSettings;

/**
 * Settings screen listing the saved user settings bundles and the scopes that are saved and loaded.
 */
public final class SettingsPanel extends SettingsScreen implements Tagged {

    /**
     * Set by buildContent and shown as the navigator overlay; dispose releases it and sets it back
     * to null.
     */
    public WingMultiView scopePanel;

    /**
     * Read from and written to the "file" key of the saved state; it is null when that key is
     * absent.
     */
    public String fileName;

    /**
     * A new SyncContext is made on each buildContent, and the ScopeTable uses it when a bundle is
     * shared.
     */
    public SyncContext settingsSync;

    /**
     * Holds boxed Integer scope indices. Because the toggles and ScopeTable.selected share this
     * instance, writeState always saves the selection as it currently stands.
     */
    public final ArrayList scopeIds = new ArrayList();

    public SettingsPanel(AndroidMeterView scopeView) {
        super(scopeView, 18);
    }

    /**
     * Storage key of a scope, or null for an unknown scope.
     */
    public static String sectionName(Token token) {
        // Converts a scope's Token.index into the key used for its toggle and for its SectionRow
        // icon. Indices 0 through 5 are mapped, with 2 going to "macros" and 3 to "midi". Any
        // other index gives null.
        switch (token.index) {
            case 0:
                return "layers";
            case 1:
                return "layout";
            case 3:
                return "midi";
            case 4:
                return "wing_ch_0102";
            case 2:
                return "macros";
            case 5:
                return "sr";
            default:
                return null;
        }
    }

    @Override
    public final void buildMenu(MenuEntry menu) {
        // The ids 1 and 2 are the ones the switch in onAction matches.
        menu.add("New", 1, 0, "new");
        menu.add("Import", 2, 0, "import");
    }

    @Override
    public final void buildContent() {
        MixService ctx = model;
        super.buildContent();

        String subtitle = "User Settings";
        navigator.setSubtitle(subtitle);
        navigator.setTitle("");

        ArrayList scopeBits = scopeIds;
        // The list is empty when readState restored no "sScopes" values, or when dispose cleared
        // it. In that case the default is every scope the manager lists whose dirty flag is false.
        if ( scopeBits.isEmpty() ) {
            // default to every scope that is not flagged
            SettingsBundleManager mgr = ctx.session;
            // The HashSet drops duplicate indices, so the order in which they are added to
            // scopeBits follows the set's iteration order rather than the scope list.
            HashSet ids = new HashSet();
            ArrayList scopes = mgr.listScopeData();
            int n = scopes.size();
            for ( int i = 0; i < n; i++ ) {
                Token s = (Token) scopes.get( i );
                if ( s.dirty ) continue;
                ids.add( s.index );
            }
            scopeBits.addAll( ids );
        }

        settingsSync = new SyncContext( navigator, ctx);
        ScopeTable scopeTable = new ScopeTable( navigator, ctx, settingsSync, this.appNode);
        // This hands over the list itself rather than a copy, so toggling a scope changes what
        // save, import and scoped delete act on.
        scopeTable.selected = scopeBits;
        SoloButton[] layerItems = scopeTable.layerItems;

        int n2 = layerItems.length;
        // layerItems was built in the same order as scopeTable.layers, so position i2 pairs each
        // toggle with its token. Each toggle is bound to whether that token's index is present in
        // scopeBits.
        for ( int i2 = 0; i2 < n2; i2++ ) {
            SoloButton ta = layerItems[i2];
            ta.getRoot();
            ta.bindState( new SetMembershipBinding<>( scopeBits, ((Token) scopeTable.layers.get( i2 )).index ) );
        }

        // The table is reloaded only after the selection and the bindings are in place.
        scopeTable.table.reload();

        WingMultiView wrapper = scopePanel = new WingMultiView( navigator, scopeTable);
        navigator.setOverlay( wrapper );

        // dispose uses this same manager lock when it clears the registration.
        synchronized (ctx.session) {
            SettingsBundleManager.taggedPanel = this;
        }
    }

    @Override
    public final void readState(DevsonObject devson) {
        fileName = devson.getString( "file" , (String) null);

        // If the key is missing the array is empty, scopeIds stays empty, and buildContent falls
        // back to its default scopes.
        int[] scopes = devson.getInts( "sScopes", new int[0]);
        int n = scopes.length;

        for ( int i = 0; i < n; i++ ) {
            int v = scopes[i];
            // Each int is boxed to an Integer as it is appended to whatever scopeIds already
            // holds.
            this.scopeIds.add( v );
        }

    }

    @Override
    public final void writeState(DevsonObject devson) {
        devson.putString( "file" , this.fileName );

        ArrayList scopeIds = this.scopeIds;

        int n = scopeIds.size();

        int[] scopes = new int[n];

        for ( int i = 0; i < n; i++ ) {
            // This unboxing assumes the list holds only Integers; any other element type throws
            // ClassCastException.
            int id = (Integer) scopeIds.get(i );
            scopes[i] = id;
        }

        // Written under the same "sScopes" key that readState reads, so the list survives a save
        // and restore.
        devson.putInts( "sScopes", scopes);

    }

    @Override
    public final void dispose() {
        // The state is saved before the manager registration and the overlay are released.
        if (this.appNode != null) {
            saveSettings();
        }
        SettingsBundleManager mgr = model.session;
        if (mgr != null) {
            synchronized (mgr) {
                SettingsBundleManager.taggedPanel = null;
            }
        }
        ActorGroup sp = scopePanel;
        if (sp != null) {
            sp.dispose();
            this.scopePanel = null;
        }
        // After clearing, the next buildContent without a readState goes back to the default scope
        // selection.
        this.scopeIds.clear();
    }

    @Override
    public final void saveSettings() {
        // Without an appNode there is nothing to apply.
        if (appNode == null) return;
        applyAppNode();
    }

    @Override
    public final boolean onAction(int actionId, Widget sender) {
        switch (actionId) {
            // "New" asks for a name of at most 40 characters. The dialog cannot be dismissed and
            // has no cancel handler, so the result goes only to the CommandDispatcher.
            case 1: {
                ArrayList validators = new ArrayList();
                validators.add( new MaxLengthValidator( 40 ) );
                DialogFactory factory = host;
                CommandDispatcher saveCb = new CommandDispatcher(7, this);
                InputDialogBuilder builder = factory.create( "Save Settings", "", null, "Ok");
                builder.setValidators( validators );
                builder.callback = saveCb;
                builder.onCancel = null;
                builder.cancelable = false;
                builder.show();
                return true;
            }
            // "Import" opens a storage location popup, and the chosen location goes to the
            // CallbackDispatcher.
            case 2: {
                new StorageLocationPopup( navigator, "Import Settings", new CallbackDispatcher(9, this)).removeFromParent();
                return true;
            }
            default:
                // Returning false for any other id tells the caller that the action was not
                // handled here.
                return false;
        }
    }

    /**
     * Holds the scope toggles, the autosave and show-all switches, and the bundle table. Row
     * actions use the ids assigned in buildMenu and are run by moveItem.
     */
    public static final class ScopeTable extends SimpleActorGroup implements AccountList.AccountSource<FileNode> {

        /**
         * findIndex returns this when no row matches the default profile, which selects the first
         * row.
         */
        public static final int DEFAULT_SCOPE = 0;

        /**
         * This is the panel's shared scope list, assigned in buildContent. SaveConfirm,
         * ImportSaveAction and scoped DeleteConfirm read it when they run.
         */
        public ArrayList selected;

        /**
         * Field initializers run after super(nav), so context is already set when these sections
         * are built.
         */
        public final Section saveLoadGroup = new Section( context, "Save/Load Scope",  1);

        public final Section crossMixerGroup = new Section( context, "Cross-Mixer", 2);

        public final SoloButton showAllItem = new SoloButton( context, "Show all");

        /**
         * Holds a Boolean that starts as false. loadItems reads it to choose between the current
         * mixer's bundles and the bundles of every known mixer.
         */
        public final ValueHolder showAllFlag;

        public final MixService host;

        public final SyncContext sync;

        /**
         * The scope tokens sorted by ModelComparator(1); layerItems uses the same order.
         */
        public final ArrayList layers;

        public final Widget autosaveToggle;

        public final SoloButton[] layerItems;

        public final AccountList<SettingsItem> table;

        public ScopeTable(ActivityNavigator nav, MixService ctx, SyncContext sync, DevsonObject appNode) {
            super( nav);
            this.showAllFlag = new ValueHolder<>(Boolean.FALSE);
            this.host = ctx;
            this.sync = sync;

            // The list returned by listScopeData is sorted in place and then kept as layers.
            ArrayList scopes = ctx.session.listScopeData();
            Collections.sort( scopes, new ModelComparator( 1));
            this.layers = scopes;

            FieldSpec.BooleanFieldSpec toggleSpec = FieldSpec.createToggle( "Autosave");
            // The Autosave switch reads and writes the "autosaveLayer" key of the appNode passed
            // in.
            toggleSpec.bindSource( appNode, "autosaveLayer");
            toggleSpec.hint = "autosave.help";
            this.autosaveToggle = toggleSpec.buildView( nav);
            this.addChild( autosaveToggle);

            this.layerItems = new SoloButton[layers.size()];
            for ( int index = 0; index < layerItems.length; index++ ) {
                Token d = (Token) layers.get( index );
                SoloButton toggle = new ThemedToggle(nav, SettingsPanel.sectionName( d ), d.text);
                // The toggle stores the token's scope index, not its position in layerItems.
                toggle.index = d.index;
                layerItems[index] = toggle;
                saveLoadGroup.addChild( toggle);
            }

            this.addChild( saveLoadGroup);

            showAllItem.bindStateAndShow( showAllFlag, true);

            crossMixerGroup.addChild( showAllItem);

            this.addChild( crossMixerGroup);

            ArrayList colSpecs = new ArrayList();

            colSpecs.add( new ColumnSpec( 0.8f, "Name",  true));
            colSpecs.add( new ColumnSpec( 0.3f, "Modified",  true));
            colSpecs.add( new ColumnSpec( 0.3f, "Mixer", true ) );

            // The Content column shows the SectionRow icons, and setting min and max to the same
            // value fixes its width at 100 scaled units.
            ColumnSpec contentSpec = new ColumnSpec( 0.1f, "Content",  false);
            contentSpec.maxWidth = contentSpec.minWidth = Dimens.scale * 100.0f;
            colSpecs.add( contentSpec );

            this.table = new AccountList<>( nav, colSpecs, this);

            ListenerAdapter selectListener = new ListenerAdapter(5, this);
            this.table.layout.selectionListener = selectListener;

            this.addChild( this.table);

            // The listener is created with this table, so it can respond whenever "Show all"
            // changes.
            showAllFlag.addListener( new ValueListener(4, this));

        }

        /**
         * Switches between two layouts based on width. The threshold is 570 times the scale, so at
         * scale 2 it is 1140, and a width of 1000 gives the stacked layout.
         */
        @Override
        public void updateLayout() {
            BorderLayout layout = new BorderLayout( Dimens.metrics );
            float w = boundsWidth;
            float threshold = Dimens.scale * 570.0f;

            Section sl = saveLoadGroup;
            Section cm = crossMixerGroup;
            Widget autosave = autosaveToggle;

            // narrow screens stack the scope group below the other controls
            if ( w < threshold) {
                ColumnLayout col = new ColumnLayout(Dimens.metrics, 0);
                ExpandLayout row1 = new ExpandLayout(Dimens.metrics, 0);
                row1.addChild( autosave);
                row1.addChild( cm);
                row1.asLayout();
                col.addChild( row1);
                col.addChild( sl);
                col.asLayout();
                layout.topChild = col;
            } else {
                ExpandLayout line = new ExpandLayout(Dimens.metrics, 0);
                line.addChild( autosave);
                line.addChild( sl);
                line.addChild( cm);
                line.asLayout();
                layout.topChild = line;
            }
            // The table takes the center, which is whatever space is left below the controls
            // placed at the top.
            layout.centerChild = this.table;

            layout.setBounds( boundsX, boundsY, boundsWidth, boundsHeight );
        }

        @Override
        public Comparator comparator(int column, boolean ascending) {
            // Column 1 (Modified) uses ItemComparator(2), and the ascending flag is not passed to
            // it. Every other column sorts through ColumnComparator using the given direction.
            if ( column == 1) {
                return new ItemComparator(2);
            }
            SelectableTable innerTable = table.layout;
            return new ColumnComparator(innerTable, column, ascending);
        }

        /**
         * Carries out a row action using the ids from buildMenu: 0 load or import, 1 save, 2
         * delete, 3 share and 4 rename. Ids 0 to 2 return from the switch. Other ids fall through
         * to the checks for 4 and 3 below, and any id outside 0 to 4 does nothing.
         */
        public void moveItem(int id, FileNode n) {
            SettingsItem scopeData = (SettingsItem) n.delegate;
            PresetInfo manifest = scopeData.preset;
            ActivityNavigator nav = context;
            switch ( id ) {
                case 0:
                    // Rows that are not saved come from another mixer. After they load,
                    // ImportSaveAction stores a local copy; rows that are already saved get a
                    // callback that does nothing.
                    if ( !scopeData.saved ) {
                        ImportSaveAction callback = new ImportSaveAction( this, manifest);
                        confirmLoad( manifest, callback);
                    } else {
                        EmptyCallback noop = new EmptyCallback();
                        confirmLoad( manifest, noop);
                    }
                    return;

                case 1:
                    String saveMsg = Strings.concat( new StringBuilder("Overwrite settings "), manifest.name, "?");
                    String saveTitle = "Save settings";
                    // SaveConfirm saves the current scope selection under this same name, which
                    // replaces the existing bundle.
                    SaveConfirm saveCb = new SaveConfirm(nav, this.host, this, manifest.name);

                    MessageDialog saveDlg = new MessageDialog(nav, saveMsg);
                    saveDlg.setTitle(saveTitle);
                    saveDlg.setOkButton("Yes", saveCb);
                    saveDlg.setCancelButton("No", null);
                    saveDlg.removeFromParent();
                    return;

                case 2:
                    String delMsg = Strings.concat( new StringBuilder("Delete all settings in '"), manifest.name, "' or only scoped?");
                    MessageDialog delDlg = new MessageDialog( nav, delMsg);
                    delDlg.setTitle("Delete settings");
                    // "All" deletes the bundle's whole folder. The cancel button is used as the
                    // second choice, "Scoped", which deletes only the files for the selected
                    // scopes.
                    delDlg.setOkButton("All", new DeleteConfirm(this.context, this.host, this, manifest, false));
                    delDlg.setCancelButton("Scoped", new DeleteConfirm(this.context, this.host, this, manifest, true));
                    delDlg.removeFromParent();
                    return;

                default:
                    break;
            }
            if (id == 4) {
                // The bundle named "default" cannot be renamed; a message is posted and no dialog
                // opens.
                if ( manifest.name.equals("default")) {
                    EventPoster.post(0, "Default can't be renamed");
                    return;
                }
                // Unlike onAction's "New" dialog, this one is made by the navigator's layoutRoot,
                // with the current name filled in and the same 40-character limit.
                DialogFactory dialogs = nav.context.layoutRoot;
                ArrayList validators = new ArrayList();
                validators.add( new MaxLengthValidator( 40 ) );
                String title = "Rename " + manifest.name;

                String name = manifest.name;

                CallbackHandler renameCb = new CallbackHandler(2, this, manifest);
                InputDialogBuilder builder = dialogs.create( title, name, null, "Ok");
                builder.setValidators( validators );
                builder.callback = renameCb;
                builder.onCancel = null;
                builder.cancelable = false;
                builder.show();
                return;
            }
            if (id == 3) {
                // The popup gets a SettingsFileSource, which builds the archive and then passes it
                // to the sync executor.
                new StorageLocationPopup( nav, "Share settings", this.new SettingsFileSource(this, manifest)).removeFromParent();
            }
        }

        public void reloadTable() {
            table.reload();
        }

        /**
         * Nothing is loaded until the user presses "Yes". MetricsLoader receives the callback
         * together with the preset, and "No" has no listener.
         */
        public void confirmLoad(PresetInfo manifest, Action callback) {

            String loadMsg = Strings.concat( new StringBuilder("Load settings "), manifest.name, "?");
            String loadTitle = "Load settings";
            MessageDialog loadDlg = new MessageDialog(context, loadMsg);
            loadDlg.setTitle(loadTitle);
            loadDlg.setOkButton("Yes", new MetricsLoader(this, manifest, callback, 0));
            loadDlg.setCancelButton("No", null);
            loadDlg.removeFromParent();
        }

        @Override
        public void openItem(FileNode node) {
            // Opening a row acts like its first menu entry, Load for saved rows and Import for
            // other rows.
            moveItem(0, node);
        }

        /**
         * Builds the table's rows, each wrapped in a Holder whose code counts up from 0 in the
         * order rows are added. When "Show all" is off, it lists only the current manager's
         * bundles and marks each one as saved.
         */
        @Override
        public List loadItems() throws StorageException {
            MixService svc = this.host;

            MixerSessionSettings sessionSettings = svc.mixerSettings;

            ArrayList result = new ArrayList();
            int code = 0;

            // This cast assumes the flag always holds a Boolean; it starts as FALSE.
            Boolean showAll = (Boolean) this.showAllFlag.value;
            if ( !showAll.booleanValue() ) {
                ArrayList bundles = svc.session.listBundles();
                int n = bundles.size();
                for ( int i1 = 0; i1 < n; i1++ ) {
                    FileNode rawnode = (FileNode) bundles.get( i1 );
                    File file = rawnode.file;
                    PresetInfo manifest = (PresetInfo) rawnode.delegate;
                    SettingsItem item = new SettingsItem( manifest, sessionSettings, true);
                    FileNode newNode = new FileNode<>( file, item);
                    result.add( Holder.withCode( code, newNode) );
                    code++;
                }
                return result;
            }

            // collect bundles of every known mixer that has a settings folder
            Storage store = (Storage) svc.tempFiles.storage;
            TempFileManager.checkStorage( store);

            File storeDir = store.dir;

            Binding currBinding = svc.currentSession.context;

            int currIndex = currBinding.index;
            int currType = currBinding.nameTable.getConsoleId();
            SeriesRegistry catalog = MixerModel.buildCatalog();
            HashSet mixerNames = new HashSet();
            SeriesInfo[] seriesList = catalog.series;
            // Reads the first 13 entries of catalog.series. A catalog with fewer entries throws
            // ArrayIndexOutOfBoundsException.
            for ( int index = 0; index < 13; index++ ) {
                MixerModel[] models = seriesList[index].handlers;
                int n3 = models.length;
                for ( int index2 = 0; index2 < n3; index2++ ) {
                    Mixer mode = models[index2];
                    for ( Option option : mode.getOptions() ) {
                        String name = mode.getHandler(option.value).getDescriptor().model.getModelName();

                        // Model names can repeat across series, modes and options, and the set
                        // makes sure each folder is listed only once.
                        boolean added = mixerNames.add( name );

                        if ( !added ) continue;

                        File mixDir = new File(storeDir, name);
                        boolean exists = mixDir.exists();

                        if ( !exists ) continue;

                        // Only the folder that matches the current console id and binding index
                        // counts as saved. Bundles from any other mixer are shown as importable.
                        boolean usedMode = mode.getSortOrder() == currType && option.value == currIndex;

                        Storage storage = new Storage(mixDir);
                        SettingsBundleManager session = this.host.session;

                        GlobalSettings globalSettings = new GlobalSettings();
                        MixerSessionSettings settings = new MixerSessionSettings( null );
                        // A temporary manager reads the other mixer's folder using fresh settings
                        // objects. It gets a copy of the live manager's scope definitions so the
                        // bundles are read with the same scopes.
                        SettingsBundleManager tmpMgr = new SettingsBundleManager(storage, globalSettings, settings);

                        tmpMgr.scopesById.putAll( session.scopesById );
                        ArrayList bundles2 = tmpMgr.listBundles();
                        int n4 = bundles2.size();
                        for ( int i3 = 0; i3 < n4; i3++ ) {
                            FileNode rawnode2 = (FileNode) bundles2.get( i3 );
                            File file2 = rawnode2.file;
                            PresetInfo manifest2 = (PresetInfo) rawnode2.delegate;

                            // Every row uses the live session settings, so ScopeRow compares every
                            // row against the current mixer's default profile.
                            SettingsItem item2 = new SettingsItem( manifest2, sessionSettings, usedMode);

                            FileNode newNode2 = new FileNode<>( file2, item2);

                            result.add( Holder.withCode( code, newNode2) );
                            // The code keeps counting across mixers, so no two rows share a code.
                            ++code;
                        }
                    }
                }
            }
            return result;
        }

        @Override
        public MenuEntry buildMenu(Holder holder) {
            // Saved rows offer Load, Save and Rename, while other rows offer Import on id 0.
            // Delete and Util > Share appear on every row.
            FileNode node = (FileNode) holder.getValue();
            SettingsItem item = (SettingsItem) node.delegate;
            boolean saved = item.saved;
            MenuEntry menu = new MenuEntry();
            if (saved) {
                menu.add("Load", 0, 0, "folder");
                menu.add("Save", 1, 0, "save");
                menu.add("Rename", 4, 0, "labels");
            } else {
                menu.add("Import", 0, 0, "import");
            }
            menu.add("Delete", 2, 0, "trash");
            MenuEntry util = menu.addSubmenu(0, "Util", null);
            util.add("Share", 3, 0, "export");
            return menu;
        }

        @Override
        public ObservableList createBinder() {
            return new ScopeRowFactory();
        }

        @Override
        public int findIndex(List list) {
            // Returns the code of the first row whose file name equals the default profile. With
            // codes 0, 1, 2 and a match on the third row, the result is 2. With no match it is 0.
            String current = this.host.mixerSettings.defaultProfile.value;
            int n = list.size();

            for (int i = 0; i < n; i++) {
                Holder holder = (Holder) list.get(i);
                FileNode fn = (FileNode) holder.getValue();
                if (!fn.getName().equals(current)) continue;
                return holder.code;
            }
            return DEFAULT_SCOPE;
        }

        @Override
        public boolean matches(Holder objHolder) {
            Holder holder = objHolder;
            // Every row passes this check, so no rows are filtered out.
            return true;
        }

        /**
         * Packs a bundle and its tagged files into an archive for sharing.
         */
        private final class SettingsFileSource implements StorageLocationPopup.FileSource {
            private final PresetInfo manifest;
            private final ScopeTable owner;

            public SettingsFileSource(ScopeTable scopeTable, PresetInfo manifest) {
                this.owner = scopeTable;
                this.manifest = manifest;
            }

            /**
             * Creates a temp archive named from the slugified bundle name plus the importer's
             * archive extension. It contains the bundle directory and, for each tag, the file of
             * that name in temp storage if it exists, paired with the tag as its name.
             */
            @Override
            public File createFile() throws IOException {
                MixService svc = this.owner.host;

                TempFileManager tempMgr = svc.tempFiles;

                File tf = tempMgr.getTempFile(StringUtils.slugify(manifest.name) + SettingsImporter.archiveExtension);

                TempFileManager tempMgr2 = svc.tempFiles;
                ArchiveBuilder builder = new ArchiveBuilder();

                PresetInfo mf = this.manifest;

                builder.addFile( mf.storage.dir );
                ArrayList tags = mf.tags;
                int n9 = tags.size();
                for ( int i9 = 0; i9 < n9; i9++ ) {
                    String tag = (String) tags.get( i9 );
                    Storage storage2 = (Storage) tempMgr2.storage;
                    TempFileManager.checkStorage(storage2);
                    File file4 = storage2.file( tag );
                    boolean exists = file4.exists();
                    if ( !exists ) continue;
                    builder.files.add( new Pair2<>( file4, tag ) );
                }
                builder.writeZip( new FileOutputStream( tf ) );

                return tf;
            }

            @Override
            public void deliver(File file, StorageLocationPopup.TempFileCleaner cleaner) {
                SyncContext sy = this.owner.sync;
                // Sends the archive to the sync executor through an ActionHandler. The reply goes
                // to a StashReplyCallback that holds the popup's cleaner.
                sy.executor.submit(new ActionHandler(8, sy, file), new StashReplyCallback(sy, cleaner));
            }
        }
    }

    /**
     * Runs when the user answers "Yes" to overwriting. It saves the named bundle with the table's
     * current scope selection and binding, and ignores storageIndex. If the save fails it shows an
     * error and skips the reload; if it succeeds it reloads the table.
     */
    public static final class SaveConfirm implements IntListener {

        public final ScopeTable table;
        public final ActivityNavigator navigator;
        public final MixService host;
        public final String name;

        public SaveConfirm(ActivityNavigator nav, MixService host, ScopeTable table, String name) {
            this.table = table;
            this.navigator = nav;
            this.host = host;
            this.name = name;
        }

        @Override
        public final void onIntChanged(int storageIndex) {
            ScopeTable tt = this.table;
            MixService sx = this.host;

            Binding binding = sx.currentSession.context;

            try {
                sx.session.saveBundle(this.name, tt.selected, binding, true, true);
            } catch (IOException | SourceException e) {
                String msg = e.getMessage();
                MessageDialog.showError( this.navigator, "Save failed", msg ).removeFromParent();
                return;
            }
            tt.reloadTable();
        }
    }

    /**
     * Holds the data behind one table row: the bundle's PresetInfo, the live session settings and
     * whether it belongs to the current mixer. Its name comes from the preset. The label is empty,
     * the setters do nothing and the timestamp is always 0, so the Modified cell is taken from
     * preset.timestamp in ScopeRowFactory instead.
     */
    public static final class SettingsItem implements Metadata {

        public final PresetInfo preset;

        public final MixerSessionSettings settings;

        public final boolean saved;

        public SettingsItem(PresetInfo preset, MixerSessionSettings settings, boolean saved) {
            this.preset = preset;
            this.settings = settings;
            this.saved = saved;
        }

        @Override
        public final String getLabel() {
            return "";
        }

        @Override
        public final void setName(String name) {
        }

        @Override
        public final void setTimestamp(long timestamp) {
        }

        @Override
        public final String getName() {
            return preset.name;
        }

        @Override
        public final long getTimestamp() {
            return 0L;
        }
    }

    /**
     * Row of icons for the scopes contained in a bundle.
     */
    public static final class SectionRow extends ActorGroup<ImageActor> {
        public final List<Token> tokens;

        /**
         * Adds one image per token in the same order as the tokens, so ScopeRow.setValues can
         * treat child i as the icon for token i.
         */
        public SectionRow(ActivityNavigator nav, List<Token> modes) {
            super(nav);
            this.tokens = modes;

            for ( Token mode : modes ) {
                String section = SettingsPanel.sectionName( mode );
                ImageActor actor = new ImageActor(nav, section);
                this.addChild(actor);
            }
        }

        /**
         * Lays out the icons in a flow, with each one given 19 times the scale, and adds top and
         * bottom padding of 2 times the scale.
         */
        @Override
        public void updateLayout() {
            FlowLayout flow = new FlowLayout( 0);
            float size = Dimens.scale * 19.0f;
            int n = children.size();
            for ( int i = 0; i < n; i++ ) {
                ImageActor child = (ImageActor) children.get(i);
                child.setPosition( size, size );
                flow.addChild( child);
            }

            PaddingLayout padding = new PaddingLayout( flow);
            padding.top = padding.bottom = Dimens.scale * 2.0f;
            padding.setBounds( boundsX, boundsY, boundsWidth, boundsHeight);

        }
    }

    /**
     * Table row for a settings bundle; the icon marks the active profile.
     */
    public static final class ScopeRow extends TableRow implements Callback {

        /**
         * The default profile value this row is listening to right now. setValues replaces it, so
         * a reused row only ever listens to one value.
         */
        public StringValue nameValue;

        public final LayoutLabel icon;

        public final SectionRow sections;

        /**
         * Children are added in a fixed order: the icon label at 0, then columns.length - 2 text
         * labels, then the SectionRow. With four columns that is the icon, two labels and the
         * icons row, which lines up with the three slots from ScopeRowFactory.
         */
        public ScopeRow(ActivityNavigator nav, int rowKey, ColumnSpec[] columns, ArrayList modes) {
            super(nav, rowKey);
            this.icon = new LayoutLabel(nav, "", "play", 1, 3);
            this.icon.iconWidget.scale = 0.5f;
            this.addChild(this.icon);

            for(int i = 1; i < columns.length - 1; ++i) {
                TextLabel label = new TextLabel(nav, "", 1, 3);
                this.addChild(label);
            }

            this.sections = new SectionRow(nav, modes);
            this.addChild(this.sections);
        }

        @Override
        public void onValueChanged(Object newValue, Object oldValue) {
            // When the default profile changes, the play icon shows only on the row whose file
            // name equals the new name.
            String name = (String) newValue;
            Item item = (Item)this.value;

            FileNode fn = (FileNode) ((Holder) item.value).getValue();
            boolean vis = fn.getName().equals(name);
            this.icon.iconWidget.setVisible(vis);

        }

        @Override
        public void setValues(Slot[] cellValues, Object rowValue) {
            Item item = (Item)rowValue;
            this.value = item;
            LayoutLabel ico = this.icon;
            ico.setTextSource(cellValues[0]);

            for(int vi = 1; vi < cellValues.length; ++vi) {
                // Child vi is the text label for slot vi; this depends on the child order set up
                // in the constructor.
                TextLabel cell = (TextLabel)this.children.get(vi);
                cell.setTextSource(cellValues[vi]);
            }

            FileNode fn = (FileNode) ((Holder) item.value).getValue();
            SettingsItem settingsItem = (SettingsItem) fn.delegate;
            SectionRow tabs = this.sections;
            List<Token> modes = tabs.tokens;

            for(int i = 0; i < modes.size(); ++i) {
                Token ta = modes.get(i);
                // Hides the icon of any scope whose index is not among the bundle's entries.
                boolean contained = settingsItem.preset.entries.contains(ta.index);
                ImageActor actor = (ImageActor)tabs.children.get(i);
                actor.setVisible(contained);
            }

            // The listener on the previous row's value is removed first, so a reused row does not
            // respond to changes on it.
            if (this.nameValue != null) {
                this.nameValue.removeListener(this);
            }
            this.nameValue = settingsItem.settings.defaultProfile;
            this.nameValue.addListener(this);
            String lbl = this.nameValue.get();

            // The icon is also set right away, so the row is correct before the profile changes at
            // all.
            boolean vis = fn.getName().equals(lbl);
            ico.iconWidget.setVisible(vis);

        }

        @Override
        public void dispose() {
            super.dispose();
            // The listener is removed so this row no longer reacts to later profile changes once
            // it is disposed.
            if (this.nameValue != null) {
                this.nameValue.removeListener(this);
            }
        }
    }

    /**
     * Runs when the user picks a button in the delete dialog. scopedOnly chooses between deleting
     * only the selected scopes' files and deleting the whole bundle folder. If the delete fails it
     * shows an error and skips the reload; if it succeeds it reloads the table.
     */
    public static final class DeleteConfirm implements IntListener {
        public final ActivityNavigator navigator;
        public final MixService host;
        public final PresetInfo preset;
        public final boolean scopedOnly;
        public final ScopeTable table;

        public DeleteConfirm(ActivityNavigator nav, MixService host, ScopeTable table, PresetInfo preset, boolean scoped) {
            this.navigator = nav;
            this.host = host;
            this.preset = preset;
            this.scopedOnly = scoped;
            this.table = table;
        }

        @Override
        public final void onIntChanged(int storageIndex) {
            try {
                if (this.scopedOnly) {
                    this.host.session.deleteScopeFiles(this.preset, this.table.selected);
                } else {
                    SettingsBundleManager.deleteFolder(this.preset.storage.dir);
                }
            } catch (IOException e) {
                String msg = e.getMessage();
                MessageDialog.showError(this.navigator, "Delete failed", msg).removeFromParent();
                return;
            }
            this.table.reloadTable();
        }
    }

}
