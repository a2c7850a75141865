/*
 * Preset manager registered as "presets" for channel and quick-channel presets. It keeps its own
 * observable item list next to the base class's presets. It adds a fixed "Convert" entry whose id
 * is DISABLED_ID, and sends presets to either the default engine or a relay client. addItem,
 * clearPresets and sendPreset work together through that convert entry.
 */
package blob.presets6;

import blob.singleton.Singleton;
import blob.codec3.TerminatorRecord;
import blob.console3.ParamLabels;
import blob.items.ThemeSupport;
import blob.mixsession.MixerBase;
import blob.observable.ObservableList;
import blob.eqsetup.DeferredParamUpdate;
import blob.eqsetup.ParameterSetup;
import blob.presets7.PresetEntry;
import blob.presets7.PresetGroup;
import blob.presets7.PresetManager;
import blob.relay.RelayClient;
import blob.scene3.TypedPacket;

import java.io.IOException;
import java.util.List;

@Singleton("presets")
public class QuickChannelPresets extends PresetManager{

	/**
	 * -1 marks the convert entry. sendPreset checks for it by id, and it sorts into the "Convert"
	 * group with id -1.
	 */
	public final static byte DISABLED_ID = (byte)-1;

	public QuickChannelPresets(final MixerBase<?> mix, final ParamLabels param) {
		super(mix,param,null);
		// items has already been initialized here, because Java runs field initializers before the
		// rest of the constructor body. On the default engine the list is reset to the convert
		// entry plus one type-13 test preset.
		if(mix.isDefaultEngine()){
			clearPresets();
			addItem(new PresetManager.Preset(0,false,(byte)13,(byte)0,"Quick Channel test"));	
		}
	}
	
	private final ObservableList<PresetEntry> items = new ObservableList<>();
	
	@Override
	public final void addItem(final PresetEntry p){
		// Every entry is recorded in items, even one that is then kept out of the base presets as
		// a duplicate.
		p.setOwner(this);
		items.add(p);
		// Only non-quick type-13 entries are checked for duplicates, matched by type and name
		// against the presets already held.
		if(p.getType() == 13 && !p.isQuick()){
			// don't add items twice
			for(final Object o : getPresets()){
				final PresetEntry local = (PresetEntry) o;
				if((local.getType() == p.getType()) && local.getName().equals(p.getName())){
					return;
				}
			}
		}
		super.addItem(p);
	}


	@Override
	public final int getMaxPresets() {
		return 10;
	}
	
	@Override
	public final void clearPresets() {
		super.clearPresets();
		items.clear();
		// After any clear, the convert entry is added straight back, so neither list is left
		// empty.
		addItem(new PresetManager.Preset(DISABLED_ID,false,DISABLED_ID,DISABLED_ID,"Convert Quick-Channel"));
	}
	
	
	@Override
	public final ObservableList<PresetEntry> getItems() {
		return items;
	}

	
	@Override
	public final String typeName(final int type, final int index) {
		// Type 8 is shown with the name of type 7, which matches the group buildGroups makes from
		// typeName(7,0) with id 8.
		if(type == 8){
			return super.typeName(7,index);
		}else{
			return super.typeName(type,index);
		}
	}
	
	@Override
	public final PresetGroup[] buildGroups() {
		return new PresetGroup[]{
		new PresetGroup("Channel",1),
		new PresetGroup("Quick",13),
		new PresetGroup("Convert",-1),
		new PresetGroup(super.typeName(4,0),4),
		new PresetGroup(super.typeName(5,0),5),
		new PresetGroup(super.typeName(6,0),6),
		new PresetGroup(super.typeName(7,0),8),
		};
	}
	
	
	@Override
	public final void sendPreset(final PresetEntry p, final byte index) {
		// the quick-channel selector goes to 0 for the convert entry, otherwise to 11
		if(context.isDefaultEngine()){
			// On the default engine the preset is applied by setting parameter 0 of the channel's
			// "qc" container. The convert entry sets 0 and any other preset sets 11.
			final ParameterSetup qv = (ParameterSetup)context.findChannelByNumber(index).node.findChildContainer("qc");
			if(qv!= null){
				final int val = p.getId() == DISABLED_ID ? 0 : 11;
				qv.source.node.post(new DeferredParamUpdate(qv,0,val));
			}
		}else{
			// On other engines only the convert entry is sent directly, as a type-114 packet whose
			// terminator is the channel index. Every other preset goes to the base class.
			if(p.getId() == DISABLED_ID){
				final RelayClient client =(RelayClient) context.engine.handler;
				final TypedPacket t = client.codec.parser.create(114);
				final TerminatorRecord local = (TerminatorRecord)t.payload;
				local.terminator = index;
				client.sendRequest(t);
			}else{
				super.sendPreset(p,index);
			}
		}
	}

	@Override
	public final byte[] serialize(final blob.preset5.PresetEntry e) throws IOException {
		return ThemeSupport.readFileBytes(e);
	}
	
	@Override
	public final void parse(final String e, final String type, final int folder,final List out) throws IOException {
		ThemeSupport.loadIndex(e,type,folder,out);
	}

}
