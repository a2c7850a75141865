package blob.eq;

import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.util2.StringUtils;
import blob.validate.Validator;
import blob.pref.StringValue;

public final class BitPackedText extends StringValue implements Callback {
	public final Slot<Integer>[] bitFields;

	public BitPackedText(Slot<Integer>[] bitFields, Validator[] validators) {
		super("", validators);
		this.bitFields = bitFields;
		for (Slot<Integer> field : bitFields) {
			field.addListener(this);
		}
	}

	// Each field holds four characters, packed one per byte with the first in the highest byte.
	public void writeText(Object owner, String text) {
		super.set(text, owner);
		if (owner != null) {
			Slot<Integer>[] fields = this.bitFields;
			String padded = StringUtils.pad(text, fields.length * 4, '\u0000', true);
			int idx = 0;

			while (idx < fields.length) {
				int field = idx++;
				String substr = padded.substring(field * 4, idx * 4);
				int packed = 0;
				int shift = 24;
				int i = 0;

				while (shift >= 0 && i < substr.length()) {
					packed |= substr.charAt(i) << shift;
					shift -= 8;
					i++;
				}

				fields[field].set(packed, owner);
			}
		}
	}

	@Override
	public void onValueChanged(Object value, Object source) {
		Integer changed = (Integer)value;
		if (source == null) {
			StringBuilder text = new StringBuilder();
			Slot<Integer>[] fields = this.bitFields;

			for (Slot<Integer> field : fields) {
				int packed = field.get();
				StringBuilder chunk = new StringBuilder(4);

				for (int shift = 24; shift >= 0; shift -= 8) {
					char character = (char)(packed >> shift & 255);
					if (character == 0) {
						break;
					}

					chunk.append(character);
				}

				text.append(StringUtils.pad(chunk.toString(), 4, ' ', true));
			}

			this.writeText(null, text.toString().trim());
		}
	}

	@Override
	public void set(String value, Object owner) {
		this.writeText(owner, value);
	}
}
