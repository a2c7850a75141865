/*
 * Serves two unrelated roles, chosen by how it is built. Built with a page, preset and row, it
 * handles the Delete/Load/Overwrite choice for a quick preset. Built with a sync context, shared
 * item and file, it runs as async work that posts to the theme download endpoint for the item's
 * id.
 */
package blob.handlers2;

import blob.headamp.ActionDispatcher;
import blob.webclient.AsyncTask;
import blob.webclient.HttpStatusException;
import blob.handlers.ParamFactory;
import blob.http.HttpClient;
import blob.http.IndexedValue;
import blob.listing.Item;
import blob.listeners.IntListener;
import blob.webapi.BackendClient;
import blob.popup.MessageDialog;
import blob.presets7.PresetEntry;
import blob.sync.actions.SyncContext;

import java.net.HttpURLConnection;
import java.io.File;
import java.io.IOException;

import org.dranevik.protocols.web.backend.dto.SharedItemDto;

public final class ThemeDownloadAction implements IntListener, AsyncTask.Work {
   /**
    * A preset page for choices, or a sync context for run.
    */
   public final Object owner;
   public final Object item;
   /**
    * The table row for choices, or the target file for run.
    */
   public final Object extra;

   public ThemeDownloadAction(PresetLibraryPage page, PresetEntry preset, int index, Item row) {
      this.owner = page;
      this.item = preset;
      this.extra = row;
   }

   @Override
   public void onIntChanged(int which) {
      PresetLibraryPage page = (PresetLibraryPage) this.owner;
      PresetEntry preset = (PresetEntry) this.item;
      Item row = (Item) this.extra;
      // Choice 0 asks for confirmation; its Yes button deletes through a kind-0
      // ConnectionSettingsCallback.
      if (which == 0) {
         MessageDialog dialog = new MessageDialog(page.navigator, "Delete preset " + preset.getName() + "?");
         dialog.setTitle("Delete preset?");
         dialog.setPositiveButton("Yes", new ConnectionSettingsCallback(0, page, preset));
         dialog.setCancelButton("No", null);
         dialog.removeFromParent();
         return;
      }
      // Choice 1 loads at once, without a dialog.
      if (which == 1) {
         page.loadPreset(row);
         return;
      }
      // Any other choice, such as 2 for Overwrite, asks for confirmation and then resaves the
      // preset through a kind-1 callback.
      MessageDialog dialog = new MessageDialog(page.navigator, "Overwrite preset " + preset.getName() + "?");
      dialog.setTitle("Overwrite preset?");
      dialog.setPositiveButton("Yes", new ConnectionSettingsCallback(1, page, preset));
      dialog.setCancelButton("No", null);
      dialog.removeFromParent();
   }

   @Override
   public Object run() throws HttpStatusException, IOException {
      SyncContext context = (SyncContext) this.owner;
      SharedItemDto dto = (SharedItemDto) this.item;
      File file = (File) this.extra;
      BackendClient client = context.sessionCallbacks;
      long id = dto.id;
      // Posts the file to the backend base plus "/themes/download/" and the item id, for example
      // id 42 gives ".../themes/download/42".
      IndexedValue response = client.attributes.postFile(client.floatBuffer + "/themes/download/" + id, file, new ParamFactory(5));
      // Any status other than 200 is handed to parseResponse; the file is returned afterwards.
      if (response.index != HttpURLConnection.HTTP_OK) {
         client.parseResponse(response, null);
      }

      return file;
   }

   /**
    * Generic constructor used for the run role, where the three slots hold the context, DTO and
    * file.
    */
   public ThemeDownloadAction(Object owner, Object item, Object extra) {
      this.owner = owner;
      this.item = item;
      this.extra = extra;
   }
}
