/*
 * Manages preset JSON files in a storage folder and keeps them as a FolderNode tree of PresetInfo
 * items. The tree starts empty and is filled by a scan on the first lookup or load, or by refresh;
 * create, save, import and delete change both the files and the tree. createItem turns a file's
 * contents into PresetInfo and rejects files without a consoleMeta object. getInstance hands out
 * one shared instance per storage directory.
 */
package blob.presets11;

import java.io.IOException;
import blob.devson.Devson;
import blob.devson.DevsonObject;
import blob.filelibrary.FileLibrary;
import blob.file.FileException;
import blob.file.FileUtils;
import blob.settings7.FieldNameSource;
import blob.settings7.Metadata;
import blob.layer.Log2;
import blob.storage2.Storage;
import blob.filetree.FileNode;
import blob.filetree.FolderNode;
import blob.util2.ArrayUtils;
import blob.util2.StringUtils;
import java.io.File;
import java.io.FileNotFoundException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class PresetManager extends FileLibrary
{
	public static PresetManager instance;
	
	public FolderNode<PresetInfo> presetTree;

	
	public PresetManager(Storage storage, String subfolder, FieldNameSource.DefaultFieldNames fieldNames) throws IOException
	{
		super(storage, subfolder, fieldNames);
	}
	
	
	/**
	 * Copies the folder structure, keeping every subfolder, even one left empty, and only files
	 * whose label equals category; a null category keeps all files.
	 */
	@SuppressWarnings("unchecked")
	public static FolderNode filterTree(FileNode node, String category)
	{
		FolderNode folder = new FolderNode<>(node.file, (PresetInfo) node.delegate);
		for (FileNode child : (List<FileNode>) node.getChildren())
		{
			boolean dir = child.isDirectory();
			ArrayList children = folder.children;
			if (dir)
			{
				children.add(filterTree(child, category));
				continue;
			}
			if (category != null && !category.equals(((PresetInfo) child.delegate).label))
				continue;
			children.add(child);
		}
		return folder;
	}
	
	public static PresetManager getInstance(Storage storage) throws IOException
	{
		// Reused while its root path starts with the given storage's directory path; otherwise a
		// new instance with an empty tree replaces it.
		if (instance == null || !((Storage)instance.rootDir).dir.getAbsolutePath().startsWith(storage.dir.getAbsolutePath()))
		{
			instance = new PresetManager(storage, "presets", new PresetManagerSettings());
			instance.presetTree = new FolderNode<>(null);
			return instance;
		}
		else return instance;
	}

	
	public static DevsonObject readMeta(FileNode<?> container) throws FileNotFoundException
	{
		return new Devson().readFile(container.file);
	}
	
	@Override
	public final String getExtension()
	{
		return ".json";
	}
	
	@Override
	public final Metadata createItem(String filename, long timeStamp, String description, DevsonObject preset, DevsonObject data)
	{
		// Files without consoleMeta log a warning and yield null; a missing model reads as "N/A".
		DevsonObject consoleMeta = preset.getObject("consoleMeta");
		if (consoleMeta != null)
		{
			PresetInfo presetInfo = new PresetInfo();
			presetInfo.name = filename;
			presetInfo.timestamp = timeStamp;
			presetInfo.label = description;
			presetInfo.scope = preset.getInt(-1, "scope");
			presetInfo.model = consoleMeta.getString("model", "N/A");
			consoleMeta.getInt(-1, "id");
			return presetInfo;
		}
		else
		{
			Log2.warn("No console meta");
			return null;
		}
	}
	
	
	
	/**
	 * A directory is deleted recursively without checking the result; a file whose delete fails
	 * logs a warning and stays in the tree.
	 */
	public final void deletePreset(FileNode<PresetInfo> presetNode)
	{
		{
			File presetFile;
			if (presetNode.isDirectory())
			{
				presetFile = presetNode.file;
				FileUtils.deleteRecursively(presetFile);
			} else
			{
				presetFile = presetNode.file;
				if (!presetFile.delete())
				{
					Log2.warn("Could not delete file");
					return;
				}
			}
			presetTree.removeChild(presetNode);
		}
	}
	
	@SuppressWarnings("unchecked")
	public final FileNode<PresetInfo> findPreset(String filename, String label)
	{
		// Scans only the top level of the tree, matching both label and file name; an empty tree
		// is loaded first.
		if (presetTree.children.size() == 0)
			loadPresets(true);
		for(Iterator<FileNode<PresetInfo>> iterator = presetTree.children.iterator(); iterator.hasNext();)
		{
			FileNode node = iterator.next();
			{
				if (!node.isDirectory())
				{
					if (label.equals(((PresetInfo) node.delegate).label) && ((PresetInfo) node.delegate).name.equals(filename))
						return node;
				}
			}
		}
		return null;
	}
	

	public final FileNode<PresetInfo> findPresetByFile(String filename, String label)
	{
		FileNode<PresetInfo> container = null;
		// Only names ending in .json are resolved against the storage root; a missing file or a
		// different label gives null.
		if (filename.endsWith(".json"))
		{
			File presetFile = ((Storage)rootDir).file(filename);
			if (presetTree.children.size() == 0)
				loadPresets(true);
			container = presetTree.findByFile(presetFile);
			if (container == null || !label.equals(container.delegate.label))
				container = null;
		}
		
		return container;
	}
	
	
	/**
	 * Rescans the preset folder now, replacing the cached tree.
	 */
	@Override
	public final void refresh()
	{
		presetTree = scanFolder(((Storage) rootDir).dir, getExtension(), true);
	}
	
	public final FolderNode<PresetInfo> loadPresets(boolean flag)
	{
		// An empty tree counts as not loaded, so a folder with no presets is rescanned on each
		// call.
		if (presetTree.children.size() == 0)
			presetTree = scanFolder(((Storage) rootDir).dir, ".json", true);
		
		return presetTree;
	}
	
	public final PresetInfo importBundle(File bundle) throws FileNotFoundException
	{
		{
			// Copies the first .json file listed, as import-<current millis>.json, into the root,
			// and clears the tree so the next lookup rescans; null when nothing matches or bundle
			// is not a directory.
			File resolution[] = bundle.listFiles(new JsonPresetFilter());
			if (resolution != null && resolution.length != 0)
			{
				File files = resolution[0];
				File bundleFile = ((Storage) rootDir).file((new StringBuilder()).append("import-").append(System.currentTimeMillis()).append(".json").toString());
				FileUtils.copyFile(files, bundleFile);
				presetTree.children.clear();
				return (PresetInfo) loadFile(bundleFile);
			} else
			{
				Log2.warn("No files in bundle");
				return null;
			}
		}
	}
	
	public final void savePreset(DevsonObject preset, FileNode presetNode) throws FileNotFoundException
	{
		{
			// The new timestamp is set before writeMeta so the written file carries it; the item
			// is then reloaded from the written object.
			presetNode.delegate.setTimestamp(System.currentTimeMillis());
			writeMeta(presetNode.delegate, preset);
			((Devson) store).writeFile(preset, presetNode.file);
			presetNode.delegate = loadItem(preset, presetNode.file);
			presetTree.replaceNode(presetNode);
		}
	}
	
	public final FileNode<PresetInfo> createPreset(PresetModel model, String label, FileNode<PresetInfo> srcFile) throws FileException, FileNotFoundException
	{
		DevsonObject soundCoreObject = model.createMeta();
		PresetInfo info = model.find(label);
		writeMeta(info, soundCoreObject);

		String fileNameStr = info.label + "-" + label;
		DateFormat dateFormat = StringUtils.dateFormat;
		// Runs of non-word characters become "-", so "Vocal" and "Lead Vox 1" give
		// "Vocal-Lead-Vox-1"; an existing file of that name throws FileException.
		String fileName = fileNameStr.replaceAll("\\W+", "-");
		File file = new File(srcFile == null ? ((Storage) rootDir).dir : srcFile.file, Log2.concat(fileName, ".json"));
		if (file.exists() != false)
			throw new FileException("Item which such name does already exist");
		
		((Devson) store).writeFile(soundCoreObject, file);
		PresetInfo presetInfo = (PresetInfo) loadItem(soundCoreObject, file);
		FileNode<PresetInfo> fileNode = new FileNode<>(file, presetInfo);
		FolderNode<PresetInfo> lib = presetTree;
		if (srcFile == null)
			lib.children.add(fileNode);
		else lib.addChild(srcFile, fileNode);
		
		return fileNode;
	}
	
	public static final class PresetManagerSettings
		extends FieldNameSource.DefaultFieldNames
	{
		/**
		 * Adds consoleMeta and scope to the inherited field names.
		 */
		@Override
		public final String[] getFieldNames()
		{
			return ArrayUtils.concat(super.getFieldNames(), new String[] {"consoleMeta", "scope"});
		}
	}
}
