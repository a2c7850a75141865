package atlas;

/**
 * The data of a texture atlas file: its pages and regions, each filled in by the field setters
 * that the reader picks for the file's lines.
 */
public final class AtlasData {

	/** Applies one line of the file to a Page or a Region. */
	public interface Field {
		void parse(Object obj);
	}

	/** One texture of the atlas. */
	public static final class Page {
		public int minFilter;
		public int magFilter;
		public boolean mipmap;
		/** 3 repeats the texture along that axis. */
		public int wrapX;
		public int wrapY;
	}

	/** One named area of a page. */
	public static final class Region {
		public int x;
		public int y;
		public int width;
		public int height;
		public int offsetX;
		public int offsetY;
	}
}
