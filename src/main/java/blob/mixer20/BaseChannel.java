/*
 * Plain channel description implementing Routable, made of an id, a type code, names and a
 * contiguous channel range given by offset and count. Stereo and parent are always false and null
 * here, and the index range is fixed at zero.
 */
package blob.mixer20;

public class BaseChannel implements Routable
{
	public final int id;
	public int type;
	/** The same type code, under the names that other callers read it by. */
	public final int kind, mode, busType;
	public String label;

	public String name;
	public int offset;
	public int count;

	public BaseChannel(final Bus that) {
		this.id = that.id;
		this.type = that.type;
		// kind, mode and busType are fixed to the type at construction and do not follow later
		// changes to type.
		this.kind = this.mode = this.busType = that.type;
		this.name = that.name;
		this.label = that.label;
		this.offset = that.offset;
		this.count = that.count;
	}

	/**
	 * offset and count stay 0 here, so covers matches no channel until they are set.
	 */
	public BaseChannel(String label, int id, int type, String name) {
		this.id = id;
		this.type = type;
		this.kind = this.mode = this.busType = type;
		this.name = name;
		this.label = label;
	}


	// a negative offset means the range extends downwards from it
	public final boolean covers(final int channel)
	{
		// Offset 10 with count 4 covers 10 to 13. Offset -10 with count 4 covers -13 to -10.
		return offset < 0 ?
			channel <= offset && channel > offset - count :
			channel >= offset && channel < offset + count;
	}

	@Override
	public boolean isStereo() {
		return false;
	}

	@Override
	public final int getId() {
		return id;
	}

	@Override
	public final int getKind() {
		// Groups type codes into classes. The codes Bus.typeName calls Mix, Group, Main and
		// Matrix, plus 9, give 1; FX send and FX return give 2; DCA and -2 give 3; anything else,
		// such as Input or Aux, gives 0.
		switch (type)
		{
			case 4:
			case 5:
			case 6:
			case 7:
			case 9:
				return 1;
			case 2:
			case 3:
				return 2;
			case 8:
			case -2:
				return 3;
			default:
				return 0;
		}
	}

	@Override
	public Routable getParent() {
		return null;
	}

	@Override
	public final int getType() {
		return type;
	}

	@Override
	public final int getFirstIndex() {
		return 0;
	}

	@Override
	public final int getLastIndex() {
		return 0;
	}

	@Override
	public final int getCount() {
		return count;
	}

	@Override
	public final int getOffset() {
		return offset;
	}

	@Override
	public final String getName() {
		return name;
	}

	public BaseChannel(String label, String name, int id) {
		// Here the id doubles as the type code.
		this.id = this.type = id;
		this.kind = this.mode = this.busType = id;
		this.name = name;
		this.label = label;
	}
}
