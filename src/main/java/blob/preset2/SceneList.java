package blob.preset2;

import blob.menu2.MenuItemList;
import blob.menu2.MenuItem;
import blob.menu2.MenuModel;
import blob.e4.CommaSeparator;
import blob.validate.MaxLengthValidator;
import blob.validate.Validator;
import blob.f0.Dimens;
import blob.util2.StringUtils;
import blob.messages.KeyValue;
import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.observable.ObservableList;
import blob.pref.PrefFactory;
import blob.pref.ValueHolder;
import blob.mastersession.MasterSectionSession;
import blob.dispatch2.Registry;
import blob.storage.StorageProvider;
import blob.devson.Devson;
import blob.devson.DevsonObject;
import blob.fxpanel.EffectDispatcher;
import blob.format.SerialHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.dranevik.mixingstation.core.data.console.impl.presonus.studiolive.network.actions.FileRequestActionDto;
import org.dranevik.mixingstation.core.data.console.impl.presonus.studiolive.network.actions.JsonMessageDto;

public final class SceneList extends MenuItemList implements MenuModel, Callback
{
    @Override
    public final MenuItem getItemBefore(int index)
    {
        return MenuItemList.findNextEnabled(this.scenes, index);
    }

    @Override
    public final MenuItem getItemAfter(int index) { return MenuItemList.findPrevEnabled(this.scenes, index); }
    public final ObservableList<KeyValue> projects = new ObservableList<>();
    public final ObservableList<ProjectPreset> scenes = new ObservableList<>();
    public final ValueHolder currentScene = new ValueHolder(Integer.valueOf(0));
    public final ValueHolder currentSceneIndex = new ValueHolder(Integer.valueOf(0));
    @Override
    public final StorageProvider getDisplayInfo() { return null; }
    public final MasterSectionSession app;
    public final Slot<String> loadedSceneName;
    public final Slot<String> loadedProjectName;

    public SceneList(MasterSectionSession session, Dimens dimens)
    {
        super();
        this.app = session;
        Registry x = session.registry;
        PrefFactory prefs = session.prefs;
        this.loadedSceneName = prefs.stringPref("presets/loaded_scene_name", "");
        x.put(this.loadedSceneName);
        this.loadedSceneName.addListener(this);
        this.loadedProjectName = session.prefs.stringPref("presets/loaded_project_name", "");
        x.put(this.loadedProjectName);
    }

    @Override
    public final void onValueChanged(Object sender, Object value)
    {
        String key = (String)sender;
        this.markLoadedScene(value);
    }

    @Override
    public final <T extends MenuModel> T findItem(int index) { return (T) this; }
    public final ProjectPreset findSceneById(int id)
    {
        ProjectPreset ret;
        Iterator<ProjectPreset> iterator = this.scenes.iterator();
        while(iterator.hasNext())
        {
            ret = iterator.next();
            if(ret.index == id)
            {
                return ret;
            }
        }
        return null;
    }

    public final void sendJson(DevsonObject obj)
    {
        Devson devson = new Devson();
        devson.parser = new CommaSeparator();
        JsonMessageDto dto = new JsonMessageDto();
        dto.json = devson.writeToString(obj);
        this.app.registry.dispatch(dto, "jm");
    }

    @Override
    public final ObservableList<? extends MenuItem> getItemList() { return this.scenes; }
    @Override
    public final Slot<Integer> current() { return this.currentScene; }
    public final void markLoadedScene(Object value)
    {
        ProjectPreset preset;
        String loaded = this.loadedSceneName.get();
        for(Object item: this.scenes)
        {
            preset = (ProjectPreset)item;
            if(loaded.equals("proj/" + preset.project.key + '/' + preset.scene.key))
            {
                this.currentScene.transfer(preset.index, value, this.currentScene);
                this.currentSceneIndex.transfer(preset.index, value, this.currentSceneIndex);
                return;
            }
        }
    }

    @Override
    public final MenuItem getItem(int id) { return this.findSceneById(id); }
    @Override
    public final String getTypeName() { return "Scene"; }
    @Override
    public final void selectIndex(int id)
    {
        ProjectPreset preset = this.findSceneById(id);
        if(preset == null)
        {
            return;
        }

        FileRequestActionDto request = new FileRequestActionDto();
        request.id = 1;
        request.name = "Dele" + preset.getPresetPath();
        this.app.registry.dispatch(request, "fr");
    }

    @Override
    public final void scrollToIndex(int id)
    {
        if(this.app.isDefaultEngine())
        {
            return;
        }

        ProjectPreset preset = this.findSceneById(id);
        if(preset == null)
        {
            return;
        }

        DevsonObject request = new DevsonObject();
        request.putString("id", "RestorePreset");
        request.putString("url", "presets");
        request.putString("presetTarget", "");
        request.putInt(0, "presetTargetSlave");
        request.putString("presetFile", "presets/proj/" + preset.project.key + '/' + preset.scene.key);
        this.sendJson(request);
    }

    @Override
    public final boolean isEditing() { return false; }

    @Override
    public final void removeItem(MenuItem item) { }

    @Override
    public final void insertItem(MenuItem item, int position) { }

    @Override
    public final Slot<Integer> cursorPosition() { return this.currentSceneIndex; }

    @Override
    public final boolean isVisible() { return false; }

    @Override
    public final boolean isRoot() { return true; }

    @Override
    public final boolean isScrollable() { return true; }

    @Override
    public final boolean isLocked() { return true; }

    @Override
    public final String getTitle() { return EffectDispatcher.pluralTypeName(this); }

    @Override
    public final boolean isSelectable() { return true; }

    @Override
    public final int getCount() { return 16; }

    @Override
    public final Validator[] getComponents()
    {
        return new Validator[]{new MaxLengthValidator(16)};
    }

    @Override
    public final void setItemName(int position, String name)
    {
        name = name.replace(".", "");
        String projectPath = this.loadedProjectName.get();
        String[] parts = name.split("/");
        String sceneName = parts[parts.length - 1];
        String projectName = new File(projectPath).getName();
        KeyValue project = null;
        Iterator<KeyValue> projectIterator = this.projects.iterator();
        while(projectIterator.hasNext())
        {
            KeyValue candidate = projectIterator.next();
            if(candidate.key.equals(projectName))
            {
                project = candidate;
                break;
            }
        }

        if(project == null)
        {
            return;
        }

        String folder = "presets/" + projectPath + '/';
        if(position < 0)
        {
            List<KeyValue> projectScenes = new ArrayList<>();
            Iterator<ProjectPreset> sceneIterator = this.scenes.iterator();
            while(sceneIterator.hasNext())
            {
                ProjectPreset preset = sceneIterator.next();
                if(preset.project.key.equals(project.key))
                {
                    projectScenes.add(preset.scene);
                }
            }

            // lowest number not yet used by a scene of this project
            int number = 1;
            boolean taken = false;
            while(true)
            {
                Iterator<KeyValue> iterator = projectScenes.iterator();
                while(iterator.hasNext())
                {
                    if(number == StringUtils.parseTrailingInt(iterator.next().key))
                    {
                        taken = true;
                        break;
                    }
                }

                if(!taken)
                {
                    break;
                }

                ++number;
                taken = false;
            }

            DevsonObject request = new DevsonObject();
            request.putString("id", "StorePreset");
            request.putString("url", "presets");
            request.putString("presetFile", folder + SerialHelper.pad2(number) + '.' + sceneName + ".scn");
            this.sendJson(request);
            return;
        }

        ProjectPreset preset = this.findSceneById(position);
        DevsonObject request = new DevsonObject();
        request.putString("id", "StorePreset");
        request.putString("url", "presets");
        request.putString("presetFile", preset.getPresetPath());
        this.sendJson(request);
        if(!preset.nameValue.get().equals(name))
        {
            String path = preset.getPresetPath();
            FileRequestActionDto rename = new FileRequestActionDto();
            rename.id = 1;
            rename.name = "Rena" + path + '\u0000' + sceneName;
            this.app.registry.dispatch(rename, "fr");
        }
    }

    @Override
    public final int getDepth() { return this.scenes.size(); }
    @Override
    public final void renameItem(MenuItem group, String next) { }
}
