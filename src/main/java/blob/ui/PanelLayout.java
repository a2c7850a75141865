/*
 * Lays out a panel as a border layout. The body label is its left child, and the remaining child
 * widgets are stacked in a flow in its center. That flow is optionally split against a scroll pane
 * in content and a header area. Children are kept in the order header (when requested), body
 * label, then widgets added later, and getBodyChildren depends on that order to skip the first one
 * or two. updateLayout fits everything to the current bounds and then writes the measured width
 * and height back into position and boundsHeight.
 */
package blob.ui;

import blob.f0.Dimens;
import blob.gesture.SimpleActorGroup;
import blob.textlabel.TextLabel;
import blob.layout4.BorderLayout;
import blob.layout4.FlowLayout;
import blob.layout4.PaddingLayout;
import blob.layout4.SplitLayout;
import blob.screen.ActivityNavigator;
import blob.shapes.StyledArea;
import blob.scroll.VerticalScrollPane;
import blob.ui3.Widget;

import java.util.List;

public class PanelLayout extends SimpleActorGroup {

    public VerticalScrollPane content;
    public float padding = Dimens.PAD;
    public StyledArea header;

    public final TextLabel body;

    /**
     * Creates a new panel.
     *
     * @param titleString     The title string.
     * @param includeTitlebar `true` to add a title bar.
     */
    public PanelLayout(ActivityNavigator context, String titleString, boolean includeTitlebar) {
        super(context);
        int atIndex;
        if (includeTitlebar) {
            this.header = new StyledArea(context);
            this.addChild(this.header);
            atIndex = 0;
        } else {
            atIndex = 1;
        }
        this.body = new TextLabel(context, titleString, atIndex, 2);
        this.addChild(this.body);
    }

    /**
     * Gets the panel body children.
     */
    public List<? extends Widget> getBodyChildren() {
        // Skips the header and body label. With children [header, body, a, b] this gives
        // subList(2, 4) = [a, b]; without a header, [body, a, b] gives subList(1, 3) = [a, b]. The
        // result is a view backed by the children list.
        int startIndex = this.header != null ? 2 : 1;
        return this.children.subList(startIndex, this.children.size());
    }

    @Override
    public final void updateLayout() {
        BorderLayout rootLayout = new BorderLayout(Dimens.PAD);

        FlowLayout columnFlow = new FlowLayout(0);
        columnFlow.wrapMode = 0;
        // Spacing comes from the public padding field, so a changed padding only shows after the
        // next updateLayout.
        columnFlow.lineSpacing = this.padding;
        for (Widget widget : this.getBodyChildren()) {
            columnFlow.addChild(widget);
        }

        rootLayout.leftChild = this.body;

        StyledArea header = this.header;
        VerticalScrollPane content = this.content;
        // Four arrangements follow. With content and header, the padded flow is split against a
        // nested split of padded content and header. With content only, the flow is split against
        // the content. With a header only, the padded flow is split against the header. With
        // neither, the flow alone fills the center.
        if (content != null) {
            content.setPosition(-1, -1);
            SplitLayout body;
            if (header != null) {
                PaddingLayout flowPadding = new PaddingLayout(columnFlow);
                flowPadding.asLayout();
                PaddingLayout contentPadding = new PaddingLayout(this.content);
                contentPadding.asLayout();
                SplitLayout inner = new SplitLayout(contentPadding, header);
                inner.alternate = true;
                body = new SplitLayout(flowPadding, inner);
                body.alternate = true;
            } else {
                body = new SplitLayout(
                        columnFlow,
                        this.content
                );
                body.alternate = true;
            }
            rootLayout.centerChild = body;
        } else if (header != null) {
            PaddingLayout flowPadding = new PaddingLayout(columnFlow);
            flowPadding.asLayout();
            rootLayout.centerChild = new SplitLayout(flowPadding, header);
        } else {
            rootLayout.centerChild = columnFlow;
        }

        // Setting the root's bounds lays out all nested layouts. The flow's measured height is
        // read below, so it must come after this call.
        rootLayout.setBounds(this.boundsX, this.boundsY, this.boundsWidth, this.boundsHeight);
        this.position.x = rootLayout.size.x;
        // The same total goes into position.y and boundsHeight. For example, a flow 200 high with
        // the body label at y 10 and PAD 8 gives 218.
        this.boundsHeight = this.position.y = columnFlow.size.y + this.body.position.y + Dimens.PAD;
    }
}
