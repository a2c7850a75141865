/*
 * Runs a control-and-metering client for a console: a BER-style schema built in the constructor
 * encodes parameter writes and decodes replies, which are carried in escaped, checksummed frames
 * over the main transport. Outgoing requests go setParameter → sendRequest → EscapingWriter;
 * incoming bytes go onReceive (deframing and fragment reassembly) → handle (schema decode) →
 * applySetting or node bookkeeping in the PathTree. Paths become numeric index arrays only after
 * earlier replies have stored each node's number in the tree, so lookups by name fail until then.
 * Meter levels arrive separately on portSetting and are decoded by ReceiveHandler into the
 * session's MeterProcessor. The keep-alive flusher re-sends the meter settings periodically once
 * sendMeterSettings has first succeeded.
 */
package blob.console6;

import blob.pending.WorkNameQuery;
import blob.ember.MeterProcessor;
import blob.ember.EmberSession;
import blob.ember.SettingsBinder;
import blob.selector.ChoiceRule;
import blob.selector.Rule;
import blob.selector.Rule.Branch;
import blob.selector.SequenceRule;
import blob.selector.TypeRule;
import blob.selector.TypedMapRule;
import blob.selector.MapRule;
import blob.selector.ListRule;
import blob.devson.DevsonException;
import blob.devson.DevsonObject;
import blob.devson.DevsonValue;
import blob.paramtree.ParameterTree;
import blob.ber.ElementDecoder;
import blob.ber.Element;
import blob.checksum.Crc16;
import blob.codec.EncoderStream;
import blob.codec.EscapingWriter;
import blob.codec.PacketContext;
import blob.codec.PacketHeader;
import blob.bytes.ReadWriteBuffer;
import blob.modulation.Modulator;
import blob.mixer6.MixerModel;
import blob.binding.EffectRack;
import blob.binding.EffectModule;
import blob.value.TypedValue;
import blob.license.UsbNetUtils;
import blob.layer.Log2;
import blob.console5.ControlHelpers;
import blob.network4.RateLimiter;
import blob.network4.Endpoint;
import blob.network6.ResultHandler;
import blob.network6.NetworkAdapter;
import blob.sync2.SyncCallback;
import blob.net3.NetTransport;
import blob.net3.PacketListener;
import blob.net3.PortedTransport;
import blob.timer2.ThrottledFlusher;
import blob.ember.AllowAllPeakFilter;
import blob.ember.AllowAllRmsFilter;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public final class MeterClient extends Endpoint<MeterClient> implements ResultHandler, SyncCallback {
	/**
	 * Receives pending-key acknowledgements while handshake.state is 0; must be non-null by the
	 * time replies arrive in that state.
	 */
	public ConsoleSync pending;
	public EmberSession session;
	public String product, version;
	public NetworkAdapter networkInterface;
	/**
	 * started is set by the first sendMeterSettings with a non-null network interface;
	 * awaitingReply is set once any meter datagram arrives and slows the keep-alive re-send.
	 */
	public boolean started, awaitingReply;
	
	/**
	 * Holds the schema built in the constructor; its context is used both to encode requests and
	 * to decode replies.
	 */
	public final ElementDecoder parser = new ElementDecoder();
	/**
	 * Its database bytes become the payload header of every outgoing request frame.
	 */
	public final WorkNameQuery identity = new WorkNameQuery();
	/**
	 * Second socket that receives meter datagrams; its local port is advertised to the console in
	 * sendMeterSettings.
	 */
	public final SocketFinder portSetting = new SocketFinder();
	/**
	 * Carries the deframing state: count is 0 outside a frame, 1 inside, 2 right after an escape
	 * byte.
	 */
	public final EncoderStream frameDecoder;
	public final PortedTransport transport;
	public final ThrottledFlusher keepAlive;
	
	/**
	 * Counts keep-alive flushes while meter data is flowing, so settings are re-sent only every
	 * 13th flush.
	 */
	public int retryCount = 0;
	/**
	 * Maps path names to the numeric indices learned from replies; setParameter and handle both
	 * depend on it.
	 */
	public final PathTree tree = new PathTree(this);
	
	/**
	 * The schema must be complete and prepared before any frame is sent or decoded, so it is built
	 * first.
	 */
	public MeterClient() {
		SequenceRule top = parser.context = new SequenceRule();
		identity.database = new byte[] {5,2};
		top.exclusive = true;
		
		ChoiceRule value = new ChoiceRule();
		value.key = "Value";
		value.addBranch(new Branch("integer", new TypeRule(2)));
		value.addBranch(new Branch("string", new TypeRule(12)));
		value.addBranch(new Branch("boolean", new TypeRule(1)));
		value.addBranch(new Branch("octets", new TypeRule(4)));
		value.addBranch(new Branch("null", new TypeRule(5)));
		
		ChoiceRule valueArray = new ChoiceRule();
		valueArray.key = "MinMax";
		valueArray.addBranch(new Branch("integer", new TypeRule(2)));
		valueArray.addBranch(new Branch("null", new TypeRule(5)));
		
		// Each field has its own numeric slot; slots 15 and 16 are not used here.
		Rule contents = new TypedMapRule();
		contents.key = "ParameterContents";
		contents.addChild(new Branch("identifier", new TypeRule(12), 0));
		contents.addChild(new Branch("description", new TypeRule(12), 1));
		contents.addChild(new Branch("value", value, 2));
		contents.addChild(new Branch("minimum", valueArray, 3));
		contents.addChild(new Branch("maximum", valueArray, 4));
		contents.addChild(new Branch("access", new TypeRule(2), 5));
		contents.addChild(new Branch("format", new TypeRule(12), 6));
		contents.addChild(new Branch("enumeration", new TypeRule(12), 7));
		contents.addChild(new Branch("factor", new TypeRule(2), 8));
		contents.addChild(new Branch("isOnline", new TypeRule(1), 9));
		contents.addChild(new Branch("formula", new TypeRule(12), 10));
		contents.addChild(new Branch("step", new TypeRule(2), 11));
		contents.addChild(new Branch("default", value, 12));
		contents.addChild(new Branch("type", new TypeRule(2), 13));
		contents.addChild(new Branch("streamIdentifier", new TypeRule(2), 14));
		// The two value ranges share the MinMax choice, which allows only an integer or null.
		contents.addChild(new Branch("schemaIdentifiers", new TypeRule(12), 17));
		contents.addChild(new Branch("templateReference", new TypeRule(13), 18));
		
		// Parameter, Command, Node and the collections each get a distinct range value, which
		// keeps their encodings apart when decoded.
		Rule parameter = new MapRule();
		parameter.key = "Parameter";
		parameter.range.kind = 1;
		parameter.range.value = 1;
		parameter.addChild(new Branch("number", new TypeRule(2), 0));
		parameter.addChild(new Branch("contents", contents, 1));
		
		Rule command = new MapRule();
		command.key = "Command";
		command.range.kind = 1;
		command.range.value = 2;
		command.addChild(new Branch("number", new TypeRule(2), 0));
		
		// The options choice is the only child of Command without an explicit slot number.
		ChoiceRule option = new ChoiceRule();
		option.addBranch(new Branch("dirFieldMask", new TypeRule(2), 1));
		command.addChild(new Branch("options", option));
		
		Rule contents2 = new TypedMapRule();
		contents2.key = "NodeContents";
		contents2.addChild(new Branch("identifier", new TypeRule(12), 0));
		contents2.addChild(new Branch("description", new TypeRule(12), 1));
		contents2.addChild(new Branch("isRoot", new TypeRule(1), 2));
		contents2.addChild(new Branch("isOnline", new TypeRule(1), 3));
		contents2.addChild(new Branch("schemaIdentifiers", new TypeRule(12), 4));
		contents2.addChild(new Branch("templateReference", new TypeRule(13), 5));
		
		Rule node = new MapRule();
		node.key = "Node";
		node.range.kind = 1;
		node.range.value = 3;
		node.addChild(new Branch("number", new TypeRule(2), 0));
		node.addChild(new Branch("contents", contents2, 1));
		
		ChoiceRule element = new ChoiceRule();
		element.key = "Element";
		element.addBranch(new Branch("parameter", parameter));
		element.addBranch(new Branch("node", node));
		element.addBranch(new Branch("command", command));
		
		// The collection refers to element, which refers back to node and parameter, so their
		// children branches can only be added after this line.
		Rule collection = new ListRule(new Branch("Element", element, 0));
		collection.key = "ElementCollection";
		collection.range.kind = 1;
		collection.range.value = 4;
		
		node.addChild(new Branch("children", collection, 2));
		parameter.addChild(new Branch("children", collection, 2));
		
		Rule qualParameter = new MapRule();
		qualParameter.key = "QualifiedParameter";
		qualParameter.range.kind = 1;
		qualParameter.range.value = 9;
		qualParameter.children.add(new Branch("path", new TypeRule(13), 0));
		qualParameter.children.add(new Branch("contents", contents, 1));
		qualParameter.children.add(new Branch("children", collection, 2));
		
		Rule qualNode = new MapRule();
		qualNode.key = "QualifiedNode";
		qualNode.range.kind = 1;
		qualNode.range.value = 10;
		qualNode.children.add(new Branch("path", new TypeRule(13), 0));
		qualNode.children.add(new Branch("contents", contents2, 1));
		qualNode.children.add(new Branch("children", collection, 2));
		
		// A root entry is either a plain element or a qualified form addressed by a full path
		// instead of a single number.
		ChoiceRule rootElement = new ChoiceRule();
		rootElement.key = "RootElement";
		rootElement.addBranch(new Branch("element", element));
		rootElement.addBranch(new Branch("qualifiedNode", qualNode));
		rootElement.addBranch(new Branch("qualifiedParameter", qualParameter));
		
		Rule rootCollection = new ListRule(new Branch("RootElement", rootElement, 0));
		rootCollection.key = "RootElementCollection";
		rootCollection.range.kind = 1;
		rootCollection.range.value = 11;
		// Both root rules are registered on top; sendRequest picks the member whose key is "Root",
		// so requests are encoded through the Root choice below.
		rootCollection.setRoot(top);
		top.members.add(rootCollection);
		
		ChoiceRule root = new ChoiceRule();
		root.key = "Root";
		root.range.kind = 1;
		root.range.value = 0;
		root.addBranch(new Branch("elements", rootCollection));
		
		root.setRoot(top);
		top.members.add(root);
		// Called after all members are added, since it works over the finished rule set.
		top.prepare();
		
		frameDecoder = new EncoderStream(new PacketContext(this));
		// Main control transport; received bytes reach onReceive through the listener set on the
		// next line.
		transport = ControlHelpers.createSource(9000, new RateLimiter(0L, 5000));
		transport.setListener(this);
		
		// Meter datagrams up to 1200 bytes are delivered to ReceiveHandler, not to onReceive.
		portSetting.setListener(new ReceiveHandler());
		portSetting.setBufferSize(1200);
		
		// Both transports are handed to the handshake so it manages them together.
		handshake.ios = new NetTransport[] {
			transport,
			portSetting
		};
		
		// Each flush sends an empty frame with header kind 1 and, once started, may re-send the
		// meter settings.
		keepAlive = new ThrottledFlusher(transport, this, 10000, 4000) {
			@Override
			public final byte[] newBuffer() {
				PacketHeader h = new PacketHeader();
				h.enabled = 1;
				return EscapingWriter.encode(h, new byte[0]);
			}
			
			@Override
			public final void flush() {
				super.flush();
				
				if(started) {
					// With no meter data yet, settings are re-sent on every flush; after data
					// arrives, retryCount counts 0 to 11 and the send happens when it reads 12, so
					// once per 13 flushes.
					if(!awaitingReply || retryCount++ == 12) {
						retryCount = 0;
						
						try {
							sendMeterSettings();
						} catch(DevsonException err) {}
					}
				}
			}
		};
	}
	
	/**
	 * Deframes a byte stream one byte at a time; a frame may span several calls because state
	 * stays in frameDecoder between them.
	 */
	@Override
	public final void onReceive(byte[] buffer, int length, InetAddress addr, int flags) {
		EncoderStream deframe = frameDecoder;
		ReadWriteBuffer writer = deframe.buffer;
		
		// Bytes are compared with int constants after sign extension, so 0xFFFFFFFE matches the
		// byte 0xFE, 0xFFFFFFFF matches 0xFF and 0xFFFFFFFD matches 0xFD.
		for(int p=0; p<length; p++) {
			byte b = buffer[p];
			int state = deframe.count;
			
			// Outside a frame only 0xFE starts one; any other byte just clears the buffer.
			if(state == 0) {
				if(b == 0xFFFFFFFE) {
					deframe.count = 1;
					deframe.checksum = 0xFFFF;
				} else {
					deframe.flush();
				}
			} else if(state == 2) {
				// escaped byte
				byte v = (byte) (b ^ 0x20);
				// The checksum is taken over the unescaped value: an escape byte followed by 0xDE
				// yields 0xFE, and 0xFE is what gets hashed and stored.
				deframe.checksum = Crc16.update(v, deframe.checksum);
				writer.writeByte(v);
				deframe.count = 1;
			} else if(b == 0xFFFFFFFE) {
				deframe.flush();
				deframe.count = 1;
				deframe.checksum = 0xFFFF;
			} else if(b == 0xFFFFFFFF) {
				// end of frame: the last two bytes are the checksum
				int end = writer.readPos = writer.writePos-2;
				
				// The running checksum includes the two trailing checksum bytes, so a good frame
				// always ends at the fixed value 61624; any other value drops the frame.
				if(deframe.checksum != 61624) {
					deframe.count = 0;
					deframe.flush();
				} else {
					writer.readPos = 0;
					
					PacketContext ctx = deframe.context;
					MeterClient type = ctx.encoder;
					PacketHeader h = ctx.header;
					
					// controlMode defaults to 0xC0 so a frame without an extended header counts as
					// complete and is handled directly.
					if(writer.available() >= 4) {
						h.payloadHeader = null;
						h.controlMode = (byte) 0xC0;
						h.marker = writer.readByte();
						h.mode = writer.readByte();
						h.enabled = writer.readByte();
						h.channelType = writer.readByte();
						
						// The extended header appears only for header kind 0, and its payload
						// header is read only if all count bytes are present.
						if(h.enabled == 0 && writer.available() >= 3) {
							h.controlMode = writer.readByte();
							h.flag = writer.readByte();
							h.count = writer.readByte();
							
							if((h.count&255) > 0) {
								if(writer.available() >= (h.count&255)) {
									h.payloadHeader = writer.readBytes(h.count&255);
									h.stream = writer;
								}
							} else {
								h.stream = writer;
							}
						}
					}
					
					// size is the payload length left after the header, excluding the checksum,
					// e.g. end 20 with readPos 10 gives 10 bytes.
					int size = h.offset = end-writer.readPos;
					
					// The mask test needs both the 0x80 and 0x40 bits, since sign extension sets
					// the upper bits only when bit 7 is set.
					if((h.controlMode&0xFFFFFFC0) == 0xFFFFFFC0) {
						type.handle(h);
					} else {
						// A fragment with 0x80 set starts a new reassembly and replaces any
						// unfinished one; a continuation arriving with no reassembly in progress
						// is dropped.
						if(ctx.current == null || (h.controlMode&0xFFFFFF80) != 0) {
							if((h.controlMode&0xFFFFFF80) != 0) {
								// The first fragment's payload is copied into its own buffer
								// because the shared deframe buffer is cleared after this frame.
								byte[] pkt = h.stream.readBytes(size);
								ReadWriteBuffer w = new ReadWriteBuffer(pkt);
								PacketHeader p0 = new PacketHeader(0);
								p0.marker = 0;
								p0.mode = 14;
								p0.channelType = 1;
								p0.controlMode = 0;
								p0.flag = 1;
								p0.count = 2;
								p0.payloadHeader = new byte[] {'@',2};
								p0.marker = h.marker;
								p0.mode = h.mode;
								p0.enabled = h.enabled;
								p0.channelType = h.channelType;
								p0.controlMode = h.controlMode;
								p0.flag = h.flag;
								p0.count = h.count;
								p0.payloadHeader = h.payloadHeader;
								p0.stream = w;
								
								p0.offset = h.offset;
								// Moves the write position past the copied bytes so later
								// fragments are appended after them.
								w.skipWrite(p0.offset);
								ctx.current = p0;
							}
						} else if((h.controlMode&0xFFFFFF80) != 0) {
							ctx.current = null;
						} else {
							// Continuation payloads are appended in arrival order and offset
							// tracks the total length.
							if(size > 0) {
								byte[] add = h.stream.readBytes(size);
								ctx.current.stream.grow(size);
								ctx.current.stream.writeAll(add);
								ctx.current.offset += size;
							}
							
							// The 0x40 bit marks the last fragment, so the assembled packet is
							// handled and the slot freed.
							if((h.controlMode&0x40) != 0) {
								type.handle(ctx.current);
								ctx.current = null;
							}
						}
					}
					
					// Every checked frame, whether handled, buffered or dropped, returns the
					// decoder to idle with an empty buffer.
					deframe.count = 0;
					deframe.flush();
				}
			} else if(state == 1) {
				if(b == 0xFFFFFFFD) {
					deframe.count = 2;
				} else {
					deframe.checksum = Crc16.update(b, deframe.checksum);
					writer.writeByte(b);
				}
			}
		}
	}
	
	/**
	 * Decodes meter datagrams into the active session's MeterProcessor; datagrams arriving with no
	 * session are ignored.
	 */
	public final class ReceiveHandler implements PacketListener {
		@Override
		public final void onReceive(byte[] data, int length, InetAddress addr, int port) {
			EmberSession active = session;
			
			if(active != null) {
				// Marks that meter data is flowing, which makes the keep-alive re-send settings
				// only once per 13 flushes.
				awaitingReply = true;
				MeterProcessor processor = active.meter;
				
				AllowAllPeakFilter peak = processor.thresholdFilter;
				AllowAllRmsFilter rms = processor.smoothingFilter;
				Modulator.SecondarySlot peak0 = processor.threshold;
				Modulator.PrimarySlot rms0 = processor.smoothing;
				Modulator.SourceCTarget hold = processor.attackConsumer;
				Modulator.SourceBTarget decay = processor.releaseConsumer;
				MixerModel src = processor.port;
				ReadWriteBuffer buf = processor.levelBuffer;
				buf.wrap(data);
				// The first 32 bytes are skipped; records start right after them.
				buf.readPos = 32;
				boolean skip = false;
				
				// Each record is a little-endian code, a little-endian length, then that many
				// bytes; a zero-length record consumes only its four header bytes.
				while(buf.readPos < length) {
					int code = ReadWriteBuffer.LittleEndian.readUnsignedShortLE(buf);
					int ln = ReadWriteBuffer.LittleEndian.readUnsignedShortLE(buf);
					
					// max is taken before the switch so the next record starts at the right place
					// however many bytes the handler read.
					if(ln != 0) {
						int max = buf.readPos+ln;
						
						switch(code) {
							case 10: processor.applyFilter(src.auxBus, rms0); break;
							case 11:
								EffectRack rack = processor.config.effects;
								if(rack == null) break;
								
								// Every parameter of every effect module gets the next value from
								// sampleSource, in module then parameter order.
								for(EffectModule module : rack.modules) {
									for(int q=0; q<module.params.length; q++) {
										module.params[q].setValue(processor.sampleSource.next());
									}
								}
								
								break;
							case 12: processor.applyFilter(src.fxReturnBus, peak0); break;
							case 14: processor.applyFilter(src.fxReturnBus, rms0); break;
							case 15: processor.applyFilter(src.groupBus, peak); break;
							// Code 2 fires the processor's listeners right after the input peak
							// levels are applied.
							case 2: processor.applyFilter(src.inputBus, peak); processor.fireListeners(); break;
							case 20: processor.applyFilter(src.groupBus, rms); break;
							case 21: processor.applyFilter(src.mainBus, peak0); break;
							case 48: processor.applyFilter(src.inputBus, processor.holdConsumer); break;
							case 49: processor.applyFilter(src.inputBus, processor.decayConsumer); break;
							case 50: processor.applyFilter(src.inputBus, hold); break;
							case 51: processor.applyFilter(src.inputBus, decay); break;
							case 52: processor.applyFilter(src.groupBus, hold); break;
							case 53: processor.applyFilter(src.groupBus, decay); break;
							case 54: processor.applyFilter(src.mainBus, hold); break;
							case 55: processor.applyFilter(src.mainBus, decay); break;
							case 6: processor.applyFilter(src.inputBus, rms); break;
							case 7: processor.applyFilter(src.auxBus, peak0); break;
							case 80: processor.updateFlag(0); break;
							// Code 81 always refreshes channel 0; codes 85 and 89 run only if no
							// earlier refresh in this datagram returned true, so a true from 81
							// skips both.
							case 81: skip = processor.refreshChannel(0) | skip; break;
							case 84: processor.updateFlag(1); break;
							case 85: if(!skip) skip = processor.refreshChannel(1); break;
							case 88: processor.updateFlag(2); break;
							case 89: if(!skip) skip = processor.refreshChannel(2); break;
							case 25: processor.applyFilter(src.mainBus, rms0); break;
						}
						
						// Jumps to the end of the record, which also skips unknown codes.
						buf.readPos = max;
					}
				}
			}
		}
		
		@Override
		public final void onClosed() {}
	}
	
	@Override
	public final void onProgress(int v) {}
	@Override
	public final void onError(String err) {}
	
	/**
	 * A null node, as lookupNode may return for an unknown path, is ignored.
	 */
	public final void applySetting(PathTree.Node2 node, Object value) {
		if(node != null) {
			String path = node.getPath();
			
			// While handshake.state is 0, a reply only ticks off a pending key, and the two
			// identity paths are kept as strings, so their values must be Strings. In any other
			// mode, replies go to the session's binder.
			if(handshake.state == 0) {
				ConsoleSync sync = pending;
				sync.pendingKeys.remove(path);
				sync.reportProgress();
				
				if(path.equals("sonicview/identity/version")) {
					version = (String) value;
				}
				
				if(path.equals("sonicview/identity/product")) {
					product = (String) value;
				}
			} else {
				EmberSession active = session;
				
				if(active != null) {
					TypedValue update = active.listeners;
					update.name = path;
					update.value = value;
					
					active.engine.resolve(update);
					ConsoleSync protocol = active.protocol;
					
					if(protocol != null) {
						protocol.pendingKeys.remove(path);
						protocol.reportProgress();
					}
				}
			}
		}
	}
	
	/**
	 * Does nothing but log when no network interface is known, leaving started false so the
	 * keep-alive never re-sends.
	 */
	public final void sendMeterSettings() throws DevsonException {
		if(networkInterface != null) {
			if(!started) {
				started = true;
				// The port and interval settings go out only on the first successful call; later
				// calls send only the connect address.
				setParameter(portSetting.getLocalPort(), "sonicview/meter_application/setting/sv_meter_udp_port");
				setParameter(2, "sonicview/meter_application/setting/sv_meter_interval");
			}
			
			setParameter(UsbNetUtils.formatAddress(networkInterface.address), "sonicview/meter_application/setting/sv_meter_ip_connect");
		} else {
			Log2.warn("No network interface found - check connection");
		}
	}
	
	/**
	 * Wraps the request as the single "Root" entry, encodes it with the matching schema rule and
	 * sends it as a kind-0 frame.
	 */
	public final void sendRequest(ParameterTree request) throws DevsonException {
		DevsonObject document = new DevsonObject();
		document.putObject(request.build(), "Root");
		
		SequenceRule context = parser.context;
		
		// Only a one-entry document can be matched against the Root rule.
		if(document.entries.size() != 1) {
			throw new DevsonException();
		}
		
		Element encoded = null;
		
		// Searches top's members by key; with the "Root" entry this selects the Root choice
		// registered in the constructor.
		query: for(Iterator<Map.Entry<String, DevsonValue>> entries = document.iterator(); entries.hasNext();) {
			Map.Entry<String, DevsonValue> entry = entries.next();
			String key = entry.getKey();
			ArrayList members = context.members;
			
			for(int i=0; i<members.size(); i++) {
				Rule rule = (Rule) members.get(i);
				
				if(rule.key.equals(key)) {
					encoded = rule.buildNode(entry.getValue(), parser, false);
					break query;
				}
			}
		}
		
		// The content length is stored on the element before sizing the buffer, which is given
		// room for the encoded length plus the content.
		int contentLength = encoded.length = encoded.contentLength();
		ReadWriteBuffer outs = new ReadWriteBuffer(encoded.encodedLength()+contentLength);
		encoded.encode(outs);
		byte[] payload = outs.readBytes(outs.writePos);
		
		WorkNameQuery query = identity;
		PacketHeader h = new PacketHeader();
		h.enabled = 0;
		// The identity bytes become the payload header, and count carries their length so the
		// receiver knows how many to read.
		byte[] database = (byte[]) query.database;
		h.count = (byte) database.length;
		h.payloadHeader = database;
		// Escapes and frames the header and payload before sending on the main transport.
		byte[] fresh = EscapingWriter.encode(h, payload);
		transport.send(fresh);
	}
	
	/**
	 * Turns a slash-separated name path into the numeric indices stored in the tree, e.g. four
	 * names give a four-entry index array, and sends it as a qualified parameter write.
	 */
	public final void setParameter(Object v, String path) throws DevsonException {
		PathTree paths = tree;
		String[] parts = path.split("/");
		int[] indices = new int[parts.length];
		PathTree.Node2 current = paths.root;
		
		// Each segment is looked up among the children of the previous node, starting at the root.
		for(int l=0; l<parts.length; l++) {
			current = current.childByName(parts[l]);
			
			if(current == null) {
				indices = null;
				break;
			}
			
			indices[l] = current.index;
		}
		
		// If any segment is unknown, nothing is sent and no error is raised.
		if(indices == null) {
			return;
		}
		
		// The request holds one qualified parameter whose contents carry only the value.
		ParameterTree.QualifiedItem item = new ParameterTree.QualifiedItem();
		ParameterTree.QualifiedParameterSpec spec = new ParameterTree.QualifiedParameterSpec();
		spec.path = indices;
		ParameterTree.ParameterDescriptor descriptor = new ParameterTree.ParameterDescriptor();
		ParameterTree.ValueHolder holder = new ParameterTree.ValueHolder();
		holder.value = v;
		descriptor.value = holder;
		spec.contents = descriptor;
		item.qualifiedParameter = spec;
		ParameterTree request = new ParameterTree();
		request.children.add(item);
		sendRequest(request);
	}
	
	/**
	 * Stops the keep-alive first so a flush cannot re-send the connect settings after the
	 * disconnect.
	 */
	@Override
	public final void stop() {
		keepAlive.stop();
		
		if(networkInterface != null) {
			try {
				// A failure to send the disconnect is ignored so the handshake still gets reset.
				setParameter(UsbNetUtils.formatAddress(networkInterface.address), "sonicview/meter_application/setting/sv_meter_ip_disconnect");
			} catch(DevsonException err) {}
		}
		
		handshake.reset();
	}
	
	@Override
	public final int getQueueSize() {
		return transport.getQueueSize();
	}
	
	/**
	 * Dispatches a complete frame by its header kind: 1 is ignored, 2 refreshes the keep-alive
	 * timer, anything else is decoded as a schema document.
	 */
	@Override
	public final void handle(Object o) {
		PacketHeader packet = (PacketHeader) o;
		ElementDecoder decoder = parser;
		PathTree pathTree = tree;
		byte kind = packet.enabled;
		
		if(kind != 1) {
			if(kind == 2) {
				keepAlive.markTime();
				return;
			}
			
			DevsonObject document;
			
			// A decode failure drops the whole packet without touching the tree.
			try {
				ReadWriteBuffer stream = packet.stream;
				ElementDecoder.ElementHeader header = ElementDecoder.readHeader(stream);
				Element decoded = decoder.createElement(header);
				decoded.applyHeader(header);
				decoded.readContent(stream, decoder);
				SequenceRule context = decoder.context;
				document = new DevsonObject();
				document.putValues(context.toValue(decoded), decoded.label);
			} catch(DevsonException err) {
				return;
			}
			
			// Each entry of the Root's elements list becomes one QualifiedItem, processed in
			// arrival order.
			DevsonObject root = document.getObject("Root");
			ParameterTree response = new ParameterTree();
			
			for(DevsonObject child : root.getValues("elements").getObjects()) {
				ParameterTree.QualifiedItem item = new ParameterTree.QualifiedItem();
				item.readFrom(child);
				response.children.add(item);
			}
			
			ArrayList items = response.children;
			
			for(int i=0; i<items.size(); i++) {
				ParameterTree.QualifiedItem item = (ParameterTree.QualifiedItem) items.get(i);
				ParameterTree.NodeItem node = item.node;
				Object value = null;
				
				if(node != null) {
					boolean empty = node.children.isEmpty();
					node = item.node;
					
					// A node with no children is matched by identifier among the root's direct
					// children.
					if(empty) {
						PathTree.Node2 treeRoot = pathTree.root;
						ParameterTree.DescribedItem contents = node.contents;
						
						if(contents != null) {
							PathTree.Node2 found = treeRoot.childByName(contents.identifier);
							
							// A known node learns its number here, which setParameter later uses
							// as its path index; during the handshake this acknowledges it,
							// otherwise the session is told.
							if(found != null) {
								found.index = node.number;
								MeterClient client = pathTree.session;
								
								if(client.handshake.state == 0) {
									client.pending.acknowledge(found);
								} else {
									EmberSession active = client.session;
									if(active != null) active.forwardEvent(found);
								}
							} else {
								// Unknown identifiers are added under the root so later replies
								// and setParameter can find them.
								found = new PathTree.Node2(null);
								found.index = node.number;
								found.name = node.contents.identifier;
								treeRoot.children.add(found);
							}
						}
					} else {
						// A node with children is matched by number among the root's children and
						// handed to PathTree for the rest.
						PathTree.Node2 found = pathTree.root.childByIndex(node.number);
						if(found != null) PathTree.dispatchResponse(node, found, this);
					}
				} else {
					ParameterTree.QualifiedNodeSpec qualifiedNode = item.qualifiedNode;
					
					if(qualifiedNode != null) {
						// Qualified nodes only update the tree; nothing is applied.
						pathTree.lookupNode(qualifiedNode);
					} else {
						ParameterTree.QualifiedParameterSpec qualifiedParameter = item.qualifiedParameter;
						
						// The value stays null when the reply carries no value holder, and
						// applySetting still runs.
						if(qualifiedParameter != null) {
							PathTree.Node2 found = pathTree.lookupNode(qualifiedParameter);
							ParameterTree.ValueHolder holder = item.qualifiedParameter.contents.value;
							
							if(holder != null) {
								value = holder.value;
							}
							
							applySetting(found, value);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Completion of the sync starts the handshake.
	 */
	@Override
	public final void onDone() {
		handshake.start();
	}
}
