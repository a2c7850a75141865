/*
 * Carries out one of two jobs on whichever thread runs it. Mode 0 pastes elements into a
 * LayoutPanel as new items centred in the layout. It pushes one history snapshot first, so a
 * single undo removes the whole paste, and then selects what was added. Any other mode turns a
 * Pixmap into a FileEntry for the loader's cache and hands it to the callback while holding the
 * cache's lock.
 */
package blob.layout2;

import blob.dca.DcaStore;
import blob.devson.DevsonObject;
import blob.geom.Rect2;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Pixmap;
import blob.textures.FileEntry;
import blob.textures.ImageCache;
import blob.items.ActionSource;
import blob.lang.LoadCallback;
import blob.mixer9.BindingFactory;
import blob.mixer9.Element;
import blob.mixer9.ItemList;
import blob.notify.MixService;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

/**
 * Runnable whose work is picked by mode: 0 pastes copies of elements into a LayoutPanel, and any
 * other value stores a loaded texture in an image cache.
 * The three Object fields are cast by mode, so the arguments must match the mode.
 */
public final class ActionTask implements Runnable{

        public final int mode;
        public final Object first, second, third;

        /**
         * The id becomes the mode. Nothing checks the three objects against it, so a mismatch
         * shows up only as a ClassCastException inside run.
         */
        public ActionTask(Object first, Object second, Object third, int id) {
                mode = id;
                this.first = first;
                this.second = second;
                this.third = third;
        }

        @Override public final void run() {
                if (mode == 0) {
                        LayoutPanel panel=(LayoutPanel) first;
                        var elements=(List<Element>)second;
                        var cb=(LayoutPanel.ItemCallback)third;

                        panel.clearSelection(null, true);

                        panel.history.pushSnapshot(panel.layoutSource);

                        BindingFactory boundsFactory=new BindingFactory();
                        boundsFactory.computeBounds(elements);
                        Rect2 bounds=(Rect2) boundsFactory.bounds;
                        // The offset moves the elements' combined bounds so their centre lands at
                        // 0.5, 0.5. With bounds x 0.1 and width 0.2, dx is 0.1 and offx is 0.1 -
                        // 0.4 = -0.3, so subtracting it shifts the span to 0.4..0.6.
                        float cx=0.5f, cy=0.5f;
                        float dx=bounds.width * 0.5f;
                        float dy=bounds.height * 0.5f;
                        float offx=bounds.x - (cx - dx);
                        float offy=bounds.y - (cy - dy);

                        ArrayList<ResizableStripItem> created=new ArrayList<>();

                        for (Element e: elements) {
                                // Each element is saved and loaded again through a renderer of the
                                // panel's layout source, so the panel receives an element rebuilt
                                // from that state.
                                DevsonObject data=e.saveState();
                                DcaStore store=panel.layoutState;
                                MixService st=(MixService) store.items;
                                ActionSource t=st.createActionSource(st);
                                ItemList factory=panel.layoutSource;
                                Element el=factory.createRenderer((MixService) store.items).load(data, t);
                                el.reset();
                                el.position.x -= offx;
                                el.position.y -= offy;

                                cb.accept(el);

                                // Passing false avoids a second history push, since the snapshot
                                // above already covers the whole paste. A null result means the
                                // element was rejected, and it is left out of the selection.
                                ResizableStripItem item=panel.addSingleItem(el, false);

                                if (item != null) {
                                        if (item.dragMode != panel.groupMode) {
                                                item.activeHandle=0;
                                        }
                                        item.dragMode = panel.groupMode;
                                        created.add(item);
                                }
                        }

                        panel.selectItems(created);
                        return;
                }

                // Any mode other than 0 lands here.
                ImageCache.FileLoader loader=(ImageCache.FileLoader) first;
                Pixmap texture=(Pixmap) second;
                LoadCallback callback=(LoadCallback) third;

                String name=loader.file.getName();

                // The lock on the cache covers building the entry, storing it under the file name
                // and running the callback, so other code that synchronizes on the cache sees
                // these steps together. The Texture is disposed as soon as its data has been
                // taken.
                synchronized (loader.cache) {
                        Texture renderable=new Texture(texture);
                        FileEntry fe=new FileEntry(renderable.getTextureData(), loader.cache, name);
                        renderable.dispose();
                        loader.cache.loaded.put(name, fe);

                        callback.accept(fe);
                }
        }
}
