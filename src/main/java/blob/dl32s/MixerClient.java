/*
 * Reassembles mixer packets from the bytes the transport delivers, resyncing on each 0xAB byte,
 * checking the header checksum and then collecting the payload. All of this runs on state kept in
 * sendState, so a packet may span several onReceive calls. Finished payloads are dispatched by
 * header marker. Two reply packets fill span and kind and complete the handshake once both have
 * arrived. The rest go to the attached handler's model, parameter registry or snapshot list.
 * Packets that are not replies (mode bit 0 clear) are then answered with an acknowledgement
 * through send.
 */
package blob.dl32s;

import blob.bytes.ReadWriteBuffer;
import blob.channel15.ChannelProcessor;
import blob.arrays.ByteArrays;
import blob.console5.ControlHelpers;
import blob.mixer20.BaseChannel;
import blob.mixerlink.MixerSync;
import blob.mixsession.MixerBase;
import blob.modulation.Modulator;
import blob.net3.NetTransport;
import blob.net3.PortedTransport;
import blob.network4.ConnectionGroup;
import blob.network4.Endpoint;
import blob.network4.RateLimiter;
import blob.observable.ObservableList;
import blob.slider.routing.RoutedSlider;
import blob.showfile.Header;
import blob.showfile.PacketWriter;
import blob.showfile.SendState;
import blob.showfile.ShowFile;
import blob.showfile.ShowKind;
import blob.showfile.ShowReader;
import blob.showfile.Span;
import blob.snapshots2.SnapshotList;
import blob.socket.ConnectionHandler;
import blob.util2.StringUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;

/**
 * Network client for the mixer's packet protocol.
 */
public final class MixerClient extends Endpoint<MixerClient>
{
	/**
	 * Supplies the codec, model and engine that payloads are dispatched to; while null, span and
	 * kind replies and acknowledgements are still handled but nothing else.
	 */
	public ConnectionHandler handler;
	/**
	 * Holds the reassembly state (sequence, remaining count, buffer, header) that must survive
	 * between onReceive calls.
	 */
	public final SendState sendState = new SendState(this);
	public final PortedTransport transport = ControlHelpers.createSource(0xC351, new RateLimiter(2, 800));
	/**
	 * Owns the periodic connect packet; onReceive calls its markTime for every valid header-only
	 * packet, and stop halts it.
	 */
	public final ConnectPacket flusher = new ConnectPacket(transport, this, 7000, 3000);
	/**
	 * Set by the reply with marker 0x03, while span comes from marker 0x04; the handshake
	 * completes when the second of the two arrives, in either order.
	 */
	public ShowKind kind;
	public Span span;

	public MixerClient()
	{
		// Incoming bytes reach onReceive through this listener.
		transport.setListener(this);
		// The handshake runs over this single transport.
		handshake.ios = new NetTransport[]{transport};
	}

	@Override
	public final void onReceive(byte[] buf, int sz, InetAddress sender, int port)
	{
		final SendState src = sendState;
		final MixerClient client = src.sink;
		final ConnectionGroup handshake = client.handshake;
		final PacketWriter buffer = src.buffer;
		final Header header = src.header;
		// Each byte is visited once: sequence 0 hunts for the 0xAB sync byte, 1 collects the
		// header bytes after it, 2 collects the payload.
		for (int i = 0; i < sz; i++)
			if (src.sequence == 0)
			{
				if (buf[i] != (byte) 0xAB)
					continue;
				src.sequence = 1;
				// Seven header bytes follow the sync byte: flags, a two-byte word count, mode,
				// marker and a two-byte checksum.
				src.count = 7;
				buffer.reset();
			}
			else
			{
				// Copies as much of the pending field as this call holds; e.g. with sz 5 and the
				// sync byte at 0, four bytes are copied and count is left at 3 for the next call.
				int chunk = Math.min(sz - i, src.count);
				buffer.writeRange(buf, i, chunk);
				src.count -= chunk;
				// Together with the loop's own increment, i advances by exactly chunk.
				i += chunk - 1;
				if (src.count != 0)
					continue;
				if (src.sequence == 1)
				{
					int offset = buffer.readPos;
					header.flags = buffer.readByte();
					int wordCount = ReadWriteBuffer.BIG_ENDIAN.readUnsignedShort(buffer);
					// A word count w gives a total length of w*4+12, and 0 means a bare 8-byte
					// header; e.g. w = 1 gives 16 bytes, 8 of which follow the header.
					if (wordCount > 0)
						header.length = wordCount * 4 + 12;
					else
						header.length = 8;
					header.mode = buffer.readByte();
					header.marker = buffer.readByte();
					int checksum = ReadWriteBuffer.BIG_ENDIAN.readUnsignedShort(buffer);
					// The sum covers the sync byte too, which the buffer does not hold.
					if (checksum != ((Header.checksum(buffer, offset, buffer.readPos - 2) - 0xAB) & 0xFFFF))
					{
						// A bad checksum drops the header and resumes hunting for a sync byte at
						// the next byte.
						src.sequence = 0;
						continue;
					}
					src.count = header.length - 8;
					if (src.count == 0)
					{
						// Header-only packets end here whatever their marker, doing nothing but
						// calling markTime.
						src.sequence = 0;
						client.flusher.markTime();
						continue;
					}
					buffer.reset();
					// Grows the buffer by the shortfall so the whole payload fits.
					offset = src.count - buffer.data.length;
					if (offset > 0)
						buffer.grow(offset);
					src.sequence = 2;
				}
				else if (src.sequence == 2)
				{
					ShowFile showFile = new ShowFile();
					// showFile.header is the same Header object that is refilled for every packet, so
					// its fields hold only until the next header is parsed.
					showFile.header = header;
					// swap32 is given writePos - 4, so the payload's last four bytes stay out of
					// data.
					int offset = buffer.writePos - 4;
					byte[] data = ByteArrays.swap32(buffer.data, offset);
					showFile.data = data;
					// Breaking out of this label skips the rest of dispatch and the generic
					// acknowledgement, leaving only the reset of sequence.
					packet:
					if (showFile.header.marker == (byte) 0x04 && (showFile.header.mode & 1) != 0)
					{
						final Span span = new Span();
						final ReadWriteBuffer payload = new ReadWriteBuffer(data);
						// End comes before start, both as little-endian shorts; the int pairs
						// after them are read and discarded.
						span.end = ReadWriteBuffer.LITTLE_ENDIAN.readUnsignedShortLE(payload);
						span.start = ReadWriteBuffer.LITTLE_ENDIAN.readUnsignedShortLE(payload);
						while (payload.readPos < showFile.data.length)
						{
							ReadWriteBuffer.LITTLE_ENDIAN.readIntLE(payload);
							ReadWriteBuffer.LITTLE_ENDIAN.readIntLE(payload);
						}
						client.span = span;
						if (client.kind != null)
							handshake.complete();
					}
					else if (showFile.header.marker == (byte) 0x03 && (showFile.header.mode & 1) != 0)
					{
						client.kind = new ShowKind(showFile);
						if (client.span != null)
							handshake.complete();
					}
					else
					{
						final ConnectionHandler handler = client.handler;
						dispatch:
						if (handler != null)
						{
							final MixerSync state = (MixerSync) handler.codec;
							if (showFile.header.marker == 0x13)
							{
								// Mode bit 3 marks a packet whose length must equal engine.hash;
								// the reader consumes its values in order, route by route and then
								// channel by channel, so route order decides which channel
								// receives which values.
								if ((showFile.header.mode & 8) != 0)
								{
									final ChannelProcessor engine = (ChannelProcessor) handler.model;
									final MixerBase params = engine.config;
									final ChannelProcessor.SampleReader reader = engine.cursor;
									if (data.length == engine.hash)
									{
										reader.buffer = showFile;
										reader.index = 0;
										for (int idx = 0; idx < engine.routes.length; idx++)
										{
											final BaseChannel ch = engine.routes[idx];
											final Modulator mod = engine.sources[idx];
											final int base = ch.offset;
											for (int jc = 0; jc < ch.count; jc++)
												mod.render(params.channels[jc + base], reader);
										}
										engine.fireListeners();
										// After the channels, the next 31 reader values fill the
										// rta slider's array, which is then passed back through
										// set with engine as the second argument.
										final RoutedSlider rta = params.rta;
										if (rta != null)
										{
											final float[] tmp = (float[]) rta.valuesState.value;
											for (int kc = 0; kc < 31; kc++)
												tmp[kc] = reader.next();
											params.rta.valuesState.set(tmp, engine);
										}
									}
								}
								else if ((showFile.header.mode & 1) == 0)
								{
									// Bits 8-15 of the section count pick the key prefix, matching
									// the type words MixerParameters.handle writes: 0x10200 is
									// /cfg/, 0x10300 /show/ and 0x10500 none; 0 also maps to no
									// prefix, and other values are ignored.
									int c = (showFile.getSectionCount() >> 8) & 255;
									if (c == 0)
										state.onParamsRead(((MixerParameters) handler.engine).readParameters(showFile, ""));
									else if (c == 2)
										state.onParamsRead(((MixerParameters) handler.engine).readParameters(showFile, "/cfg/"));
									else if (c == 3)
										state.onParamsRead(((MixerParameters) handler.engine).readParameters(showFile, "/show/"));
									else if (c == 5)
										state.onParamsRead(((MixerParameters) handler.engine).readParameters(showFile, ""));
								}
							}
							else if (showFile.header.marker == 0x18)
							{
								int c = showFile.getSignature();
								final int len = showFile.header.length - 8;
								// Names need at least eight payload bytes; bits 8-15 of the
								// section count must be 5, and bits 16-23 give how many names
								// follow.
								if (len >= 8)
								{
									final int c0 = (showFile.getSectionCount() >> 8) & 255;
									final int l = (showFile.getSectionCount() >> 16) & 255;
									if (c0 == 0x05)
									{
										// zero-terminated names starting at byte 8
										try
										{
											// Each terminator closes one name keyed by /name/ plus
											// a running index that starts at the signature; e.g.
											// signature 4 and bytes A,0,0,B,0 give /name/4 = A,
											// /name/5 = empty and /name/6 = B.
											int start = 8;
											for (int n = 0; n < l; n++)
												for (int k = start; k < data.length; k++)
													if (data[k] == 0)
													{
														if (k - start > 0)
														{
															final String name = new String(data, start, k - start, "utf-8");
															final MixerParameters parameters = (MixerParameters) handler.engine;
															parameters.outMessage.name = "/name/" + c;
															parameters.outMessage.value = name;
															parameters.resolve(parameters.outMessage);
														}
														else
														{
															final MixerParameters parameters = (MixerParameters) handler.engine;
															parameters.outMessage.name = "/name/" + c;
															parameters.outMessage.value = "";
															parameters.resolve(parameters.outMessage);
														}
														c++;
														start = k + 1;
														break;
													}
										}
										catch (UnsupportedEncodingException ignore)
										{
										}
									}
								}
							}
							else
							{
								if (showFile.header.marker == 0x07)
								{
									// The signature selects a scene action; each handled case
									// breaks out of dispatch, so no spontaneous ack is sent for
									// it, while other signatures fall through to the checks below.
									final int c = showFile.getSignature();
									if (c == 1)
									{
										if (showFile.entryCount() < 0)
											break dispatch;
										final int index = showFile.getSectionCount();
										if (state.snapshots != null)
											state.snapshots.currentIndex.set(index, null);
										state.refresh(true);
										break dispatch;
									}
									else if (c == 2)
									{
										// add scene unless already listed
										if (showFile.entryCount() < 0)
											break dispatch;
										final int index = showFile.getSectionCount();
										if (state.snapshots == null)
											break dispatch;
										final ObservableList<SnapshotList.SnapshotItem> items = state.snapshots.items;
										int j = 0;
										final int sz0 = items.size();
										for (; j < sz0; j++)
											if (items.get(j).index == index)
												break;
										if (j == sz0)
											items.add(new SnapshotList.SnapshotItem(index));
										break dispatch;
									}
									else if (c == 3)
									{
										// remove scene
										if (showFile.entryCount() < 0)
											break dispatch;
										final int index = showFile.getSectionCount();
										if (state.snapshots == null)
											break dispatch;
										// Here the section count is used as a list position, not
										// as a SnapshotItem index as in the add case.
										if (index < 0 || index >= state.snapshots.items.size())
											break dispatch;
										state.snapshots.items.remove(index);
										break dispatch;
									}
									// scene name
									else if (c == 5)
									{
										if (showFile.data.length < 12)
											break dispatch;
										// The bytes after byte 12 are decoded with the platform
										// default charset and cut at the first NUL.
										String name = new String(showFile.data, 12, showFile.data.length - 12);
										name = StringUtils.cutAtNul(name);
										final int index = showFile.getSectionCount();
										if (state.snapshots == null)
											break dispatch;
										if (index < 0 || index >= state.snapshots.items.size())
											break dispatch;
										state.snapshots.items.get(index).name.set(name, null);
										break dispatch;
									}
									else if (c == 12)
									{
										break dispatch;
									}
								}
								// spontaneous acknowledge packet
								if (showFile.header.marker == 0x07 && (showFile.data.length == 8) && (showFile.getSignature() == 6) && (showFile.getSectionCount() == 1))
								{
									state.sendAck();
								}
								else if (showFile.header.marker == 0x06 && (showFile.data.length == 8) && (showFile.getSignature() == 3) && (showFile.getSectionCount() == 1))
								{
									state.sendAck();
								}
								else
								{
									// A show reply resets the host's show, requests 0x5F and loads
									// the parsed show into sends; a read failure is ignored, and
									// finishShow still runs.
									if (showFile.header.marker == MixerSync.SHOW_MARKER && (showFile.header.mode & 1) != 0)
									{
										state.prepareShow();
										state.requestPacket(0x5F);
										final ShowReader reader = new ShowReader(state.host.model);
										try
										{
											final ShowReader.ShowContents sc = reader.readShow(showFile.data);
											final SnapshotList sends = (SnapshotList) state.host.sends;
											if (sends != null)
												sends.loadShow(sc);
										}
										catch (IOException ignore)
										{
										}
										state.finishShow();
									}
								}
							}
						}
						// acknowledge packets that are not replies themselves
						if ((showFile.header.mode & 1) == 0)
						{
							final Header h;
							if (showFile.header.marker == 0x13)
							{
								final int c = showFile.getSectionCount();
								// Parameter packets with section count 0x10300 or 0x10400 get a
								// fixed 16-byte reply instead: word count 1, marker 7, payload
								// word 10 and a trailing checksum.
								if ((c == 0x10300) || (c == 0x10400))
								{
									// compute checksum and send ack reply
									final byte[] d = new byte[4];
									ReadWriteBuffer.BIG_ENDIAN.writeIntAt(d, 0, 10);
									final PacketWriter p = new PacketWriter(16);
									int checksumStart = p.writePos;
									p.writeByte((byte) 0xAB);
									p.writeByte((byte) 0);
									p.writeShort(1);
									p.writeByte((byte) 0);
									p.writeByte((byte) 7);
									p.writeShort(Header.checksum(p, checksumStart, p.writePos));
									checksumStart = p.writePos;
									p.writeRange(d, 0, 4);
									p.writeInt(Header.checksum(p, checksumStart, p.writePos));
									client.send(p.data);
									break packet;
								}
							}
							// Packets with mode bit 3 set get no generic ack; otherwise the ack
							// echoes marker and flags with mode 1, which marks it as a reply.
							if ((showFile.header.mode & 1) == 0 && (showFile.header.mode & 8) == 0)
							{
								h = new Header();
								h.marker = showFile.header.marker;
								h.flags = showFile.header.flags;
								h.mode = 1;
							}
							else
								h = null;
							if (h != null)
								if (header.marker == 0x06 && showFile.entryCount() > 0)
								{
									if (showFile.getSignature() == 2)
									{
										// compute checksum and send ack reply
										final byte[] d = new byte[4];
										ReadWriteBuffer.BIG_ENDIAN.writeIntAt(d, 0, 2);
										h.length = 16;
										final PacketWriter p = new PacketWriter(16);
										h.write(p);
										int checksumStart = p.writePos;
										p.writeRange(d, 0, 4);
										p.writeInt(Header.checksum(p, checksumStart, p.writePos));
										client.send(p.data);
									}
								}
								else
								{
									// Every other case is acked with a bare header.
									final PacketWriter p = new PacketWriter(8);
									h.write(p);
									client.send(p.data);
								}
						}
					}
					// The payload is done, so the next byte is scanned for a new sync byte.
					src.sequence = 0;
				}
			}
	}

	public final void send(byte[] input)
	{
		transport.send(input);
	}

	@Override
	public final void stop()
	{
		// Halts the connect packets, then cancels the handshake.
		flusher.stop();
		handshake.cancel();
	}

	@Override
	public final int getQueueSize()
	{
		return transport.getQueueSize();
	}
}
