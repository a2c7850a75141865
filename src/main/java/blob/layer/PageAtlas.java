/*
 * Packs textures into a growing list of fixed-size pages using a pluggable strategy that picks
 * each texture's page and position. pack() asks the strategy to place the texture's rectangle,
 * copies its pixels into that page's CPU pixmap, and either uploads them straight to the page's
 * GPU sprite or marks the page dirty. updatePages() later creates or reloads sprites for new or
 * dirty pages, and addRegions() wraps each page's sprite in a region. All public operations lock
 * the atlas, so packing and uploading never interleave.
 */
package blob.layer;

import android.opengl.GLES20;

import com.badlogic.gdx.graphics.Color;
import blob.gfx.Texture;
import blob.mesh.TextureData;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import blob.sort.IdentityMap;
import com.badlogic.gdx.utils.GdxRuntimeException;

import com.badlogic.gdx.graphics.g2d.Gdx2DPixmap;

import java.util.regex.Pattern;

public final class PageAtlas implements Disposable {
	
	/**
	 * Receives the rect with right/bottom holding the texture's width/height, writes the chosen
	 * left/top into it, and returns the page, adding any new page to context.pages itself.
	 */
	public interface PackStrategy {
		PageAtlas.AtlasPage pack(PageAtlas paramPageAtlas, PageAtlas.PackRect paramPackRect);
	}
	
	public static class AtlasPage {
		public final Texture texture;
		/**
		 * Null until updatePages creates the GPU-side sprite for this page.
		 */
		public PageSprite sprite;
		/**
		 * Set when the pixmap changed without the change reaching the sprite; updatePages reloads
		 * such pages and clears it.
		 */
		public boolean dirty;
		
		/**
		 * Allocates a page-sized texture in the atlas format and clears its pixmap to emptyColor
		 * packed as RGBA8888, so unused space and padding gaps start out in that color.
		 */
		public AtlasPage(PageAtlas context) {
			new IdentityMap<>();
			new Array<>();
			this.texture = new Texture(context.pageWidth, context.pageHeight, context.format);
			this.texture.setBlending(Texture.TextureUsage.None);
			Color tmp2 = context.emptyColor;
			int clear = Color.rgba8888(tmp2.r, tmp2.g, tmp2.b, tmp2.a);
			this.texture.pixmap.clear(clear);
		}
	}
	
	/**
	 * right and bottom hold the area's width and height, not far-edge coordinates, in both packers
	 * and in pack().
	 */
	public static final class PackRect {
		public int left, top, right, bottom;
	}
	
	public static final class PackResult {
		public final PageAtlas.PackRect rect;
		public PageAtlas.AtlasPage page;
		
		/**
		 * Starts at the origin with the size in right/bottom; the packer then overwrites left/top
		 * with the placement.
		 */
		public PackResult(int width, int height) {
			this.rect = new PackRect();
			this.rect.left = 0;
			this.rect.top = 0;
			this.rect.right = width;
			this.rect.bottom = height;
		}
	}
	
	public static final class ShelfPacker implements PackStrategy {
		@Override
		public final PageAtlas.AtlasPage pack(PageAtlas context, PageAtlas.PackRect rect) {
			int pageW = context.pageWidth;
			int pageH = context.pageHeight;
			int padding = context.padding;
			int pad2 = padding + padding;
			// The usable area excludes a padding border on every side, and each texture claims its
			// size plus one padding gap to its right and below.
			pageW -= pad2;
			pageH -= pad2;
			int width = rect.right + padding;
			int height = rect.bottom + padding;
			Array<PageAtlas.AtlasPage> pages = context.pages;
			int n = pages.size;
			for (int p=0; p<n; p++) {
				// Casts every page, so the atlas may only hold pages created by this packer.
				PageAtlas.ShelfPacker.ShelfPage page = (ShelfPage) pages.get(p);
				Array<Shelf> shelves = page.shelves;
				int last = shelves.size - 1;
				PageAtlas.ShelfPacker.Shelf chosen = null;
				// Every shelf except the last keeps a fixed height, so it accepts only textures no
				// taller than it; among those, the shortest shelf wins to waste the least vertical
				// space.
				for (int i=0; i<last; i++) {
					Shelf shelf = (PageAtlas.ShelfPacker.Shelf) shelves.get(i);
					if ((shelf.cursorX + width < pageW) && (shelf.y + height < pageH) && (height <= shelf.height) && ((chosen == null) || (shelf.height < chosen.height))) {
						chosen = shelf;
					}
				}
				// Only the last shelf may grow taller, because nothing lies below it. When it is
				// full horizontally, a new shelf starts directly beneath it, if that still fits on
				// the page.
				if (chosen == null) {
					PageAtlas.ShelfPacker.Shelf next = (PageAtlas.ShelfPacker.Shelf) shelves.peek();
					if (next.y + height < pageH) {
						if (next.cursorX + width < pageW) {
							next.height = Math.max(next.height, height);
							chosen = next;
						} else if (next.y + next.height + height < pageH) {
							chosen = new PageAtlas.ShelfPacker.Shelf();
							chosen.y = (next.y + next.height);
							chosen.height = height;
							shelves.add(chosen);
						}
					}
				}
				// Example: 256x256 pages with padding 1 give pageW 254. A 30x20 texture claims
				// 31x21 and lands at (1,1) on a new page, leaving cursorX at 32. The next 30x20
				// texture fits the last shelf (32+31=63<254), so it lands at (32,1).
				if (chosen != null) {
					chosen.cursorX += width;
					rect.left = (chosen.cursorX - width);
					rect.top = chosen.y;
					return page;
				}
			}
			// No existing page had room: a new page starts with one shelf at the padding offset
			// that already holds this texture.
			PageAtlas.ShelfPacker.ShelfPage page = new PageAtlas.ShelfPacker.ShelfPage(context);
			page.shelves = new Array<>();
			pages.add(page);
			PageAtlas.ShelfPacker.Shelf next = new PageAtlas.ShelfPacker.Shelf();
			next.cursorX = (padding + width);
			next.y = padding;
			next.height = height;
			page.shelves.add(next);
			rect.left = padding;
			rect.top = padding;
			return page;
		}
		
		public static final class ShelfPage extends PageAtlas.AtlasPage {
			public Array<PageAtlas.ShelfPacker.Shelf> shelves;
			
			public ShelfPage(PageAtlas atlas) {
				super(atlas);
			}
		}
		
		public static final class Shelf {
			public int cursorX, y, height;
		}
	}
	
	/**
	 * Only the newest page is tried; when it has no room a fresh page is added, and older pages
	 * are never revisited.
	 */
	public static final class GuillotinePacker implements PackStrategy {
		@Override
		public final PageAtlas.AtlasPage pack(PageAtlas context, PageAtlas.PackRect rect) {
			PageAtlas.GuillotinePacker.GuillotinePage page = null;
			Array<PageAtlas.AtlasPage> pages = context.pages;
			if (pages.size == 0) {
				page = new PageAtlas.GuillotinePacker.GuillotinePage(context);
				pages.add(page);
			} else {
				page = (PageAtlas.GuillotinePacker.GuillotinePage) pages.peek();
			}
			int padding = context.padding;
			// The padded size is inserted and the padding trimmed off again below, leaving a gap
			// to the right of and below each texture.
			rect.right += padding;
			rect.bottom += padding;
			PageAtlas.GuillotinePacker.GuillotineNode node = insert(page.nodeRoot, rect);
			if (node == null) {
				page = new PageAtlas.GuillotinePacker.GuillotinePage(context);
				pages.add(page);
				node = insert(page.nodeRoot, rect);
			}
			// Marking the leaf stops later inserts from reusing it.
			node.occupied = true;
			PackRect nodeRect = node.rect;
			int left = nodeRect.left;
			int top = nodeRect.top;
			int right = nodeRect.right - padding;
			int bottom = nodeRect.bottom - padding;
			rect.left = left;
			rect.top = top;
			rect.right = right;
			rect.bottom = bottom;
			return page;
		}
		/**
		 * Searches the binary split tree depth-first, trying left before right. A free leaf that
		 * fits is split into a part matching the texture on one axis and the remainder.
		 */
		public static GuillotineNode insert(GuillotineNode node, PackRect rect) {
			if ((!node.occupied) && (node.left != null && node.right != null)) {
				PageAtlas.GuillotinePacker.GuillotineNode newNode = insert(node.left, rect);
				if (newNode == null) {
					return insert(node.right, rect);
				}
				return newNode;
			}
			if (!node.occupied) {
				PageAtlas.PackRect nRect = node.rect;
				int nodeRight = nRect.right;
				int nodeBottom = nRect.bottom;
				
				int rectRight = rect.right;
				int rectBottom = rect.bottom;
				// Exact size match: this free leaf becomes the texture's slot.
				if ((nodeRight == rectRight) && (nodeBottom == rectBottom)) {
					return node;
				}
				if ((nodeRight >= rectRight) && (nodeBottom >= rectBottom)) {
					node.left = new PageAtlas.GuillotinePacker.GuillotineNode();
					node.right = new PageAtlas.GuillotinePacker.GuillotineNode();
					int spareWidth = nRect.right - rectRight;
					int spareHeight = nRect.bottom - rectBottom;
					
					PageAtlas.GuillotinePacker.GuillotineNode nLeft = node.left;
					PageAtlas.GuillotinePacker.GuillotineNode nRight = node.right;
					// Split along the axis with more spare space.
					if (spareWidth > spareHeight) {
						nLeft.rect.left = nRect.left;
						nLeft.rect.top = nRect.top;
						nLeft.rect.right = rectRight;
						nLeft.rect.bottom = nodeBottom;
						nRight.rect.left = (nRect.left + rectRight);
						nRight.rect.top = nRect.top;
						nRight.rect.right = (nRect.right - rectRight);
						nRight.rect.bottom = nRect.bottom;
					} else {
						nLeft.rect.left = nRect.left;
						nLeft.rect.top = nRect.top;
						nLeft.rect.right = nodeRight;
						nLeft.rect.bottom = rectBottom;
						nRight.rect.left = nRect.left;
						nRight.rect.top = (nRect.top + rectBottom);
						nRight.rect.right = nRect.right;
						nRight.rect.bottom = (nRect.bottom - rectBottom);
					}
					// The left child matches the texture on the split axis, so the recursion
					// splits it once more on the other axis. Example: 254x21 becomes 31x21 at
					// (1,1) plus 223x21 at (32,1), and then matches exactly.
					return insert(nLeft, rect);
				}
			}
			// Occupied leaves and leaves too small on either axis reject the texture.
			return null;
		}
		
		public static final class GuillotinePage extends PageAtlas.AtlasPage {
			public final PageAtlas.GuillotinePacker.GuillotineNode nodeRoot;
			
			public GuillotinePage(PageAtlas paramAtlas) {
				super(paramAtlas);
				this.nodeRoot = new PageAtlas.GuillotinePacker.GuillotineNode();
				int padding = paramAtlas.padding;
				// The root spans the page minus a padding border on every side.
				PageAtlas.PackRect r = this.nodeRoot.rect;
				r.left = padding;
				r.top = padding;
				padding += padding;
				r.right = (paramAtlas.pageWidth - padding);
				r.bottom = (paramAtlas.pageHeight - padding);
			}
		}
		
		public static final class GuillotineNode {
			public final PageAtlas.PackRect rect = new PackRect();
			public boolean occupied;
			public PageAtlas.GuillotinePacker.GuillotineNode left;
			public PageAtlas.GuillotinePacker.GuillotineNode right;
		}
	}
	
	/**
	 * Transparent black, used to clear each new page.
	 */
	public final Color emptyColor = new Color(0.0F, 0.0F, 0.0F, 0.0F);
	public final int pageWidth, pageHeight;
	public final Texture.TextureFormat format;
	public final int padding;
	public final PageAtlas.PackStrategy packer;
	public final Array<AtlasPage> pages = new Array<>();
	/**
	 * When true, pack writes pixels directly into a page whose sprite exists and is not dirty,
	 * instead of deferring the work to updatePages.
	 */
	public boolean uploadPixels;

	static {
		Pattern.compile("(.+)_(\\d+)$");
	}
	
	public PageAtlas(int pageW, int pageH, PageAtlas.PackStrategy packer) {
		super();
		new Color();
		this.pageWidth = pageW;
		this.pageHeight = pageH;
		this.format = Texture.TextureFormat.RGBA8888;
		this.padding = 1;
		this.packer = packer;
	}
	
	public final synchronized PageAtlas.PackResult pack(Texture texture) {
		PageAtlas.PackResult result = new PackResult(texture.pixmap.width, texture.pixmap.height);
		PageAtlas.PackRect rect = result.rect;
		// Rejects textures wider or taller than a whole page.
		if ((rect.right > this.pageWidth) || (rect.bottom > this.pageHeight)) {
			throw new GdxRuntimeException("Page size too small for pixmap.");
		}
		PageAtlas.AtlasPage page = this.packer.pack(this, rect);
		rect = result.rect;
		int x = rect.left;
		int y = rect.top;
		int w = rect.right;
		int h = rect.bottom;
		// glTexSubImage2D only works on an existing, current GPU texture. A page without a sprite,
		// or one already dirty, is reloaded whole later anyway.
		if ((this.uploadPixels) && (page.sprite != null) && (!page.dirty)) {
			page.sprite.bind();
			GLES20.glTexSubImage2D(page.sprite.glTarget, 0, x, y, w, h, texture.pixmap.getGLFormat(), texture.getGLType(), texture.getPixels());
		} else {
			page.dirty = true;
		}
		Gdx2DPixmap source = texture.pixmap;
		// The pixmap is written in both branches, so it stays a complete copy for later reloads of
		// dirty pages.
		page.texture.pixmap.drawPixmap(source, 0, 0, x, y, source.width, source.height);
		result.page = page;
		
		return result;
	}
	
	public final synchronized void updatePages(int texFilter, int resInFill) {
		Array.ArrayIterator<PageAtlas.AtlasPage> iter = this.pages.iterator();
		while (iter.hasNext()) {
			PageAtlas.AtlasPage page = iter.next();
			if (page.sprite != null) {
				// Pages that have a sprite and are clean are skipped and keep their flag.
				if (page.dirty) {
					page.sprite.load(page.sprite.textureData);
				} else {
					continue;
				}
			} else {
				// First upload: the sprite wraps the page texture and takes the requested filters.
				page.sprite = new PageSprite(page, new TextureData(page.texture, page.texture.getFormat(), true));
				page.sprite.setFilter(texFilter, resInFill);
			}
			page.dirty = false;
		}
	}
	
	/**
	 * Updates the page textures and appends one region for every page that
	 * the given array does not cover yet.
	 */
	public final synchronized void addRegions(Array<TextureRegion> matchSprite, int texFilter, int resInFill) {
		// Updating first guarantees that every page has a sprite before a region wraps it.
		updatePages(texFilter, resInFill);
		// Regions are matched to pages by index, so the array is expected to already hold the
		// regions of the first matchSprite.size pages.
		while (matchSprite.size < this.pages.size) {
			matchSprite.add(new TextureRegion(this.pages.get(matchSprite.size).sprite));
		}
	}
	
	@Override
	public final synchronized void dispose() {
		for (int i = 0; i < this.pages.size; i++) {
			// A page with a sprite is released when its sprite is disposed.
			if (this.pages.get(i).sprite == null) {
				this.pages.get(i).texture.pixmap.dispose();
			}
		}
		// Emptying the list after the release loop means later packs start on fresh pages.
		this.pages.clear();
	}
}
