/*
 * Manages named settings bundles: each is a "settings-" folder under the storage root holding a
 * meta_info file plus one file per registered scope. Scopes are registered by revision id, and
 * that map drives which files are saved, loaded, deleted and recognised when metadata is read.
 * saveBundle writes the scope files and then the metadata; listBundles and readMetadata parse
 * meta_info and work out which scopes are present. importBundle moves an incoming folder and its
 * external files into place, and loadScopes reads scope files in id order. restoreSettings picks a
 * reconnect bundle, a profile or the "default" bundle at start-up, and reserved ids are dropped
 * from every id list.
 */
package blob.preset3;

import blob.layer.Log2;
import blob.groups.PanelHolder;
import blob.text.Strings;
import blob.items.ActionFactory;
import blob.items.ThemeSupport;
import blob.handlers.DataFactory;
import blob.surface.PaflFactory;
import blob.callbacks.CallbackDispatcher;
import blob.remote2.ActionCallbacks;
import blob.f0.Dimens;
import blob.settings.SettingsScreen;
import blob.file.FileUtils;
import blob.file.VersionInfo;
import blob.util2.StringUtils;
import blob.devson.Devson;
import blob.devson.DevsonObject;
import blob.devson.DevsonValue;
import blob.settings7.SettingsLoadException;
import blob.settings7.SourceException;
import blob.settings7.Tagged;
import blob.tracking.TrackerBroadcast;
import blob.net.Binding;
import blob.filetree.FolderNode;
import blob.net2.TempFileManager;
import blob.host.LauncherDelegate;
import blob.screen.ActivityNavigator;
import blob.screen.ScreenView;
import blob.events.StageView;
import blob.storage2.Storage;
import blob.notify.MixService;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lombok.SneakyThrows;

import org.dranevik.mixingstation.core.settings.global.AppSettings;
import org.dranevik.mixingstation.core.settings.global.GlobalSettings;
import org.dranevik.mixingstation.core.settings.model.MixerSessionSettings;

public final class SettingsBundleManager
{
    /**
     * When set, importBundle casts it to a settings panel and refreshes that panel's scope table
     * after an import; null means no table is refreshed.
     */
    public static Tagged taggedPanel;
    public final Storage storage;
    public final GlobalSettings globalSettings;
    public final MixerSessionSettings sessionSettings;
    /**
     * Read only by writeMetadata: when non-null, its cache supplies screen size, scaling and app
     * version details for meta_info; when null those keys are left out.
     */
    public ActionFactory host;
    /**
     * Registered scopes keyed by revision number; the key set is the default scope list for saving
     * and loading, and readMetadata checks each scope's key files to fill a bundle's entries.
     */
    public final HashMap<Integer, PresetSource> scopesById = new HashMap<Integer, PresetSource>();
    /**
     * Ids that saveBundle, loadScopes and deleteScopeFiles remove from their id lists, so these
     * scopes are never written, read or selectively deleted here.
     */
    public final ArrayList<Integer> reservedIds = new ArrayList<Integer>();
    
    public SettingsBundleManager(Storage storage, GlobalSettings globalSettings, MixerSessionSettings sessionSettings)
    {
        this.storage = storage;
        this.globalSettings = globalSettings;
        this.sessionSettings = sessionSettings;        
    }
    
    /**
     * A second scope reporting the same revision replaces the first in the map.
     */
    public final void registerScope(PresetSource data)
    {
        scopesById.put(data.getRevision(), data);
    }
    
    /**
     * A missing folder or a failed deletion is only logged, so callers such as restoreSettings
     * carry on without an exception from this check.
     */
    public static void deleteFolder(File folder) throws IOException
    {
        if (!folder.exists() || !folder.isDirectory())
        {
            Log2.log("Settings not found");
            return;
        }
        if (!FileUtils.deleteRecursively(folder))
        {
            Log2.log("Could not delete folder");
        }
    }
    
    /*
     * Throws if a setting with this name does already exist. 
     */
    public final void ensureNameAvailable(String settingsName) throws SourceException
    {
        // The matching bundle's metadata travels in the exception, so importBundle can read it
        // back as the origin and delete that folder when overwriting.
        PresetInfo settingData = null;
        for (FolderNode dir : listBundles())
        {
            if (dir.getName().equals(settingsName))
            {
                settingData = (PresetInfo) dir.delegate; 
                break;
            }
        }
        if (settingData != null)
        {
            throw new SourceException(settingData, "Setting with the name '" + settingData.getName() + "' does already exist");
        }
    }
    
    /*
     * Delete all or certain files from a scope.
     */
    public final void deleteScopeFiles(PresetInfo target, ArrayList<Integer> scopes) throws IOException
    {
        // A null list deletes the whole bundle folder; otherwise only the listed scopes' key files
        // go, and meta_info and other files stay.
        File folder = target.storage.dir;
        
        if (scopes == null)
        {
            deleteFolder(folder);
            return;
        }
        
        if (!folder.exists() || !folder.isDirectory())
        {
            Log2.log("Settings not found");
            return;
        }

        // This edits the caller's list in place, so reserved ids are gone from it after the call.
        scopes.removeAll(reservedIds);
        
        for (Integer i : scopes)
        {
            // Every key file of the scope is removed, not just the first, because any of them
            // could be picked up again by loadScopes or readMetadata.
            String[] filenames = scopesById.get(i).getKeys();
            for (String f : filenames)
            {
                File file = new File(folder, f);
                if (file.exists())
                {
                    file.delete();
                }                
            }
        }
    }

    /**
     * Returns the first folder not yet on disk, without creating it: for "Live" it tries
     * folderNameFor("Live"), then folderNameFor("Live_0") through "Live_999"; null when all 1001
     * are taken or there is no storage.
     */
    public final File resolveFolder(String baseName)
    {
        if (storage != null)
        {
            String folderFile = folderNameFor(baseName);
            File folder = storage.file(folderFile);
            if (!folder.exists())
            {
                return folder;
            }
            
            for (int i = 0; i < 1000; i++)
            {
                folder = storage.file(folderNameFor(baseName + "_" + i));
                if (!folder.exists())
                {
                    return folder;
                }
            }
            
            Log2.log("Could not find empty folder");
        }
        else
        {
            Log2.log("No storage");
        }
        return null;
    }
    
    /**
     * listBundles accepts only subfolders with this prefix, so every bundle folder must be named
     * through here.
     */
    public static String folderNameFor(String name)
    {
        return "settings-" + StringUtils.slugify(name);
    }
    
    /**
     * Subfolders whose metadata cannot be read, including those without meta_info, are skipped
     * silently instead of failing the whole listing.
     */
    public final ArrayList<FolderNode> listBundles()
    {
        ArrayList<FolderNode> sanitizedSettings = new ArrayList<FolderNode>(); 
        
        if (storage == null)
        {
            return sanitizedSettings;
        }
        
        // listFiles returns null when the directory is missing or unreadable; that case is treated
        // as an empty listing.
        File[] folders = storage.dir.listFiles();
        if (folders == null)
        {
            folders = new File[0];
        }
        
        for (File subFolder : folders)
        {
            if (!subFolder.isDirectory() || !subFolder.getName().startsWith("settings-"))
            {
                continue;
            }
            
            PresetInfo metaData;
            try
            {
                metaData = readMetadata(new Storage(subFolder));
            }
            catch (IOException e)
            {
                continue;
            }
            
            sanitizedSettings.add(new FolderNode(subFolder, metaData));
        }
        
        return sanitizedSettings;
    }

    /**
     * One token per registered scope, in the map's iteration order, which is not sorted by id.
     */
    public final ArrayList<blob.settings7.Token> listScopeData()
    {
        ArrayList<blob.settings7.Token> data = new ArrayList<blob.settings7.Token>(scopesById.size());
        for(PresetSource scope : scopesById.values())
        {
            data.add(scope.getMetadata());
        }
        return data;
    }
   
    /**
     * Steps: read the incoming metadata, settle a name clash, move the files into a fresh settings
     * folder, then move each listed external file into external storage. Null means a step failed
     * and was logged; a clash without overwrite rethrows the SourceException.
     */
    public final PresetInfo importBundle(Storage folderContent, boolean overwrite, TempFileManager externalFiles) throws SourceException, FileNotFoundException, IOException
    {
        PresetInfo meta = readMetadata(folderContent);
        PresetInfo conflicting = null;
        
        try
        {
            ensureNameAvailable(meta.name);
        }
        catch (SourceException ex)
        {
            conflicting = ex.origin;
            if (!overwrite)
            {
                throw ex;
            }
            
            // The old bundle is removed before the new folder is resolved, so the import can reuse
            // its folder name.
            if (!FileUtils.deleteRecursively(conflicting.storage.dir))
            {
                Log2.log("Could not delete old settings");
                return null;
            }
        }
        
        File folder = resolveFolder(meta.name);
        // mkdir also fails if a folder of that name appeared after resolveFolder checked it.
        if (folder == null || !folder.mkdir())
        {
            Log2.log("Could not create new settings folder");
            return null;
        }

        FileUtils.moveFiles(folderContent.dir, folder, false, null);
        // Points the returned metadata at the new folder instead of the incoming one.
        meta.storage = new Storage(folder);
        
        Storage externalStor = (Storage) externalFiles.storage;
        TempFileManager.checkStorage(externalStor);
        
        // Tags are relative paths from meta_info's extF list, which saveBundle fills with the
        // external file names of dirty scopes.
        for (String tag : meta.tags)
        {
            File extF = externalStor.file(tag);
            
            // Skip files that would end up outside the external storage
            if (!isInsideFolder(externalStor.dir, extF))
            {
                continue;
            }
            
            // An existing target is removed first because File.renameTo can fail when the
            // destination already exists on some platforms.
            if (extF.exists())
            {
                extF.delete();
            }
            
            if (!extF.getParentFile().exists()) 
            {
                extF.getParentFile().mkdirs();
            }

            File pending = folderContent.file(tag);
            if (pending.exists())
            {
                // renameTo moves rather than copies; if it fails the import stops with null, after
                // the bundle folder has already been filled.
                boolean success = pending.renameTo(extF);
                if (!success)
                {
                    Log2.log(Strings.concat("Could not import ext file: ", tag));
                    return null;
                }
            }
        }
        
        synchronized (this)
        {
            // The refresh runs inside the lock, so two imports on this manager do not reload the
            // table at the same time.
            if (taggedPanel != null)
            {
                blob.fxpanel.WingMultiView scopePanel = ((blob.settings.SettingsPanel) taggedPanel).scopePanel;
                if (scopePanel != null)
                {
                    ((blob.settings.SettingsPanel.ScopeTable) scopePanel.payload).reloadTable();
                }
            }
            
            return meta;
        }
    }

    /**
     * Canonical paths resolve ".." and symlinks before comparing. The separator suffix blocks
     * sibling matches: base "/data/ext" gives prefix "/data/ext/", so "/data/ext2/a" fails while
     * "/data/ext/a" passes. The base itself also fails, and a resolution error counts as outside.
     */
    private static boolean isInsideFolder(File base, File file)
    {
        try
        {
            String basePath = base.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            return filePath.startsWith(prefix);
        }
        catch (IOException e)
        {
            return false;
        }
    }

    /**
     * Reads scope files from one bundle folder; a null list means every registered scope. A
     * missing folder throws FileNotFoundException, which restoreSettings uses to tell an absent
     * bundle from a broken one. Read errors are gathered and thrown together once every scope has
     * been tried.
     */
    @SneakyThrows
    public final void loadScopes(File folder, List<Integer> scopesToLoad, MixService.SessionHolder oscService) throws IOException, SettingsLoadException
    {
        if (!folder.exists() || !folder.isDirectory())
        {
            throw new FileNotFoundException("Settings not found");
        }
        
        SettingsLoadException failed = new SettingsLoadException();
        
        // Create or copy scopesToLoad array
        if (scopesToLoad == null)
        {
            scopesToLoad = new ArrayList<>();
            scopesToLoad.addAll(scopesById.keySet());
        }
        else
        {
            // Copying keeps the caller's list untouched by the reserved-id removal and the sort
            // below.
            scopesToLoad = new ArrayList<Integer>(scopesToLoad);
        }
        
        // Remove reserved scopes
        scopesToLoad.removeAll(reservedIds);
        
        if (scopesToLoad.isEmpty()) 
        {
            Log2.log("Scope is empty");
            return;
        }
        else
        {
            // Scopes load in ascending id order whatever order was given, e.g. [5, 2, 9] loads 2,
            // then 5, then 9.
            Collections.sort(scopesToLoad);
        }
        
        for (Integer i : scopesToLoad)
        {
            PresetSource scope = scopesById.get(i);
            // An unknown id ends the whole load: later ids are not read and errors gathered so far
            // are not thrown.
            if (scope == null)
            {
                Log2.log(ThemeSupport.join(i, "Scope ", " not found"));
                return;
            }
            try
            {
                // Only the first existing file of a scope is read
                for (String file : scope.getKeys())
                {
                    File scopeFile = FileUtils.resolveWithBackup(folder, file); 
                    if (scopeFile.exists())
                    {
                        scope.readFrom(scopeFile);
                        break;
                    }
                }
            }
            catch (IOException e)
            {
                // A failing scope is recorded and the loop goes on, so one bad file does not stop
                // the remaining scopes from loading.
                failed.errors.add(new SettingsLoadException.ErrorEntry(scope, e));
            }
            finally
            {
                // Runs after every attempt on the session's layer host scope, whether the read
                // succeeded, failed or found no file; a host left with zero max channels is reset.
                if (oscService != null && oscService.layerHost == scope)
                {
                     if (oscService.layerHost.getMaxChannels() == 0)
                     {
                         oscService.layerHost.reset();
                     }
                }
            }            
        }
        
        if (!failed.errors.isEmpty())
        {
            throw failed;
        }
    }

    /**
     * Start-up order: a one-shot reconnect bundle first; then, when autosave is off or the layout
     * is locked, the selected profile; finally the "default" bundle.
     */
    public final void restoreSettings(MixService.SessionHolder oscService) throws IOException, SettingsLoadException
    {
        boolean reconnectLoaded = false;
        boolean reconnectFailed = false;
        
        try
        {
            if (storage == null)
            {
                throw new IOException("No storage");
            }
            
            loadScopes(storage.file(folderNameFor("_reconnect")), null, oscService);
            reconnectLoaded = true;
        }
        catch (FileNotFoundException e) 
        {
            // No reconnect settings present, fall back to the profile
        }
        catch (IOException | SettingsLoadException ex) 
        {
            // Every failure other than a missing folder lands here, including missing storage;
            // FileNotFoundException extends IOException, so its catch must stay above this one.
            reconnectFailed = true;
            TrackerBroadcast.broadcastEvent("SettingsBundles", "Could not load reconnect settings: " + ex.getMessage());
        }
        finally
        {
            // The reconnect folder is deleted after any attempt that found it, so it is applied
            // once and a broken one is not tried again on the next start.
            if (reconnectLoaded || reconnectFailed)
            {
                try
                {
                    if (storage == null)
                    {
                        throw new IOException("No storage");
                    }
                    
                    deleteFolder(storage.file(folderNameFor("_reconnect")));
                }
                catch (IOException e)
                {
                    TrackerBroadcast.broadcastEvent("SettingsBundles", "Could not delete reconnect settings: " + e.getMessage());
                }
            }
        }
        
        if (reconnectLoaded)
        {
            return;
        }
        
        AppSettings appSettings = globalSettings.userAppSettings;
        // With autosave on and the layout unlocked, the stored profile is skipped and the
        // "default" bundle is loaded directly.
        if (!appSettings.autosave || appSettings.layoutLocked)
        {
            String name = sessionSettings.defaultProfile.value;
            if (!StringUtils.isNullOrEmpty(name))
            {
                try
                {
                    if (storage == null)
                    {
                        throw new IOException("No storage");
                    }
                    
                    // Only a missing profile folder falls through to the default below; other
                    // IOException or SettingsLoadException errors propagate to the caller.
                    loadScopes(storage.file(folderNameFor(name)), null, oscService);
                    return;
                }
                catch (FileNotFoundException ex)
                {
                    sessionSettings.defaultProfile.transfer("default", this, sessionSettings.defaultProfile);
                }
            }
        }
        
        if (storage == null)
        {
            Log2.log("No storage");
            return;
        }
        
        // If the "default" folder is missing too, its FileNotFoundException propagates and the
        // profile update below is not reached.
        loadScopes(storage.file(folderNameFor("default")), null, oscService);
        sessionSettings.defaultProfile.transfer("default", this, sessionSettings.defaultProfile);
    }

    /**
     * Parses meta_info into a PresetInfo; absent keys get defaults: name "Unknown", timestamp 0,
     * model name null, both ids -1, no external files. JSON keys map to differently named fields:
     * consoleModel to path, consoleModelId to size, consoleId to version.
     */
    public final PresetInfo readMetadata(Storage folderContent) throws FileNotFoundException
    {
        Devson devson = new Devson();
        
        File backupFile = FileUtils.resolveWithBackup(folderContent.dir, "meta_info");
        if (!backupFile.exists())
        {
            throw new FileNotFoundException(backupFile.getName() + " doesn't exist in " + folderContent.dir.getAbsolutePath());
        }
        
        PresetInfo meta = new PresetInfo();
        
        try 
        {
            DevsonObject serializedData = devson.readFile(backupFile);
            meta.storage = folderContent;
            meta.name = serializedData.getString("name", "Unknown");
            // The timestamp is kept as a decimal string of seconds, the form writeMetadata
            // produces.
            meta.timestamp = Long.parseLong(serializedData.getString("timestamp", "0"));
            meta.path = serializedData.getString("consoleModel", null);
            meta.size = serializedData.getInt(-1, "consoleModelId");
            meta.version = serializedData.getInt(-1, "consoleId");
            
            String[] extFIles = serializedData.getStrings("extF", new String[0]);
            meta.tags.addAll(Arrays.asList(extFIles));
        } 
        catch (IOException | ClassCastException ex) 
        {
            DataFactory.throwIoException(ex.getMessage(), "Error while reading metadata: ");
            return null;
        }
        
        // Entries come from files on disk, not from meta_info: a scope counts when any of its key
        // files exists, e.g. one with keys ["a","b"] is listed when only "b" is present.
        // saveBundle's placeholder files make clean scopes count too.
        for (Map.Entry<Integer, PresetSource> entry : scopesById.entrySet())
        {
            for (String keyFile : entry.getValue().getKeys())
            {
                if (folderContent.file(keyFile).exists())
                {
                    meta.entries.add(entry.getKey());
                    break;
                }
            }
        }
        
        return meta;
    }
    
    /**
     * The name check and meta_info rewrite run before the folder move, so a duplicate name throws
     * before anything on disk changes.
     */
    public final void renameBundle(PresetInfo source, String newName) throws SourceException, IOException
    {
        String oldName = source.name;
        // Captured before renaming because the profile setting holds the old name.
        boolean wasDefault = oldName.equals(sessionSettings.defaultProfile.value);
        newName = StringUtils.truncate(40, newName);
        
        updateBundleName(source.storage, newName, false);
        
        File renamedFolder = resolveFolder(newName);
        if (renamedFolder == null || !source.storage.dir.renameTo(renamedFolder))
        {
            Log2.log("Could not rename settings folder");
            return;
        }
        
        // The default profile follows the bundle only after the folder move has succeeded.
        if (wasDefault)
        {
            sessionSettings.defaultProfile.set(newName, this);
        }
    }
    
    /**
     * Rewrites meta_info through writeMetadata, which also refreshes the timestamp and host
     * fields; skipNameCheck bypasses the duplicate-name check.
     */
    public final void updateBundleName(Storage targetFolder, String newName, boolean skipNameCheck) throws SourceException, IOException
    {
        newName = StringUtils.truncate(40, newName);
        
        if (!skipNameCheck)
        {
            ensureNameAvailable(newName);
        }
        
        PresetInfo bundle = readMetadata(targetFolder);
        bundle.name = newName;
        writeMetadata(bundle);
    }
    
    /**
     * Writes one file per selected scope into the bundle folder, then meta_info. Without overwrite
     * an existing bundle of that name throws; with it, files go into the folder
     * folderNameFor(name) yields. selectAfterBackup makes the new bundle the default profile.
     */
    public final PresetInfo saveBundle(String name, List<Integer> ids, Binding bindings, boolean overwrite, boolean selectAfterBackup) throws SourceException, IOException
    {
        if (!overwrite)
        {
            ensureNameAvailable(name);
        }
        
        if (storage == null)
        {
            Log2.log("No storage");
            return null;
        }
        
        Storage backupFolder = storage.subfolder(folderNameFor(name));
        
        // Without explicit scopes all registered scopes are saved
        if (ids == null)
        {
            ArrayList<Integer> availableScopes = new ArrayList<Integer>();
            ids = availableScopes;
            
            availableScopes.addAll(scopesById.keySet());
        }
        else
        {
            // Unknown ids are removed from the caller's list in place, as are the reserved ids
            // below.
            Set<Integer> availableScopes = scopesById.keySet();
            for (Iterator<Integer> it = ids.iterator(); it.hasNext(); /*Empty*/)
            {
                if (!availableScopes.contains(it.next()))
                {
                    it.remove();
                }
            }
        }
        ids.removeAll(reservedIds);
        
        ArrayList<String> filesUsed = new ArrayList<String>();
        
        for (Integer scope : ids)
        {
			PresetSource scopeData = scopesById.get(scope);
			
			// Each scope is saved under its first key, the first name loadScopes tries when
			// reading it back.
			String fileName = scopeData.getKeys()[0];
		
            // Only dirty scopes store real data and add their external file names to the extF list
            // that importBundle later moves.
            if (scopeData.isDirty())
            {
                backupFolder.saveAtomic(fileName, new CallbackDispatcher(14, scopeData));
                filesUsed.addAll(scopeData.getNames());
            }
			else
			{
				// Placeholder file for this scope
				backupFolder.saveAtomic(fileName, new PaflFactory(13));
			}
        }
        
        // Stored in meta_info as consoleId, next to the binding index as consoleModelId and its
        // name as consoleModel.
        int usedPorts = bindings.nameTable.getConsoleId();
        
        PresetInfo result = new PresetInfo();
        result.name = name;
        result.size = bindings.index;
        result.path = bindings.getName();
        result.version = usedPorts;
        result.storage = backupFolder;
        result.tags = filesUsed;
        
        writeMetadata(result);
        
        if (selectAfterBackup)
        {
            sessionSettings.defaultProfile.set(result.name, this);
        }
        
        return result;
    }
    
    /**
     * Serializes a PresetInfo to meta_info. Scope entries are not stored, since readMetadata
     * derives them from the files. The timestamp is whole seconds, e.g. 5,250 ms is written as
     * "5".
     */
    public final void writeMetadata(PresetInfo settingInfo) throws IOException
    {
        DevsonObject serializedData = new DevsonObject();
        serializedData.putString("name", settingInfo.name);
        serializedData.putString("consoleModel", settingInfo.path);
        serializedData.putInt(settingInfo.size, "consoleModelId");
        serializedData.putInt(settingInfo.version, "consoleId");
        serializedData.putString("timestamp", String.valueOf(System.currentTimeMillis()/1000));
        
        String[] extFIles = settingInfo.tags.toArray(new String[0]);
        DevsonValue extFFiles = new DevsonValue();
        for (String extF : extFIles)
        {
            extFFiles.addValue(extF);
        }
        
        serializedData.entries.put("extF", extFFiles);

        // The labelled block lets a missing renderer skip every host key at once.
        hostInfo:
        if (host != null)
        {
            LauncherDelegate launcherModel = ((MixService)host.cache).delegate;
            VersionInfo info = new VersionInfo(launcherModel.launcher);
            
            int width;
            int height;
            ActivityNavigator nav = launcherModel.renderer.getLoader();
            // Without a loader the screen size falls back to 1920 by 1080.
            if (nav != null)
            {
                ScreenView screen = nav.context.getMapView();
                
                StageView renderer = launcherModel.renderer;
                if (renderer == null)
                {
                    break hostInfo;
                }
                
                int tilt = renderer.getDisplayMode();
                // Display mode 2 swaps the pending width and height, e.g. pending 1080 by 1920 is
                // recorded as width 1920, height 1080.
                if (tilt == 2)
                {
                    width = screen.pendingHeight;
                    height = screen.pendingWidth;
                }
                else
                {
                    width = screen.pendingWidth;
                    height = screen.pendingHeight;
                }
            }
            else
            {
                width = 1920;
                height = 1080;
            }
            
            serializedData.putFloat(Dimens.rawScaling, "rawScaling");
            serializedData.putFloat(Dimens.screenDensity, "screenDensity");
            serializedData.putInt(width, "screenWidth");
            serializedData.putInt(height, "screenHeight");
            serializedData.putString("platform", "android");            
            serializedData.putString("version", (String) info.source);
            serializedData.putLong("versionCode", info.version);
        }

        // Saved under the same name that readMetadata resolves, replacing any earlier meta_info in
        // the folder.
        settingInfo.storage.saveAtomic("meta_info", new ActionCallbacks(7, serializedData));
    }
}
