/*
 * Collects the colors and component themes for the whole interface. T is the color value type, and
 * every nested part theme uses the same T. Each field is bound to a key for the settings binding,
 * and all of them are deprecated. Both constructors leave every field null, so a caller or the
 * binding must fill them in.
 */
package org.dranevik.mixingstation.frontend.theme.impl;

import blob.annotations2.FieldBinding;

import org.dranevik.mixingstation.frontend.theme.parts.AreaTheme;
import org.dranevik.mixingstation.frontend.theme.parts.BackgroundTheme;
import org.dranevik.mixingstation.frontend.theme.parts.ButtonColors;
import org.dranevik.mixingstation.frontend.theme.parts.ButtonTheme;
import org.dranevik.mixingstation.frontend.theme.parts.ChannelStripTheme;
import org.dranevik.mixingstation.frontend.theme.parts.DiagramTheme;
import org.dranevik.mixingstation.frontend.theme.parts.FaderTheme;
import org.dranevik.mixingstation.frontend.theme.parts.KnobTheme;
import org.dranevik.mixingstation.frontend.theme.parts.MatrixTheme;
import org.dranevik.mixingstation.frontend.theme.parts.MenuBarTheme;
import org.dranevik.mixingstation.frontend.theme.parts.MeterTheme;
import org.dranevik.mixingstation.frontend.theme.parts.PopupTheme;
import org.dranevik.mixingstation.frontend.theme.parts.SliderTheme;
import org.dranevik.mixingstation.frontend.theme.parts.TableTheme;

public class GenericTheme<T>
{
	/**
	 * text and scrollBar are bare colors of type T; every other field is a nested theme object.
	 */
	@FieldBinding("text") @Deprecated public T textColor;
	@FieldBinding("scrollBar") @Deprecated public T scrollBarColor;

	@FieldBinding("bg") @Deprecated public BackgroundTheme<T> background;
	@FieldBinding("button") @Deprecated public ButtonTheme<T> buttonTheme;
	/**
	 * The default, yellow and red buttons and the on-off LED share one ButtonTheme shape, which
	 * pairs regular and active ButtonColors.
	 */
	@FieldBinding("buttonYellow") @Deprecated public ButtonTheme<T> yellowButtonTheme;
	@FieldBinding("buttonRed") @Deprecated public ButtonTheme<T> redButtonTheme;

	/**
	 * Text input uses a single ButtonColors set rather than a regular and active pair.
	 */
	@FieldBinding("textInput") @Deprecated public ButtonColors<T> textInputTheme;
	@FieldBinding("onOffLed") @Deprecated public ButtonTheme<T> onOffLed;

	/**
	 * The inactive and active sliders are two separate SliderTheme objects, each bound to its own
	 * key.
	 */
	@FieldBinding("sliderInactive") @Deprecated public SliderTheme<T> inactiveSlider;
	@FieldBinding("sliderActive") @Deprecated public SliderTheme<T> activeSlider;
	@FieldBinding("table") @Deprecated public TableTheme<T> table;

	@FieldBinding("area") @Deprecated public AreaTheme<T> area;
	@FieldBinding("popup") @Deprecated public PopupTheme<T> popup;
	@FieldBinding("topMenuBar") @Deprecated public MenuBarTheme<T> topMenuBar;
	@FieldBinding("knob") @Deprecated public KnobTheme<T> knob;

	@FieldBinding("meter") @Deprecated public MeterTheme<T> meter;
	@FieldBinding("fader") @Deprecated public FaderTheme<T> fader;
	@FieldBinding("channelStrip") @Deprecated public ChannelStripTheme<T> channelStrip;

	@FieldBinding("routingMatrix") @Deprecated public MatrixTheme<T> routingMatrix;
	@FieldBinding("diagram") @Deprecated public DiagramTheme<T> diagram;

	public GenericTheme()
	{
		// always fails; GenericTheme(int) is the usable constructor
		throw new NullPointerException();
	}

	public GenericTheme(int i)
	{
	}
}
