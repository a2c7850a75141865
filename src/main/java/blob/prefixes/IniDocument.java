/*
 * Keeps a list of named sections, each holding parameter slots, and syncs it with a Devson text
 * held as this holder's value. assign parses the text into objects, each carrying a "prefix" key.
 * It finds or creates the matching section through the BandParamsBuilder, copies the other keys
 * into same-keyed slots, and then drops sections the text no longer names, along with their bands.
 * get rebuilds the text from the sections, so the two methods form a round trip. Most Sink methods
 * do nothing. register only registers this document with the sink.
 */
package blob.prefixes;

import blob.compressor2.BandParamsBuilder;
import blob.devson.Devson;
import blob.devson.DevsonObject;
import blob.devson.DevsonValue;
import blob.devson.ValueCodec;
import blob.dispatch2.Registry;
import blob.dispatch2.Sink;
import blob.equalizer3.ParametricBand;
import blob.pref.ValueHolder;
import blob.mixer.ModuleFactory;
import blob.binding7.Slot;
import blob.util2.ArrayUtils;
import blob.value.TypedValue;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public final class IniDocument extends ValueHolder<Object> implements Sink {
    /**
     * Sections in creation order. findSection scans this list linearly, and assign adds to it and
     * removes from it.
     */
    public final ArrayList entries;
    public final Devson parser;
    public final BandParamsBuilder source;

    public IniDocument(Registry registry, String key, BandParamsBuilder bandParamsBuilder) {
        super(registry, key, null, null);
        this.entries = new ArrayList();
        this.parser = new Devson();
        this.source = bandParamsBuilder;
    }

    /**
     * Returns the first section with an exactly equal name, or null. New sections are only added
     * when no match is found, so names stay unique through assign.
     */
    public final Section findSection(String name) {
        Iterator it = this.entries.iterator();
        while (it.hasNext()) {
            Section section = (Section) it.next();
            if (section.name.equals(name)) {
                return section;
            }
        }
        return null;
    }

    @Override
    public final <T> void register(Slot<T> slot) {
        this.sink.register(this);
    }

    @Override
    public final void route(int i, Slot slot) {
    }

    @Override
    public final void registerWith(int i, Slot slot) {
        register(slot);
    }

    @Override
    public final byte[] encode(ValueHolder valueHolder) {
        return new byte[0];
    }

    @Override
    public final void put(Slot<?> slot) {
    }

    @Override
    public final void assign(TypedValue typedValue) {
        // typedValue.value must be a String here. The same TypedValue is reused below to carry
        // each parsed value, so after this call its value field holds the last value assigned, not
        // the text.
        String text = (String) typedValue.value;
        transfer(text, null, this);
        try {
            Reader reader = new StringReader(text);
            // The first character is read by hand and passed as the parser's starting character.
            // For empty text, read returns -1, which the cast turns into the char 0xFFFF.
            DevsonValue read = ValueCodec.parseValue(reader, this.parser, (char) reader.read());
            Iterator it = this.entries.iterator();
            // Clearing every seen flag first means only sections named in this text are marked
            // again. The removal pass below relies on this.
            while (it.hasNext()) {
                ((Section) it.next()).seen = false;
            }
            for (DevsonObject devsonObject : read.getObjects()) {
                // Objects without a "prefix" key all map to the section named "".
                String prefix = devsonObject.getString("prefix", "");
                Section findSection = findSection(prefix);
                BandParamsBuilder bandParamsBuilder = this.source;
                if (findSection == null) {
                    // A new section comes from the builder's createBand, so the builder also knows
                    // about the band.
                    findSection = bandParamsBuilder.createBand(prefix);
                    this.entries.add(findSection);
                }
                findSection.seen = true;
                // Every key of the object, including "prefix", is looked up among the section's
                // slots. Keys with no same-named slot are skipped silently.
                for (Map.Entry<String, DevsonValue> entry : devsonObject) {
                    String key = entry.getKey();
                    Iterator it3 = findSection.params.iterator();
                    Slot slot = null;
                    while (true) {
                        if (!it3.hasNext()) {
                            break;
                        }
                        Slot slot2 = (Slot) it3.next();
                        if (slot2.getKey().equals(key)) {
                            slot = slot2;
                            break;
                        }
                    }
                    if (slot != null) {
                        // Only the first value stored under the key is used.
                        typedValue.value = entry.getValue().values.get(0);
                        slot.assign(typedValue);
                    }
                }
            }
            // Sections no longer present in the document are removed from the builder.
            Iterator it4 = this.entries.iterator();
            while (it4.hasNext()) {
                Section section2 = (Section) it4.next();
                if (!section2.seen) {
                    BandParamsBuilder bandParamsBuilder2 = this.source;
                    // The section's first parameter is taken as the band's gain slot. The band is
                    // located by comparing its gain with that exact slot instance.
                    Slot slot3 = (Slot) section2.params.get(0);
                    ParametricBand[] parametricBandArr = bandParamsBuilder2.bands;
                    int i = 0;
                    while (true) {
                        if (i < parametricBandArr.length) {
                            if (parametricBandArr[i].gain == slot3) {
                                break;
                            } else {
                                i++;
                            }
                        } else {
                            // -1 marks that no band holds this slot. The section is then dropped
                            // from entries without changing the builder's bands.
                            i = -1;
                            break;
                        }
                    }
                    if (i >= 0) {
                        bandParamsBuilder2.setBands((ParametricBand[]) ArrayUtils.removeAt(i, parametricBandArr));
                        bandParamsBuilder2.rebuild();
                    }
                    // Removing through the iterator keeps the loop valid while entries is
                    // modified.
                    it4.remove();
                }
            }
        } catch (IOException e) {
            ModuleFactory.rethrow(e);
        }
    }

    @Override
    public final Object get() {
        // Writes one object per section with its "prefix" and one field per slot. Booleans become
        // 1 or 0, and values of any other type are omitted. A section with no slots still produces
        // an object holding only its prefix.
        DevsonValue devsonValue = new DevsonValue();
        Iterator it = this.entries.iterator();
        while (it.hasNext()) {
            Section section = (Section) it.next();
            DevsonObject devsonObject = new DevsonObject();
            devsonObject.putString("prefix", section.name);
            Iterator it2 = section.params.iterator();
            while (it2.hasNext()) {
                Slot slot = (Slot) it2.next();
                String key = slot.getKey();
                Object value = slot.get();
                if (value instanceof Float) {
                    devsonObject.putFloat((Float) value, key);
                } else if (value instanceof Integer) {
                    devsonObject.putInt((Integer) value, key);
                } else if (value instanceof Boolean) {
                    devsonObject.putInt(((Boolean) value).booleanValue() ? 1 : 0, key);
                } else if (value instanceof String) {
                    devsonObject.putString(key, (String) value);
                }
            }
            devsonValue.addValue(devsonObject);
        }
        devsonValue.flags |= 2;
        Devson devson = this.parser;
        try {
            try (Writer writer = new StringWriter()) {
                ValueCodec.writeValue(devsonValue, writer, devson);
                writer.flush();
                return writer.toString();
            }
        } catch (IOException unused) {
            // A write failure yields null rather than a partial string.
            return null;
        }
    }

    /**
     * seen is scratch state for assign, which sets it to true for each section named in the parsed
     * text.
     */
    public static final class Section {
        public String name;
        public final ArrayList params = new ArrayList();
        public boolean seen = false;
    }
}
