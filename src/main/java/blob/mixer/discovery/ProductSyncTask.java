/*
 * Runs a console sync on a thread of its own, and when fire is invoked it fails with a message
 * naming the stage stored in waitState. startSync empties the shared cache and starts a TaskRunner
 * over this task. applyProductActivations collects the ids of products whose status is "activated"
 * from a parsed reply. It keeps only the matching entries of two fixed BusDescriptor groups in
 * catalog, then refreshes the option lists of the peqModel and compModel curves on models.
 * walkSettingsTree walks nested "values" and "children" objects depth-first and hands every leaf
 * to projectsSource through the one reused pendingEntry.
 */
package blob.mixer.discovery;

import blob.channel.TaskRunner;
import blob.devson.DevsonValue;
import blob.devson.DevsonObject;
import blob.devson.Devson;
import blob.layout5.BusDescriptor;
import blob.layout5.MixerLayout;
import blob.messages.FileData;
import blob.messages.KeyValue;
import blob.mixsession.MixerBase;
import blob.mackie.ChannelParams;
import blob.preset2.SceneList;
import blob.d5.SteppedSlider;
import blob.handlers.ParamFactory;
import blob.sync2.SyncController;
import blob.text.Strings;
import blob.util2.ArrayUtils;
import blob.value.TypedValue;
import lombok.SneakyThrows;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Background sync with the console. On timeout it reports the step it was
 * waiting for; it also applies product activations and walks settings trees.
 */
public final class ProductSyncTask extends SyncController {

    public final ConsoleSession extensionsSource;
    public final ParamUpdateHandler projectsSource;

    public MixerBase<?> mixer;
    public SceneList pluginHost;
    public MixerLayout catalog;
    /**
     * catalog and models must be set before applyProductActivations runs, because it dereferences
     * both.
     */
    public ChannelParams models;
    /**
     * The one event object passed to projectsSource.resolve for every leaf. Its name and value are
     * overwritten on each step, so a receiver sees only the current leaf's data.
     */
    public final TypedValue pendingEntry = new TypedValue();
    /**
     * Emptied at the start of every startSync.
     */
    public final HashMap cache = new HashMap();

    /**
     * scenesLoaded and scenesTotal are read only to build the stage-3 timeout label.
     */
    public int scenesLoaded = 0;
    public int scenesTotal = 0;
    // 0=extensions, 1=parsing state, 2=projects, 3=scenes
    public int waitState = 0;

    public ProductSyncTask(
            ConsoleSession extensionsSource,
            ParamUpdateHandler projectsSource) {
        super(10000);
        this.extensionsSource = extensionsSource;
        this.projectsSource = projectsSource;
    }

    // ------------------------------------------------------------------
    // Static helpers (pure)
    // ------------------------------------------------------------------

    /**
     * Parse a JSON file list reply. Each object in its "files" array gives
     * a name and a title; an unreadable reply yields an empty list.
     */
    @SneakyThrows
    public static java.util.ArrayList parseFileList(FileData fileData) {
        KeyValue entry;
        java.util.ArrayList result = new java.util.ArrayList();
        DevsonObject root;
        try {
            // Exactly fileData.totalSize bytes are read and decoded as UTF-8.
            root = new Devson().parse(fileData.buffer.readFixedString((int) fileData.totalSize, StandardCharsets.UTF_8));
        } catch (RuntimeException ignored) {
            // A RuntimeException from reading or parsing yields the empty list. Checked exceptions
            // are not caught here and escape undeclared through @SneakyThrows.
            return result;
        }
        // A reply without a "files" array uses the empty default, so the result stays empty. A
        // missing name or title leaves null in that entry's key or value.
        for (DevsonObject file : root.getObjects("files", new DevsonObject[0])) {
            entry = new KeyValue();
            entry.key = file.getString("name", null);
            entry.value = file.getString("title", null);
            result.add(entry);
        }
        return result;
    }

    // ------------------------------------------------------------------
    // SyncController
    // ------------------------------------------------------------------

    @Override
    public final void fire() {
        String label;
        switch (waitState) {
            case 0: label = "extensions"; break;
            case 1: label = "parsing state"; break;
            case 2: label = "projects"; break;
            // With scenesLoaded 4 and scenesTotal 10 the message becomes "Timeout while waiting
            // for scenes 4/10".
            case 3: label = "scenes " + scenesLoaded + "/" + scenesTotal; break;
            // Any other waitState gives an empty label, so the message ends after "for ".
            default: label = ""; break;
        }
        fail("Timeout while waiting for ".concat(label));
    }

    /**
     * Does nothing; this task has no waiters to wake here.
     */
    @Override
    public final void wakeWaiters() {}

    @Override
    public final void startSync() {
        // Cleared before the worker starts, so a new run does not see entries from an earlier one.
        cache.clear();
        // Returns at once; the TaskRunner holding this task does its work on the new thread named
        // "sync".
        new Thread(new TaskRunner(2, this), "sync").start();
    }

    public final void applyProductActivations(DevsonValue response) {
        DevsonObject product;
        String status;
        DevsonValue products;
        ArrayList items;
        Object obj;
        ArrayList activationGroups = new ArrayList();
        // Only top-level elements that are DevsonObjects with a "products" array are scanned; all
        // other elements are skipped.
        ArrayList groups = response.values;
        int groupLen = groups.size();
        int groupIdx = 0;
        while (groupIdx < groupLen) {
            obj = groups.get(groupIdx);
            ++groupIdx;
            if (!(obj instanceof DevsonObject)) continue;
            DevsonObject group = (DevsonObject)obj;
            products = group.getValues("products");
            if (products == null) continue;
            items = products.values;
            int itemLen = items.size();
            int itemIdx = 0;
            while (itemIdx < itemLen) {
                obj = items.get(itemIdx);
                ++itemIdx;
                if (!(obj instanceof DevsonObject)) continue;
                product = (DevsonObject)obj;
                // An activated product with no id adds "", and repeated ids are simply added
                // again.
                String productId = product.getString("id", "");
                status = product.getString("status", "");
                if (!status.equals("activated")) continue;
                activationGroups.add(productId);
            }
        }
        // Cleared first, so afterwards catalog holds only activated descriptors, and a reply with
        // no activated products leaves it empty.
        catalog.items.clear();
        for (BusDescriptor bundle : ArrayUtils.concat(ArrayUtils.concat(new BusDescriptor[0],
                new BusDescriptor[]{new BusDescriptor("presonus.fatcomp.britcomp", 3, "Brit"), new BusDescriptor("presonus.fatcomp.classiccomp", 4, "Classic"), new BusDescriptor("presonus.fatcomp.comp160", 5, "160"), new BusDescriptor("presonus.fatcomp.everest100", 6, "Everest C100A"), new BusDescriptor("presonus.fatcomp.fc670", 7, "FC-670"), new BusDescriptor("presonus.fatcomp.rc500", 9, "RC-500"), new BusDescriptor("presonus.fatcomp.thetubep1b", 8, "Tube CB"), new BusDescriptor("presonus.fatcomp.vt1", 10, "VT1")}),
                new BusDescriptor[]{new BusDescriptor("presonus.fateq.alpine550", 3, "Alpine EQ-550"), new BusDescriptor("presonus.fateq.baxandall", 4, "Baxandall"), new BusDescriptor("presonus.fateq.rc500", 8, "RC-500"), new BusDescriptor("presonus.fateq.solar69", 5, "Solar 69"), new BusDescriptor("presonus.fateq.thetube", 6, "Tube EQ"), new BusDescriptor("presonus.fateq.vintage3", 7, "Vintage 3-Band"), new BusDescriptor("presonus.fateq.vt1", 9, "VT1")})) {
            // Matching compares bundle.name exactly against the collected ids, and the result
            // follows the order of the fixed arrays, not the reply. For example, if one id from
            // the first group is activated, catalog.items ends with that single descriptor.
            if (!activationGroups.contains(bundle.name)) continue;
            this.catalog.items.add(bundle);
        }
        // Both curves get fresh options after catalog is refilled. The casts require each curve to
        // be a SteppedSlider.
        ChannelParams params = this.models;
        ((SteppedSlider) params.getCurve("peqModel")).setOptions(params.createEqModel().options);
        ((SteppedSlider) params.getCurve("compModel")).setOptions(params.createCompModel().options);
    }

    public final void walkSettingsTree(DevsonObject node, String path) {
        DevsonObject childNode;
        String newPath;
        TypedValue event;
        ArrayList arr;
        // Leaves under "values" are emitted before the walk recurses into "children".
        DevsonObject values = node.getObject("values");
        if (values != null) {
            for (Map.Entry<String, DevsonValue> entry : values) {
                // The leaf name is path followed directly by the key, with no separator added
                // here. For example, path "" and key "gain" give "gain".
                String leafName = Strings.builderOf(path).append(entry.getKey()).toString();
                event = this.pendingEntry;
                event.name = leafName;
                arr = entry.getValue().values;
                // Only the first element of each value array is passed on. An empty array makes
                // ArrayList.get throw IndexOutOfBoundsException.
                event.value = arr.get(0);
                this.projectsSource.resolve(event);
            }
        }
        if ((childNode = node.getObject("children")) != null) {
            for (Map.Entry<String, DevsonValue> entry : childNode) {
                // ParamFactory.concat combines the current path, the child key and "/" into the
                // child's path.
                newPath = ParamFactory.concat(Strings.builderOf(path), entry.getKey(), "/");
                // Descends only into the first object of each child's value, so recursion depth
                // equals tree depth.
                this.walkSettingsTree(entry.getValue().getObject(0), newPath);
            }
        }
    }
}
