/*
 * Listener that reads preset metadata from the chosen file and then asks the user for a name to
 * import the settings under. The file is wrapped in a Storage, the bundle manager reads its
 * PresetInfo, and the preset's name prefills an input dialog. Confirming the dialog runs a
 * FileImportTask built from the same importer, format, storage, file and options.
 */
package blob.popup;

import blob.coloreditor.FileImportTask;
import blob.net.Binding;
import blob.preset3.PresetInfo;
import blob.preset3.SettingsBundleManager;
import blob.dialog.DialogFactory;
import blob.dialogs.InputDialogBuilder;
import blob.listeners.IntListener;
import blob.storage2.Storage;
import blob.validate.MaxLengthValidator;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public final class ImportPromptAction implements IntListener {
  public final SettingsImporter importer;

  public final File file;

  public final SettingsBundleManager format;

  public final Binding options;

  public ImportPromptAction(SettingsImporter importer, File file, Binding options, SettingsBundleManager format) {
    this.importer = importer;
    this.file = file;
    this.options = options;
    this.format = format;
  }

  @Override
  public final void onIntChanged(int id) {
    SettingsImporter settingsImporter = this.importer;
    SettingsBundleManager settingsBundleManager1 = this.format;
    File file = this.file;
    Storage storage = new Storage(file);
    PresetInfo presetInfo;
    try {
      // If the read fails, the exception message is shown through the importer and no dialog
      // opens.
      presetInfo = settingsBundleManager1.readMetadata(storage);
    } catch (IOException iOException) {
      settingsImporter.showError(iOException.getMessage());
      return;
    }
    DialogFactory dialogFactory = settingsImporter.host.context.layoutRoot;
    ArrayList validators = new ArrayList();
    // The name the user enters is checked against a maximum length of 40.
    validators.add(new MaxLengthValidator(40));
    FileImportTask fileImportTask = new FileImportTask(settingsImporter, settingsBundleManager1, storage, file, this.options);
    InputDialogBuilder inputDialogBuilder = dialogFactory.createInputDialog("Import settings as", presetInfo.name, null, "Ok");
    inputDialogBuilder.setValidators(validators);
    inputDialogBuilder.callback = fileImportTask;
    // The dialog gets no cancel handler and is marked not cancelable.
    inputDialogBuilder.onCancel = null;
    inputDialogBuilder.cancelable = false;
    inputDialogBuilder.show();
  }
}
