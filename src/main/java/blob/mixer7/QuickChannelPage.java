/*
 * Processor page titled "Quick Channel". Its model, QuickChannelSettings, finds the "qc"
 * ParameterSetup in the module's document and shows a control panel chosen by the plugin's TYPE
 * value. process hides the panel when the container is missing; otherwise it attaches an
 * RtaSession to the plugin's path and calls bind. bind ignores its arguments, builds the panel for
 * the current type, binds its controls to named parameters and passes it to a blocking task.
 * release detaches the session.
 */
package blob.mixer7;

public final class QuickChannelPage extends blob.mixer25.ProcessorModule<blob.effects10.EffectBase>
{
    public static final class QuickChannelSettings extends blob.effects10.EffectBase implements blob.model.Binder2
    {
        public blob.eqsetup.ParameterSetup channelPlugin;
        public blob.rta2.RtaSession processor;

        public QuickChannelSettings(blob.screen.ActivityNavigator navigator)
        {
            super(navigator);
        }

        @Override public final void updateLayout()
        {
            // Only the first child is laid out, and it fills the whole bounds; when there are no
            // children yet, nothing is laid out.
            if(children.isEmpty())
                return;
            ((blob.ui3.Widget) children.get(0)).setBounds(boundsX, boundsY, boundsWidth, boundsHeight);
        }

        @Override public final void process(final blob.module.ProcessorModule module, final blob.mixsession.MixerBase<?> mixer)
        {
            channelPlugin = (blob.eqsetup.ParameterSetup) (module.document.findChildContainer("qc"));

            if(channelPlugin == null)
            {
                // No session is created in this case, so release skips detach because processor is
                // still null.
                visible = false;
                return;
            }
            processor = new blob.rta2.RtaSession(this, channelPlugin.getPath());
            processor.attach(channelPlugin);
            // The arguments are unused, because bind reads everything it needs from channelPlugin.
            bind(null, null, null);
            visible = true;
        }

        // rebuilds the panel that matches the plugin's current type
        @Override public final void bind(blob.model.Node2 node, String property, Object value)
        {
            blob.gesture.ClipGroup control;
            // Relies on channelPlugin having been set by process; the TYPE value selects the panel
            // below.
            int type = channelPlugin.getSlot(blob.dynamics2.ParamKeys.TYPE).get();
            blob.screen.ActivityNavigator context = this.context;

            switch(type)
            {
                // Type 7 builds a ModuleView whose switch is labelled "Limiter" and bound to
                // "comp".
                case 7:
                    blob.fxpanel.ModuleView moduleView = new blob.fxpanel.ModuleView(context, 0);
                    control = moduleView;
                    blob.strip5.SoloButton soloButton = (blob.strip5.SoloButton) moduleView.switchControl;
                    ((blob.textlabel.TextLabel) moduleView.knob).setText(channelPlugin.categoryName());
                    ((blob.controls5.BaseListView) moduleView.leftKnob).bindValueSource(channelPlugin.bindByName("mode"));
                    ((blob.dial.BarKnob) moduleView.rightKnob).bindModel(channelPlugin.bindByName("weight"));
                    soloButton.setText("Limiter");
                    soloButton.bindStateAndShow(channelPlugin.bindByName("comp"), true);
                    break;
                // Type 14 builds an EasyEqPanel with low, mid and high knobs plus hpf and comp
                // toggles.
                case 14:
                    blob.fxpanel.EasyEqPanel easyEq = new blob.fxpanel.EasyEqPanel(context);
                    control = easyEq;
                    easyEq.eqKnobA.bindModel(channelPlugin.bindByName("low"));
                    easyEq.eqKnobB.bindModel(channelPlugin.bindByName("mid"));
                    easyEq.eqKnobC.bindModel(channelPlugin.bindByName("high"));
                    easyEq.hpfLabel.bindStateAndShow(channelPlugin.bindByName("hpf"), true);
                    easyEq.compLabel.bindStateAndShow(channelPlugin.bindByName("comp"), true);
                    break;
                case 12:
                case 13:
                case 11:
                case 8:
                case 9:
                case 10:
                    // Types 8 to 13 share a BassCompPanel with a mode selector, three faders for
                    // low, mid and high, and a comp toggle.
                    blob.fxpanel.BassCompPanel comp = new blob.fxpanel.BassCompPanel(context);
                    control = comp;
                    comp.bassLabel.setText(channelPlugin.categoryName());
                    comp.bassKnob.bindValueSource(channelPlugin.bindByName("mode"));
                    comp.fader1.bindModel(channelPlugin.bindByName("low"));
                    comp.fader2.bindModel(channelPlugin.bindByName("mid"));
                    comp.fader3.bindModel(channelPlugin.bindByName("high"));
                    comp.compLabel.bindStateAndShow(channelPlugin.bindByName("comp"), true);
                    break;
                case 6:
                case 4:
                case 5:
                case 2:
                case 3:
                case 1:
                    // Types 1 to 6 build a ModuleView like type 7, but the switch keeps its
                    // default text and the meter slot gets an extra "gate" toggle.
                    blob.fxpanel.ModuleView pluginButton = new blob.fxpanel.ModuleView(context, 0);
                    control = pluginButton;
                    ((blob.textlabel.TextLabel) pluginButton.knob).setText(channelPlugin.categoryName());
                    ((blob.controls5.BaseListView) pluginButton.leftKnob).bindValueSource(channelPlugin.bindByName("mode"));
                    ((blob.dial.BarKnob) pluginButton.rightKnob).bindModel(channelPlugin.bindByName("weight"));
                    ((blob.strip5.SoloButton) pluginButton.switchControl).bindStateAndShow(channelPlugin.bindByName("comp"), true);
                    ((blob.strip5.SoloButton) pluginButton.meter).bindStateAndShow(channelPlugin.bindByName("gate"), true);
                    break;
                default:
                    // Any other type, including 0, navigates to component 8 and returns before the
                    // task runs, so no panel is installed.
                    context.navigate(context.app.getComponent(8));
                    return;
            }
            // runAndWait blocks until the task, which receives this page and the new control, has
            // finished.
            new blob.timing2.BlockingTask(new blob.license.TaskRunnable(4, this, control)).runAndWait();
        }

        @Override public final void release()
        {
            super.release();
            // processor is null when process found no "qc" container.
            if(processor != null)
                processor.detach();
        }

        /**
         * The boolean is ignored and the call goes to the one-argument constructor.
         */
        public QuickChannelSettings(blob.screen.ActivityNavigator navigator, boolean unused)
        {
            this(navigator);
        }
    }

    @Override public final blob.effects10.EffectBase createModel()
    {
        return new QuickChannelSettings(navigator);
    }

    @Override public final String getTitle()
    {
        return "Quick Channel";
    }

    public QuickChannelPage(blob.uihints.AndroidMeterView host, int id, int ch)
    {
        super(host, id, ch);
    }
}
