package blob.presets5;

import blob.binding4.BitFlagProperty;
import blob.f0.Dimens;
import blob.form.FieldSpec;
import blob.form.FormGroup;
import blob.form.FormGroupList;
import blob.layout4.BorderLayout;
import blob.listeners.IntListener;
import blob.popup.PopupMenu;
import blob.pref.StringValue;
import blob.pref.ValueHolder;
import blob.prefs.PanelLayout;
import blob.screen.ActivityNavigator;
import blob.show.NoteItem;
import blob.show.ShowController;
import blob.strip5.InputView;

/**
 * Saves the console's current state as show-file scene index, with the name, notes and safes
 * entered here. The fields start from what the scene slot holds.
 */
public class SceneSafesPopup extends PopupMenu implements IntListener {
    public final InputView inputView = new InputView(context, "Save", 2);
    public final PanelLayout contentTable;
    public final ShowController project;
    public final int index;
    public final NoteItem scene;
    public final StringValue name;
    public final StringValue notes;
    /**
     * Safes bit mask: bit i is NoteItem.NAMES[i].
     */
    public final ValueHolder<Integer> safes;

    public SceneSafesPopup(ActivityNavigator navigator, int index, ShowController project) {
        super(navigator);
        this.project = project;
        this.index = index;
        this.scene = project.routingBindings.items.get(index);
        this.name = ValueHolder.createString(scene.name.get());
        this.notes = ValueHolder.createString(scene.notes.get());
        this.safes = new ValueHolder<>(scene.safes.get());

        setTitle("Save scene " + scene.getNumberText());

        FormGroupList groups = new FormGroupList();
        FormGroup general = new FormGroup("Scene");
        FieldSpec.TextFieldSpec nameField = FieldSpec.createString("Name");
        nameField.binding = name;
        general.add(nameField);
        FieldSpec.TextFieldSpec notesField = FieldSpec.createString("Notes");
        notesField.binding = notes;
        general.add(notesField);
        groups.add(general);

        // Bit 0 has no name, so it keeps the value the scene had.
        FormGroup safeGroup = new FormGroup("Safes");
        for (int i = 1; i < NoteItem.NAMES.length; i++) {
            FieldSpec.BooleanFieldSpec item = FieldSpec.createToggle(NoteItem.NAMES[i]);
            item.binding = new BitFlagProperty(1 << i, safes);
            safeGroup.add(item);
        }
        groups.add(safeGroup);

        inputView.parentListener = this;
        contentTable = new PanelLayout(navigator, groups);
        addChild(contentTable);
        addChild(inputView);
    }

    /**
     * Writes notes and safes into the scene slot, whose bindings send them to the console.
     */
    public final void applyFields() {
        scene.notes.set(notes.get(), this);
        scene.safes.set(safes.get(), this);
    }

    /**
     * Button 2 stores the scene through the scene list's save (name, empty notes), then sets the
     * notes and safes entered here, and closes the popup.
     */
    @Override
    public void onIntChanged(int btn) {
        if (btn != 2) {
            return;
        }
        project.routingBindings.setItemName(index, name.get());
        applyFields();
        dismiss();
    }

    @Override
    public final void layoutItems(float x, float y, float w, float h) {
        BorderLayout layout = new BorderLayout(Dimens.spacing * 2);
        layout.centerChild = contentTable;
        layout.bottomChild = inputView;
        layout.layout(x, y, w, h);
    }

    @Override
    public final float computeHeight(float width, float height) {
        return Dimens.unitHeight * 11;
    }

    @Override
    public final float computeWidth(float width, float height) {
        return Dimens.unitWidth * 7;
    }
}
