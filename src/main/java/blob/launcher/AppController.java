/*
 * Links the Android launcher to licensing, the in-app store and activity results that arrive while
 * the screen is not running. pause() builds the device identity and license manager and loads
 * license state. It then reattaches a remembered device and creates the purchase listener, and
 * only after that connects the store and handles any stored activity result. release() repeats
 * those last steps, while start() and stop() disconnect the store and unlink it from the purchase
 * listener. onProjectLoaded derives the adFree and fullAccess flags, which decide recording,
 * unlocking and settings visibility; restoreState reloads the flags and the device id from saved
 * state.
 */
package blob.launcher;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import blob.androidutil.UriPaths;
import blob.mixer28.AbstractMixerScreen;
import blob.billing.ModelAccess;
import blob.notify.MixService;
import blob.forwarding.ForwardingDevice;
import blob.events.StackManager;
import blob.events.StageListing;
import blob.events.Tagged;
import blob.gainmix.ViewModelWrapper;
import blob.dialog.DialogFactory;
import blob.platform.PlatformAdapter;
import blob.devson.DevsonException;
import blob.devson.DevsonObject;
import blob.license.UsbNetUtils;
import blob.licensing.LicenseManager;
import blob.mixer.ModuleFactory;
import blob.http.HttpClient;
import blob.popup.MessageDialog;
import blob.popup.SettingsImporter;
import blob.popup.StorageLocationPopup;
import blob.eqsettings.EqSettingsStore;
import blob.processor.ProcessorFactory;
import blob.screen.ActivityNavigator;
import blob.store.DefaultStoreFactory;
import blob.store.PurchaseListener;
import blob.store.Store;
import blob.store.StoreFactory;
import blob.common2.CommonUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

import org.dranevik.ms.android.MsAndroidLauncher;

public final class AppController extends AbstractMixerScreen implements ServiceProvider<MixService> {
    /**
     * Created fresh on each pause(), returned by createScreenModel and asked by onProjectLoaded
     * whether the loaded device is licensed.
     */
    public LicenseManager engine2;
    public final MsAndroidLauncher launcher;
    public PurchaseListener billing;
    /**
     * Live store connection; null means not connected, which is the only state in which
     * initStoreConnection opens a new one.
     */
    public Store connection;
    public DeviceIdentity platformContext;

    public boolean fullAccess = false;
    public boolean adFree = false;
    /**
     * Integer.MIN_VALUE means no remembered device, and any negative id skips the reattach in
     * pause() and release().
     */
    public int connectionId = Integer.MIN_VALUE;

    /**
     * Activity result held until handleActivityResult consumes it, which happens on pause() and
     * release().
     */
    public ActivityResult pendingResult;

    public AppController(PlatformAdapter context, MsAndroidLauncher launcher) {
        super(context);
        // Sets a static flag, so every HttpClient uses its custom SSL factory only when running on
        // API level 24 or newer.
        HttpClient.useCustomSslFactory = Build.VERSION.SDK_INT >= 24;
        this.launcher = launcher;
    }

    /**
     * Clears billing.store before nulling the field so the purchase listener keeps no reference to
     * the closed store; a null connection lets initStoreConnection reconnect later.
     */
    @Override
    public void start() {
        if (this.connection != null) {
            this.connection.disconnect();
            this.billing.store = null;
            this.billing.clearConnection();
            this.connection = null;
        }
    }

    @Override
    public void pause() {
        super.pause();

        Context applicationContext = launcher.getApplicationContext();

        this.platformContext = new DeviceIdentity(applicationContext);
        // Needs the application-scoped DeviceIdentity built just above, so the identity must be
        // created first.
        engine2 = new LicenseManager(launcher.getFilesDir().getAbsolutePath(), new UsbNetUtils(), platformContext, CommonUtil.caesarShift(-24,  ("kgvgle-qryrgml-ylbpmgb")), context.config.eventHub);

        // Falls back to an empty processor factory so later code never sees a null engine.
        if(engine == null)
            engine = new ProcessorFactory.EmptyProcessorFactory(new ViewModelWrapper(context));

        // License state is loaded before the remembered device is reattached below.
        engine2.loadAndNotify();

        if(project == null) {
            // ForwardingDevice.forType may find nothing for the id, in which case no project is
            // attached.
            final ForwardingDevice user = this.connectionId < 0? null : ForwardingDevice.forType(this.connectionId);
            if(user != null) {
                this.attachProject(user);
            }
        }

        // Must exist before initStoreConnection, which writes to this.billing without a null
        // check.
        billing = new PurchaseListener(context, this);

        ((StackManager) context.serviceHost).persistStacks();

        attachListeners();
        initStoreConnection();
        handleActivityResult();
    }

    @Override
    public void stop() {
        super.stop();

        if (this.connection != null) {
            this.connection.disconnect();
            this.billing.store = null;
            this.billing.clearConnection();
            this.connection = null;
        }
    }

    @Override
    public Tagged getService() {return new StageListing(context);}

    @Override
    public void release() {
        // Relies on billing created by an earlier pause(); the store connect is skipped when a
        // connection already exists.
        attachListeners();
        initStoreConnection();
        handleActivityResult();

        if(project == null) {
            final ForwardingDevice user = this.connectionId < 0? null : ForwardingDevice.forType(this.connectionId);
            if(user != null) {
                this.attachProject(user);
            }
        }

    }

    @Override
    public UsbNetUtils createFactory() {
        return new UsbNetUtils();
    }

    @Override
    public LicenseManager createScreenModel() {return engine2;}

    @Override
    public void onProjectLoaded(ForwardingDevice device) {
        // Starts from the inverse of hasInApp; the table below overrides it for listed model ids.
        final boolean hasInApp = device.model.hasInApp();
        adFree = !hasInApp;

        // Model id to ad-free flag; a device of model 3 ends with adFree false whatever hasInApp
        // says, while model 7, not listed, keeps !hasInApp.
        ModelAccess[] iaps = new ModelAccess[] {
                new ModelAccess(0, true),
                new ModelAccess(1, true),
                new ModelAccess(2, true),
                new ModelAccess(3, false),
                new ModelAccess(5, true),
                new ModelAccess(6, true),
                new ModelAccess(4, false)
        };

        for(ModelAccess sku : iaps) {
            if(sku.modelId == device.model.getId()) {
                adFree = sku.adFree;
            }
        }

        // Set separately from adFree, so a licensed device can also be ad-free.
        fullAccess = this.engine2.isActiveFor(device);
    }

    @Override
    public boolean supportsRecording() {
        // For example adFree false and fullAccess false disables recording, and either flag true
        // enables it.
        return adFree || fullAccess;
    }

    @Override
    public boolean isUnlocked() {
        return fullAccess;
    }

    /**
     * Settings stay visible only for an unlicensed device whose adFree flag is true.
     */
    @Override
    public boolean shouldHideSettings() {return fullAccess || !adFree;}

    public void initStoreConnection() {
        // Makes the call a no-op while connected, so release() after pause() opens no second
        // connection.
        if(this.connection != null) return;
        StoreFactory factory = null;

        // an optional store factory may be bundled under this class name
        try{
            // Uses the first public constructor with no arguments; a missing class or a failed
            // construction leaves factory null.
            Constructor<?> con = Class.forName("org.dranevik.ms.android.license.iap.StoreConnectionFactoryOverride").getConstructors()[0];

            Object o = con.newInstance();
            // An object of another type is ignored and the default factory is used.
            if(o instanceof StoreFactory)
                factory = (StoreFactory) o;
        } catch (ClassNotFoundException | IllegalAccessException | InstantiationException
                 | InvocationTargetException e) {}

        if(factory == null) {
            factory = new DefaultStoreFactory();
        }

        final Store connection = factory.create(launcher, this.billing);

        // The listener is linked to the new store and its connection state reset before connect()
        // is called.
        this.billing.store = connection;
        this.billing.clearConnection();

        connection.connect();
        // The field is set only after connect() returns.
        this.connection = connection;
    }

    public void handleActivityResult() {
        // The field is cleared before handling, so each result is processed once even when a
        // branch returns early.
        if(pendingResult != null) {
            final ActivityResult result = pendingResult;
            pendingResult = null;

            int requestCode = result.requestCode;
            int resultCode = result.resultCode;
            Intent data = result.data;
            Context c = launcher;

            // A result code of -1 is Android's RESULT_OK; cancelled pickers fall through without
            // action.
            if (requestCode == 1337 && resultCode == -1) {
                // settings archive picked
                Uri uri = data.getData();
                if(uri == null) return;

                ActivityNavigator fragment = context.renderer.loader;

                // Exceptions from path resolution leave filePath null, which sends the import down
                // the content-resolver branch.
                String filePath = null;
                try {
                    filePath = UriPaths.getPath(c, uri);
                } catch (IllegalArgumentException | UnsupportedOperationException | SecurityException ignored) {}

                if(filePath == null) {
                    try {
                        InputStream is = c.getContentResolver().openInputStream(uri);
                        new SettingsImporter(fragment, context.config).unpackStream(is, null);
                    } catch (FileNotFoundException e) {
                        MessageDialog.showError(fragment, "Import failed", "Could not find file at " + uri).removeFromParent();
                    } catch (SecurityException e) {
                        MessageDialog.showError(fragment, "Import failed", "Could not access file, no permissions").removeFromParent();
                    }
                } else {
                    try {
                        File file = new File(filePath);

                        // The extension check applies only when a file path was resolved; the
                        // content-resolver branches accept any stream.
                        if (!file.getName().endsWith(SettingsImporter.filenameZipped1Ext)) {
                            MessageDialog.showError(fragment, "Import failed", "Invalid file type, must be msz").removeFromParent();
                        } else {
                            InputStream is = new FileInputStream(file);
                            new SettingsImporter(fragment, context.config).unpackStream(is, null);
                        }
                    } catch (FileNotFoundException e) {
                        // the resolved path is not readable, fall back to the content resolver
                        try {
                            InputStream is = c.getContentResolver().openInputStream(uri);
                            new SettingsImporter(fragment, context.config).unpackStream(is, null);
                        } catch (FileNotFoundException e2) {
                            MessageDialog.showError(fragment, "Import failed", "Import uri not found: " + uri).removeFromParent();
                        }
                    }
                }
            } else if (requestCode == 1338 && resultCode == -1) {
                // image picked
                Uri fileUri = data.getData();
                if(fileUri == null) return;
                try {
                    // Name comes from the URI's last segment, for example segment "42" gives
                    // "i-42.jpeg".
                    String filename = "i-" + fileUri.getLastPathSegment() + ".jpeg";
                    InputStream imageStream = c.getContentResolver().openInputStream(fileUri);

                    // openInputStream can return null, and then nothing is imported and no error
                    // is shown.
                    if(imageStream != null) {
                        try {
                            ActivityNavigator holder = context.renderer.loader;
                            new SettingsImporter(holder, context.config).importImage(imageStream, filename);
                        } finally {
                            // The stream is closed even when importImage throws.
                            imageStream.close();
                        }
                    }
                } catch (IOException e) {
                    MessageDialog.showError(context.renderer.loader, "Import failed", "Could not read image at " + fileUri).removeFromParent();
                }
            } else if (requestCode == 1080) {
                DialogFactory dialogs = this.context.launcher.touchController;

                StorageLocationPopup.TempFileCleaner cleaner = dialogs.cleaner;
                if (cleaner != null) {
                    cleaner.deleteFile();
                } else {
                    dialogs.cleanupPending = true;
                }
            }
        }
    }

    public void restoreState(DevsonObject state) {
        // A missing "conId" yields Integer.MIN_VALUE, so no device is reattached.
        connectionId = state.getInt(Integer.MIN_VALUE, "conId");
        fullAccess = state.getBoolean("prof", false);
        adFree = state.getBoolean("aFree", false);

        // "as" holds two value lists, "p" restored into presets.entries and "r" into
        // presets.savedEntries.
        DevsonObject settings = state.getObject("as");
        if(settings != null) {
            try {
                // keeps the catch below valid for the checked exception
                if (false) {
                    throw (DevsonException) null;
                }
                final EqSettingsStore presets = context.config.stacks;
                EqSettingsStore.restore(settings.getValues("p"), (ArrayList) presets.entries, context);
                EqSettingsStore.restore(settings.getValues("r"), (ArrayList) presets.savedEntries, context);
            } catch (DevsonException e) {
                // The Devson failure is passed on through ModuleFactory.rethrow.
                ModuleFactory.rethrow(e);
            }
        }
    }
}
