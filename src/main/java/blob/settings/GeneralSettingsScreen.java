/*
 * Builds the General settings tab: a System group and a UI Settings group of rows, most bound to
 * keys of the app settings node. Some rows are conditional: Orientation Lock appears only where
 * showOrientationOptions allows it, and Midi support only when the environment reports a device.
 * Theme and setup-wizard rows carry action handlers instead of a bound key. On exit, after the
 * base save and dispose, the screen raises a settings event and posts a follow-up task while a
 * session is current.
 */
package blob.settings;

import android.os.Build;

import org.dranevik.mixingstation.core.settings.global.AppSettings;

import blob.handlers2.PresetActionHandler;
import blob.common2.CommonUtil;
import blob.d5.Holder;
import blob.uihints.AndroidMeterView;
import blob.notify.MixService;
import blob.remote2.ActionHandler;
import blob.remote2.ListenerAdapter;
import blob.remote2.TaggedRunnable;
import blob.dialog.DialogFactory;
import blob.ui3.Widget;
import blob.form.FieldSpec;
import blob.form.FieldSpec.BooleanFieldSpec;
import blob.form.FieldSpec.IntFieldSpec;
import blob.form.FieldSpec.ListenerFieldSpec;
import blob.form.FormGroup;
import blob.form.FormGroupList;

public final class GeneralSettingsScreen extends TabbedSettingsScreen {
    public GeneralSettingsScreen(AndroidMeterView mv, int id) {
        super(mv, id);
    }

    @Override
    public final String getTitle() {
        // TabbedSettingsScreen.onEnter puts this string in the navigator title.
        return "General";
    }

    @Override
    public final void onExit() {
        // The base onExit saves the settings and disposes the panel before the event and post
        // below.
        super.onExit();

        // Local copies are read after super.onExit, which has already saved through these same
        // fields.
        AppSettings appSettings = this.appSettings;
        if (appSettings != null) {
            MixService mx = this.service;
            // The event and the post happen only while a session is current.
            if (mx.currentSession != null) {
                mx.eventHub.dispatch(6, appSettings, null);
                mx.eventBus.post(new TaggedRunnable(4, this));
            }
        }
    }

    @Override
    public final FormGroupList createSettings() {
        FormGroupList list = new FormGroupList();

        FormGroup group = new FormGroup("System");
        list.add(group);

        // The row has no bound key; pressing Open goes to a PresetActionHandler tagged 7 on this
        // screen.
        ListenerFieldSpec action = FieldSpec.createWithListener("Setup wizard", "Open", new PresetActionHandler(7, this));
        action.hint = "setupWizard.help";
        group.addField(action);

        if (showOrientationOptions(navigator.context.layoutRoot)) {
            IntFieldSpec oset = FieldSpec.createInt("Orientation Lock");
            // Each option carries its own code, and codes differ from list positions: Top is
            // fourth with code 5, Left is fifth with code 3.
            oset.options = new Holder[]{
                    Holder.withCode(0, "Off"),
                    Holder.withCode(1, "Landscape"),
                    Holder.withCode(2, "Portrait"),
                    Holder.withCode(5, "Top"),
                    Holder.withCode(3, "Left")
            };
            oset.bindSource(appNode, "lockOrientation");
            oset.hint = "orientationLock.help";
            group.addField(oset);
        }

        final IntFieldSpec sm = FieldSpec.createInt("Screen Mode");
        sm.options = new Holder[]{
                Holder.withCode(0, "Classic"), Holder.withCode(1, "Fullscreen"), Holder.withCode(2, "Immersive")
        };
        sm.bindSource(appNode, "screenMode");
        sm.hint = "screenMode.help";
        group.addField(sm);

        if (CommonUtil.environment.getDevice() != null) {
            // Codes again skip list order: Android is code 3 and Raw usb is code 1.
            Holder[] options = {
                    Holder.withCode(0, "Off"),
                    Holder.withCode(3, "Android"),
                    Holder.withCode(1, "Raw usb\n(deprecated)")
            };
            // The row is made with an empty label; title then supplies "Midi support".
            IntFieldSpec midi = FieldSpec.createInt("");
            midi.options = options;
            midi.bindSource(appNode, "usbMidi");
            midi.visible = true;
            midi.title = "Midi support";
            midi.hint = "midi.help";
            group.addField(midi);
        }

        group = new FormGroup("UI Settings");
        list.add(group);
        // The button text is the current scene name, read each time createSettings runs, which is
        // once per onEnter.
        ListenerFieldSpec theme = FieldSpec.createWithListener("Theme", Widget.scratchVector.sceneRef.getName(), new ActionHandler(2, this));
        theme.visible = true;
        theme.hint = "theme.help";
        group.addField(theme);

        // This second Theme row is labelled Edit and has its own handler, separate from the one on
        // the row above.
        ListenerFieldSpec themeEdit = FieldSpec.createWithListener("Theme", "Edit", new ListenerAdapter(4, this));
        themeEdit.visible = true;
        themeEdit.hint = "themeEdit.help";
        group.addField(themeEdit);

        IntFieldSpec sset = FieldSpec.createInt("Slider style");
        sset.options = new Holder[]{
                Holder.withCode(0, "Regular"), Holder.withCode(1, "No knob")
        };
        sset.bindSource(appNode, "sliderStyle");
        sset.hint = "sliderStyle.help";
        group.addField(sset);

        BooleanFieldSpec btap2 = FieldSpec.createToggle("Double Tap Popup");
        // The toggle is stored under the key "2fdtAction".
        btap2.bindSource(appNode, "2fdtAction");
        btap2.hint = "doubleTapPopup.help";
        group.addField(btap2);

        BooleanFieldSpec peqm = FieldSpec.createToggle("PEQ info box");
        peqm.bindSource(appNode, "showPeqInfoDialog");

        peqm.hint = "peqInfoBox.help";
        peqm.visible = true;
        group.addField(peqm);

        IntFieldSpec fxorg = FieldSpec.createInt("FX Rack Order");
        fxorg.options = new Holder[]{
                Holder.withCode(0, "Rows"),
                Holder.withCode(1, "Columns")
        };
        fxorg.bindSource(appNode, "fxOrient");
        fxorg.hint = "fxRackOrder.help";
        fxorg.visible = true;
        group.addField(fxorg);

        return list;
    }

    // From API 36 on, the orientation lock is only offered on small screens.
    private static boolean showOrientationOptions(DialogFactory dialogs) {
        // Below API 36 the lock is always offered. At API 36 a device whose smallestScreenWidthDp
        // is 411 still gets it, while one at 720 does not.
        return Build.VERSION.SDK_INT < 36 || dialogs.activity.getResources().getConfiguration().smallestScreenWidthDp < 600;
    }
}
