/*
 * Popup editor for a list of colors held in sourceHolder. A GradientPanel picks how many colors
 * are in use and which one is selected, and the palette picker and hex field edit that selected
 * color. The Copy, Paste and Reset menu items act on the whole list or on the selection. Edits
 * change Color objects in place through abgrValue and then notify a holder. Changes to
 * selectedColors are passed on as change notices on sourceHolder, which GradientPanel listens to
 * so it can redraw its swatches; copied colors are kept in the host's colors field.
 */
package blob.coloreditor;

import blob.shapes.StyledArea;
import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.shared.BindingCallback;
import blob.delay.StringEditor;
import blob.overlay.Overlay;
import blob.gesture.SimpleActorGroup;
import blob.layout4.BorderLayout;
import blob.layout4.ColumnLayout;
import blob.layout4.PaddingLayout;
import blob.layout4.SplitLayout;
import blob.listeners.IntListener;
import blob.controls5.BaseListView;
import blob.controls5.PeqBandControl;
import blob.menu3.MenuEntry;
import blob.f0.Dimens;
import blob.remote2.MixerCallbacks;
import blob.colorpicker.PickerPanel;
import blob.popup.ChoicePopup;
import blob.popup.PopupMenu;
import blob.screen.ActivityNavigator;
import blob.handlers.ActionHandler;
import blob.fxpanel.ObjectFactory;
import blob.netheader.MultiFactory;
import blob.surface.PaflFactory;
import blob.channelview.TaskRunner;
import blob.textlabel.TextLabel;
import blob.timing2.BlockingTask;
import blob.ui3.Widget;
import blob.util2.StringUtils;
import blob.pref.ValueHolder;
import blob.wing.ForwardingSource;

import java.util.ArrayList;

import org.dranevik.data.paint.Color;

public final class ColorEditorPanel extends PopupMenu implements Callback {
   /**
    * Holds the Color[] being edited; the constructor reads element 0, so the array must not be
    * empty.
    */
   public final ValueHolder sourceHolder;
   /**
    * Holds the Color being edited, always an element taken from the sourceHolder array, so writes
    * through it change that array in place.
    */
   public final ValueHolder selectedColors = new ValueHolder((Object)null);
   public PickerPanel palette;
   public final MixConfigPanel host;
   public final GradientPanel gradientPanel;
   public final StringEditor hexField;

   public ColorEditorPanel(ActivityNavigator navigator, MixConfigPanel host, ValueHolder source) {
      super(navigator);
      this.hexField = new StringEditor(this.context, "Hex");
      this.host = host;
      this.sourceHolder = source;
      this.selectedColors.addListener(this);
      // Starts with the first color selected.
      this.selectedColors.transfer(((Color[])source.value)[0], this, this.selectedColors);
      this.gradientPanel = new GradientPanel(navigator, this.selectedColors, source);
      this.hexField.bindSource(new ColorEditorPanel.HexColorConverter(this.selectedColors));
      this.addActor(this.gradientPanel);
      this.addActor(this.hexField);
      (new BlockingTask(new TaskRunner(this, navigator, source, 1))).runAndWait();
   }

   @Override
   public final void layoutItems(float x, float y, float width, float height) {
      // Places the gradient panel on top, the palette in the center and the hex field in a column
      // on the right, filling the given bounds.
      BorderLayout border = new BorderLayout(Dimens.baseSize);
      border.topChild = this.gradientPanel;
      border.centerChild = this.palette;
      ColumnLayout column = new ColumnLayout(Dimens.baseSize, 0);
      column.add(this.hexField);
      column.asLayout();
      border.rightChild = column;
      border.setBounds(x, y, width, height);
   }

   @Override
   public final void onValueChanged(Object value, Object source) {
      Color color = (Color)value;
      // Any change to the selected color is passed on as a change of the whole list with the same
      // source, so GradientPanel can tell when it caused the change itself.
      this.sourceHolder.notifyChanged(source);
   }

   @Override
   public final void dispose() {
      super.dispose();
      // Removes the listener added in the constructor from the shared holder.
      this.selectedColors.removeListener(this);
   }

   @Override
   public final void onAction(int id, Widget source) {
      ActivityNavigator context = this.context;
      ValueHolder colorsHolder = this.sourceHolder;
      // Id 0 is Reset, 1 is Copy and 2 is Paste, matching the ids given in addItems.
      if (id == 0) {
         // With more than one color, the All or Selected choice goes to an ActionHandler; with one
         // color the palette is reset here.
         if (((Color[])colorsHolder.value).length > 1) {
            (new ChoicePopup(context, "Reset colors", new String[]{"All", "Selected"}, new ActionHandler(2, this))).removeFromParent();
         } else {
            PickerPanel picker = this.palette;
            // Resets the picker's colors from its swatches, then selects the first of them.
            picker.hueModel.transfer(Dimens.copyColors(picker.swatches), picker, picker.hueModel);
            picker.colorModel.transfer(((Color[])picker.hueModel.value)[0], picker, picker.colorModel);
         }
      } else {
         MixConfigPanel panel = this.host;
         if (id == 1) {
            Color[] colors = (Color[])colorsHolder.value;
            if (colors.length > 1) {
               (new ChoicePopup(context, "Copy colors", new String[]{"All", "Selected"}, new MixerCallbacks(1, this, colors))).removeFromParent();
            } else {
               // A single color is stored on the host without asking.
               panel.colors = Dimens.copyColors(colors);
            }
         } else if (id == 2) {
            Color[] copied = panel.colors;
            // Paste does nothing until something has been copied into host.colors.
            if (copied != null) {
               Color[] colors = (Color[])colorsHolder.value;
               // With several colors, the popup's choice goes to an ActionTask of kind 0, which
               // pastes to all colors or to the selected one.
               if (colors.length > 1) {
                  (new ChoicePopup(context, "Paste colors", new String[]{"To all", "To selected"}, new ActionTask(this, copied, colors, 0))).removeFromParent();
               } else {
                  // With one color, the first copied value is written into the selected color in
                  // place, and then listeners are told.
                  Color selected = (Color)this.selectedColors.value;
                  Color from = copied[0];
                  selected.getClass();
                  selected.abgrValue = from.abgrValue;
                  this.selectedColors.notifyChanged(this);
               }
            }
         }
      }
   }

   @Override
   public final void addItems(MenuEntry menu) {
      menu.addItem("Copy", 1, 0, "copy");
      menu.addItem("Paste", 2, 0, "paste");
      menu.addItem("Reset", 0, 0, "undo");
   }

   @Override
   public final float computeWidth(float maxWidth, float maxHeight) {
      // Fixed size of 500 by 350 times the display scale, whatever space is offered.
      return Dimens.scale * 500.0F;
   }

   @Override
   public final float computeHeight(float maxWidth, float maxHeight) {
      return Dimens.scale * 350.0F;
   }

   /**
    * Shows up to four swatches for the colors in colorsRef and a combo for Solid or Gradient 2 to
    * 4. The combo index picks the selected color, and the number of colors sets which index is
    * shown.
    */
   public static final class GradientPanel extends SimpleActorGroup implements IntListener, Callback {
      public final ColorSwatch[] swatches;
      /**
       * Combo index, from 0 for Solid to 3 for Gradient 4.
       */
      public final ValueHolder selectedIndex;
      public final ValueHolder selectedColor;
      public final ValueHolder colorsRef;
      public final StyledArea colorWheel;
      public final TextLabel colorTypeLabel;
      public final BaseListView colorTypeCombo;

      public GradientPanel(ActivityNavigator navigator, ValueHolder selectedColor, ValueHolder colors) {
         super(navigator);
         this.colorWheel = new StyledArea(this.context);
         this.colorTypeLabel = new TextLabel(this.context, "Color type");
         this.colorTypeCombo = new BaseListView(this.context, "Color type");
         this.selectedIndex = new ValueHolder(0);
         this.selectedColor = selectedColor;
         this.colorsRef = colors;
         this.addActor(this.colorWheel);
         this.colorTypeCombo.bindSourceWithBands(this.selectedIndex, PeqBandControl.toBandArray(new String[]{"Solid", "Gradient 2", "Gradient 3", "Gradient 4"}));
         this.selectedIndex.addListener(new BindingCallback(2, this));
         this.swatches = new ColorSwatch[4];

         // Four swatches are always built; refreshSwatches hides any beyond the current number of
         // colors.
         for(int i = 0; i < 4; ++i) {
            ColorSwatch swatch = new ColorSwatch(navigator, i);
            swatch.parentListener = this;
            this.swatches[i] = swatch;
            this.addActor(swatch);
         }

         this.addActor(this.colorTypeCombo);
         this.addActor(this.colorTypeLabel);
         colors.addListener(this);
         Color[] current = (Color[])colors.value;
         this.refreshSwatches();
         // The combo starts at the entry that matches the color count, so 3 colors give index 2,
         // Gradient 3.
         this.selectedIndex.transfer(current.length - 1, this, this.selectedIndex);
      }

      @Override
      public final Overlay createDrawable() {
         float spacing = Dimens.baseSize;
         ColumnLayout column = new ColumnLayout(spacing, 0);
         column.add(this.colorTypeCombo);

         for(Widget swatch : this.swatches) {
            float scale = Dimens.scale;
            swatch.setPosition(scale * 70.0F, scale * 50.0F);
            column.add(swatch);
         }

         ArrayList items = ObjectFactory.finishLayout(column);
         float padding = Dimens.baseSize;
         ColumnLayout root = MultiFactory.addAndCreateEntry(items, column, 0, 0.0F);
         root.alignment = 2;
         root.fill = 0;
         if (this.colorTypeLabel != null) {
            PaddingLayout label = PaflFactory.createFader(this.colorTypeLabel, 0.0F);
            label.bottom = 0.0F;
            label.asLayout();
            root.add(label);
         }

         PaddingLayout firstItem = new PaddingLayout((Overlay)items.get(0));
         firstItem.setPadding(padding);
         firstItem.asLayout();
         StyledArea wheel = this.colorWheel;
         root.add(new SplitLayout(firstItem, wheel));
         root.asLayout();
         float width = root.preferredSize.x;
         return root;
      }

      @Override
      public final void onValueChanged(Object value, Object source) {
         Color[] colors = (Color[])value;
         this.refreshSwatches();
         // A change this panel caused only redraws; any other change also moves the combo to the
         // count's index, so 2 colors give index 1.
         if (source == this) {
            return;
         } else {
            Integer lastIndex = colors.length - 1;
            this.selectedIndex.transfer(lastIndex, this, this.selectedIndex);
         }
      }

      public final void refreshSwatches() {
         Color[] colors = (Color[])this.colorsRef.value;

         for(int i = 0; i < this.swatches.length; ++i) {
            // Swatches past the end of the array are hidden, so a two-color list shows only
            // swatches 0 and 1.
            if (i >= colors.length) {
               this.swatches[i].visible = false;
            } else {
               Color color = colors[i];
               // Selection is by identity: only the swatch holding the very object in
               // selectedColor is marked, not one with an equal value.
               boolean selected = this.selectedColor.value == color;
               ColorSwatch swatch = this.swatches[i];
               float packed = Dimens.colorToFloat(color);
               swatch.preview.paint.setUniformColor(packed);
               swatch.applyState(selected);
               swatch.visible = true;
            }
         }

      }

      @Override
      public final void onIntChanged(int index) {
         Color[] colors = (Color[])this.colorsRef.value;
         // An index past the list, such as Gradient 4 chosen while only 2 colors exist, falls back
         // to selecting the first color.
         if (index >= colors.length) {
            this.selectedColor.transfer(colors[0], this, this.selectedColor);
            this.refreshSwatches();
         } else {
            this.selectedColor.transfer(colors[index], this, this.selectedColor);
            this.refreshSwatches();
         }
      }

      @Override
      public final void dispose() {
         super.dispose();
         // Drops the listener on the shared list holder.
         this.colorsRef.removeListener(this);
      }
   }

   /**
    * Two-way text form of the slot's Color: fromSource renders it as hex, and set parses typed hex
    * back into the same Color object.
    */
   public static final class HexColorConverter extends ForwardingSource {
      @Override
      public final void set(Object value, Object origin) {
         String text = (String)value;
         long parsed;
         Color color = (Color)this.source.get();
         // Both prefixes are removed wherever they occur, so "#ff8800" and "0xff8800" parse the
         // same.
         String hex = text.replace("#", "").replace("0x", "");

         try {
            parsed = Long.parseLong(hex, 16);
         } catch (NumberFormatException e) {
            // Text that is not hex, is empty or is too long for a long is ignored, and the color
            // stays as it was.
            return;
         }

         // Only the low 32 bits are kept, so any digits beyond eight are dropped from the left.
         int bits = (int)parsed;
         Color converted;
         // Up to 7 digits go to fromArgbInt and 8 or more go to fromRgbaInt; "ff8800" becomes
         // fromArgbInt(0xFF8800) and "ff8800cc" becomes fromRgbaInt(0xFF8800CC).
         if (hex.length() < 8) {
            converted = Color.fromArgbInt(bits);
            color.getClass();
            color.abgrValue = converted.abgrValue;
            this.source.notifyChanged(origin);
         } else {
            converted = Color.fromRgbaInt(bits);
            color.getClass();
            color.abgrValue = converted.abgrValue;
            this.source.notifyChanged(origin);
         }
      }

      @Override
      public final Object fromSource(Object value) {
         Color color = (Color)value;
         // With no color the field shows an empty string.
         if (color == null) {
            return "";
         } else {
            int alpha = color.alpha();
            // With abgr 0xFF3366CC, reverseBytes gives 0xCC6633FF; shifting out the low byte and
            // masking leaves 0xCC6633, shown as #cc6633, and pad restores the fixed width when
            // toHexString drops leading zeros.
            int abgr = color.abgrValue;
            // 6 hex digits when fully opaque, otherwise 8 including alpha
            return "#" + (alpha == 255 ? StringUtils.pad(Integer.toHexString(Integer.reverseBytes(abgr) >> 8 & 16777215), 6, '0', false) : StringUtils.pad(Integer.toHexString(Integer.reverseBytes(abgr)), 8, '0', false));
         }
      }

      public HexColorConverter(Slot source) {
         super(source);
      }
   }
}
