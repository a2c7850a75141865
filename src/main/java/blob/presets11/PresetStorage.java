package blob.presets11;

import blob.devson.DevsonException;
import blob.devson.DevsonObject;
import blob.library.VersionMismatchException;
import blob.settings7.SettingsException;
import blob.filetree.FileNode;
import java.io.FileNotFoundException;
import java.util.concurrent.TimeoutException;

/**
 * Contract for a preset store: apply a stored object with an update task, read a preset file's
 * meta, and reset.
 */
public interface PresetStorage
{
	void apply(DevsonObject object, TaskQueue.UpdateTask updateTask) throws PresetLoadException, DevsonException, VersionMismatchException, TimeoutException, SettingsException, InterruptedException;

	DevsonObject readPresetMeta(FileNode<PresetInfo> container) throws FileNotFoundException;
	
	void reset();
}
