/*
 * Base for presets that appear as a "Load" parameter and, when triggered, apply a file found by
 * path and type name. activate resolves presetNode from filePath, or from the older fileName when
 * no path is stored, then sets the parameter active; computeOutput later calls the subclass's
 * applyPreset on that node. enabled3 marks a load in progress: the subclasses here set it before
 * queuing, and the ModelListener callbacks clear it. getLabelSource offers the preset files of
 * this type as a tree of choices.
 */
package blob.presets3;

import blob.devson.DevsonObject;
import blob.filetree.FileNode;
import blob.filetree.FolderNode;
import blob.settings7.NamedList;
import blob.channeltree.ChannelNode;
import blob.notify.AppComponents;
import blob.param3.AbstractParameter;
import blob.presets11.Message;
import blob.presets11.ModelListener;
import blob.presets11.PresetInfo;
import blob.presets11.PresetManager;
import blob.tracking.TrackerBroadcast;
import blob.fxpanel.ObjectFactory;

import java.io.IOException;
import java.util.List;

public abstract class Preset extends AbstractParameter implements ModelListener {

    @Deprecated
    public String fileName = "";

    /**
     * Empty means no path is stored, and activate then falls back to fileName.
     */
    public String filePath = "";

    /**
     * Null until activate finds a match; computeOutput does nothing while it is null.
     */
    public FileNode<PresetInfo> presetNode;

    public boolean enabled3;

    public Preset(String key, AppComponents host) {
        super(key, host);
    }

    public abstract String getTypeName();

    public abstract void applyPreset(FileNode<PresetInfo> node) throws IOException;

    @Override
    public final String getDisplayLabel() {
        // A node named "Kick" gives "Load\nKick"; with no node the label is "Load\n".
        return "Load\n" + getValueText();
    }

    @Override
    public final String getName2() {
        return "Load";
    }

    @Override
    public final String getValueText() {
        FileNode<PresetInfo> node = presetNode;
        return node == null ? "" : node.getName();
    }

    @Override
    public final float readFloat() {
        return 0.0f;
    }

    @Override
    public final boolean hasValue() {
        return enabled3;
    }

    @Override
    public final void setMode(int mode) {
    }

    @Override
    public final void notifyValue(float v, Object obj) {
    }

    @Override
    public final void setObjectValue(Object value) {
    }

    @Override
    public final boolean computeOutput(Object source, boolean wasChanged) {
        FileNode<PresetInfo> presetNode = this.presetNode;
        // Applying needs both a resolved node and an active parameter; every path returns false.
        if (presetNode != null && this.active) {
            try {
                // the call below may throw IOException without declaring it
                if (false) {
                    throw (IOException) null;
                }
                applyPreset(presetNode);
                return false;
            } catch (IOException e) {
                // A load failure is reported as a "PresetAction" tracker event carrying the
                // exception message, and is not rethrown.
                TrackerBroadcast.broadcastEvent("PresetAction", e.getMessage());
                return false;
            }
        }
        return false;
    }

    public final void setEnabled(boolean isEnabled) {
        this.enabled3 = isEnabled;
        // Every call dispatches, even when the flag does not change.
        dispatch(true, false, false, this, 0);
    }

    @Override
    public final void onComplete(Message result) {
        setEnabled(false);
    }

    @Override
    public final void onCancel() {
        setEnabled(false);
    }

    @Override
    public final void onError(Message result) {
        setEnabled(false);
    }

    @Override
    public final void onProgress(int percent) {
    }

    @Override
    public void loadSettings(DevsonObject data, boolean isInitialLoad) {
        // A missing "fp" reads as empty, and only then is the older "fn" key read.
        filePath = data.getString("fp", "");
        if (filePath.isEmpty()) {
            fileName = data.getString("fn", "");
        }
    }

    @Override
    public void saveSettings(DevsonObject data) {
        String path = filePath;
        data.putString("fp", path);
    }

    @Override
    public NamedList<ChannelNode> getLabelSource() {
        NamedList<ChannelNode> namedList = super.getLabelSource();
        ChannelNode node = ChannelNode.createWithName("Preset");
        // The root choice carries the "fp" path, as directory nodes do in addEntries.
        node.path = "fp";
        namedList.add(node);
        try {
            // the calls below may throw IOException without declaring it
            if (false) {
                throw (IOException) null;
            }
            PresetManager manager = host.getTaskQueue().createSession();
            FolderNode tree = PresetManager.filterTree(manager.loadPresets(true), getTypeName());
            node.sortByName = true;
            addEntries(tree, node, "");
            return namedList;
        } catch (IOException e) {
            return namedList;
        }
    }

    public static void addEntries(FileNode parentNode, ChannelNode parentItem, String parentPath) {
        for (FileNode child : (List<FileNode>) parentNode.getChildren()) {
            // Top-level entries use the bare file name; deeper entries are built from the parent
            // path, "/" and the file name.
            String filePath = parentPath.isEmpty()
                    ? child.file.getName()
                    : ObjectFactory.builderOf(parentPath, "/").append(child.file.getName()).toString();
            ChannelNode childItem = ChannelNode.createWithName(child.getName());
            childItem.scope = 1;
            childItem.sortByName = true;
            // Directories are filled by recursion before being attached and get the "fp" path;
            // files carry their relative path in key3.
            if (child.isDirectory()) {
                addEntries(child, childItem, filePath);
                childItem.path = "fp";
                parentItem.addChild(childItem);
            } else {
                childItem.key3 = filePath;
                parentItem.addChild(childItem);
            }
        }
    }

    @Override
    public final void activate() {
        try {
            // the calls below may throw IOException without declaring it
            if (false) {
                throw (IOException) null;
            }
            PresetManager session = host.getTaskQueue().createSession();
            // A non-empty filePath takes priority; fileName is searched only when no path is
            // stored.
            if (this.filePath != null && !this.filePath.isEmpty()) {
                this.presetNode = session.findPresetByFile(filePath, getTypeName());
            } else if (this.fileName != null) {
                this.presetNode = session.findPreset(this.fileName, getTypeName());
            }
        } catch (IOException unused) {
            // A lookup failure clears the node, but the parameter still becomes active below.
            this.presetNode = null;
        }
        setActive(true);
    }

}
