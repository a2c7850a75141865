package blob.channelactions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import blob.binding7.Slot;
import blob.channel.ClearSoloChannel;
import blob.channel.FixedChannel;
import blob.channeltree.ChannelNode;
import blob.customization.ActionTimeline;
import blob.delay.StringEditor;
import blob.macro.MacroController;
import blob.mainmenu.MainMenuScreen;
import blob.popup.ChoicePopup;
import blob.param3.AbstractParameter;
import blob.popup.MessageDialog;
import blob.screens.OfflineConsole;
import blob.session.Dialogs;
import blob.toggle.ThemedToggle;
import blob.ui.panel.ParentPanel;

import com.badlogic.gdx.utils.GdxNativesLoader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Tools > Macros > New and Add Action twice on the macro's timeline: a Clear Solo, and a Fixed
 * channel's Ch 1 > Main > On (both typed from the new action's default, Current channel). Both stay, a run does both, and both are read
 * back from the saved macros.
 */
@RunWith(RobolectricTestRunner.class)
public class MacroActionsTest {
    private OfflineConsole app;

    @BeforeClass
    public static void loadMathNatives() {
        GdxNativesLoader.load();
    }

    @After
    public void stopTheService() throws IOException {
        if (app != null) {
            app.close();
        }
    }

    @Test
    public void macroKeepsRunsAndSavesTwoActions() throws Exception {
        app = new OfflineConsole(0, 0);
        app.menu(65);
        ((BannerItem) app.screen()).onAction(0, null);
        app.idle();
        MacroController macro = app.mixService.macroManager.macros.get(0);

        // each new action's type picked, as the type list does
        addAction();
        ((ActionPage) app.screen()).pathProperty.set("clrSolo", null);
        app.idle();
        app.stage.loader.ensureActive();
        app.idle();
        addAction();
        ((ActionPage) app.screen()).pathProperty.set("fixedCH", null);
        app.idle();
        for (ParentPanel.NestedPanel panel : OfflineConsole.find(((ActionPage) app.screen()).settings.previewPanel,
                ParentPanel.NestedPanel.class, new ArrayList<>())) {
            if ("ch".equals(panel.model.path)) {
                pick(panel, "Ch 1");
            } else {
                pick(panel, "Main");
                pick(panel.parent, "On (mute)");
            }
        }
        app.stage.loader.ensureActive();
        app.idle();

        assertEquals(2, macro.targets.actions.size());
        AbstractParameter clearSolo = macro.targets.actions.get(0);
        AbstractParameter on = macro.targets.actions.get(1);
        assertTrue(clearSolo instanceof ClearSoloChannel);
        assertTrue(on instanceof FixedChannel);

        // run: the solo is cleared and channel 1 switched on
        Slot<Boolean> solo = app.mixService.currentSession.channels[0].enabledSignal;
        Slot<Boolean> channelOn = app.mixService.currentSession.channels[0].main.on;
        solo.set(true, null);
        channelOn.set(false, null);
        waitFor(() -> clearSolo.active && on.active);
        runOnTheQueue(macro);
        waitFor(() -> !solo.get() && channelOn.get());

        // Disconnect saves the macros; the profile opened offline again from the main menu loads them
        Dialogs.confirmDisconnect(app.stage.loader, app.mixService);
        app.popup(MessageDialog.class).onIntChanged(2);
        waitFor(() -> app.screen() instanceof MainMenuScreen);
        ((MainMenuScreen) app.screen()).onItemValue(2, app.mixService.globalSettings.mixerHistory.entries.get(0));
        app.idle();
        ChoicePopup variants = app.popup(ChoicePopup.class);
        if (variants != null) {
            variants.onIntChanged(0);
        }
        waitFor(() -> app.mixService.macroManager != null && app.mixService.macroManager.macros.size() == 1
                && app.mixService.macroManager.macros.get(0).targets.actions.size() == 2);
        ArrayList<?> loaded = app.mixService.macroManager.macros.get(0).targets.actions;
        assertEquals(2, loaded.size());
        assertTrue(loaded.get(0) instanceof ClearSoloChannel);
        assertEquals("mix.on", ((FixedChannel) loaded.get(1)).path);
    }

    /**
     * Set value at -10 on a Fixed channel's Ch 3 > Main > Fader, the target added in the Set value
     * page's own timeline: a run moves that fader to -10.
     */
    @Test
    public void setValueMovesItsTargetsFader() throws Exception {
        app = new OfflineConsole(0, 0);
        app.menu(65);
        ((BannerItem) app.screen()).onAction(0, null);
        app.idle();
        MacroController macro = app.mixService.macroManager.macros.get(0);
        addAction();
        ActionPage set = (ActionPage) app.screen();
        set.pathProperty.set("setValue", null);
        app.idle();
        for (StringEditor field : OfflineConsole.find(set.settings.previewPanel, StringEditor.class, new ArrayList<>())) {
            if ("Set value".equals(field.hint)) {
                field.accepts("-10");
            }
        }
        addFixedChannel(set.settings.assignPanel.assignments, "Ch 3", "Fader");
        Slot<Float> fader = app.mixService.currentSession.channels[2].main.fader;
        run(macro);
        waitFor(() -> Math.abs(fader.get() + 10) < 0.01f);
    }

    /**
     * Toggle value, Flash and Combine, each with a Fixed channel's Ch 2 > Main > On (mute) as its
     * target: a run switches that channel on, which it does only once the action has activated its
     * target; Flash then blinks while the channel is on.
     */
    @Test
    public void toggleValueSwitchesItsTargetOn() throws Exception {
        runOnChannelTwo("toggleValue");
    }

    @Test
    public void flashSwitchesItsTargetOnAndBlinks() throws Exception {
        AbstractParameter flash = runOnChannelTwo("flash");
        waitFor(flash::hasValue);
    }

    @Test
    public void combineSwitchesItsTargetOn() throws Exception {
        runOnChannelTwo("comb");
    }

    private AbstractParameter runOnChannelTwo(String type) throws Exception {
        app = new OfflineConsole(0, 0);
        app.menu(65);
        ((BannerItem) app.screen()).onAction(0, null);
        app.idle();
        addAction();
        ActionPage page = (ActionPage) app.screen();
        page.pathProperty.set(type, null);
        app.idle();
        addFixedChannel(page.settings.assignPanel.assignments, "Ch 2", "On (mute)");
        Slot<Boolean> on = app.mixService.currentSession.channels[1].main.on;
        on.set(false, null);
        run(app.mixService.macroManager.macros.get(0));
        waitFor(on::get);
        return app.mixService.macroManager.macros.get(0).targets.actions.get(0);
    }

    /** A Fixed channel added on that timeline, on that channel's Main control; both pages closed. */
    private void addFixedChannel(ActionTimeline timeline, String channel, String control) {
        addAction(timeline);
        ActionPage target = (ActionPage) app.screen();
        target.pathProperty.set("fixedCH", null);
        app.idle();
        for (ParentPanel.NestedPanel panel : OfflineConsole.find(target.settings.previewPanel,
                ParentPanel.NestedPanel.class, new ArrayList<>())) {
            if ("ch".equals(panel.model.path)) {
                pick(panel, channel);
            } else {
                pick(panel, "Main");
                pick(panel.parent, control);
            }
        }
        app.stage.loader.ensureActive();
        app.idle();
        app.stage.loader.ensureActive();
        app.idle();
    }

    /** Runs the macro once its first action is active, which it is only with its target active. */
    private void run(MacroController macro) throws InterruptedException {
        AbstractParameter action = macro.targets.actions.get(0);
        waitFor(() -> action.active);
        runOnTheQueue(macro);
    }

    /**
     * Runs the macro on the message queue, as its triggers do (TargetController posts a
     * StateUpdateTask): the queue rebinds the actions' targets, and a run from another thread
     * could write to a setting that a rebind is replacing.
     */
    private void runOnTheQueue(MacroController macro) {
        macro.getHost().getMessageQueue().post(() -> macro.setEnabled(true));
    }

    /** The macro tapped in the list (when its editor is not open), then its timeline's Add Action. */
    private void addAction() {
        BannerItem macros = (BannerItem) app.screen();
        if (macros.page.editor == null) {
            macros.page.listModel.set(0, null);
            app.idle();
        }
        addAction(macros.page.editor.timeline);
    }

    private void addAction(ActionTimeline timeline) {
        for (ThemedToggle button : OfflineConsole.find(timeline, ThemedToggle.class, new ArrayList<>())) {
            if ("Add Action".equals(button.textLabel.getText())) {
                button.onIntChanged(0);
            }
        }
        app.idle();
    }

    /** Taps the entry of that name in a list of the action's settings. */
    private void pick(ParentPanel.NestedPanel panel, String name) {
        for (int i = 0; i < panel.model.children.size(); i++) {
            if (name.equals(((ChannelNode) panel.model.children.get(i)).key)) {
                panel.indexState.set(i, panel);
            }
        }
        app.idle();
    }

    private void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            app.idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
