/*
 * Computes parameter keys and numeric addresses for one channel strip from three things: its
 * location type, its index within that type, and the bus counts in the inherited layout. With
 * variantId 0 every method uses the tables in this class. Any other variant defers getGroup,
 * getFilter, getLabel, getOpcodeBase and getPrefixAt to the superclass, but still computes the
 * final pointer, code-base and send offsets here, using different send constants. Offsets for
 * later location types are found by summing the counts of the bus blocks placed before them, so
 * results follow whatever counts the layout holds when called.
 */
package blob.sendindex;

import static blob.handlers.DataFactory.concatWithNumber;
import static blob.effects16.EffectTypeAdapter.packIndex;
import static blob.effects16.EffectTypeAdapter.pairKey;

import blob.strips4.ChannelStrip;
import blob.siseries.InstructionDecoder;
import blob.channel11.EqDefaults;

/**
 * Parameter addresses of a channel strip, chosen by the strip's location.
 */
public final class SendIndexResolver extends InstructionDecoder
{
    /**
     * Fixed at construction; 0 selects the address tables below, and any other value selects the
     * superclass or default branches.
     */
    public final int    variantId;


    public SendIndexResolver(ChannelStrip state, int variantId)
    {
        super(state);
        this.variantId = variantId;
    }


    @Override
    public String getGroup()
    {
        switch (this.variantId)
        {
            case 0:
            {
                // Input and aux group keys use different packed bases, and the number paired with
                // them is one-based.
                final int input = packIndex(0, 0x2c);
                final int aux = packIndex(0, 0x2d);
                final ChannelStrip ch = this.state;

                String result = null;

                switch (ch.location.type)
                {
                    case 0:
                        result = pairKey(input, ch.index + 1);
                        break;
                    // Type 1 numbering continues after the input channels: with 32 inputs, a type
                    // 1 strip at index 0 gives 33 on the input base.
                    case 1:
                        result = pairKey(input, ch.index + this.layout.inputBus.count + 1);
                        break;
                    case 4:
                        result = pairKey(aux, ch.index + 1);
                        break;
                    // Index 0 maps to 1 and index 1 to 3, because index 1 adds 2 instead of 1;
                    // higher indices add 1.
                    case 6:
                        result = pairKey(packIndex(0, 0x2e), (ch.index == 1 ? 2 : 1) + ch.index);
                        break;
                    // Type 7 continues the aux numbering after the mix buses: with 8 mix buses,
                    // index 0 gives 9.
                    case 7:
                        result = pairKey(aux, ch.index + this.layout.mixBus.count + 1);
                        break;
                }

                // Location types not listed above, such as 8, leave the result null.
                return result;
            }
            default:
            {
                return super.getGroup();
            }
        }
    }


    @Override
    public String getFilter()
    {
        switch (this.variantId)
        {
            case 0:
            {
                // Variant 0 has no filter.
                return null;
            }
            default:
            {
                return super.getFilter();
            }
        }
    }


    @Override
    public String getLabel(int param)
    {
        switch (this.variantId)
        {
            case 0:
            {
                // Variant 0 gives no label for any param.
                return null;
            }
            default:
            {
                return super.getLabel(param);
            }
        }
    }


    @Override
    public int getOpcodeBase()
    {
        switch (this.variantId)
        {
            case 0:
            {
                int result = -1;

                // Types 0 and 1 share one base, as do types 4 and 7; types 6 and 8 each have their
                // own, and any other type returns -1.
                switch (this.state.location.type)
                {
                    case 0:
                    case 1:
                    {
                        result = packIndex(0, 0x16);
                        break;
                    }
                    case 4:
                    case 7:
                    {
                        result = packIndex(0, 1);
                        break;
                    }
                    case 6:
                    {
                        result = packIndex(0, 3);
                        break;
                    }
                    case 8:
                    {
                        result = packIndex(0, 0x42);
                        break;
                    }
                }

                return result;
            }
            default:
            {
                return super.getOpcodeBase();
            }
        }
    }


    @Override
    public String getPrefixAt(int param)
    {
        switch (this.variantId)
        {
            case 0:
            {
                String result = null;
                ChannelStrip ch = this.state;

                switch (ch.location.type)
                {
                    case 4:
                    {
                        // The packed index moves with the strip index, and the paired value moves
                        // with param, starting at 29 for param 0.
                        result = pairKey(packIndex(0, 0x17 + ch.index), 29 + param);
                        break;
                    }
                    case 6:
                    {
                        result = pairKey(packIndex(0, 0x2a + ch.index), 29 + param);
                        break;
                    }
                    case 7:
                    {
                        // Type 7 reuses the type 4 base shifted by mixBus.count, and 0x1d is the
                        // same 29 used above. Types other than 4, 6 and 7 return null.
                        result = pairKey(packIndex(0, 0x17 + this.layout.mixBus.count + ch.index), 0x1d + param);
                        break;
                    }
                }

                return result;
            }
            default:
            {
                return super.getPrefixAt(param);
            }
        }
    }


    @Override
    public final int getPointerOffset(int param)
    {
        switch (this.variantId)
        {
            case 0:
            {
                final ChannelStrip ch = this.state;

                int result = 0;

                // Strips are laid out in blocks. Type 0 starts at zero, type 1 after the inputs,
                // and type 4 after the inputs and aux. Type 7 comes after those plus the mix
                // buses, and type 6 after those plus the matrix buses; param shifts the whole
                // range. Example: with 32 inputs, 4 aux, 14 mix and 6 matrix, a type 6 strip at
                // index 0 with param 0x30 packs 48+32+4+14+6 = 104. Unlisted types return 0.
                switch (ch.location.type)
                {
                    case 0:
                    {
                        result = packIndex(0, param + ch.index);
                        break;
                    }
                    case 1:
                    {
                        result = packIndex(0, param + this.layout.inputBus.count + ch.index);
                        break;
                    }
                    case 4:
                    {
                        result = packIndex(0, param + this.layout.inputBus.count + this.layout.auxBus.count + ch.index);
                        break;
                    }
                    case 6:
                    {
                        result = packIndex(0, param + this.layout.inputBus.count + this.layout.auxBus.count + this.layout.mixBus.count
                                + this.layout.matrixBus.count + ch.index);
                        break;
                    }
                    case 7:
                    {
                        result = packIndex(0, param + this.layout.inputBus.count + this.layout.auxBus.count + this.layout.mixBus.count + ch.index);
                        break;
                    }
                }

                return result;
            }
            default:
            {
                // Other variants use the same block layout as variant 0.
                final ChannelStrip ch = this.state;

                int result = 0;

                switch (ch.location.type)
                {
                    case 0:
                    {
                        result = packIndex(0, param + ch.index);
                        break;
                    }
                    case 1:
                    {
                        result = packIndex(0, param + this.layout.inputBus.count + ch.index);
                        break;
                    }
                    case 4:
                    {
                        result = packIndex(0, param + this.layout.inputBus.count + this.layout.auxBus.count + ch.index);
                        break;
                    }
                    case 6:
                    {
                        result = packIndex(0, param + this.layout.inputBus.count + this.layout.auxBus.count + this.layout.mixBus.count
                                + this.layout.matrixBus.count + ch.index);
                        break;
                    }
                    case 7:
                    {
                        result = packIndex(0, param + this.layout.inputBus.count + this.layout.auxBus.count + this.layout.mixBus.count + ch.index);
                        break;
                    }
                }

                return result;
            }
        }
    }


    @Override
    public final int getCodeBase()
    {
        switch (this.variantId)
        {
            case 0:
            {
                // The code base is the strip's pointer offset for param 0x30, so it moves with the
                // strip's block position; other variants use 0x46.
                return this.getPointerOffset(0x30);
            }
            default:
            {
                return this.getPointerOffset(0x46);
            }
        }
    }


    @Override
    public final int getSendIndexOffset(int param)
    {
        switch (this.variantId)
        {
            case 0:
            {
                int result = 0;

                final ChannelStrip ch = this.state;

                switch (ch.location.type)
                {
                    case 0:
                    case 1:
                    {
                        // Sends below mixBus.count address the mix buses from 4 upward, and sends
                        // at or past it start again at 104. Example: with 8 mix buses, param 3
                        // packs 7 and param 9 packs 104 + 1 = 105.
                        final int limit = this.layout.mixBus.count;

                        // sends past the mix buses use a second address range
                        if (param >= limit)
                        {
                            result = packIndex(0, 104 + param - limit);
                        }
                        else
                        {
                            result = packIndex(0, 4 + param);
                        }

                        break;
                    }
                    case 4:
                    case 6:
                    {
                        // Types 4 and 6 have no second range: their sends start right after the
                        // mix-bus sends, so param 0 with 8 mix buses packs 12.
                        result = packIndex(0, 4 + this.layout.mixBus.count + param);
                        break;
                    }
                    default:
                    {
                        // For any other location type, the message goes to EqDefaults.fail; if
                        // that call returns, the method returns 0.
                        EqDefaults.fail(concatWithNumber(param, "Invalid send index: "));
                        break;
                    }
                }

                return result;
            }
            default:
            {
                int result = 0;

                final ChannelStrip ch = this.state;

                switch (ch.location.type)
                {
                    case 0:
                    case 1:
                    {
                        // Other variants split the same way with bases 3 and 126: with 8 mix
                        // buses, param 2 packs 5 and param 8 packs 126.
                        final int limit = this.layout.mixBus.count;

                        // sends past the mix buses use a second address range
                        if (param >= limit)
                        {
                            result = packIndex(0, 126 + param - limit);
                        }
                        else
                        {
                            result = packIndex(0, 3 + param);
                        }

                        break;
                    }
                    case 4:
                    case 6:
                    {
                        // As in variant 0, but counted from base 3, so param 0 with 8 mix buses
                        // packs 11.
                        result = packIndex(0, 3 + this.layout.mixBus.count + param);
                        break;
                    }
                    default:
                    {
                        EqDefaults.fail(concatWithNumber(param, "Invalid send index: "));
                        break;
                    }
                }

                return result;
            }
        }
    }

}
