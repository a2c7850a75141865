/*
 * One class implements many single-method callbacks, and a single int chooses what each instance
 * does. Methods that switch on kind pick a branch per kind and fall back to a default for every
 * other kind; the remaining methods act the same for all kinds. The callbacks map processor
 * modules to their parts, parse time text, and build equalizers, views, labels and stage nodes.
 * Others issue an HTTP GET or filter setting keys, and static helpers build strings and layouts.
 */
package blob.netheader;

import blob.equalizer3.BandSetImpl;
import blob.stages.BusProcessor;
import blob.channelinfo.ChannelInfo;
import blob.choices.Choices;
import blob.net.Endpoint;
import blob.preset6.BlockBuilderA;
import blob.eq3.EqSource;
import blob.equalizer7.EqualizerModel;
import blob.eq5.ParametricEqualizer;
import blob.listeners.IntListener;
import blob.effects4.FxProcessor;
import blob.http.HttpClient;
import blob.http.IndexedValue;
import blob.console5.ByteArrayCodec;
import blob.textlabel.TextLabel;
import blob.layout4.ColumnLayout;
import blob.layout4.ExpandLayout;
import blob.layout4.LayoutBox;
import blob.strings.StringDecoder;
import blob.mixsession.MixerBase;
import blob.d5.Option;
import blob.d5.SteppedSlider;
import blob.presetgrid.Item;
import blob.presetgrid.PagedSectionView;
import blob.param4.Parameter2;
import blob.presets11.ParameterRestorer;
import blob.console8.FilteredPage;
import blob.paths2.PartialMixerPaths;
import blob.b8.Registry;
import blob.pipeline.StageSupplier;
import blob.module.ProcessorModule;
import blob.module.SettingFilter;
import blob.routing13.SourceBuilder;
import blob.screen.ActivityNavigator;
import blob.nodes2.CompositeChild;
import blob.nodes2.LeafNode;
import blob.nodes2.ResettableStage;
import blob.status.StatusFlags;
import blob.channel11.Strip;
import blob.handlers.RoutingTargets;
import blob.util2.Action;
import blob.util2.Supplier;
import blob.util2.StringUtils;
import blob.tree.TreeNode;
import blob.e4.Pair2;
import blob.param.curve.FloatMapper;
import blob.param.curve.HasLabel;
import blob.ui3.Widget;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.text.DateFormat;
import java.util.ArrayList;

public final class MultiFactory implements SourceBuilder.IndexMapper, FxProcessor.EffectFactory, Supplier.Mapper, FloatMapper, StageSupplier, HttpClient.ResponseHandler, PagedSectionView.ItemFactory, HasLabel, SettingFilter, Action.BiConsumer, IntListener {
    /**
     * Set at construction and never changed. Only accept(String, TreeNode), get(Object), getLabel
     * and get() read it.
     */
    public final int kind;

    public MultiFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public boolean accept(String key, TreeNode node) {
        // Kind 21 rejects keys under "gate.", and every other kind rejects keys starting with
        // ByteArrayCodec.join("grp", "dca").
        switch (this.kind) {
            case 21: {
                return !key.startsWith("gate.");

            }

        }
        return !key.startsWith(ByteArrayCodec.join("grp", "dca"));

    }

    @Override
    public float mapValue(float value) {
        // Linear scale: 2048 maps to 6.0, 1024 to 3.0, and zero stays zero.
        return (value * 6.0f) / 2048.0f;

    }

    @Override
    public void onIntChanged(int value) {
        int current = StatusFlags.current;
    }

    @Override
    public void accept(Object t, Object u) {
        Endpoint target = (Endpoint) t;
        MixerBase mixer = (MixerBase) u;
    }

    @Override
    public Widget createView(ActivityNavigator activityNavigator, Item item) {
        return new TextLabel(activityNavigator, item.text);

    }

    /**
     * The argument's type depends on kind. It is a ProcessorModule for 3, 9, 12 and 19, a
     * ParameterRestorer for 11 and 14, and a String or null for 18. Every other kind expects a
     * Byte, which goes to BlockBuilderA.
     */
    @Override
    public Object get(Object t) {
        switch (this.kind) {
            case 3: {
                return ((ProcessorModule) t).eq2;

            }
            case 9: {
                return ((ProcessorModule) t).returnBus;

            }
            case 11: {
                return new BusProcessor((ParameterRestorer) t, "main", null);

            }
            case 12: {
                ProcessorModule module = (ProcessorModule) t;
                return new Pair2<>(module.eq2, module.rawMain);

            }
            case 14: {
                ParameterRestorer parent = (ParameterRestorer) t;
                return new FilteredPage(parent, new String[]{"console"}, 23);
            }
            case 18: {
                // Parses time text such as m:ss.cc into milliseconds.
                String text = (String) t;
                int total = 0;
                Integer millis;
                // Null text yields 0 ms instead of failing.
                if (text == null) {
                    millis = 0;
                } else {
                    DateFormat format = StringUtils.dateFormat;
                    int pos = text.length() - 1;
                    int digitScale = 1;
                    int unitScale = 10;
                    // Reads right to left. Digits right of any separator are scaled by 10 ms times
                    // their place value. A '.' switches the unit to seconds, each ':' multiplies
                    // the unit by 60, and any separator restarts the place value. Example: for
                    // "1:23.45", 45 gives 450, 23 gives 23000 and 1 gives 60000, a total of 83450.
                    // Without a '.', the rightmost digits still count in 10 ms steps, so "45"
                    // gives 450.
                    for (; pos >= 0; pos--) {
                        int ch = text.charAt(pos);
                        if (ch >= 48 && ch <= 57) {
                            ch -= 48;
                            total = ch * unitScale * digitScale + total;
                            digitScale *= 10;
                        } else {
                            if (ch == 46) {
                                unitScale = 1000;
                            } else if (ch == 58) {
                                unitScale *= 60;
                            }
                            digitScale = 1;
                        }
                    }
                    millis = total;
                }
                return millis;

            }
            case 19: {
                ProcessorModule module = (ProcessorModule) t;
                return new BandSetImpl(module.eq2);

            }
        }
        return new BlockBuilderA((Byte) t, 1);

    }

    @Override
    public EqualizerModel create(EqSource source) {
        // Always returns a ParametricEqualizer with the second argument 1, whatever the kind.
        return new ParametricEqualizer(source, 1);

    }

    @Override
    public IndexedValue handle(HttpURLConnection connection) throws IOException {
        // The method must be set before the connection is used, since HttpURLConnection throws
        // ProtocolException once connected. Any IOException from reading propagates to the caller.
        connection.setRequestMethod("GET");
        return HttpClient.readResult(connection);

    }

    @Override
    public Parameter2 getLabel() {
        // Kind 20 options use their index as their value. Unlisted kinds share
        // Strip.tapModes (the tap choices channel strips offer) instead of getting a new instance.
        switch (this.kind) {
            case 10: {
                String name = "Type";

                Option[] options = new Option[]{Choices.option(0, 0), Choices.option(5, 7), Choices.option(11, 10)};
                return new SteppedSlider(name, options);
            }
            case 20: {
                String name = "USB In/Out";

                Option[] options = new Option[]{new Option("2/2 Ch", 0, 0), new Option("8/8 Ch", 1, 1), new Option("16/16 Ch", 2, 2), new Option("32/32 Ch", 3, 3), new Option("48/48 Ch", 4, 4)};
                return new SteppedSlider(name, options);
            }

        }
        return Strip.tapModes;

    }

    @Override
    public Object get() {
        // Returns a new node on every call: a ResettableStage for kind 15, a CompositeChild for
        // 16, and a LeafNode for any other kind.
        switch (this.kind) {
            case 15: {
                return new ResettableStage(0);

            }
            case 16: {
                return new CompositeChild();

            }

        }
        return new LeafNode();

    }

    @Override
    public int map(SourceBuilder.SourceContext ctx) {
        return RoutingTargets.matrixIndex(ctx);

    }

    /**
     * Allocates a TouchEvent array of the given size with every slot null. A negative size throws
     * NegativeArraySizeException.
     */
    public Object get(int size) {
        return new blob.stage.Stage.TouchEvent[size];

    }

    /**
     * Appends the text that StringDecoder.decode gives for the value, then returns the builder's
     * entire contents, including anything it already held.
     */
    public static String appendTimestamp(long timestamp, StringBuilder sb) {
        sb.append(StringDecoder.decode(timestamp));
        return sb.toString();

    }

    /**
     * Adds old to the list and returns a new ColumnLayout built with height before id. The new
     * layout is not added to the list, so the caller must keep or add it.
     */
    public static ColumnLayout addAndCreateEntry(java.util.List layouts, LayoutBox old, int id, float height) {
        layouts.add(old);
        return new ColumnLayout(height, id);

    }

    /**
     * Returns the sum of source.offset(base), index and offset as text. If source.offset(base) is
     * 8, index 2 and offset 1 give "11".
     */
    public static String sumIndexed(ChannelInfo source, int base, int index, int offset) {
        return String.valueOf(source.offset(base) + index + offset);

    }

    /**
     * Always throws. message is turned into text with toString, so it must be non-null.
     */
    public static void throwIllegal(Object message) {
        throw new IllegalArgumentException(message.toString());

    }

    /**
     * The prefix text always comes first, followed by the text for the kind of
     * model.source.location.
     */
    public static void appendLabel(long prefixStringId, StringBuilder sb, PartialMixerPaths model) {
        sb.append(StringDecoder.decode(prefixStringId));
        int id = model.source.location.kind;
        // Location kinds 0, 4, 6, 7 and 8 each map to their own text. Any other id appends "null".
        sb.append(id != 0
                ? id != 4
                ? id != 6 ? id != 7 ? id != 8 ? null : StringDecoder.decode(-69073876953296L) : StringDecoder.decode(-69039517214928L)
                : StringDecoder.decode(-69060992051408L) : StringDecoder.decode(-69022337345744L) : StringDecoder.decode(-69000862509264L));

    }

}
