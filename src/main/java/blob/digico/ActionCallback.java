/*
 * Runs one of several unrelated handlers, chosen by a case number fixed at construction. Each case
 * casts the stored target and the accepted object to the types it expects. The cases store the
 * console's dcas value, apply a mix offset to a strip, set a static wrap flag and clear a
 * diagnostic folder, fill the rta slider's values, show a processor item and run its layout hook,
 * bind a colored knob to a rescaled parameter, or bind an integer source for an assignment. A case
 * number paired with the wrong target type fails with a ClassCastException when accepted.
 */
package blob.digico;

import blob.util2.Action;
import blob.callbacks.SnippetJob;
import blob.console5.ControlHelpers;
import blob.fader2.TickFader;
import blob.file.FileUtils;
import blob.stripitems.ProcessorItem;
import blob.controls5.BaseListView;
import blob.mixersetup.MixConfigScreen;
import blob.mixer9.Element;
import blob.net2.TempFileManager;
import blob.param.curve.RescaledCurve;
import blob.param3.AbstractParameter;
import blob.param4.Parameter2;
import blob.property2.FloatProperty;
import blob.property2.IntProperty;
import blob.routing22.RoutingController;
import blob.orientation.AbstractScreen;
import blob.settings.SettingsScreen2;
import blob.slider.routing.RoutedSlider;
import blob.storage2.Storage;
import blob.storage2.StorageException;
import blob.widgets2.AssignmentWidget;
import blob.widgets2.ColoredKnobControl;

import java.io.File;

public final class ActionCallback implements Action.Consumer2 {
    /**
     * Values 0 to 5 pick their own case, and any other value runs the assignment-holder branch.
     */
    public final int caseId;
    public final Object target;

    public ActionCallback(int caseId, Object target) {
        this.caseId = caseId;
        this.target = target;
    }

    @Override
    public final void accept(Object object) {
        switch (this.caseId) {
            case 0:
                DigicoConsole console = (DigicoConsole) this.target;
                console.config.dcas = (Integer) object;
                return;
            case 1:
                MixConfigScreen.MixSection section = (MixConfigScreen.MixSection) this.target;
                MixConfigScreen.Strip mask = (MixConfigScreen.Strip) object;
                mask.applyOffset(section.mixIndex, false);
                return;
            case 2:
                AbstractScreen screen = (SettingsScreen2) this.target;
                // The flag is static and is set before the storage work, so it stays changed even
                // when that work fails.
                ControlHelpers.wrapDecorated = (Boolean) object;
                try {
                    // the calls below do not declare StorageException, this lets it be caught
                    if (false) {
                        throw (StorageException) null;
                    }
                    // The storage is checked before any file under it is looked up.
                    Storage systemStorage = (Storage) screen.resources.tempFiles.storage;
                    TempFileManager.checkStorage(systemStorage);
                    File diagnosticFolder = systemStorage.file(".diagnostic");
                    // The folder is removed only when it exists, and a storage failure is
                    // swallowed so the case simply returns.
                    if (diagnosticFolder.exists()) {
                        FileUtils.deleteRecursively(diagnosticFolder);
                    }
                    return;
                } catch (StorageException storageException) {
                    return;
                }
            case 3:
                RoutingController routingController = (RoutingController) this.target;
                RoutedSlider slider = routingController.settings.rta;
                if (slider != null) {
                    // The array held by the state is overwritten in place and then passed back
                    // through set. With three bands and a level of -6, every entry becomes -6.
                    float[] gainValues = (float[]) slider.valuesState.value;
                    for (int i = 0; i < gainValues.length; i++) {
                        gainValues[i] = routingController.getLevel();
                    }
                    slider.valuesState.set(gainValues, null);
                }
                return;
            case 4:
                ProcessorItem.ProcessorItemBinder processorItemBinder = (ProcessorItem.ProcessorItemBinder) this.target;
                // Visibility is set before the hook runs, so the hook sees the item as visible.
                processorItemBinder.visible = true;
                SnippetJob callback = processorItemBinder.onLayoutDone;
                if (callback != null) {
                    callback.run();
                }
                return;
            case 5:
                ColoredKnobControl.ColoredKnobPresenter coloredKnobPresenter = (ColoredKnobControl.ColoredKnobPresenter) this.target;
                Element stems = coloredKnobPresenter.module;
                AbstractParameter parameter = coloredKnobPresenter.parameter;
                // Without a parameter the presenter resets and no binding is made.
                if (parameter == null) {
                    coloredKnobPresenter.resetValue();
                    return;
                }
                // The editor is rescaled to the module's own minimum and maximum. Each call
                // replaces the previous color property with a new one.
                Parameter2 mapped = RescaledCurve.createRescaled(parameter.getEditor(), stems.minValue, stems.maxValue);
                coloredKnobPresenter.colorSelector = new FloatProperty(coloredKnobPresenter.parameter, false);
                coloredKnobPresenter.delegate.bindValueToScale(coloredKnobPresenter.colorSelector, mapped);
                coloredKnobPresenter.delegate.nameLabel.setText(stems.resolveLabel());
                return;
            default:
                AssignmentWidget.AssignmentHolder assignmentHolder = (AssignmentWidget.AssignmentHolder) this.target;
                AbstractParameter parameter2 = assignmentHolder.parameter;
                if (parameter2 != null) {
                    assignmentHolder.delegate.bindValueSource(new IntProperty(parameter2, 0));
                }
        }
    }
}
