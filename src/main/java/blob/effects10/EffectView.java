/*
 * Lays out a header panel across the top and gives the area below it, less one gap, to subclasses
 * through layoutContent. process points the header at the module and mixer, registers it as a
 * listener on the module's bindings, then refreshes it.
 */
package blob.effects10;

import blob.editor.mixer.MixerPanel2;
import blob.exception.FeatureNotSupportedException;
import blob.gesture.SimpleActorGroup;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.screen.ActivityNavigator;
import blob.f0.Dimens;

/**
 * Container view with a header above the effect content
 */

public abstract class EffectView extends SimpleActorGroup {

    public final MixerPanel2 header;

    public EffectView(ActivityNavigator context) {
        super(context);
        this.header = new MixerPanel2(context);

        addChild(header);

    }

    @Override
    public final void updateLayout() {

        final float width = boundsWidth;

        // header
        final MixerPanel2 header = this.header;
        float headerHeight = header.getMetrics().y;
        float gap = Dimens.gap;
        header.setBounds(boundsX, boundsY, width, headerHeight);


        // For example, a bounds height of 400, a header of 40 and a gap of 8 start the content 48
        // below the top, with a height of 352.
        final float offset = headerHeight + gap;
        layoutContent(boundsX, boundsY + offset, boundsWidth, boundsHeight - offset);
    }

    public abstract void layoutContent(float x, float y, float width, float height);

    public void process(ProcessorModule source, MixerBase<?> mixer) throws FeatureNotSupportedException {
        MixerPanel2 header = this.header;
        header.module = source;
        header.mixer = mixer;
        source.bindings.addListener(header);
        header.updateModel(source, mixer);
    }
}
