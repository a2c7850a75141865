/*
 * Builds the About popup. The constructor loads lib/licenses/index.json into a LicenseIndex, adds
 * one list row per library and sets a header with the app version. The popup is its own list
 * listener, so a tap on row n arrives in onIntChanged with n. That method reads the library's
 * license file and builds a message popup from the name, url and text. The header sits left of the
 * list, and the popup's size is fixed.
 */
package org.dranevik.mixingstation.gdx.popups.app;

import com.badlogic.gdx.files.FileHandle;
import blob.strip5.SoloButton;
import blob.devson.Devson;
import blob.devson.DevsonException;
import blob.devson.DevsonObject;
import blob.devson.Populator;
import blob.f0.Dimens;
import com.badlogic.gdx.utils.GdxRuntimeException;
import blob.file.VersionInfo;
import com.badlogic.gdx.Gdx;
import blob.textlabel.TextLabel;
import blob.layout4.BorderLayout;
import blob.listeners.IntListener;
import blob.mixer14.SelectableList;
import blob.popup.MessagePopupMenu;
import blob.popup.PopupMenu;
import blob.screen.ActivityNavigator;
import blob.annotations2.FieldBinding;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.dranevik.ms.android.MsAndroidLauncher;

public final class GAboutMsPopup extends PopupMenu implements IntListener {
   public final SelectableList<String, SoloButton> licenseList = new SelectableList<>(this.context);
   public final TextLabel header3 = new TextLabel(this.context, "", 1, 2);
   public final LicenseIndex licenses;

   public GAboutMsPopup(ActivityNavigator navigator) {
      super(navigator);
      this.setTitle("About");
      LicenseIndex index = new LicenseIndex();
      FileHandle file = Gdx.files.internal("lib/licenses/index.json");
      Devson json = new Devson();

      // The reader is closed either way. A read or parse failure is only printed, and the popup
      // still opens with whatever the index holds, which is an empty list if the file could not be
      // read.
      try (InputStreamReader reader = new InputStreamReader(file.read())) {
         DevsonObject result = json.readReader(reader);
         Populator.populate(result, index, false);
      } catch (IOException | DevsonException e) {
         e.printStackTrace();
      }

      this.licenses = index;
      this.licenseList.selectionListener = this;
      // Selection is disabled and cleared, so each tap only fires onIntChanged.
      this.licenseList.selectable = false;
      this.licenseList.selectedIndex = -1;

      // Rows follow the order of libs, so a row index is also an index into libs.
      for (GAboutMsPopup.LibEntry entry : this.licenses.libs) {
         this.licenseList.addItem(entry.name);
      }

      MsAndroidLauncher backend = navigator.app.launcher;
      this.header3
         .setText(
            "Mixing Station " + new VersionInfo(backend) + " by Example Labs.\nMixing Station uses the following 3rd party libraries:"
         );
      this.addChild(this.header3);
      this.addChild(this.licenseList);
   }

   @Override
   public void onIntChanged(int index) {
      // Rejects -1 and any index past the end of the list.
      if (index >= 0 && index < this.licenses.libs.size()) {
         GAboutMsPopup.LibEntry item = this.licenses.libs.get(index);
         // license holds a path relative to lib/licenses/, so "mit.txt" resolves to
         // "lib/licenses/mit.txt".
         FileHandle file = Gdx.files.internal("lib/licenses/" + item.license);
         String licenseText = "";

         try {
            // A missing or unreadable file leaves the text empty, so the message holds just the
            // url and a newline.
            if (file.exists()) {
               licenseText = file.readString(null);
            }
         } catch (GdxRuntimeException e) {
            e.printStackTrace();
         }

         new MessagePopupMenu(this.context, item.name, item.url + "\n" + licenseText).removeFromParent();
      }
   }

   @Override
   public float computeHeight(float minHeight, float maxHeight) {
      // The size is fixed in density units and ignores the offered minimum and maximum.
      return 450.0F * Dimens.heightUnit;
   }

   @Override
   public float computeWidth(float minWidth, float maxWidth) {
      return 5.0F * Dimens.columnWidth;
   }

   @Override
   public void layoutItems(float oX, float oY, float mW, float mH) {
      // The header becomes the left child and the list the center child of a border layout
      // spanning the whole popup area.
      BorderLayout layout = new BorderLayout(5.0F * Dimens.padding);
      layout.leftChild = this.header3;
      layout.centerChild = this.licenseList;
      layout.layout(oX, oY, mW, mH);
   }

   /**
    * One entry of the index: display name, project url and license file name.
    */
   public static class LibEntry {
      @FieldBinding(
         "name"
      )
      public String name;
      @FieldBinding(
         "url"
      )
      public String url;
      @FieldBinding(
         "license"
      )
      public String license;
   }

   /**
    * Root of index.json, whose "libs" array fills the list.
    */
   public static class LicenseIndex {
      @FieldBinding(
         "libs"
      )
      public List<GAboutMsPopup.LibEntry> libs = new ArrayList<>();
   }
}
