/*
 * Groups two peak meters, a linear and a log range meter and scale labels into one panel, and
 * positions them. The constructor creates every child once against the app's current session.
 * updateLayout rebuilds a nested layout tree on each call and fits it to the panel's bounds.
 */
package blob.meter4;

import blob.param.curve.ParamCurveSet;
import blob.f0.Dimens;
import blob.gesture.SimpleActorGroup;
import blob.host.LauncherDelegate;
import blob.layout4.BorderLayout;
import blob.layout4.DistributedLayout;
import blob.layout4.ExpandLayout;
import blob.layout4.PaddingLayout;
import blob.mixsession.MixerBase;
import blob.mixer28.AbstractMixerScreen;
import blob.screen.ActivityNavigator;
import blob.ui3.Widget;
import blob.tabs.FixedBox;

/**
 * Compound meter panel. Contains peak and range meters.
 */
public final class MeterPanel extends SimpleActorGroup {

	public final ScaleLabels scaleLabels;
	/**
	 * Left meter
	 */
	public final PeakMeter leftMeter;
	/**
	 * Right meter, only laid out while visible
	 */
	public final PeakMeter rightMeter;

	/**
	 * Linear scale meter
	 */
	public final RangeMeter linearMeter;
	/**
	 * Log scale meter
	 */
	public final RangeMeter logMeter;

	public MeterPanel(ActivityNavigator ctx) {
		super(ctx);

		final LauncherDelegate app = ctx.app;
		AbstractMixerScreen screen = (AbstractMixerScreen) app.context;
		MixerBase config = app.config.currentSession;
		this.leftMeter = new PeakMeter(config, ctx);
		addChild(leftMeter);

		this.rightMeter = new PeakMeter(config, ctx);
		addChild(rightMeter);

		this.linearMeter = new RangeMeter(ctx, ParamCurveSet.LINEAR_SCALE);
		addChild(linearMeter);

		this.logMeter = new RangeMeter(ctx, ParamCurveSet.LOG_SCALE);
		addChild(logMeter);

		// The labels are tied to the left meter, which is always laid out, unlike the right one.
		this.scaleLabels = new ScaleLabels(ctx, leftMeter);
		addChild(scaleLabels);
	}

	@Override
	public final void updateLayout() {
		BorderLayout l = new BorderLayout(Dimens.unit);
		l.topChild = scaleLabels;


		ExpandLayout grp = new ExpandLayout(Dimens.unit, 2);
		Widget h = leftMeter;
		grp.addChild(h);
		h = rightMeter;
		// A hidden right meter is not added, so it takes no slot in the row.
		if (h.visible) {
			grp.addChild(h);
		}

		DistributedLayout group2 = new DistributedLayout(1);
		grp.layout();
		group2.addChild(grp, 1);



		Widget spacer = new FixedBox(context);

		// Weights 0.22, 0.1, 0.22 and 0.5 place the log and linear meters with a gap between them;
		// one spacer instance fills both gaps.
		DistributedLayout group = new DistributedLayout(2);
		group.addChild(logMeter, 0.22f);
		group.addChild(spacer, 0.1f);
		group.addChild(linearMeter, 0.22f);
		group.addChild(spacer, 0.5f);

		// Outer weights: peak-meter row 1, spacer 0.1, range meters 0.3.
		group2.addChild(spacer, 0.1f);
		group.layout();
		group2.addChild(group, 0.3f);

		group2.layout();
		l.centerChild = group2;

		PaddingLayout p = new PaddingLayout(l);
		p.right = Dimens.margin * 3;
		p.layout();


		p.setBounds(boundsX, boundsY, boundsWidth, boundsHeight);
	}


}
