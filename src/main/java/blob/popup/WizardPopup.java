/*
 * Multi-step popup that shows one WizardStep's widget at a time above a row with Back and Next
 * buttons. The buttons are built with ids 0 and 1 and report to onIntChanged. Back moves one step
 * down; Next moves one step up or, past the last step, passes the completion state to the host and
 * dismisses the popup. showStep updates the buttons and title at once but swaps the content child
 * through a UiTask run on the main thread.
 */
package blob.popup;

import blob.strip5.InputView;
import blob.f0.Dimens;
import blob.layout4.BorderLayout;
import blob.layout4.ExpandLayout;
import blob.wizard.SetupWizard;
import blob.screen.ActivityNavigator;
import blob.timing2.BlockingTask;
import blob.ui3.Widget;
import blob.listeners.IntListener;

public class WizardPopup<T> extends PopupMenu implements IntListener {
    public final InputView backButton, nextButton;
    public Widget content5;
    public final WizardStep<T>[] steps;
    public final SetupWizard.WizardState completion;
    public final String baseTitle;
    /**
     * Must be set before Next is pressed on the last step, because completion calls
     * host.onComplete.
     */
    public SetupWizard host;
    /**
     * Zero-based index of the step on show; only showStep assigns it.
     */
    public int stepIndex = 0;

    public WizardPopup(ActivityNavigator navigator, WizardStep[] steps, SetupWizard.WizardState completion) {
        super(navigator);
        this.backButton = new InputView(context, "Back", 0);
        this.nextButton = new InputView(context, "Next", 1);
        addChild(backButton);
        addChild(nextButton);
        baseTitle = "Setup";
        this.steps = steps;
        this.completion = completion;
        // The popup starts inactive, so its menu button is hidden.
        setActive(false);
        backButton.visible = false;
        backButton.parentListener = this;
        nextButton.parentListener = this;
        // With an empty steps array, showStep returns at once and no content is ever set.
        showStep(0);
    }

    @Override
    public final void onIntChanged(int id) {
        int next = stepIndex;

        if (id == 0) {
            // On the first step, index -1 is ignored by showStep.
            next = stepIndex - 1;
            showStep(next);
        } else {
            next = stepIndex + 1;
            if (next >= steps.length) {
                host.onComplete(completion);
                dismiss();
            } else {
                showStep(next);
            }
        }
    }

    @Override
    public final float computeHeight(float w, float h) {
        // Asks for 90% of the offered height and 70% of the offered width.
        return h * 0.9f;
    }

    @Override
    public final float computeWidth(float w, float h) {
        return w * 0.7f;
    }

    @Override
    public final void layoutItems(float x, float y, float width, float height) {
        // Content fills the centre, and Back and Next share the bottom row with a one-unit gap.
        BorderLayout layout = new BorderLayout(Dimens.unit);
        layout.centerChild = content5;
        ExpandLayout row = new ExpandLayout(Dimens.unit, 2);
        row.addChild(backButton);
        row.addChild(nextButton);
        row.asLayout();
        layout.bottomChild = row;
        layout.setBounds(x, y, width, height);
    }

    public final void showStep(int index) {
        if (index < 0 || index >= steps.length)
            return;
        // The flag is true for any step after the first, which is exactly when Back is shown.
        boolean first = index > 0;
        backButton.visible = first;
        // index becomes the one-based step number used for the Done check and the title, and is
        // then turned back into stepIndex. For example, with 3 steps, index 2 becomes 3, Next
        // reads Done and the title ends in 3/3.
        index++;
        if (index >= steps.length)
            nextButton.setText("Done");
        else nextButton.setText("Next");
        stepIndex = index - 1;
        WizardStep<T> step = steps[index - 1];
        // The step's content is created anew every time the step is shown, including on revisits.
        Widget old = content5, neue = step.createContent(context, completion);
        if (old != null)
            old.getRoot();
        content5 = neue;
        setTitle(baseTitle + " " + step.getTitle() + " " + index + "/" + steps.length);
        // content5 already points to the new widget, while the change to the children list is
        // deferred to the main thread through UiTask type 0.
        new BlockingTask(new UiTask(this, old, neue, 0)).runOnMainThread();
    }

    public interface WizardCompletionListener<T> {
        public void onComplete(SetupWizard.WizardState state);
    }

    public interface WizardStep<T> {
        public String getTitle();

        public Widget createContent(ActivityNavigator host, SetupWizard.WizardState completion);
    }
}
