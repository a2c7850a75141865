/*
 * A two-button message dialog: the message fills the centre and the buttons sit along the bottom,
 * secondary before primary. Button presses arrive through onIntChanged.
 */
package blob.popup;

import blob.strip5.InputView;
import blob.routing.DispatchAdapter;
import blob.listeners.IntListener;
import blob.channel.ParamFactory;
import blob.layout4.BorderLayout;
import blob.layout4.ExpandLayout;
import blob.screen.ActivityNavigator;
import blob.f0.Dimens;

public final class ChoiceDialog extends MessagePopupMenu implements IntListener {

    public InputView primaryButton, secondaryButton;

    public DispatchAdapter dispatcher;

    public ParamFactory firstChoice;

    @Override
    public final void onIntChanged(int which) {
        // Choice 0 goes to firstChoice and leaves the dialog open. Choice 1 goes to dispatcher and
        // then closes it, and any other code only closes it.
        if(which == 0) {
            firstChoice.onClick(which);
        } else {
            if(which == 1) dispatcher.onClick(which);
            dismiss();
        }
    }

    @Override
    public final void layoutItems(float x, float y, float width, float height) {

        BorderLayout layout = new BorderLayout(Dimens.padding);

        layout.centerChild = messageLabel;

        ExpandLayout buttons = new ExpandLayout(Dimens.padding, 2);

        // Either button may be null, and only the ones that exist are laid out.
        if(secondaryButton != null) buttons.addChild(secondaryButton);

        if(primaryButton != null) buttons.addChild(primaryButton);

        buttons.asLayout();

        layout.bottomChild = buttons;

        layout.setBounds(x, y, width, height);
    }

    public ChoiceDialog(ActivityNavigator scr, String title, String msg) {
        super(scr, title, msg);
    }
}
