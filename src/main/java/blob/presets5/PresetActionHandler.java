/*
 * Drives preset list interactions. Selecting a named preset asks for confirmation before loading
 * it, and selecting an empty slot opens the save dialog. Changing a named item offers Save or
 * Delete. Dialog results come back through callback objects that carry this handler, the preset
 * and a numeric code, while subclasses supply the texts and the apply, delete and rename work.
 */
package blob.presets5;

import blob.dialog.DialogFactory;
import blob.dialogs.InputDialogBuilder;
import blob.remote2.CallbackHandler;
import blob.listing.Item;
import blob.popup.ChoicePopup;
import blob.popup.MessageDialog;
import blob.table.TableListener;

import java.util.ArrayList;

/**
 * Handles clicks on preset list items.
 */
public abstract class PresetActionHandler implements TableListener {

    public final blob.library.LibraryInfo presetStore;
    public final blob.screen.ActivityNavigator frame;


    public final boolean allowOverwrite;
    public PresetActionHandler(blob.library.LibraryInfo presetStore, blob.screen.ActivityNavigator frame, boolean allowOverwrite) {
        this.presetStore = presetStore;
        this.frame = frame;
        this.allowOverwrite = allowOverwrite;
    }

    @Override
    public final void onCellClick(int x, int y, Object s) {

    }

    @Override
    public final void onItemChanged(int idx, Object item) {
        blob.library.LibraryItem preset = (blob.library.LibraryItem) ((Item)item).value;
        // Items with an empty name get no popup here.
        if (!preset.name.get().equals("")) {
            ChoicePopup popup = new ChoicePopup(frame, "Preset "+preset.name.get(), new String[] {"Save", "Delete" }, new blob.callbacks.CallbackAdapter(6, this, preset));
            popup.show();
        }
    }

    /**
     * With save true the dialog overwrites: the name field starts with the current name and the
     * description comes from getOverwriteText. With false the name field starts empty and
     * getNewPresetName's text is shown as the description.
     */
    public final void savePreset(blob.library.LibraryItem preset, boolean save) {
        DialogFactory fact = frame.context.layoutRoot;
        ArrayList validators = new ArrayList<>();
        // Names are capped at 16 characters; the second validator is given false.
        validators.add(new blob.validate.MaxLengthValidator(16));
        validators.add(new blob.validate.BooleanField(false));

        String name;
        String desc;
        String title;
        if(save)
        {
            desc = getOverwriteText(preset);
            name = preset.name.get();
            title = "Overwrite preset";
        }
        else
        {
            name = "";
            desc = getNewPresetName();
            title = "Save preset";
        }

        CallbackHandler callback = new CallbackHandler(6, this, preset);
        InputDialogBuilder builder = fact.createInputDialog(title, name, desc, "Ok");
        builder.setValidators(validators);
        builder.callback = callback;
        // With cancelable false and a null onCancel, Ok with its code 6 callback is the dialog's
        // only configured action.
        builder.onCancel = null;
        builder.cancelable = false;
        builder.show();
    }


    @Override
    public final void onItemSelected(int idx, Object item) {
        final blob.library.LibraryItem preset = (blob.library.LibraryItem) ((Item)item).value;
        // A preset named "Live" shows "Load preset Live?" and loads through the code 4 callback on
        // Yes; an empty name skips the question and opens the new-preset save dialog.
        if (!preset.name.get().equals("")) {
            MessageDialog popup = new MessageDialog(frame, getDialogTitle());
            popup.setMessage("Load preset "+preset.name.get()+"?");
            popup.setOkButton("Yes", new blob.mainmenu.ActionCallback(4, this, preset));
            popup.setCancelButton("No", null);
            popup.show();
        }
        else
            savePreset(preset, false);
    }


    public abstract void applyPreset(blob.library.LibraryItem preset);
    public abstract String getDialogTitle();
    public abstract String getOverwriteText(blob.library.LibraryItem preset);
    public abstract void deletePreset(blob.library.LibraryItem preset);
    public abstract String getNewPresetName();
    public abstract void renamePreset(blob.library.LibraryItem preset, String name);
}
