/*
 * Menu item for one project scene: its display name is built from the values of the project and
 * scene pairs, while its file path uses their keys.
 */
package blob.preset2;

import blob.menu2.SimpleMenuItem;
import blob.pref.ValueHolder;
import blob.messages.KeyValue;

public final class ProjectPreset extends SimpleMenuItem
{
    public final KeyValue project, scene;

    public ProjectPreset(int index, KeyValue project, KeyValue scene)
    {
        super(index, ValueHolder.createString(""));
        this.project = project;
        this.scene = scene;
        registerPreset();
    }

    /**
     * For project key p1 and scene key s2 this returns presets/proj/p1/s2.
     */
    public final String getPresetPath()
    {
        StringBuilder sb = new StringBuilder();
        sb.append("presets/proj/");
        sb.append(this.project.key);
        sb.append('/');
        sb.append(this.scene.key);
        return sb.toString();
    }

    public final void registerPreset()
    {
        String key = this.project.value + "/" + this.scene.value;
        this.nameValue.set(key, this);
    }
}
