/*
 * Holds the custom layouts, the channel-strip presets with a matching item list for each, and the
 * layout themes, and reads or writes all of them as one Devson document under the keys "layouts",
 * "chStripSettings", "themes" and "modelVersion". readFrom clears everything, then loads presets
 * first, then themes (whose rules also become stylesheet fallback rules), then layouts, and
 * finally runs the migration passes, writing the file back only when something changed. findItem
 * and getNames search both orientation element lists of every layout. Behavior values mark special
 * layout roles, and several methods take a behavior away from other layouts when a layout claims
 * it.
 */
package org.dranevik.mixingstation.gdx.app.customization.layout;

import blob.netheader.AppConfigurator;
import blob.f0.Dimens;
import blob.gainmix.ViewModelWrapper;
import blob.devson.DevsonException;
import blob.devson.DevsonObject;
import blob.devson.DevsonValue;
import blob.devson.DevsonSerializer;
import blob.devson.Devson;
import blob.devson.Populator;
import blob.widgets2.GroupWidget;
import blob.css.Stylesheet;
import blob.mixer9.Element;
import blob.mixer9.ElementList;
import blob.geom.Vec2;
import blob.param3.AbstractParameter;
import blob.layouts3.LayoutProvider;
import blob.license.UsbNetUtils;
import blob.a3.CoreUtils;
import blob.util2.StringUtils;
import blob.handlers.ParamFactory;
import blob.handlers.DataFactory;
import blob.storage2.Storage;
import blob.grid.LabelBinding;
import blob.exception.StreamException;
import blob.e4.LruCache;
import blob.ui3.Widget;
import blob.preset3.PresetSource;
import blob.settings7.Token;
import blob.notify.MixService;
import blob.catalog.Catalog;
import blob.catalog.ChannelInfo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.dranevik.mixingstation.core.settings.channelstrip.ChannelStripPreset;
import org.dranevik.mixingstation.core.settings.channelstrip.GlobalChannelStripsConfig;
import org.dranevik.mixingstation.gdx.app.customization.chs.ChannelStripItems;
import lombok.SneakyThrows;

public final class CustomLayoutManager implements PresetSource, Catalog {
    /**
     * Ordered list of layouts; findLayoutById and findLayoutByBehavior return the first match in
     * this order, and writeTo saves layouts in this order.
     */
    public final ArrayList<CustomLayout> layouts;
    public final MixService context;
    public final GlobalChannelStripsConfig globalConfig;
    /**
     * Keyed by preset uuid; channelStripItems uses the same keys, and both maps are filled
     * together in readFrom and pruned together in removeUnusedPresets.
     */
    public final HashMap<String, ChannelStripPreset> presets;
    public final HashMap<String, ChannelStripItems> channelStripItems;
    /**
     * Wraps this manager; readFrom uses it to build template layouts from a "tid" and reads its
     * delegate back as the owning manager for ordinary layouts.
     */
    public final ViewModelWrapper layoutLookup;
    /**
     * LayoutTheme objects; readFrom also copies their rules into the shared stylesheet's fallback
     * rules, so the two are rebuilt together.
     */
    public final ArrayList themes;

    public CustomLayoutManager(MixService context, GlobalChannelStripsConfig globalConfig) {
        this.layouts = new ArrayList<>();
        this.presets = new HashMap<>();
        this.channelStripItems = new HashMap<>();
        this.themes = new ArrayList();
        this.context = context;
        this.globalConfig = globalConfig;
        this.layoutLookup = new ViewModelWrapper(this);
    }

    @Override
    public final boolean isDirty() {
        return !this.layouts.isEmpty();
    }

    @Override
    public final void reset() {
        // Removes each layout that was present on entry, so the list ends empty; unlike clearAll,
        // it leaves presets, channel-strip items and the layouts' element lists untouched.
        ArrayList iteratorSnapshot = new ArrayList(this.layouts);
        int n = iteratorSnapshot.size();
        for (int i = 0; i < n; ++i) {
            this.layouts.remove((CustomLayout)iteratorSnapshot.get(i));
        }
    }

    @Override
    public final List<String> getNames() {
        ArrayList<String> result = new ArrayList<>();
        ArrayList layoutList = this.layouts;
        int n = layoutList.size();
        for (int i = 0; i < n; ++i) {
            CustomLayout layout = (CustomLayout)layoutList.get(i);
            List portraitNames = layout.portraitItems.collectAllowedActions();
            List landscapeNames = layout.landscapeItems.collectAllowedActions();
            ((ArrayList)portraitNames).addAll(landscapeNames);
            result.addAll(portraitNames);
        }
        return result;
    }

    @Override
    public final ChannelInfo findItem(String key) {
        for (CustomLayout layout : this.layouts) {
            ChannelInfo found = null;
            ElementList portraitChannels = layout.portraitItems;
            ElementList landscapeChannels = layout.landscapeItems;
            Element element = landscapeChannels.findElementByUuid(key);
            if (null == element && null == (element = portraitChannels.findElementByUuid(key))) {
                AbstractParameter axisProperty = landscapeChannels.findActionByUuid(key);
                if (null != axisProperty || (axisProperty = portraitChannels.findActionByUuid(key)) != null) {
                    found = axisProperty;
                }
            } else {
                found = element;
            }
            if (found != null) {
                return found;
            }
        }
        for (ChannelStripItems channelStripItems : this.channelStripItems.values()) {
            ChannelInfo info = channelStripItems.findItem(key);
            if (info == null) continue;
            return info;
        }
        return null;
    }

    public final void addLayout(CustomLayout layout) {
        this.layouts.add(layout);
    }

    @SneakyThrows
    public final CustomLayout duplicateLayout(CustomLayout original) {
        // The copy gets a fresh random id and the original's name plus "-copy", e.g. "Main"
        // becomes "Main-copy", and its content comes from the original's serialized config rather
        // than from its element objects.
        CustomLayout dupe = new CustomLayout(this, StringUtils.randomUuid(), ParamFactory.concat(new StringBuilder(), original.settings.name, "-copy"));
        dupe.load(original.toConfig(), this.context);
        ElementList elementList;
        // Behavior 0 keeps the copy from sharing a special role with the original.
        dupe.settings.behavior = 0;
        elementList = dupe.landscapeItems;
        ArrayList<Element> managedElements = (ArrayList<Element>)elementList.items;
        for (Element element : managedElements) {
            element.reset();
        }
        elementList = dupe.portraitItems;
        managedElements = (ArrayList<Element>)elementList.items;
        for (Element element : managedElements) {
            element.reset();
        }
        // The copy goes to the end of the list, after the original.
        this.addLayout(dupe);
        return dupe;
    }

    public final CustomLayout findLayoutById(String layoutId) {
        ArrayList layoutList = this.layouts;
        int n = layoutList.size();
        int index = 0;
        while (index < n) {
            CustomLayout layout = (CustomLayout)layoutList.get(index);
            if (layout.id.equals(layoutId)) {
                return layout;
            }
            ++index;
        }
        return null;
    }

    /**
     * Passing 0 returns the first layout that has no special role, since 0 is the value used for
     * ordinary layouts.
     */
    public final CustomLayout findLayoutByBehavior(int behavior) {
        ArrayList layoutList = this.layouts;
        int n = layoutList.size();
        int index = 0;
        while (index < n) {
            CustomLayout layout = (CustomLayout)layoutList.get(index);
            if (layout.settings.behavior == behavior) {
                return layout;
            }
            ++index;
        }
        return null;
    }

    /**
     * Element lists are emptied before the layouts are dropped; themes are not touched here, which
     * is why readFrom clears them separately.
     */
    public final void clearAll() {
        ArrayList layoutList = this.layouts;
        int n = layoutList.size();
        for (int i = 0; i < n; ++i) {
            CustomLayout layout = (CustomLayout)layoutList.get(i);

            layout.portraitItems.clear();
            layout.landscapeItems.clear();
        }
        layoutList.clear();
        this.channelStripItems.clear();
        this.presets.clear();
    }

    // Fills in absolute positions and sizes for layouts whose elements only carry relative geometry
    public final boolean resolveOrientations() throws DevsonException {
        boolean needsRewrite = false;
        ArrayList iteratorSnapshot = new ArrayList(this.layouts);
        int layoutCount = iteratorSnapshot.size();
        nextLayout:
        for (int i = 0; i < layoutCount; ++i) {
            CustomLayout layout = (CustomLayout)iteratorSnapshot.get(i);
            ElementList landscapeItems = layout.landscapeItems;
            ElementList portraitItems = layout.portraitItems;
            CustomLayoutSettings settings = layout.settings;
            int landscapeCount = ((ArrayList)landscapeItems.items).size();
            ArrayList managedElements = (ArrayList)portraitItems.items;
            // Layouts whose two lists differ in length are left as they are.
            if (landscapeCount == managedElements.size()) {
                boolean hasRelative = false;
                boolean hasLabelRelative = false;
                int portraitCount = managedElements.size();
                for (int j = 0; j < portraitCount; ++j) {
                    Element item = (Element)managedElements.get(j);
                    Vec2 size = item.size;
                    Vec2 labelRelativeSize = item.labelRelativeSize;
                    // A single portrait element with a non-zero absolute width and height means
                    // the layout already has absolute geometry, so the whole layout is skipped.
                    if (size.x != 0.0f && size.y != 0.0f) {
                        continue nextLayout;
                    }
                    Vec2 relativeSize = item.relativeSize;
                    // An element with neither a usable relative size nor a usable label-relative
                    // size cannot be migrated; the exception ends the whole pass, so layouts
                    // earlier in the loop keep their changes while readFrom skips the rewrite.
                    if ((relativeSize.x == 0.0f || relativeSize.y == 0.0f) && (labelRelativeSize.x == 0.0f || labelRelativeSize.y == 0.0f)) {
                        settings.orientationMode = 1;
                        throw new DevsonException();
                    }
                    Vec2 relativePosition = item.relativePosition;
                    if ((relativePosition.x != 0.0f || relativePosition.y != 0.0f) && relativeSize.x != 0.0f && relativeSize.y != 0.0f) {
                        hasRelative = true;
                    }
                    Vec2 labelRelativePosition = item.labelRelativePosition;
                    if ((labelRelativePosition.x != 0.0f || labelRelativePosition.y != 0.0f) && labelRelativeSize.x != 0.0f && labelRelativeSize.y != 0.0f) {
                        hasLabelRelative = true;
                    }
                }
                // Any layout that carried relative geometry of either kind makes the caller save
                // the file again.
                needsRewrite |= hasRelative | hasLabelRelative;
                // When both kinds exist, both orientations are kept: portrait elements take
                // relativePosition and relativeSize, and landscape elements take the
                // label-relative pair. An element with legacyVisibility 1 is dropped from the
                // portrait list, and one with 2 from the landscape list.
                if (hasRelative && hasLabelRelative) {
                    settings.orientationMode = 1;
                    Iterator iterator = managedElements.iterator();
                    while (iterator.hasNext()) {
                        Element element = (Element)iterator.next();
                        if (element.legacyVisibility == 1) {
                            iterator.remove();
                            continue;
                        }
                        element.position.set(element.relativePosition);
                        element.size.set(element.relativeSize);
                    }
                    iterator = ((ArrayList)layout.landscapeItems.items).iterator();
                    while (iterator.hasNext()) {
                        Element element = (Element)iterator.next();
                        if (element.legacyVisibility == 2) {
                            iterator.remove();
                            continue;
                        }
                        element.position.set(element.labelRelativePosition);
                        element.size.set(element.labelRelativeSize);
                    }
                } else if (hasLabelRelative || hasRelative) {
                    // With only one kind present, only the list that getItemsFor(0) returns is
                    // kept, and the other list is emptied.
                    ElementList sel = layout.getItemsFor(0);
                    ElementList[] lists = {portraitItems, layout.landscapeItems};
                    for (int j = 0; j < 2; ++j) {
                        ElementList list = lists[j];
                        if (sel != list) {
                            list.clear();
                        }
                    }
                    settings.orientationMode = 0;
                    // Exactly one of hasRelative and hasLabelRelative is true here, and it picks which
                    // relative pair becomes the absolute geometry.
                    if (hasRelative) {
                        ArrayList items = (ArrayList)sel.items;
                        int count = items.size();
                        for (int j = 0; j < count; ++j) {
                            Element item = (Element)items.get(j);
                            item.position.set(item.relativePosition);
                            item.size.set(item.relativeSize);
                        }
                    } else {
                        ArrayList items = (ArrayList)sel.items;
                        int count = items.size();
                        for (int j = 0; j < count; ++j) {
                            Element item = (Element)items.get(j);
                            item.position.set(item.labelRelativePosition);
                            item.size.set(item.labelRelativeSize);
                        }
                    }
                }
            }
        }
        return needsRewrite;
    }

    public final boolean removeUnusedPresets() {
        // Collects every preset uuid referenced by any element of any layout, in both orientations
        // and inside nested groups, then drops each preset that nobody references. For example,
        // with presets a and b and only a referenced, b and its items are removed and true is
        // returned.
        HashSet<String> presetRefs = new HashSet<>();
        ArrayList layoutList = this.layouts;
        int n = layoutList.size();
        boolean dirty = false;
        for (int i = 0; i < n; ++i) {
            CustomLayout layout = (CustomLayout)layoutList.get(i);
            ArrayList all = new ArrayList((ArrayList)layout.portraitItems.items);
            all.addAll((ArrayList)layout.landscapeItems.items);
            int elementCount = all.size();
            for (int j = 0; j < elementCount; ++j) {
                CustomLayoutManager.collectChStripIds((Element)all.get(j), presetRefs);
            }
        }
        Iterator iterator = this.presets.keySet().iterator();
        while (iterator.hasNext()) {
            String uuid = (String)iterator.next();
            if (presetRefs.contains(uuid)) continue;
            iterator.remove();
            this.channelStripItems.remove(uuid);
            dirty = true;
        }
        return dirty;
    }

    /**
     * Groups recurse into their members and add no id of their own; a leaf adds its
     * "chStripSetting" property when present.
     */
    public static void collectChStripIds(Element element, HashSet<String> presetRefs) {
        if (element instanceof GroupWidget) {
            GroupWidget group = (GroupWidget)element;
            ArrayList members = group.members;
            int n = members.size();
            for (int i = 0; i < n; ++i) {
                Element sub = (Element)members.get(i);
                CustomLayoutManager.collectChStripIds(sub, presetRefs);
            }
        } else {
            String uuid = element.writeProperties().getString("chStripSetting", null);
            if (uuid != null) {
                presetRefs.add(uuid);
            }
        }
    }

    @Override
    public final void readFrom(File file) throws IOException {
        Stylesheet styleSheet = Widget.scratchVector.stylesheet;
        // The stylesheet's rule cache is replaced before loading, so cached results from the
        // previous themes are discarded.
        styleSheet.ruleCache = new LruCache();
        this.clearAll();
        // An empty file gets the defaults from provider 0 and is not written back.
        if (file.length() == 0L) {
            this.createDefaultLayouts(0);
            return;
        }
        DevsonObject root = Storage.loadFile(file, ".layouts", new LabelBinding());
        // Files without a version read as 0; writeTo always stores 2, and files at version 1 get
        // autoLayoutMode turned off for every preset.
        int fileVersion = root.getInt(0, "modelVersion");
        try {
            boolean needsRewrite;
            DevsonObject[] channelStripDataArray = root.getObjects("chStripSettings", new DevsonObject[0]);
            int m = channelStripDataArray.length;
            for (int i = 0; i < m; ++i) {
                DevsonObject devsonObject = channelStripDataArray[i];
                ChannelStripPreset preset = new ChannelStripPreset(this.globalConfig);
                Populator.populate(devsonObject, preset, false);
                String uuid = preset.uuid;
                // Presets without a uuid are skipped and get no item list.
                if (uuid == null) continue;
                if (fileVersion == 1) {
                    preset.settings.autoLayoutMode = false;
                }
                this.presets.put(uuid, preset);
                this.channelStripItems.put(preset.uuid, new ChannelStripItems(preset.settings, this.context));
            }
            // The fallback rules become exactly the rules of the themes in this file, in file
            // order.
            ArrayList fallbackRules = Widget.scratchVector.stylesheet.fallbackRules;
            fallbackRules.clear();
            this.themes.clear();
            for (DevsonObject devsonObject : root.getObjects("themes", new DevsonObject[0])) {
                LayoutTheme layoutTheme = new LayoutTheme();
                layoutTheme.fromCss(devsonObject);
                fallbackRules.addAll(layoutTheme.rules);
                this.themes.add(layoutTheme);
            }
            HashSet<String> seenLayoutIds = new HashSet<String>();
            needsRewrite = false;
            DevsonObject[] layoutDataArray = root.getObjects("layouts", new DevsonObject[0]);
            m = layoutDataArray.length;
            for (int i = 0; i < m; ++i) {
                DevsonObject configObject = layoutDataArray[i];
                String layoutId = configObject.getString("id", null);
                String name = configObject.getString("name", "");
                // "tid" defaults to -1, which marks a layout that is not built from a template;
                // entries without an id are skipped whatever their tid.
                int templateId = configObject.getInt(-1, "tid");
                if (layoutId == null) continue;
                // A template layout is rebuilt from its tid, and only its settings come from the
                // file; template ids are not entered in seenLayoutIds.
                if (templateId != -1) {
                    CustomLayout layout = this.layoutLookup.createLayout(templateId);
                    layout.id = layoutId;
                    CustomLayoutSettings settings = layout.settings;
                    Populator.populate(configObject, settings, false);
                    this.addLayout(layout);
                    continue;
                }
                // The random uuid given to the constructor is replaced by the stored id on the
                // next lines.
                CustomLayout layout = new CustomLayout((CustomLayoutManager)this.layoutLookup.delegate, StringUtils.randomUuid(), name);
                CustomLayoutSettings settings = layout.settings;
                layout.id = layoutId;
                // The ids "mixer" and "startup" are mapped to behaviors 1 and 2, and the file is
                // marked for rewriting.
                if ("mixer".equals(layoutId)) {
                    settings.behavior = 1;
                    needsRewrite = true;
                } else if ("startup".equals(layoutId)) {
                    settings.behavior = 2;
                    needsRewrite = true;
                }
                layout.load(configObject, this.context);
                // A second non-template layout with an id already seen gets a fresh random id, so
                // non-template ids stay unique.
                if (!seenLayoutIds.add(layout.id)) {
                    layout.id = StringUtils.randomUuid();
                }
                this.addLayout(layout);
            }
            try {
                boolean rewrite = needsRewrite;
                rewrite |= this.resolveOrientations();
                // Pruning runs only when the file held more than 30 preset entries, e.g. 31,
                // counting entries that were skipped for having no uuid.
                if (channelStripDataArray.length > 30) {
                    rewrite |= this.removeUnusedPresets();
                }
                if (rewrite) {
                    // The rewrite stores the migrated state and modelVersion 2, so the same
                    // migration does not run again on the next load.
                    this.writeTo(file);
                }
            }
            catch (DevsonException exception) {
                // a layout that cannot be migrated leaves the file unchanged
            }
            return;
        }
        catch (NullPointerException | IOException exception) {
            // Nothing from a partly loaded file stays in memory. On the DevsonException path the
            // state is cleared as well.
            this.clearAll();
            exception.printStackTrace();
            throw new StreamException("Could not load config");
        }
        catch (DevsonException exception) {
            this.clearAll();
            this.themes.clear();
            throw new StreamException("Could not load config: " + exception.getMessage());
        }
    }

    /**
     * Indexes 0 to 3 pick a layout provider. Provider layouts are added unless a layout with the
     * same id already exists, and every non-zero behavior they carry is reserved, even for layouts
     * that were not added. A non-template layout holding a reserved behavior is reset to 0; for
     * example, if a provider layout has behavior 1, a user layout with behavior 1 loses it.
     */
    public final LayoutProvider createDefaultLayouts(int providerIndex) {
        LayoutProvider provider;
        // Existing template layouts are removed first, even when providerIndex is out of range and
        // null is returned.
        Iterator iterator = this.layouts.iterator();
        while (iterator.hasNext()) {
            CustomLayout userLayout = (CustomLayout)iterator.next();
            CustomLayoutSettings settings = userLayout.settings;
            if (!settings.isTemplate()) continue;
            iterator.remove();
        }
        // The provider builds its layouts through a fresh wrapper around this manager, not through
        // layoutLookup.
        ViewModelWrapper loader = new ViewModelWrapper(this);
        switch (providerIndex) {
            case 0: {
                provider = new Dimens();
                break;
            }
            case 1: {
                provider = new UsbNetUtils();
                break;
            }
            case 2: {
                provider = new AppConfigurator();
                break;
            }
            case 3: {
                provider = new CoreUtils();
                break;
            }
            default: {
                return null;
            }
        }
        List<CustomLayout> layouts = provider.createLayouts(loader);
        ArrayList takenBehaviors = new ArrayList();
        for (CustomLayout layout : layouts) {
            int behavior = layout.settings.behavior;
            if (behavior != 0) {
                takenBehaviors.add(behavior);
            }
            if (this.findLayoutById(layout.id) != null) continue;
            this.addLayout(layout);
        }
        ArrayList allLayouts = this.layouts;
        int n = allLayouts.size();
        for (int j = 0; j < n; ++j) {
            CustomLayoutSettings settings = ((CustomLayout)allLayouts.get(j)).settings;
            if (settings.isTemplate()) continue;
            if (!takenBehaviors.contains(settings.behavior)) continue;
            settings.behavior = 0;
        }
        return provider;
    }

    /**
     * Clears the behavior on every layout holding it except exclude, which is matched by
     * reference; a null exclude clears it everywhere.
     */
    public final void clearOtherBehavior(int behavior, CustomLayout exclude) {
        CustomLayout layout;
        CustomLayoutSettings settings;
        ArrayList layoutList = this.layouts;
        int n = layoutList.size();
        for (int i = 0; i < n; ++i) {
            layout = (CustomLayout)layoutList.get(i);
            if (layout == exclude || (settings = layout.settings).behavior != behavior) continue;
            settings.behavior = 0;
        }
    }

    @Override
    public final String[] getKeys() {
        return new String[]{"layouts.json", "layouts.layouts"};
    }

    @Override
    public final Token getMetadata() {
        return new Token(1, "Layouts");
    }

    @Override
    public final void writeTo(File file) throws IOException {
        if (!file.exists() && !file.createNewFile()) {
            DataFactory.throwIoException(file.getName(), "Could not create file: ");
            return;
        }
        DevsonObject root = new DevsonObject();
        DevsonValue layoutsArray = new DevsonValue();
        ArrayList<CustomLayout> layoutList = this.layouts;
        int m = layoutList.size();
        for (int i = 0; i < m; ++i) {
            CustomLayout layout = layoutList.get(i);
            DevsonObject layoutObject = layout.toConfig();
            layoutsArray.addValue(layoutObject);
        }
        // Layouts are written in list order, presets in the map's iteration order, and themes in
        // list order, matching the keys that readFrom reads back.
        root.putValues(layoutsArray, "layouts");
        DevsonValue presetsArray = new DevsonValue();
        for (ChannelStripPreset preset : this.presets.values()) {
            try {
                DevsonObject presetObject = DevsonSerializer.serialize(preset, false);
                presetsArray.addValue(presetObject);
            }
            catch (DevsonException exception) {
                // presets that cannot be serialized are skipped
            }
        }
        root.putValues(presetsArray, "chStripSettings");
        DevsonValue themesArray = new DevsonValue();
        ArrayList themeList = this.themes;
        int themeCount = themeList.size();
        for (int j = 0; j < themeCount; ++j) {
            LayoutTheme layoutTheme = (LayoutTheme)themeList.get(j);
            try {
                DevsonObject themeObject = layoutTheme.toCss();
                themesArray.addValue(themeObject);
            }
            catch (DevsonException exception) {
                // themes that cannot be serialized are skipped
            }
        }
        root.putValues(themesArray, "themes");
        root.putInt(2, "modelVersion");
        Devson devson = new Devson();
        devson.writeFile(root, file);
    }

    @Override
    public final int getRevision() {
        return 1;
    }
}
