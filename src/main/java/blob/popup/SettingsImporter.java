/*
 * Imports a packed archive, an image or an unpacked settings folder, and reports each outcome in a
 * dialog. importZip reads the file and hands the stream to unpackStream, which unzips into a
 * cleared temp folder and branches on marker files: preset bundle, theme, full backup, or
 * otherwise a settings bundle. Settings go into the current session's model folder; with no
 * session the user first picks a destination. Name clashes offer overwrite or rename. Listeners
 * hear event 10 after archive and backup imports and event 11 after an image import.
 */
package blob.popup;

import blob.uihints.AndroidMeterView;
import blob.backup.BackupHelper;
import blob.net.Binding;
import blob.preset3.SettingsBundleManager;
import blob.mixer6.MixerModel;
import blob.file.FileUtils;
import blob.handlers2.ThemeDownloadAction;
import blob.net2.TempFileManager;
import blob.layer.Log2;
import blob.mixsession.MixerBase;
import blob.presets11.PresetInfo;
import blob.presets11.PresetManager;
import blob.session.ProfileSaver;
import blob.notify.MixService;
import blob.settings7.SourceException;
import blob.storage2.ArchiveBuilder;
import blob.storage2.Storage;
import blob.fxpanel.ObjectFactory;
import blob.theme.ThemeStore;
import blob.screen.ActivityNavigator;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class SettingsImporter
{
    public static final String filenameZipped1Ext = ObjectFactory.concat(".", "msz");
    /**
     * Refers to the same string as filenameZipped1Ext.
     */
    public static final String archiveExtension = filenameZipped1Ext;
    public final ActivityNavigator host;
    public final MixService context;
    public final TempFileManager storage;

    public SettingsImporter(ActivityNavigator host, MixService context)
    {
        this.host = host;
        this.context = context;
        this.storage = context.tempFiles;
    }

    /**
     * Shows a dialog titled with label that says name was imported; it closes on press and OK has
     * no action.
     */
    public static void showImportResult(ActivityNavigator host, String label, String name)
    {
        final String importSucceededMessage = Log2.format(name, " imported successfully");
        final MessageDialog popup = new MessageDialog(host, importSucceededMessage);
        popup.setOkButton("Ok", null);
        popup.titleLabel.setText("File import: "+label);
        popup.closeOnPress = true;
        popup.show();
    }

    /**
     * A missing file is reported and left alone. The finally block deletes the file after either
     * outcome and reports a failed delete as another error. Event 10, carrying sourceName, follows
     * any unpack that returns without throwing.
     */
    public final void importZip(File file, final String sourceName)
    {
        if(!file.exists())
        {
            showError("File not found "+file.getName());
            return;
        }

        try(FileInputStream stream = new FileInputStream(file))
        {
            unpackStream(stream, sourceName);
            context.eventHub.dispatch(10, sourceName, this);
        }
        catch(IOException ex)
        {
            showError(ex.getMessage());
        }
        finally
        {
            if(file.exists() && !file.delete())
                showError("Could not delete zip");
        }
    }

    /**
     * The unpack folder is created if missing and then emptied, so files left by an earlier import
     * can't be taken for markers. An unzip failure is reported and ends the import. Markers are
     * checked in the order preset, theme, backup, so an archive holding several is handled as the
     * first one found.
     */
    public final void unpackStream(InputStream stream, String sourceName)
    {
        TempFileManager tempFiles = storage;
        try
        {
            File tmpDir = tempFiles.getTempDir();
            File tmp = new File(tmpDir, "unpack");
            if(!tmp.exists() && !tmp.mkdir())
                throw new IOException("Could not create tmp dir: "+tmp.getAbsolutePath());
            if(tmp.exists() && !FileUtils.clearDirectory(tmp))
                throw new IOException("Could not clean tmp dir");
            try {
                ArchiveBuilder.unzip(stream, tmp);
            }
            catch(IOException ex)
            {
                showError("Could not unpack data: "+ex.getMessage());
                return;
            }

            boolean hasPresetBundle = new File(tmp, "preset_meta_info.json").exists();

            ActivityNavigator host = this.host;
            MixService mixbox = context;

            if(hasPresetBundle)
            {
                // Preset and theme imports both run checkStorage on the shared data storage before
                // writing to it.
                Storage dataStorage = (Storage) mixbox.tempFiles.storage;
                TempFileManager.checkStorage(dataStorage);
                PresetManager pm = PresetManager.getInstance(dataStorage);

                PresetInfo info = pm.importBundle(tmp);
                showImportResult(host, info.label, info.name);
            }
            else if(new File(tmp, "theme_meta_info.json").exists())
            {
                Storage dataStorage = (Storage) mixbox.tempFiles.storage;
                TempFileManager.checkStorage(dataStorage);

                ThemeStore ThemeStore = new ThemeStore(dataStorage);
                showImportResult(host, "Theme", ThemeStore.importTheme(new File(tmp, "theme.json"), System.currentTimeMillis()).name);
            }
            else if(new File(tmp, "backup_meta_info.json").exists())
            {
                // Restores into storage, then reloads global settings; a reload failure stops
                // before event 10 and the success dialog.
                BackupHelper.restoreBackup(storage, tmp);

                // load settings into memory
                try
                {
                    mixbox.globalSettings.load();
                }
                catch(IOException ex)
                {
                    showError("Could not load settings: "+ex.getMessage());
                    return;
                }

                mixbox.eventHub.dispatch(10, null, this);
                showImportResult(host, "Backup", "Backup");

            }
            else
            {
                // Anything without a marker is treated as a settings bundle.
                chooseDestination(tmp, sourceName);
            }
        }
        catch(IOException ex)
        {
            showError(ex.getMessage());
        }
    }

    /**
     * Copies the stream into images/sourceName in data storage, creating the folder if needed. The
     * canonical parent chain is walked up to the canonical images folder; a name resolving outside
     * it, e.g. "../x.png", reaches null and is refused. Data moves 1024 bytes at a time, and the
     * caller's stream is not closed here.
     */
    public final void importImage(InputStream markedStream, String sourceName)
    {
        MixService host = context;

        final Storage dataStorage;
        try
        {
            dataStorage = (Storage) host.tempFiles.storage;
            TempFileManager.checkStorage(dataStorage);
            final File internalImagePath = dataStorage.file("images");

            if(!internalImagePath.exists() && !internalImagePath.mkdir())
            {
                showError("Could not import image");
                return;
            }

            final File imageFile = new File(internalImagePath, sourceName);
            final File imageDir = internalImagePath.getCanonicalFile();
            File parent = imageFile.getCanonicalFile().getParentFile();
            while(parent != null && !parent.equals(imageDir))
                parent = parent.getParentFile();
            if(parent == null)
            {
                showError("Could not import image");
                return;
            }
            final byte[] buffer = new byte[1024];
            try(FileOutputStream out = new FileOutputStream(imageFile))
            {
                int read;
                while((read = markedStream.read(buffer)) != -1)
                {
                    out.write(buffer, 0, read);
                }
            }
            host.eventHub.dispatch(11, imageFile, this);
        }
        catch(IOException ex)
        {
            showError(ex.getMessage());
        }
    }

    /**
     * With no current session, a ThemeDownloadAction for this import feeds a ProfileSaver whose
     * options fill a destination popup; otherwise settings go straight to the active mixer's
     * binding and model.
     */
    public final void chooseDestination(File source, String sourceName) throws IOException
    {
        ActivityNavigator host = this.host;
        AndroidMeterView context = host.app;
        MixerBase<?> activeMixer = context.config.currentSession;
        if(activeMixer == null)
        {
            ThemeDownloadAction call = new ThemeDownloadAction(this, source, sourceName);
            ProfileSaver saver = new ProfileSaver(host, call);
            String[] options = saver.options;
            ActivityNavigator owner = saver.host;
            new ChoicePopup(owner, "Select destination", options, saver).show();
        }
        else
        {
            applySettings(source, sourceName, activeMixer.context, activeMixer.model);
        }
    }

    /**
     * Bundles live in a subfolder named after the model. With a sourceName, the unpacked bundle is
     * first renamed to it; an IOException there ends the import, while a SourceException is
     * ignored and the import goes on.
     */
    public final void applySettings(File source, String sourceName, Binding binding, MixerModel model) throws IOException
    {
        MixService mixbox = context;
        Storage dataStorage = (Storage) mixbox.tempFiles.storage;
        TempFileManager.checkStorage(dataStorage);

		Storage settingsStorage = dataStorage.subfolder(model.getModelName());
        SettingsBundleManager pm = new SettingsBundleManager(settingsStorage, mixbox.globalSettings, mixbox.mixerSettings);

        if(sourceName != null)
        {
            try
            {
                Storage targetStorage = new Storage(source);
                pm.updateBundleName(targetStorage, sourceName, true);
            }
            catch(IOException ex)
            {
                showError(ex.getMessage());
                return;
            }
            catch(SourceException ex)
            {
                //ignore
            }
        }

        importSettings(source, binding, pm, false);
    }


    /**
     * A SourceException means the name is taken: the dialog offers overwrite through
     * ForcedImportAction or rename through ImportPromptAction, both built with the source, binding
     * and manager, and this call ends. On success, a result version that differs from the
     * binding's console id adds a warning to the report.
     */
    public final void importSettings(File source, Binding binding, SettingsBundleManager settingsBundles, boolean overwrite)
    {
        ActivityNavigator host = this.host;
        blob.preset3.PresetInfo result;
        String exceptionMsg;

        try
        {
            Storage bundle = new Storage(source);
            result = settingsBundles.importBundle(bundle, overwrite, storage);
        }
        catch(IOException ex)
        {
            showError("Could not import settings: "+ex.getMessage());
            return;
        }
        catch(SourceException ex)
        {
            MessageDialog popup = new MessageDialog(host, ex.getMessage()+"\nOverwrite existing?");
            popup.setTitle("Name already exists");
            popup.setOkButton("Yes", new ForcedImportAction(this, source, binding, settingsBundles));
            popup.setCancelButton("No, rename", new ImportPromptAction(this, source, binding, settingsBundles));
            popup.show();
            return;
        }

        boolean versionMatches = (result.version == binding.nameTable.getConsoleId());
        exceptionMsg = "Settings "+result.name+" imported into "+binding.getName();
        if(!versionMatches)
            exceptionMsg = exceptionMsg.concat("\nWarning: Console model doesn't match, some features might not work");

        final MessageDialog dialog = new MessageDialog(host, exceptionMsg);
        dialog.setTitle("Settings import");
        dialog.setOkButton("Ok", null);
        dialog.show();
    }

    /**
     * Every failure here is shown under the title "Import failed".
     */
    public final void showError(String msg)
    {
        MessageDialog.showError(host, "Import failed", msg).show();
    }
}
