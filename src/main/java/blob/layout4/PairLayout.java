/*
 * Puts an optional leading overlay, followed by a SplitLayout pairing the padded first child with
 * right, into a ColumnLayout built each time asLayout runs; setBounds is forwarded to that column.
 */
package blob.layout4;

import blob.f0.Dimens;
import blob.overlay.Overlay;
import blob.annotation.RuntimeMethodTag;

public final class PairLayout extends LayoutBox {

    public ColumnLayout inner;
    @FlowLayout2.Alignment
    public final int alignMode=2;
    public Overlay right;
    public final float hgap=Dimens.spacing;
    public Overlay leading;

    public PairLayout(Overlay leftActions, Overlay first, Overlay second) {
        this();
        leading=leftActions;
        // The second argument becomes right and the third becomes the first child.
        right=first;
        children.add(second);
    }

    public PairLayout(){
        super();
    }

    @Override
    public final void setBounds(float aa, float ba, float ca, float da) {
        left=aa;
        top=ba;
        width=ca;
        height=da;
        // inner exists only after asLayout has run, so asLayout must come before any setBounds.
        inner.setBounds(aa,ba,ca,da);
    }

    @Override
    public final LayoutBox asLayout() {
        inner=new ColumnLayout(0.0f,0);
        inner.alignment=alignMode;
        inner.mode=0;
        Overlay lead=leading;
        if(lead!=null) {
            PaddingLayout subPanel=new PaddingLayout(lead);
            subPanel.setPadding(0.0f);
            subPanel.bottom=0.0f;
            subPanel.asLayout();
            inner.addChild(subPanel);
        }
        FlowLayout2 rows=inner;
        // Only the child at index 0 is used.
        PaddingLayout item=new PaddingLayout((Overlay) children.get(0));
        item.setPadding(hgap);
        item.asLayout();
        rows.addChild(new SplitLayout(item, right));
        inner.asLayout();
        // Copies inner's preferred size so the pair reports it as its own.
        preferredSize.set(inner.preferredSize);
        return inner;
    }

    @RuntimeMethodTag
    public final void addChild(Overlay b) {
        children.add(b);
    }
}
