/*
 * Keeps an ordered list of up to 500 cues, each pointing at a scene of the owning SceneDevice, and
 * syncs it through two registry values. CueIndexLoader turns an incoming 1000-byte table of 16-bit
 * scene indices into cue entries. Inserting, deleting and moving cues renumbers the affected tail
 * with renumber and then pushes the whole table back through CueSaver.save. Renaming, deleting
 * scenes and recalling act on the scene a cue points to, through the owner.
 */
package blob.cue;

import blob.ahnet.AhnetTransport;
import blob.pref.ValueHolder;
import blob.bytes.ReadWriteBuffer;
import blob.shared.BindingCallback;
import blob.avantis2.MainConsole;
import blob.convert.ToIntConverter;
import blob.dispatch2.Registry;
import blob.fxpanel.EffectDispatcher;
import blob.util2.ListUtils;
import blob.menu2.ExpandableItem;
import blob.menu2.MenuItem;
import blob.menu2.MenuItemList;
import blob.observable.ObservableList;
import blob.pincode.ByteStream;
import blob.binding7.Slot;
import blob.show2.ShowControl;
import blob.storage.StorageProvider;
import blob.validate.Validator;

import java.util.Arrays;

import org.dranevik.mixingstation.core.data.console.impl.allenheath.sq.show.CmnetCueList;
import org.dranevik.mixingstation.core.data.console.impl.allenheath.sq.show.CmnetCueList.CueItem;

public final class CueList implements ShowControl
{
    public final ValueHolder currentIndex = new ValueHolder<>(0);
    public final ObservableList<CueItem> cueItems;
    /**
     * Same holder as the owner's selectedScene, so a change made here also moves the scene
     * selection.
     */
    public final ValueHolder scrollPosition;
    public final CueSaver saver;
    public final SceneDevice owner;
    
    public CueList(final MainConsole mainConsole, final AhnetTransport transport, 
            final SceneDevice sceneList)
    {
        cueItems = new ObservableList<>("cues", new CmnetCueList.CueItemFactory((byte) 0, 7));
        
        owner = sceneList;
        scrollPosition = sceneList.selectedScene;

        final Registry registry = mainConsole.registry;
        
        registry.put(new CueIndexLoader(registry, transport.describe(4099)));
        saver = new CueSaver(registry, transport.describe(266));
        
        registry.route(1, saver);
        
        sceneList.currentScene.addListener(new BindingCallback(1, this));
    }
    
    @Override public final Slot<Integer> current()
    {
        return currentIndex;
    }

    /**
     * Inserts a cue for the owner's scene at itemIndex, placed after position mode, and refuses
     * once 500 cues exist. Example: with 3 cues and mode 1 the cue goes to position 2 as number 3
     * and later cues are renumbered. With mode 5 the position clamps to 3 and the cue is appended
     * as number 4, which needs no renumber.
     */
    @Override public final void removeItem(final int itemIndex, final int mode)
    {
        if (cueItems.size() >= 500) return;
        
        int cueNum = mode + 1;
        if (cueNum >= cueItems.size()) cueNum = cueItems.size();
        
        final CueItem cue = new CueItem(cueNum);
        cue.number = cueNum + 1;
        cue.subNumber = 0;
        cue.cue = owner.getItem(itemIndex);
        
        if (cueNum >= cueItems.size())
        {
            cueItems.add(cue);
            saver.save();
        }
        else
        {
            cueItems.add(cueNum, cue);
            renumber(cueNum);
            saver.save();
        }
    }

    @Override public final boolean isScrollable()
    {
        return false;
    }

    /**
     * Deletes the scene the cue points to from the owner, not the cue; a null item or a cue
     * without a scene changes nothing, and the cue list is not saved here.
     */
    @Override public final void removeItem(final MenuItem item)
    {
        if (item == null) return;
        
        final CueItem cue = cueItems.get(item.getIndex());
        if (cue.cue != null) owner.removeItem(cue.cue);
    }

    @Override public final void setRange(final int a, final int b, final int mode, int min)
    {
        
    }

    @Override public final void setItemName(int index, String value)
    {
        cueItems.get(index);
    }

    @Override public final ExpandableItem getItem(final int index)
    {
        return cueItems.get(index);
    }

    @Override public final ObservableList<? extends MenuItem> getItemList()
    {
        return cueItems;
    }

    @Override public final boolean isVisible()
    {
        return true;
    }

    @Override public final void insertItem(final MenuItem item, final int aux)
    {
    }

    @Override public final Slot<Integer> cursorPosition()
    {
        return scrollPosition;
    }

    @Override public final boolean hasCues()
    {
        return true;
    }

    @Override public final int getCount()
    {
        return 16;
    }

    @Override public final void moveItem(final int a, final int b, final int listIndex)
    {
        
    }

    @Override public final boolean isRoot()
    {
        return true;
    }

    /**
     * Renames the cue's scene through the owner; a cue without a scene is left alone.
     */
    @Override public final void renameItem(final MenuItem item, final String title)
    {
        int cueIdx = item.getIndex();
        CueItem cue = cueItems.get(cueIdx);
        if (cue.cue != null) owner.renameItem(cue.cue, title);
    }

    @Override public final StorageProvider getDisplayInfo()
    {
        return null;
    }

    /**
     * Recalls the cue's scene through the owner, then moves scrollPosition to the next cue. With 6
     * cues, recalling index 4 sets it to 5, while recalling index 5 leaves it unchanged.
     */
    @Override public final void scrollToIndex(final int index)
    {
        CueItem cue = cueItems.get(index);
        if (cue.cue != null)
        {
            int sceneIdx = cue.cue.getIndex();
            owner.scrollToIndex(sceneIdx);
            
            int cueIdx = index + 1;
            if (cueIdx < cueItems.size())
            {
                scrollPosition.transfer(cueIdx, this, scrollPosition);
            }
        }
    }

    @Override public final MenuItem getItemAfter(final int index)
    {
        return MenuItemList.findPrevEnabled(cueItems, index);
    }

    @Override public final MenuItem getItemBefore(final int index)
    {
        return MenuItemList.findNextEnabled(cueItems, index);
    }

    /**
     * Removes the cue at index, renumbers from there and saves; an index at or past the end is
     * ignored.
     */
    @Override public final void selectIndex(final int index)
    {
        if (index >= cueItems.size()) return;
        
        cueItems.remove(index);
        renumber(index);
        saver.save();
    }

    public final class CueSaver extends ValueHolder<byte[]>
    {
        public CueSaver(final Registry registry, final String key)
        {
            super(registry, key, new byte[0], new ToIntConverter(1));
        }
        /**
         * Writes cue i's scene index as a big-endian 16-bit value at byte 2*i of a 1000-byte
         * table. Slots past the last cue keep the 0xFF fill, which the loader reads as an end mark
         * when it is not below the scene count. Each cue must point at a scene, and the 500-cue
         * cap keeps writes inside the table.
         */
        public final void save()
        {
            // Rebuild and save file
            byte[] data = new byte[500 * 2];
            Arrays.fill(data, (byte) -1);
            int index = 0;
            for (CueItem cue : cueItems)
            {
                ReadWriteBuffer.bigEndian.writeShortAt(data, index, cue.cue.getIndex());
                index += 2;
            }
            // The table goes out with this saver as origin, then the value is set back to an empty
            // array with no origin.
            transfer(data, CueSaver.this, CueSaver.this);
            transfer(new byte[0], null, CueSaver.this);
        }
    }
    
    @Override public final boolean isSelectable()
    {
        return true;
    }
    
    @Override public final Validator[] getComponents()
    {
        return EffectDispatcher.createValidators(this);
    }
    
    @Override public final String getTitle()
    {
        return EffectDispatcher.pluralTypeName(this);
    }
    
    @Override public final int getDepth()
    {
        return cueItems.size();
    }
    
    @Override public final boolean isLocked()
    {
        return true;
    }
    
    /**
     * Only cues from the lower of the two positions change place, so moving 5 to 2 renumbers from
     * 2.
     */
    @Override public final void selectItem(final int from, final int to)
    {
        ListUtils.moveElement(cueItems, from, to);
        renumber(Math.min(from, to));
        saver.save();
    }

    @Override public final boolean isEditing()
    {
        return false;
    }
    
    /**
     * Sets index, number (position plus one) and subNumber 0 on every cue from startFrom to the
     * end, and puts each back with set.
     */
    public final void renumber(final int startFrom)
    {
        for (int i = startFrom; i < cueItems.size(); i++)
        {
            CueItem cue = cueItems.get(i);
            cue.index = i;
            cue.number = i + 1;
            cue.subNumber = 0;
            cueItems.set(i, cue);
        }
    }

    @Override public final String getTypeName()
    {
        return "Cue";
    }
    
    public final class CueIndexLoader extends ValueHolder<byte[]>
    {
        public CueIndexLoader(final Registry registry, final String key)
        {
            super(registry, key, new byte[0], new ToIntConverter(1));
        }

        /**
         * Input with an origin goes to ValueHolder, and origin-free tables shorter than 1000 bytes
         * are dropped. Existing cues are updated in place and new ones appended. The first index
         * that is not a valid scene ends the list. Example: with 10 scenes, a table starting 3, 7,
         * 0xFFFF gives cues for scenes 3 and 7 and trims any cues beyond them.
         */
        @Override public final void transfer(final byte[] data, final Object origin, final Slot slot)
        {
            if (origin != null)
            {
                super.transfer(data, origin, slot);
                return;
            }
            
            ByteStream stream = new ByteStream(data);
            if (data.length < 500 * 2) return;
            
            for (int i = 0; i < 500; i++)
            {
                final int sceneIndex = stream.readUnsignedShort();
                if (sceneIndex >= owner.scenes.size())
                {
                    // Done
                    final int sz = cueItems.size();
                    final int count = sz - i;
                    // Each removal at i shifts the tail down, so count removals clear everything
                    // from i on.
                    for (int j = 0; j < count; j++) cueItems.remove(i);
                    return;
                }
                
                if (i >= cueItems.size())
                {
                    // New item
                    CueItem cue = new CueItem(i);
                    cue.number = i + 1;
                    cue.subNumber = 0;
                    cue.cue = owner.getItem(sceneIndex);
                    cueItems.add(cue);
                }
                else
                {
                    CueItem cue = cueItems.get(i);
                    cue.cue = owner.getItem(sceneIndex);
                    cueItems.set(i, cue);
                }
            }
        }
    }
}
