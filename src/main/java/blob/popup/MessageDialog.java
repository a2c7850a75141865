/*
 * A popup that shows a content widget above a row of up to three buttons, ordered cancel, extra,
 * ok from left to right, in a fixed box five units wide and four tall. The setters create the
 * buttons on first use, and each button reports its code back to onIntChanged: 2 for ok, -2 for
 * cancel, with -3 reaching extraAction. onIntChanged closes the dialog if closeOnPress is set,
 * then calls the matching action. The static helpers build titled dialogs with an ok button or
 * with none, and only showMessage also shows the result. Enter and Y act like ok, Delete and N
 * like cancel.
 */
package blob.popup;

import com.badlogic.gdx.Input.Keys;
import blob.strip5.InputView;
import blob.listeners.IntListener;
import blob.layout4.BorderLayout;
import blob.layout4.ExpandLayout;
import blob.overlay.Overlay;
import blob.screen.ActivityNavigator;
import blob.textlabel.TextHolder;
import blob.textlabel.TextLabel;
import blob.f0.Dimens;
import blob.ui3.Widget;

public class MessageDialog extends PopupMenu implements IntListener {

    public InputView okButton, extraButton, cancelButton;

    public boolean closeOnPress = true;

    public IntListener okAction, cancelAction, extraAction;

    public final Widget content2;

    /**
     * content must be both a TextHolder and a Widget. It is stored as a Widget and receives msg at
     * once.
     */
    public MessageDialog(ActivityNavigator scr, String msg, TextHolder content) {
        super(scr);
        content2 = (Widget)content;
        content.setText(msg);
        addChild(content2);
    }

    public MessageDialog(ActivityNavigator scr, String msg) {
        this(scr, msg, new TextLabel(scr, "", 1, 2));
    }

    public MessageDialog(ActivityNavigator scr) {
        this(scr, "");
    }

    public static MessageDialog showError(ActivityNavigator scr, String name, String msg) {
        MessageDialog dialog = new MessageDialog(scr, msg);
        dialog.setTitle("Error: ".concat(name));
        // The title is styled as an error, and the caller still has to show the dialog.
        dialog.titleLabel.setStyle("error");
        dialog.setOkButton("Ok", null);
        return dialog;
    }

    /** A plain message under the given title, with an ok button that only closes it. */
    public static MessageDialog create(ActivityNavigator scr, String title, String msg) {
        MessageDialog dialog = new MessageDialog(scr, msg);
        dialog.setTitle(title);
        dialog.setOkButton("Ok", null);
        return dialog;
    }

    /** create, shown at once. */
    public static MessageDialog showMessage(ActivityNavigator scr, String title, String msg) {
        MessageDialog dialog = create(scr, title, msg);
        dialog.show();
        return dialog;
    }

    /** A message under the given title with no buttons yet; the caller adds them and shows it. */
    public static MessageDialog build(ActivityNavigator scr, String title, String msg) {
        MessageDialog dialog = new MessageDialog(scr, msg);
        dialog.setTitle(title);
        return dialog;
    }

    public static MessageDialog showWarning(ActivityNavigator scr, String name, String msg) {
        MessageDialog dialog = new MessageDialog(scr, msg);
        dialog.setTitle("Warning: ".concat(name));
        // Uses the same error style as showError and differs only in the title prefix.
        dialog.titleLabel.setStyle("error");
        dialog.setOkButton("Ok", null);
        return dialog;
    }

    @Override
    public final void onIntChanged(int which) {

        // The dialog closes before the action runs, and every action is called with 0 whichever
        // button was pressed. A null action means the button only closes the dialog.
        if(closeOnPress) dismiss();

        if (which == 2 && okAction != null) {
            okAction.onIntChanged(0);
        }

        if (which == -2 && cancelAction != null) {
            cancelAction.onIntChanged(0);
        }

        if (which == -3 && extraAction != null) {
            extraAction.onIntChanged(0);
        }
    }

    /**
     * The size is fixed and ignores the space the parent offers.
     */
    @Override
    public float computeHeight(float parentWidth, float parentHeight) {
        return Dimens.unitHeight * 4;
    }

    @Override
    public float computeWidth(float parentWidth, float parentHeight) {
        return Dimens.unitWidth * 5;
    }

    @Override
    public void layoutItems(float x, float y, float width, float height) {

        BorderLayout layout = new BorderLayout(Dimens.padding);

        // getContent is overridable, so a subclass decides what fills the centre.
        layout.centerChild = getContent();

        ExpandLayout buttons = new ExpandLayout(Dimens.padding, 2);

        if(cancelButton != null) buttons.addChild(cancelButton);

        if(extraButton != null) buttons.addChild(extraButton);

        if(okButton != null) buttons.addChild(okButton);

        buttons.asLayout();

        layout.bottomChild = buttons;

        layout.setBounds(x, y, width, height);
    }

    public Overlay getContent() {
        return content2;
    }

    public final void setMessage(String message) {
        // Assumes the content widget is a TextHolder, as the constructor required.
        TextHolder l = (TextHolder)content2;
        l.setText(message);
    }

    public final void setCancelButton(String text, IntListener actionListener) {
        // An existing button is reused and only its label and action change, so repeated calls
        // never add a second cancel button.
        if(cancelButton != null) {
            cancelAction = actionListener;
            cancelButton.setText(text);
        }
        else {
            InputView b = new InputView(context, text, -2);
            cancelButton = b;
            b.parentListener = this;
            cancelAction = actionListener;
            addChild(b);
        }
    }

    public final void setOkButton(String text, IntListener actionListener) {
        // As in setCancelButton, a second call relabels the ok button instead of adding another.
        if(okButton != null) {
            okAction = actionListener;
            okButton.setText(text);
        }
        else {
            InputView b = new InputView(context, text, 2);
            okButton = b;
            b.parentListener = this;
            okAction = actionListener;
            addChild(b);
        }
    }

    /** setCancelButton under the name that the confirmation dialogs call. */
    public final void setNegativeButton(String text, IntListener actionListener) {
        setCancelButton(text, actionListener);
    }

    /** setOkButton under the name that the confirmation dialogs call. */
    public final void setPositiveButton(String text, IntListener actionListener) {
        setOkButton(text, actionListener);
    }

    @Override
    public final boolean onKeyDown(int key) {
        // Keys that the base popup handles never reach the checks below.
        if(super.onKeyDown(key)) return true;

        // Enter or Y confirms
        if(key == Keys.ENTER || key == Keys.Y) {
            onIntChanged(2);
            return true;
        }

        // Delete or N cancels
        if(key == Keys.DEL || key == Keys.N) {
            onIntChanged(-2);
            return true;
        }

        return false;
    }

}
