/*
 * Defines a layout element that shows a bank of channel strips, shaped by visible channel count,
 * layer offset, layer selection group, channel offset and an optional named strip preset.
 * readProperties and writeProperties store these under fixed keys, and the settings panel binds
 * fields to the same keys, with the selection group stored as "layerSg". createWidget turns the
 * values into a ChannelSpillController on the host's layer host. It then builds a
 * ChannelStripPanel from that controller and the chosen strip items, and wraps the panel in a
 * plain PanelControl.
 */
package blob.widgets2;

import blob.channelnodes.ChannelStripNode;
import blob.devson.DevsonObject;
import blob.mixer9.Element;
import blob.mixer9.ItemList;
import blob.mixer9.PanelControl;
import blob.form.FieldSpec;
import blob.form.FormGroup;
import blob.form.FormGroupList;
import blob.geom.Vec2;
import blob.labels2.ItemLabels;
import blob.layer3.ChannelSpillController;
import blob.layer3.LayerHost;
import blob.layer3.LayerManager;
import blob.mixer3.MixerModel;
import blob.screen.ActivityNavigator;
import blob.e4.ObservingInfo;
import blob.channelstrip2.ChannelStripPanel;
import blob.f0.Dimens;
import blob.d5.Holder;

import java.util.ArrayList;

import org.dranevik.mixingstation.core.settings.global.AppSettings;
import org.dranevik.mixingstation.gdx.app.customization.chs.ChannelStripItems;

public final class ChannelStripWidget extends Element 
{
    /**
     * -1 matches the "Default" entry of the settings options and is copied straight into the
     * controller's channel field.
     */
    public int visibleChannels = -1;
    public int layerOffset = 0;
    /**
     * Stored under "layerSg", not under the field's name; when that key is missing on read, the
     * current value, -1 by default, is kept.
     */
    public int layerSelGroup = -1;
    
    public int chOffset = 0;
    
    /**
     * Looked up by name in the layout host's channelStripItems; a null or unknown name falls back
     * to the host's default items.
     */
    public String chStripSetting = null;
    
    public final ItemList group;
    
    public ChannelStripWidget(ItemLabels labels, ItemList group)
    {
        super(labels);
        this.group = group;
        
        label = "";
        margin = 0;
    }

    @Override
    public final void readProperties(int version, DevsonObject c) 
    {
        super.readProperties(version, c);
        // visibleChannels, layerOffset and chOffset fall back to fixed defaults, while layerSg
        // falls back to whatever the field already holds.
        visibleChannels = c.getInt(-1, "visibleChannels");
        layerOffset = c.getInt(0, "layerOffset");
        chOffset = c.getInt(0, "chOffset");
        layerSelGroup = c.getInt(layerSelGroup, "layerSg");
        
        chStripSetting = c.getString("chStripSetting", null);
    }

    @Override
    public final PanelControl<?, ?> createWidget(ActivityNavigator navigator,
                                                 boolean createSettings, Object context)
    {
        ChannelStripItems chStrip = null;
        if (chStripSetting != null)
        {
            chStrip = this.group.getLayout().host.channelStripItems.get(chStripSetting);
        }
        // This also covers a null chStripSetting. The cast requires the host to be a MixService.
        if (chStrip == null)
        {
            // fallback
            chStrip = ((blob.notify.MixService) this.host).defaultItems;
        }
        
        LayerHost pLayer = this.host.getLayerHost();
        AppSettings settings = this.host.getGlobalSettings().userAppSettings;
        ChannelSpillController layer = new ChannelSpillController(pLayer, settings);
        // The controller is fully configured (channel count, layer delta, selected group, channel
        // offset) before the panel is built from it.
        layer.channel = visibleChannels;
        
        layer.layerBinding.delta = layerOffset;
        layer.selectLayer(layerSelGroup);
        // The channel offset is written and its listeners notified only when non-zero; a zero
        // offset leaves the adapter as constructed.
        if (chOffset != 0)
        {
            ChannelSpillController.OffsetAdapter binding = layer.offsetBinding;
            binding.offset = chOffset;
            binding.notifyChanged(binding);
        }
        
        ChannelStripPanel panel =new ChannelStripPanel(navigator, layer, chStrip,
                                                       false);

        // Strips are built before the meter bridge is bound, and the bridge is optional, so
        // binding is skipped when the panel has none.
        panel.refreshStrips();
        if (panel.meterbridge != null)
        {
            panel.meterbridge.bindChannels(panel.meterSource);
        }

        return new PanelControl<ChannelStripPanel, ChannelStripWidget>(navigator, this, panel);
    }
    
    @Override
    public final Vec2[] getHandlePositions() 
    {
        // Default handle is six widths by five heights, well above the two-widths-by-one-height
        // minimum below.
        return new Vec2[]{new Vec2(Dimens.width * 6.0F, Dimens.height * 5)};
    }
    
    @Override
    public final Vec2 getMinSize()
    {
        return new Vec2(Dimens.width * 2.0F, Dimens.height);
    }

    @Override
    public final int getMaxCount() {
        return 10;
    }
    
    @Override
    public final DevsonObject writeProperties() 
    {
        DevsonObject c = super.writeProperties();
        c.putInt(visibleChannels, "visibleChannels");
        c.putInt(layerOffset, "layerOffset");
        c.putInt(layerSelGroup, "layerSg");
        c.putInt(chOffset, "chOffset");
        
        // chStripSetting is written even when null, so a saved element without a preset reads back
        // as null and uses the default items.
        c.putString("chStripSetting", chStripSetting);
        
        return c;
    }
    
    @Override
    public final FormGroupList createSettingsPanel(ObservingInfo observer)
    {
        // Builds the Visible Channels options as a "Default" entry with code -1 followed by the
        // first 38 channel-count options, 39 in all. createChannelCountOptions must return at
        // least 38 entries or arraycopy throws.
        Holder<String>[] options = LayerManager.createChannelCountOptions();
        Holder<String>[] options2 = new Holder[39];
        options2[0] = Holder.withCode(-1, "Default");
        System.arraycopy(options, 0, options2, 1, 38);
        options = options2;
        
        FormGroupList list = new FormGroupList();
        FormGroup layoutGroup = new FormGroup("Layout");
        {
            FieldSpec.IntFieldSpec spec
                    = FieldSpec.createInt("Visible Channels");
            spec.options = options;
            spec.bindSource(observer, "visibleChannels");
            layoutGroup.addField(spec);
        }
        {
        	FieldSpec.IntFieldSpec spec
        			= FieldSpec.createInt("Layer sel. group");
        	spec.options = LayerManager.createDefaultOptions();
        	spec.hint = "layerSelGrp.help";
        	spec.bindSource(observer, "layerSg");
        	layoutGroup.addField(spec);
        }
        {
            ArrayList<Holder<String>> options3 = new ArrayList<Holder<String>>();

            // Offsets run from -32 to 32 inclusive, 65 entries, each labelled with its own number;
            // for example, code -3 is shown as "-3".
            for (int i = -32; i <= 32; i++)
            {
                options3.add(Holder.withCode(i, String.valueOf(i) ));
            }
            FieldSpec.IntFieldSpec spec
                    = FieldSpec.createInt("Layer offset");
            spec.options = options3.toArray(new Holder[0]);
            spec.bindSource(observer, "layerOffset");
            layoutGroup.addField(spec);
        }
        {   
            ArrayList<Holder<String>> options3 = new ArrayList<Holder<String>>();

            // Channel offset allows only 0 to 32, 33 entries, so no negative offset can be picked
            // here.
            for (int i = 0; i <= 32; i++)
            {
                options3.add(Holder.withCode(i, String.valueOf(i) ));
            }
            FieldSpec.IntFieldSpec spec
                    = FieldSpec.createInt("Channel offset");
            spec.options = options3.toArray(new Holder[0]);
            spec.bindSource(observer, "chOffset");
            layoutGroup.addField(spec);
        }
        
        list.add(layoutGroup);
        
        // The strip preset picker gets its own "Channel Strip" group after the Layout group.
        FormGroup chStripGroup = new FormGroup("Channel Strip");
        {
            ChannelStripNode.ChannelStripLayoutItem spec
                = new ChannelStripNode.ChannelStripLayoutItem(observer);
            spec.key = "Preset";
            chStripGroup.addField(spec);
        }
        list.add(chStripGroup);
        
        return list;
    }
}
