/*
 * Palette of fixed colors. The constructor sets the base color and the shared text and border
 * colors. Each getter call builds new theme objects. The first button color set reuses the text
 * and border colors, while the second uses its own.
 */
package blob.theme2;

import blob.palette2.Palette;
import org.dranevik.data.paint.Color;
import org.dranevik.mixingstation.frontend.theme.parts.AreaTheme;
import org.dranevik.mixingstation.frontend.theme.parts.ButtonColors;
import org.dranevik.mixingstation.frontend.theme.parts.ButtonTheme;

public final class DefaultTheme extends Palette {
	public final Color textColor;
	public final Color borderColor;

	public DefaultTheme() {
		this.color = Color.fromRgbaComponents(130, 0, 0, 0);
		this.textColor = Color.fromRgb(229, 229, 229);
		this.borderColor = Color.fromRgb(78, 77, 92);
	}

	public final AreaTheme<Color> getAreaTheme() {
		return new AreaTheme<>(
				Color.fromRgb(42, 51, 63),
				Color.fromRgb(5, 126, 144)
		);
	}

	public final ButtonTheme<Color> getButtonTheme() {
		ButtonColors color1 = new ButtonColors(
				Color.fromRgb(86, 86, 98),
				this.textColor,
				this.borderColor
		);
		ButtonColors color2 = new ButtonColors(
				Color.fromRgb(42, 42, 42),
				Color.fromRgb(255,255,255),
				Color.fromRgb(0,255,0)
		);
		return new ButtonTheme<>(color1, color2);
	}
}
