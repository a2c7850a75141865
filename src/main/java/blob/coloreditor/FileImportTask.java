/*
 * Carries two unrelated jobs in one set of five fields, filled by whichever constructor is used.
 * Built with a panel and a variable, it is an IntListener that opens a value editor either for the
 * variable itself or for a copy of its target. Built with an importer, it is a NameFilter that
 * stores a bundle under the offered name and imports a settings file. Each method casts the fields
 * back, so it works only on an instance made by the matching constructor.
 */
package blob.coloreditor;

import blob.net.Binding;
import blob.listeners.IntListener;
import blob.slider.listener.NameFilter;
import blob.xa0.EventPoster;
import blob.settings7.SourceException;
import blob.paint.VariableValue;
import blob.popup.SettingsImporter;
import blob.preset3.SettingsBundleManager;
import blob.storage2.Storage;
import blob.util2.Action;

import java.io.File;
import java.io.IOException;

public final class FileImportTask implements IntListener, NameFilter {
   public final Object owner;
   public final Object config;
   public final Object callback;
   public final Object fileName;
   public final Object target;

   public FileImportTask(MixConfigPanel panel, VariableValue variable, Action.Consumer2 callback, String fileName, Action.Consumer2 target) {
      this.owner = panel;
      this.config = variable;
      this.callback = callback;
      this.fileName = fileName;
      this.target = target;
   }

   public FileImportTask(SettingsImporter importer, SettingsBundleManager manager, Storage storage, File file, Binding binding) {
      this.owner = importer;
      this.config = manager;
      this.callback = storage;
      // Here target holds the File and fileName holds the Binding, which is how accepts casts them
      // back.
      this.target = file;
      this.fileName = binding;
   }

   @Override
   public boolean accepts(String name) {
      SettingsImporter importer = (SettingsImporter)this.owner;
      SettingsBundleManager manager = (SettingsBundleManager)this.config;
      Storage storage = (Storage)this.callback;
      File file = (File)this.target;
      Binding binding = (Binding)this.fileName;

      try {
         // The bundle is renamed before the import; a failure in either step posts its message
         // through EventPoster and rejects the name by returning false.
         manager.updateBundleName(storage, name, false);
         importer.importSettings(file, binding, manager, false);
         return true;
      } catch (SourceException e) {
         EventPoster.post(0, e.getMessage());
         return false;
      } catch (IOException e) {
         EventPoster.post(0, e.getMessage());
         return false;
      }
   }

   @Override
   public void onIntChanged(int choice) {
      MixConfigPanel panel = (MixConfigPanel)this.owner;
      VariableValue variable = (VariableValue)this.config;
      Action.Consumer2 variableCallback = (Action.Consumer2)this.callback;
      String name = (String)this.fileName;
      Action.Consumer2 fallback = (Action.Consumer2)this.target;
      // Choice 1 edits the variable under its own name with its callback; any other choice edits a
      // copy of its target under fileName with the fallback callback.
      if (choice == 1) {
         panel.openValueEditor(variable.name, variableCallback, variable.target);
      } else {
         panel.openValueEditor(name, fallback, variable.target.copy());
      }

   }
}
