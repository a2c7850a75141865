/*
 * An element that shows a bar of layer buttons for one layer selection group, stored under
 * "layerSg". createWidget walks the layer host's mixer specs. A spec with index 1 becomes a
 * spacer, a disabled layer becomes nothing, and an enabled layer becomes a SoloButton, or a
 * SourceStrip when its channel index is nonzero. Each button is bound so that it is on while the
 * group's offset slot equals the button's position.
 */
package blob.widgets2;

import blob.f0.Dimens;
import blob.layer3.Layer;
import blob.layer3.LayerContext;
import blob.layer3.LayerHost;
import blob.layer3.LayerManager;
import blob.mixsession.ChannelSpec;
import blob.layerbar.LayerButtonBar;
import blob.binding7.Slot;
import blob.tabs.FixedBox;
import blob.strip5.SoloButton;
import blob.strip5.SourceStrip;
import blob.module.ProcessorModule;
import blob.layer2.LayerItem;
import blob.binding4.IntEqualityBinding;
import blob.mixer9.Element;
import blob.mixer9.PanelControl;
import blob.screen.ActivityNavigator;
import blob.form.FormGroup;
import blob.form.FormGroupList;
import blob.form.FieldSpec;
import blob.e4.ObservingInfo;
import blob.geom.Vec2;
import blob.labels2.ItemLabels;
import blob.devson.DevsonObject;
import java.util.ArrayList;

public final class LayerGroupWidget extends Element {
	public int layerGroup;

	@Override
	public final void readProperties(int index, DevsonObject props) {
		super.readProperties(index, props);
		// When the key is absent, the current value is kept; a new element starts at 0.
		this.layerGroup = props.getInt(this.layerGroup, "layerSg");
	}

	@Override
	public final PanelControl<?, ?> createWidget(ActivityNavigator navigator, boolean flag, Object data) {
		LayerHost layerHost = this.host.getLayerHost();
		int group = this.layerGroup;
		LayerButtonBar widget = new LayerButtonBar(navigator);
		// Offset slot of the chosen group; its value is the position of the selected button.
		Slot<Integer> slot = layerHost.getOffsetBinding(group);
		int position = 0;
		for (ChannelSpec spec : layerHost.getMixers()) {
			// Spacers skip the position counter, while disabled layers still advance it. With
			// specs [A on, spacer, B off, C on], A gets position 0 and C gets position 2.
			if (spec.index == 1) {
				widget.addEntry(new FixedBox(navigator));
				continue;
			}
			Layer layer = spec.source;
			LayerContext ctx = layer.getState();
			if (ctx.enabled) {
				SoloButton button;
				if (ctx.channelIndex == 0) {
					String name = layer.getName();
					button = new SoloButton(navigator, name);
				} else {
					String name = layer.getName();
					SourceStrip strip = new SourceStrip(navigator, name);
					int type = ctx.channelIndex;
					// Type 1 takes its color from the first item's processor module, if there is
					// one; type 2 uses the layer source; any other nonzero type leaves the strip
					// unbound.
					if (type == 1) {
						ArrayList items = layer.getItems();
						if (!items.isEmpty()) {
							ProcessorModule module = ((LayerItem) items.get(0)).source;
							if (module != null) {
								strip.bindIndex(module.settings.color);
							}
						}
					} else if (type == 2) {
						strip.bindIndex(ctx.layerSource);
					}
					button = strip;
				}
				button.index = position;
				// The equality binding ties this button's state to slot == position.
				button.bindStateAndShow(new IntEqualityBinding(position, slot), true);
				button.setGroup(widget);
				widget.addEntry(button);
			}
			position++;
		}
		return new PanelControl<>(navigator, this, widget);
	}

	@Override
	public final Vec2[] getHandlePositions() {
		float width;
		float height;
		// Two handles: one cellWidth wide and 5 cells tall, and one 5 cells wide and one cell
		// tall.
		return new Vec2[]{new Vec2(width = Dimens.cellWidth, (height = Dimens.cellHeight) * 5.0f), new Vec2(width * 5.0f, height)};
	}

	@Override
	public final DevsonObject writeProperties() {
		DevsonObject props = super.writeProperties();
		props.putInt(this.layerGroup, "layerSg");
		return props;
	}

	@Override
	public final FormGroupList createSettingsPanel(ObservingInfo info) {
		FormGroupList groups = new FormGroupList();
		FormGroup layout = new FormGroup("Layout");
		addEditorFields(layout, info, false);
		FieldSpec.IntFieldSpec group = FieldSpec.createInt("Layer sel. group");
		// The choices come from the layer manager's default options, and the field writes to the
		// same "layerSg" key.
		group.options = LayerManager.createDefaultOptions();
		group.hint = "layerSelGrp.help";
		group.bindSource(info, "layerSg");
		layout.addField(group);
		groups.add(layout);
		return groups;
	}

	public LayerGroupWidget(ItemLabels labels) {
		super(labels);
	}
}
