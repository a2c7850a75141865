/*
 * Send fader whose label is a two-position Tap stepped slider; the constructor only passes the
 * send index to SendFader.
 */
package blob.routing19;

import blob.param.curve.HasLabel;
import blob.mixer15.SendFader;
import blob.mixer15.SendPosition;
import blob.d5.SteppedSlider;
import blob.param4.Parameter2;

public final class SendControl extends SendFader implements HasLabel
{
  @Override
  public Parameter2 getLabel()
  {
    // A new position array and slider are built on each call.
    SendPosition[] positions = new SendPosition[]
            {
                    SendPosition.fromIndex(4, 1),
                    SendPosition.fromIndex(5, 0)
            };

    return new SteppedSlider("Tap", positions);
  }

  public SendControl(int sendIndex)
  {
    super(sendIndex);
  }
}
