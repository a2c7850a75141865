/*
 * Manages one effect slot of a mixer session. It creates the slot's stored settings (bypass, mix,
 * plugin and library names, and a 64-entry value bank), registers them with the session and builds
 * the effect module for the chosen index. getEffect maps a position in effectNames to a module
 * class, and getInfos lists modules in that order until the first NoEffect. PluginNameBinding sits
 * between the choice control and the stored plugin name. When the session runs over a NetClient,
 * it gathers the slot's keys and values, matches them against the client's import registry, packs
 * them into a binary table and sends them as one encoded message.
 */
package blob.pitch;

import blob.wing.ForwardingSource;
import blob.binding.Effect;
import blob.binding.EffectInfo;
import blob.binding.NoEffect;
import blob.effects.EarlyRefMono;
import blob.effects.EchoPhaser;
import blob.param.curve.HasLabel;
import blob.bytes.LittleEndianBuffer;
import blob.bytes.ModeComparator;
import blob.messages3.Attribute;
import blob.messages3.EncodedMessage;
import blob.messages3.MessageFactory;
import blob.console9.AbstractMixerSession;
import blob.binding7.Slot;
import blob.mixerfx.AnalogDelayModern;
import blob.mixerfx.RetroModulatedDelay;
import blob.mixerfx.SpaceDelay;
import blob.delaymods.MultiModeEffect;
import blob.param.curve.TextLabel;
import blob.paths3.PathBuilder;
import blob.pref.PrefFactory;
import blob.pref.ValueHolder;
import blob.dispatch2.Registry;
import blob.importing.ImportRegistry;
import blob.importing.ImportSpec;
import blob.importing.NetClient;
import blob.fx5.ReverbModule;
import blob.module.ProcessorModule;
import blob.bindings3.IndexedChoice;
import blob.send.ChannelSend;
import blob.coloreditor.EntryComparator;
import blob.text.Strings;
import blob.util2.StringUtils;
import blob.slider.callback.StateProvider;
import blob.e4.Pair2;
import blob.xlit.RowData;
import blob.xlit.XlitCell;
import blob.xlit.XlitField;
import blob.xlit.XlitGroup;
import blob.xlit.XlitHeader;
import blob.xlit.XlitNode;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class EffectSlot extends EffectBase
{
	/**
	 * Positions matter: the index of a name here selects the getEffect case with the same number,
	 * e.g. "Chorus" at 13 gives ChorusModule.
	 */
	public static final String[] effectNames =
	{
		"RevHDHall", "RevHDRoom", "RevHDPlate", "R3Hall", "R3Room", "R3Plate", "EarlyRef", "GateReverb",
		"MonoDelay", "StereoDelay", "DelayLCR", "Echo", "PingPongDelay", "Chorus", "Flange", "Symphonic", "Phaser", "DualPitch"
	};
	/**
	 * Both the choice control and getInfos count over this array, so its length bounds the
	 * selectable indexes.
	 */
	public final String[] pluginNames;
	/** The chosen effect of this slot, by index into pluginNames. */
	public IndexedChoice choice;

	public EffectSlot(EffectRack owner, int index, AbstractMixerSession trk, PathBuilder paths, String[] names) 
	{
		super(owner, index, index, trk);

		pluginNames = names;
		// Each slot takes two consecutive FX return channels: slot 0 uses 0 and 1, slot 1 uses 2
		// and 3.
		int sendIndex = 2*index;
		
		// The send channel at this slot's index becomes params[0], and the two return channels
		// become defaults[0] and defaults[1], which EffectRack.getSlotInfo reads back.
		ProcessorModule channel = (ProcessorModule)trk.getChannelsOf(trk.model.fxSendBus).get(index);
		params = new ChannelSend[]{ channel.owner.createPrimaryView(channel) };
		ProcessorModule left = (ProcessorModule)trk.getChannelsOf(trk.model.fxReturnBus).get(sendIndex);
		ChannelSend leftSend = left.owner.createPrimaryView(left);
		ProcessorModule right = (ProcessorModule)trk.getChannelsOf(trk.model.fxReturnBus).get(1+sendIndex);
		defaults = new ChannelSend[]{ leftSend, right.owner.createPrimaryView(right) };
		
		Registry l = trk.registry;
		PrefFactory p = trk.prefs;
		
		// Each setting is created under this slot's fxBase path and put into the session registry.
		// Bypass starts false, and mix starts at 0 with a 0 to 100 % label.
		l.put(bypass = p.booleanPref(PathBuilder.fxBase(index).concat("/Bypass"), false));
		l.put(mixBalance = p.scopedFloatPref(PathBuilder.fxBase(index).concat("/MixBalance"), 0f, new TextLabel(0f, 100f, 1f, " %", "Mix", 1f)));
		
		// The plugin and library names both default to the first entry of names, so an unset slot
		// starts on the first effect.
		final Slot<String> selection = p.stringPref(PathBuilder.fxBase(index).concat("/Param/PluginName"), names[0]);
		l.put(selection);
		final Slot<String> library = p.stringPref(PathBuilder.fxBase(index).concat("/Param/LibraryName"), names[0]);
		l.put(library);
		selection.addListener(new PitchParamListener(this, owner, index));
		
		// Starts at -1 so no entry counts as chosen until onValueChanged at the end of the
		// constructor applies the stored name.
		choice = new IndexedChoice((Slot)new PluginNameBinding(selection, this, Collections.singletonList(library)), names, (HasLabel)null);
		choice.defaultIndex = -1;
		choice.attach(this);

		// Filled before the closing onValueChanged call so that any effect set up for the stored
		// choice finds its entries; the effects shown here read indexes 0 to 14. Each entry starts
		// at 0 under a key ending in "/Param/Bank/Value," plus its index.
		bank = new ReverbParamFactory[64];
		for(int i = 0; i < bank.length; i ++)
		{
			ReverbParamFactory value = new ReverbParamFactory(l, PathBuilder.fxBase(index)+"/Param/Bank/Value,"+i, 0f);
			l.put(value);
			bank[i] = value;
		}
		
		// Runs last, so the stored selection is applied when bypass, mix, choice and bank all
		// exist.
		onValueChanged(choice.get(), null);
	}
	
	/**
	 * This constructor never returns normally, so a usable slot comes only from the five-argument
	 * one.
	 */
	public EffectSlot()
	{
		super(null, 0, 0, null);
		throw new NullPointerException();
	}
	
	@Override
	public Effect<?> getEffect(final int index) 
	{
		// Cases 0 to 17 follow effectNames. Flange (14) and Symphonic (15) share
		// RetroModulatedDelay and differ only in the last argument. Any other index yields
		// BypassModule, which getInfos treats as the end of the list.
		switch(index) 
		{
			case 0: return new RevHDReverb(this, false);
			case 1: return new RevHDRoom(this, false);
			case 2: return new RevHDPlate(this, false);
			case 3: return new ReverbHall(this, false);
			case 4: return new ReverbRoom(this, false);
			case 5: return new ReverbPlate(this, false);
			case 6: return new ReverbModule(this, 1, 1);
			case 7: return new GatedReverbModule(this, 1, 1);
			case 8: return new EarlyRefMono(this, 1, 1);
			case 9: return new AnalogDelayModern(this, 1, 1);
			case 10: return new MultiModeEffect(this, 1, 2);
			case 11: return new EchoModule(this, 1);
			case 12: return new SpaceDelay(this, 1, 1);
			case 13: return new ChorusModule(this, 1);
			case 14: return new RetroModulatedDelay(this, 1, 1);
			case 15: return new RetroModulatedDelay(this, 1, 2);
			case 16: return new EchoPhaser(this, 1, 1);
			case 17: return new DualPitchEffect(this, 1);
			default: return new BypassModule(this);
		}
	}

	/**
	 * Passes the plugin name through unchanged in both directions. On a change that carries an
	 * origin, when the session handler is a NetClient, it also sends the slot's whole state to the
	 * remote side.
	 */
	public static final class PluginNameBinding extends ForwardingSource
	{
		public final EffectBase owner;
		public final List<Slot<String>> linkedParams;
		
		public PluginNameBinding(Slot<String> src, EffectBase slot, List<Slot<String>> params)
		{
			super(src);
			
			this.owner = slot;
			this.linkedParams = params;
		}

		@Override
		public final Object toSource(Object s)
		{
			return (String)s;
		}

		@Override
		public final Object fromSource(Object s)
		{
			return (String)s;
		}

		@Override
		public final void update(Object newValue, Object origin)
		{
			String val = (String)newValue;
			// A null origin stores the value with a null origin, the same way the networked path
			// does, and sends nothing.
			if(origin == null)
			{
				super.update(val, null);
				return;
			}
			
			EffectBase slot = owner;
			StateProvider provider = slot.host.engine.handler;
			// When the handler is not a NetClient, the change is applied locally with its origin
			// and nothing is sent.
			if(!(provider instanceof NetClient))
			{
				// local:
				super.update(val, origin);
				return;
			}

			// suppress event:
			super.update(val, null);
			
			// unbind the current effect
			Effect effect = (Effect)slot.host.effects.effects.get(slot.size);
			// The current effect's slotIndex, or 0 when it is not an EffectModule, becomes the
			// typeParam value in the list sent below.
			int slotIndex = effect instanceof EffectModule ? ((EffectModule)effect).slotIndex : 0;
			// Runs before any check below, so if a later step gives up, this call is not undone;
			// only the stored name has changed.
			effect.applyAll(null);
			
			// Collects key and value pairs: the plugin name key, each linked key (here the library
			// name) set to the same name, typeParam if present, then every bank entry with its
			// current value.
			List<Pair2> list = new ArrayList<>();
			list.add(new Pair2(source.getKey(), val));
			for(Slot<String> s : linkedParams)
			{
				list.add(new Pair2(s.getKey(), val));
			}
			
			Slot typeParam = slot.typeParam;
			if(typeParam != null)
			{
				list.add(new Pair2(typeParam.getKey(), Integer.valueOf(slotIndex)));
			}
			
			for(ValueHolder f : slot.bank)
			{
				list.add(new Pair2(f.key, f.value));
			}
			
			NetClient client = (NetClient)provider;
			ImportRegistry registry = client.router;
			HashMap map = registry.entries;
			
			// local keys of all passed params; their common prefix gives the effect path
			Collections.sort(list, new EntryComparator(3));
			// Computes the longest common prefix of all keys. For example, "a/b/Param/PluginName"
			// and "a/b/Param/Bank/Value,0" give "a/b/Param/". A shorter key that fully matches
			// cuts the prefix to its own length.
			String common = null;
			search:
			for(Pair2 item : list)
			{
				if(common == null)
				{
					common = (String)item.first;
					continue;
				}
				
				String key = (String)item.first;
				int min = Math.min(common.length(), key.length());
				StringBuilder prefix = new StringBuilder();
				for(int k = 0; k < min; k ++)
				{
					if(common.charAt(k) != key.charAt(k))
					{
						common = prefix.toString();
						continue search;
					}
					prefix.append(common.charAt(k));
				}
				common = prefix.toString();
			}
			
			// Drops everything from the last '/' of the prefix, so "a/b/Param/" gives "a/b/Param".
			// The prefix must contain a '/', and its first segment names the registry node to
			// start from.
			String path = common.substring(0, common.lastIndexOf('/'));
			String[] split = path.split("/");
			String first = split[0];
			
			// determine the base state for the effect module we are importing
			XlitNode start = (XlitNode)map.get(first);
			ImportSpec spec;
			// When no registry node has that first segment, spec stays null and nothing is sent.
			if(start == null)
			{
				spec = null;
			}
			else
			{
				spec = ImportRegistry.findEntry(first, split, start);
			}
			
			ImportRegistry.ResolvedEntry resolved = null;
			// Any break out of this block leaves resolved null, and the method then returns
			// without sending.
			set:
			{
				if(spec == null)
				{
					break set;
				}
				
				// find the product name for this effect module
				XlitNode resolvedNode = ((XlitGroup)map.get(spec.label)).resolvePath(spec, 0);
				if(!(resolvedNode instanceof XlitGroup))
				{
					break set;
				}
				
				XlitGroup root = (XlitGroup)resolvedNode;
				XlitHeader layout = root.layout;
				String productName = layout.productName;
				
				// resolve import spec for all input keys
				List<Pair2> specs = new ArrayList<>();
				for(Pair2 item : list)
				{
					// Rebuilds each key under the product name. With path "a/b/Param", the key
					// "a/b/Param/Bank/Value,3" becomes productName + "/Bank/Value,3". If any key
					// has no matching entry, the whole send is abandoned.
					String[] subPath = Strings.builderOf(productName, "/").append(((String)item.first).substring(path.length() + 1)).toString().split("/");
					ImportSpec entry = ImportRegistry.findEntry(subPath[0], subPath, root);
					if(entry == null)
					{
						break set;
					}
					specs.add(new Pair2(entry, item.second));
				}
				
				// create new group to store param info:
				XlitHeader h1 = new XlitHeader();
				XlitGroup r2 = new XlitGroup(h1);
				r2.name = root.name; // copy label
				h1.root = r2;
				
				h1.productName = layout.productName;
				h1.version = layout.version;
				if((h1.comment = layout.comment) == null)
				{
					// The 36 '0' characters fill the same 36-byte width that the comment field
					// takes when the header is written.
					h1.comment = StringUtils.repeatChar('0', 36);
				}
				
				// row data to store param states:
				RowData rowRoot = new RowData();
				rowRoot.owner = r2;
				
				Collections.sort(specs, new ModeComparator(2));
				
				// a spec on the same path as the previous one must have its first differing
				// index one higher and all later indexes zero; a new path starts at zero
				int[] prevIds = null;
				int[] prevIndexes = null;
				check:
				for(Pair2 item : specs)
				{
					ImportSpec s = (ImportSpec)item.first;
					if(prevIds != null)
					{
						int[] ids = s.ids;
						if(prevIds.length == ids.length)
						{
							boolean same = true;
							for(int k = 0; k < prevIds.length; k ++)
							{
								if(prevIds[k] != ids[k])
								{
									same = false;
									break;
								}
							}
							
							if(same)
							{
								int[] indexes = s.indexes;
								// State 0 skips equal leading indexes, state 1 requires the first
								// difference to be exactly one higher, and state 2 requires zeros
								// after it. For example, [0,2,5] may be followed by [0,3,0] but
								// not by [0,3,1] or [0,4,0]; identical indexes also pass.
								int state = 0;
								for(int k = 0; k < prevIndexes.length; k ++)
								{
									int prev = prevIndexes[k];
									if(state == 0)
									{
										if(prev == indexes[k])
										{
											continue;
										}
										state = 1;
									}
									if(state == 1)
									{
										if(prev + 1 != indexes[k])
										{
											break set;
										}
										state = 2;
									}
									else if(indexes[k] != 0)
									{
										break set;
									}
								}
								prevIndexes = s.indexes;
								continue check;
							}
						}
					}
					
					prevIds = s.ids;
					prevIndexes = s.indexes;
					// The first spec on a new ids path must have every index at 0, or the send is
					// abandoned.
					for(int k = 0; k < s.indexes.length; k ++)
					{
						if(s.indexes[k] != 0)
						{
							break set;
						}
					}
				}
				
				// create sub tables:
				for(Pair2 item : specs)
				{
					ImportSpec s = (ImportSpec)item.first;
					List<XlitNode> nodes = new ArrayList<>();
					XlitNode node = root;
					// Follows each id as a child position from the resolved root and keeps the
					// node reached at every level. The last node must be a field, or the send is
					// abandoned.
					for(int j = 0; j < s.ids.length; j ++)
					{
						List<XlitNode> children = node.getChildren();
						node = (XlitNode)((ArrayList)children).get(s.ids[j]);
						nodes.add(node);
					}
					
					if(!(nodes.get(nodes.size()-1) instanceof XlitField))
					{
						break set;
					}
					
					// walk down the group path, reusing or creating groups and rows
					int depth = 0;
					RowData row = rowRoot;
					XlitGroup group = r2;
					ArrayList fields;
					ArrayList children;
					ArrayList cells;
					while(true)
					{
						fields = group.fields;
						children = group.children;
						ArrayList groups = group.columns;
						cells = row.values;
						if(depth >= nodes.size()-1)
						{
							break;
						}
						
						XlitNode step = nodes.get(depth);
						String name = step.name;
						// Reuses the column group whose name matches this level's node, or appends
						// a new one whose offset is its position in children.
						int count = groups.size();
						int k = 0;
						do
						{
							if(k >= count)
							{
								group = new XlitGroup(h1);
								group.name = name;
								group.offset = children.size();
								children.add(group);
								groups.add(group);
								break;
							}
							Object candidate = groups.get(k);
							k ++;
							group = (XlitGroup)candidate;
						}
						while(!group.name.equals(name));
						
						boolean found = false;
						// Finds the first row owned by a group of this name and steps
						// s.indexes[depth] rows past it. Landing exactly one past the end appends
						// a new row and raises the group's count. For example, index 1 with the
						// match at 0 in a one-row list adds row 1 and sets count to 2.
						for(int r = 0; r < row.rows.size(); r ++)
						{
							ArrayList rows = row.rows;
							if(((RowData)rows.get(r)).owner.name.equals(step.name))
							{
								int offset = s.indexes[depth];
								int target = offset + r;
								if(target == rows.size())
								{
									row = new RowData();
									row.owner = group;
									group.count = Math.max(group.count, offset + 1);
									rows.add(row);
									found = true;
									break;
								}
								row = (RowData)rows.get(target);
								found = true;
								break;
							}
						}
						
						// With no row of this name yet, a new row owned by the group is appended
						// and the walk continues inside it.
						if(!found)
						{
							RowData next = new RowData();
							next.owner = group;
							row.rows.add(next);
							row = next;
						}
						depth ++;
					}
					
					// create field:
					XlitField leaf = (XlitField)nodes.get(nodes.size()-1);
					String fieldName = leaf.name;
					// Finds the field by name or creates one that copies its name, size and value
					// type from the registry field; its offset is its position among the group's
					// children.
					int fieldCount = fields.size();
					int k = 0;
					XlitField field;
					do
					{
						if(k >= fieldCount)
						{
							field = new XlitField();
							field.name = leaf.name;
							field.size = leaf.size;
							field.valueType = leaf.valueType;
							field.offset = children.size();
							children.add(field);
							fields.add(field);
							break;
						}
						Object candidate = fields.get(k);
						k ++;
						field = (XlitField)candidate;
					}
					while(!field.name.equals(fieldName));
					
					XlitCell cell = null;
					boolean repeated;
					int c = 0;
					// Repeats of a field must arrive in index order, right after the earlier ones.
					// With its first cell at position 2 of 3 cells, offset 1 passes and the field
					// count becomes 2; any other offset abandons the send.
					while(true)
					{
						if(c >= cells.size())
						{
							repeated = false;
							break;
						}
						cell = (XlitCell)cells.get(c);
						if(!cell.node.name.equals(field.name))
						{
							c ++;
							continue;
						}
						
						// check that count of indexes:
						int offset = s.indexes[s.indexes.length-1];
						if(c + offset != cells.size())
						{
							break set;
						}
						
						cell = new XlitCell();
						cell.node = field;
						field.count = Math.max(field.count, offset + 1);
						repeated = true;
						break;
					}
					
					if(!repeated)
					{
						cell = new XlitCell();
						cell.node = field;
					}
					// The value is appended as a new cell in both cases, so cell order follows the
					// sorted spec order.
					cell.value = item.second;
					cells.add(cell);
				}
				
				resolved = new ImportRegistry.ResolvedEntry(spec, rowRoot, h1);
			}
			
			if(resolved == null)
			{
				return;
			}
			XlitHeader header = resolved.header;
			RowData rows = resolved.rows;
			// sectionCount is the computed size of the layout tree. flags takes the size of the
			// value data, which is computed only when not already set.
			header.sectionCount = header.root.computeSize();
			XlitGroup data = rows.owner;
			if(data.size == 0)
			{
				data.size = data.computeSize();
			}
			int dataSize = header.flags = data.size;
			// The four fixed-width text fields take 8 + 24 + 12 + 36 = 80 bytes, and the two int
			// fields take 8 more, which gives 88.
			final int total = header.sectionCount + 88 + dataSize;
			final LittleEndianBuffer buf = new LittleEndianBuffer(total);
			
			// header: fixed-width text fields, the two section sizes and the "COL" tag
			Charset charset = StandardCharsets.US_ASCII;
			buf.writeRawBytes(header.signature.getBytes(charset), 8);
			buf.writeRawBytes(header.productName.getBytes(charset), 24);
			buf.writeRawBytes(header.version.getBytes(charset), 12);
			buf.writeRawBytes(header.comment.getBytes(charset), 36);
			buf.writeIntLE(header.sectionCount);
			buf.writeIntLE(header.flags);
			byte[] tag = "COL".getBytes(charset);
			buf.writeRange(tag, 0, tag.length);
			
			XlitGroup layoutRoot = header.root;
			// The layout tree is written after the header, followed by the values of the row tree.
			layoutRoot.write(buf);
			layoutRoot.writeValues(buf, rows);
			
			// Only the bytes actually written are taken as the payload.
			byte b[] = buf.readBytes(buf.writePos);
			// The message name comes from looking up the product name in the client's registry.
			String keyName = registry.findNameById(header.productName);
			String productName = header.productName;
			ImportSpec resolvedSpec = resolved.spec;
			EncodedMessage message = MessageFactory.create(keyName);
			Attribute.PropsAttribute payload = message.props;
			// Attributes are added in a fixed order: a one-byte zero, the product name twice, the
			// number of ids, the spec's ids and indexes, a constant, the packed table and an empty
			// byte array.
			payload.flags = 276;
			payload.props.add(new Attribute.BytesAttribute(new byte[]{0}));
			message.props.props.add(new Attribute.StringAttribute(productName));
			message.props.props.add(new Attribute.StringAttribute(productName));
			message.props.props.add(new Attribute.Uint16Attribute(new int[]{resolvedSpec.ids.length}));
			message.props.props.add(new Attribute.Uint32Attribute(resolvedSpec.ids));
			message.props.props.add(new Attribute.Uint32Attribute(resolvedSpec.indexes));
			message.props.props.add(new Attribute.Uint32Attribute(new int[]{160}));
			message.props.props.add(new Attribute.BytesAttribute(b));
			message.props.props.add(new Attribute.BytesAttribute(new byte[0]));
			
			// Only the encoded data is sent, and no reply is read here.
			client.send(message.encode().data);
		}
	}
	
	@Override
	public final EffectInfo[] getInfos()
	{
		// Builds a fresh module for each index just to describe it, and stops at the first
		// NoEffect, so indexes after it are never listed.
		ArrayList<EffectInfo> modules = new ArrayList<>();
		for(int i = 0; i < pluginNames.length; i ++)
		{
			Effect<?> g = this.getEffect(i);
			if(g instanceof NoEffect) break;
			modules.add(new EffectInfo(g, i));
		}
		
		return modules.toArray(new EffectInfo[0]);
	}
}
