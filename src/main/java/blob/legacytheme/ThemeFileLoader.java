/*
 * Loads themes saved in an older JSON layout into LegacyTheme objects, as a file library named
 * "themes" with the ".json" extension. loadTheme reads either a bundled resource or a file on disk
 * and takes its "theme" object. It then builds a LegacyTheme filled with default part colors and
 * applies the stored settings over them with upgrades enabled. When upgrades ran and the source is
 * a disk file, the upgraded JSON is written back to that file with a fresh timestamp; bundled
 * resources are never written.
 */
package blob.legacytheme;

import blob.common2.CommonUtil;
import blob.devson.Devson;
import blob.devson.DevsonObject;
import blob.exception.ValidationException;
import blob.filelibrary.FileLibrary;
import blob.filetree.FileNode;
import blob.items.ThemeSupport;
import blob.layer.Log2;
import blob.settings7.FieldNameSource;
import blob.settings7.Metadata;
import blob.settings7.SettingsException;
import blob.storage2.Storage;
import blob.theme2.DefaultTheme;
import blob.theme2.ThemeRecord;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

import org.dranevik.data.paint.Color;
import org.dranevik.mixingstation.frontend.theme.parts.AreaTheme;
import org.dranevik.mixingstation.frontend.theme.parts.BackgroundTheme;
import org.dranevik.mixingstation.frontend.theme.parts.ButtonColors;
import org.dranevik.mixingstation.frontend.theme.parts.ButtonTheme;
import org.dranevik.mixingstation.frontend.theme.parts.ChannelStripTheme;
import org.dranevik.mixingstation.frontend.theme.parts.DiagramTheme;
import org.dranevik.mixingstation.frontend.theme.parts.FaderTheme;
import org.dranevik.mixingstation.frontend.theme.parts.KnobTheme;
import org.dranevik.mixingstation.frontend.theme.parts.MatrixTheme;
import org.dranevik.mixingstation.frontend.theme.parts.MenuBarTheme;
import org.dranevik.mixingstation.frontend.theme.parts.MenuItemTheme;
import org.dranevik.mixingstation.frontend.theme.parts.MeterTheme;
import org.dranevik.mixingstation.frontend.theme.parts.PopupTheme;
import org.dranevik.mixingstation.frontend.theme.parts.SliderTheme;
import org.dranevik.mixingstation.frontend.theme.parts.TableTheme;

@Deprecated
public final class ThemeFileLoader extends FileLibrary {
   public ThemeFileLoader(Storage storage) throws IOException {
      super(storage, "themes", new FieldNameSource.DefaultFieldNames());
   }

   /**
    * Nothing is cached here: ThemeSource scans the folder on every listing.
    */
   @Override
   public final void refresh() {
   }

   @Override
   public final String getExtension() {
      return ".json";
   }

   @Override
   public final Metadata createItem(String name, long timestamp, String type, DevsonObject json, DevsonObject meta) {
      // Only the name and timestamp are kept; type, json and meta are ignored and the third
      // argument is null.
      return new ThemeRecord(name, timestamp, null);
   }

   /**
    * Returns the filled theme, or null in three cases: the JSON has no "theme" object, applying it
    * fails validation, or an upgraded theme comes from a bundled resource. I/O failures while
    * opening or reading propagate as IOException.
    */
   public final LegacyTheme loadTheme(FileNode fileNode) throws IOException {
      InputStreamReader inputStreamReader;
      InputStream stream;
      File file = fileNode.file;
      // A selected node is read from the bundled "themes/" resources by its file name rather than
      // from its own path; the same flag later marks it read-only.
      if (fileNode.selected) {
         stream = CommonUtil.environment.openResource("themes/" + file.getName());
      } else {
         stream = new FileInputStream(file);
      }
      // No charset is given, so the text is decoded with the platform default charset.
      inputStreamReader = new InputStreamReader(stream);
      DevsonObject jsonObject;
      // Closing the buffered reader also closes the wrapped stream, whether parsing succeeds or
      // throws.
      try (Reader bufferedReader = new BufferedReader(inputStreamReader)) {
         jsonObject = new Devson().readReader(bufferedReader);
      }
      final ThemeRecord themeRecord = (ThemeRecord) loadItem(jsonObject, file);
      final DevsonObject object = jsonObject.getObject("theme");
      if (object == null) {
         Log2.error("Invalid old theme");
         return null;
      }
      // Start from the default values; the stored settings are applied on top of them
      final DefaultTheme defaultTheme = new DefaultTheme();
      // Parts that reuse DefaultTheme values (button theme, text colors, dim background, area,
      // popup and menu bar) follow that theme; the rest use colors fixed here.
      LegacyTheme legacyTheme = new LegacyTheme();
      legacyTheme.textInputTheme = ThemeSupport.copyButtonColors(new ButtonColors<>(Color.fromRgb(10, 10, 10), Color.fromRgb(255, 255, 255), Color.fromRgb(60, 60, 60)));
      legacyTheme.buttonTheme = ThemeSupport.copyButtonTheme(defaultTheme.getButtonTheme());
      // The red and yellow button themes each pair a darker and a brighter ButtonColors whose
      // first and third colors match. Text comes from DefaultTheme except on the bright yellow,
      // which uses black.
      ButtonColors<Color> buttonColors = new ButtonColors<>(Color.fromRgb(86, 23, 23), defaultTheme.textColor, Color.fromRgb(86, 23, 23));
      ButtonColors<Color> buttonColors2 = new ButtonColors<>(Color.fromRgb(255, 0, 0), defaultTheme.textColor, Color.fromRgb(255, 0, 0));
      legacyTheme.redButtonTheme = ThemeSupport.copyButtonTheme(new ButtonTheme<>(buttonColors, buttonColors2));
      ButtonColors<Color> buttonColors3 = new ButtonColors<>(Color.fromRgb(114, 74, 4), defaultTheme.textColor, Color.fromRgb(114, 74, 4));
      ButtonColors<Color> buttonColors4 = new ButtonColors<>(Color.fromRgb(255, 210, 0), Color.fromRgb(0, 0, 0), Color.fromRgb(255, 210, 0));
      legacyTheme.yellowButtonTheme = ThemeSupport.copyButtonTheme(new ButtonTheme<>(buttonColors3, buttonColors4));
      // Unlike the buttons above, the on/off LED colors leave the third color null.
      ButtonColors<Color> buttonColors5 = new ButtonColors<>(Color.fromRgbaComponents(60, 39, 174, 96), defaultTheme.textColor, null);
      ButtonColors<Color> buttonColors6 = new ButtonColors<>(Color.fromRgbaComponents(255, 39, 194, 96), Color.fromRgb(0, 0, 0), null);
      legacyTheme.onOffLed = ThemeSupport.copyButtonTheme(new ButtonTheme<>(buttonColors5, buttonColors6));
      ChannelStripTheme<Color> defaultStrip = new ChannelStripTheme<>(Color.fromRgb(41, 42, 48), Color.fromRgb(38, 47, 93), Color.fromRgb(0, 255, 0));
      legacyTheme.channelStrip = new ChannelStripTheme<>(ThemeSupport.copyColor(defaultStrip.background), ThemeSupport.copyColor(defaultStrip.sofBackground), ThemeSupport.copyColor(defaultStrip.activeBorder));
      FaderTheme<Color> defaultFader = new FaderTheme<>(Color.fromRgb(150, 150, 150), Color.fromRgb(255, 255, 255), Color.fromRgbaComponents(100, 0, 0, 150), Color.fromRgb(0, 0, 0));
      legacyTheme.fader = new FaderTheme<>(ThemeSupport.copyColor(defaultFader.tickLineDark), ThemeSupport.copyColor(defaultFader.tickLineBright), ThemeSupport.copyColor(defaultFader.touchedOverlay), ThemeSupport.copyColor(defaultFader.slotColor));
      MeterTheme<Color> defaultMeter = new MeterTheme<>(Color.fromRgb(250, 31, 20), Color.fromRgb(105, 23, 23), Color.fromRgb(250, 210, 20), Color.fromRgb(110, 63, 19), Color.fromRgb(121, 252, 19), Color.fromRgb(40, 58, 22), Color.fromRgbaComponents(80, 200, 0, 0));
      legacyTheme.meter = new MeterTheme<>(ThemeSupport.copyColor(defaultMeter.redOn), ThemeSupport.copyColor(defaultMeter.redOff), ThemeSupport.copyColor(defaultMeter.yellowOn), ThemeSupport.copyColor(defaultMeter.yellowOff), ThemeSupport.copyColor(defaultMeter.greenOn), ThemeSupport.copyColor(defaultMeter.greenOff), ThemeSupport.copyColor(defaultMeter.muteOverlay));
      KnobTheme<Color> defaultKnob = new KnobTheme<>(Color.fromRgb(25, 81, 90), Color.fromRgb(66, 226, 249));
      legacyTheme.knob = new KnobTheme<>(ThemeSupport.copyColor(defaultKnob.circleBackgroundColor), ThemeSupport.copyColor(defaultKnob.activeCircleColor));
      DiagramTheme<Color> defaultDiagram = new DiagramTheme<>(
         Color.fromRgb(0, 255, 0), Color.fromRgb(0, 115, 0), Color.fromRgb(39, 39, 39), Color.fromRgb(20, 20, 20), Color.fromRgb(149, 165, 166), Color.fromRgbaComponents(200, 200, 0, 0), Color.fromRgbaComponents(90, 52, 152, 219));
      legacyTheme.diagram = new DiagramTheme<>(
         ThemeSupport.copyColor(defaultDiagram.lineColorEnabled), ThemeSupport.copyColor(defaultDiagram.lineColorDisabled), ThemeSupport.copyColor(defaultDiagram.backgroundTop), ThemeSupport.copyColor(defaultDiagram.backgroundBottom), ThemeSupport.copyColor(defaultDiagram.gridColor), ThemeSupport.copyColor(defaultDiagram.gainReductionColor), ThemeSupport.copyColor(defaultDiagram.inputLevelColor));
      MatrixTheme<Color> defaultMatrix = new MatrixTheme<>(Color.fromRgb(52, 73, 94), Color.fromRgb(44, 62, 80), Color.fromRgb(192, 57, 43));
      legacyTheme.routingMatrix = new MatrixTheme<>(ThemeSupport.copyColor(defaultMatrix.backgroundA), ThemeSupport.copyColor(defaultMatrix.backgroundB), ThemeSupport.copyColor(defaultMatrix.selectionColor));
      SliderTheme<Color> defaultSlider = new SliderTheme<>(Color.fromRgb(96, 86, 86), Color.fromRgb(84, 116, 163), Color.fromRgb(84, 116, 163), Color.fromRgb(227, 227, 227), Color.fromRgb(255, 255, 255));
      legacyTheme.activeSlider = ThemeSupport.copySliderTheme(defaultSlider);
      SliderTheme<Color> defaultInactive = new SliderTheme<>(Color.fromRgb(64, 64, 64), Color.fromRgb(47, 60, 82), Color.fromRgb(47, 60, 82), Color.fromRgb(227, 227, 227), Color.fromRgb(100, 100, 100));
      legacyTheme.inactiveSlider = ThemeSupport.copySliderTheme(defaultInactive);
      legacyTheme.textColor = ThemeSupport.copyColor(Color.fromRgb(255, 255, 255));
      // The dim background comes from DefaultTheme, while the regular background is fixed here.
      Color dimColor = defaultTheme.color;
      BackgroundTheme<Color> defaultBackground = new BackgroundTheme<>(Color.fromRgb(22, 26, 33), dimColor);
      legacyTheme.background = new BackgroundTheme<>(ThemeSupport.copyColor(defaultBackground.regular), ThemeSupport.copyColor(defaultBackground.dim));
      legacyTheme.scrollBarColor = ThemeSupport.copyColor(Color.fromRgb(0, 255, 0));
      AreaTheme<Color> areaTheme = defaultTheme.getAreaTheme();
      legacyTheme.area = new AreaTheme<>(ThemeSupport.copyColor(areaTheme.backgroundColor), ThemeSupport.copyColor(areaTheme.borderColor));
      TableTheme<Color> defaultTable = new TableTheme<>(Color.fromRgb(86, 86, 98));
      legacyTheme.table = new TableTheme<>(ThemeSupport.copyColor(defaultTable.border));
      // The popup takes its background and border from the default area theme. Its regular items
      // show white text on fromAbgrInt(0), and its active items use the default button theme's
      // active colors.
      AreaTheme<Color> areaTheme2 = defaultTheme.getAreaTheme();
      Color color = areaTheme2.backgroundColor;
      Color color2 = areaTheme2.borderColor;
      Color fromAbgrInt = Color.fromAbgrInt(0);
      ButtonColors<Color> regularItem = new ButtonColors<>(fromAbgrInt, Color.fromRgb(255, 255, 255), null);
      ButtonTheme<Color> buttonTheme4 = defaultTheme.getButtonTheme();
      PopupTheme<Color> defaultPopup = new PopupTheme<>(color, color2, new MenuItemTheme<>(regularItem, buttonTheme4.active));
      MenuItemTheme<Color> popupItems = defaultPopup.menuItems;
      legacyTheme.popup = new PopupTheme<>(ThemeSupport.copyColor(defaultPopup.backgroundColor), ThemeSupport.copyColor(defaultPopup.borderColor),
         new MenuItemTheme<>(ThemeSupport.copyButtonColors(popupItems.regular), ThemeSupport.copyButtonColors(popupItems.active)));
      // The top menu bar uses a fixed background with the default area border. Its active item
      // puts the default active button border color in both of its last two slots, on a
      // fromAbgrInt(0) first color.
      AreaTheme<Color> areaTheme3 = defaultTheme.getAreaTheme();
      Color fromRgb = Color.fromRgb(10, 10, 10);
      Color color4 = areaTheme3.borderColor;
      Color fromAbgrInt2 = Color.fromAbgrInt(0);
      ButtonColors<Color> regularBarItem = new ButtonColors<>(fromAbgrInt2, Color.fromRgb(255, 255, 255), null);
      Color fromAbgrInt3 = Color.fromAbgrInt(0);
      ButtonTheme<Color> buttonTheme5 = defaultTheme.getButtonTheme();
      Color color5 = buttonTheme5.active.borderColor;
      Color color6 = buttonTheme5.active.borderColor;
      MenuBarTheme<Color> defaultMenuBar = new MenuBarTheme<>(fromRgb, color4, new MenuItemTheme<>(regularBarItem, new ButtonColors<>(fromAbgrInt3, color5, color6)));
      MenuItemTheme<Color> menuBarItems = defaultMenuBar.menuItems;
      legacyTheme.topMenuBar = new MenuBarTheme<>(ThemeSupport.copyColor(defaultMenuBar.backgroundColor), ThemeSupport.copyColor(defaultMenuBar.borderColor),
         new MenuItemTheme<>(ThemeSupport.copyButtonColors(menuBarItems.regular), ThemeSupport.copyButtonColors(menuBarItems.active)));
      try {
         // Upgrades run against object, the "theme" value taken from jsonObject, before its "data"
         // is read into legacyTheme.
         legacyTheme.applySettings(object, true);
         return legacyTheme;
      } catch (ValidationException e) {
         Log2.error(e.getMessage());
         return null;
      } catch (SettingsException e) {
         // The settings were upgraded; store them back unless the file is read-only
         if (!fileNode.selected) {
            // Stamps the item with the current time and passes jsonObject to writeMeta before the
            // whole document is written over the source file.
            fileNode.delegate.setTimestamp(System.currentTimeMillis());
            writeMeta(fileNode.delegate, jsonObject);
            ((Devson) this.store).writeFile(jsonObject, file);
            return legacyTheme;
         }
         // Bundled resources are never written, so an upgraded theme read from one is discarded
         // and null is returned.
         Log2.error("Item is read-only");
         return null;
      }
   }
}
