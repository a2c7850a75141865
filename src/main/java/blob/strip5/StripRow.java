/*
 * A row of SoloButtons acting as a choice over one Integer slot. bindStrips replaces all children
 * with one button per title, each bound through an IntEqualityBinding to its own index.
 * createDrawable stacks them in a ColumnLayout when layoutMode is 2, else in an ExpandLayout.
 * bindStrips must run before createDrawable, which reads the strips array.
 */
package blob.strip5;

import blob.binding4.IntEqualityBinding;
import blob.f0.Dimens;
import blob.gesture.SimpleActorGroup;
import blob.layout4.ColumnLayout;
import blob.layout4.ExpandLayout;
import blob.layout4.FlowLayout2;
import blob.screen.ActivityNavigator;
import blob.ui3.Widget;
import blob.overlay.Overlay;
import blob.binding7.Slot;

public final class StripRow extends SimpleActorGroup {
    public int layoutMode;
    public SoloButton[] strips;


    public StripRow(ActivityNavigator context) {
        super(context);
        this.layoutMode = 2;
        this.strips = new SoloButton[0];
    }

    @Override
    public final Overlay createDrawable() {
        FlowLayout2 layout;
        // Each strip gets a y position of 60% of STRIP_HEIGHT before being added.
        float margin = Dimens.STRIP_HEIGHT * 0.6f;
        if (this.layoutMode == 2) {
            ColumnLayout columnLayout = new ColumnLayout(0.0f, 2);
            layout = columnLayout;
            columnLayout.alignment = 1;
        } else {
            ExpandLayout expandLayout = new ExpandLayout(0.0f, 2);
            layout = expandLayout;
            expandLayout.alignment = 1;
        }
        if (this.strips.length > 0) {
            int i = 0;
            while (true) {
                SoloButton[] soloButtonArr = this.strips;
                if (i >= soloButtonArr.length) {
                    break;
                }
                Widget strip = soloButtonArr[i];
                strip.position.y = margin;
                layout.addChild(strip);
                i++;
            }
        }
        return layout.asLayout();
    }

    public final void bindStrips(Slot<Integer> indexSignal, String[] titles) {
        int descIndex;
        // Every child is removed, not only earlier strips; an empty titles array leaves the row
        // empty.
        this.children.clear();
        this.strips = new SoloButton[titles.length];
        int i = 0;
        while (true) {
            SoloButton[] soloButtonArr = this.strips;
            if (i >= soloButtonArr.length) {
                break;
            }
            SoloButton strip = new SoloButton(this.context, "");
            addChild(strip);
            soloButtonArr[i] = strip;
            i++;
        }
        int j = 0;
        while (true) {
            SoloButton[] soloButtonArr2 = this.strips;
            if (j >= soloButtonArr2.length) {
                return;
            }
            SoloButton strip2 = soloButtonArr2[j];
            strip2.setText(titles[j]);
            // Two strips act as a pair, each showing the other index as its alternate
            if (soloButtonArr2.length == 2) {
                if (j == 0) {
                    descIndex = soloButtonArr2.length - 1;
                } else {
                    descIndex = 0;
                }
                // Example with titles A and B: strip 0 is bound with (slot, 0, 1) and strip 1 with
                // (slot, 1, 0). With three titles, each strip j uses the two-argument form (j,
                // slot).
                strip2.bindState(new IntEqualityBinding(indexSignal, j, descIndex));
            } else {
                strip2.bindState(new IntEqualityBinding(j, indexSignal));
            }
            j++;
        }
    }
}
