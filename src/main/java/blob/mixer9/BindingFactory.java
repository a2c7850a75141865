/*
 * Creates preference slots that write through a Sink, pairing each value kind with a converter,
 * and also computes bounding boxes of Elements. Its five Object fields serve both uses. The Sink
 * constructor fills them with the sink and the float, boolean, int and string converters that the
 * pref methods cast back out. The no-argument constructor leaves them null and creates a Rect2 in
 * bounds, which is what computeBounds expects to cast and fill. The pref methods therefore read
 * the fields as the Sink constructor set them.
 */
package blob.mixer9;

import blob.convert.Converter;
import blob.convert.ConverterRegistry;
import blob.param.curve.HasLabel;
import blob.dispatch2.Sink;
import blob.geom.Rect2;
import blob.geom.Vec2;
import blob.layer.Log2;
import blob.param4.Parameter2;
import blob.pref.NumericValue;
import blob.pref.PrefFactory;
import blob.pref.ScopedNumericValue;
import blob.pref.StringValue;
import blob.pref.ValueHolder;
import blob.validate.Validator;
import blob.binding7.Slot;

import java.util.List;

public class BindingFactory implements PrefFactory {
  public Object topNode;
  public Object leftNode;
  public Object bottomNode;
  public Object rightNode;
  public Object bounds;

  public BindingFactory(Sink sink) {
    leftNode = ConverterRegistry.floatConverter;
    bottomNode = ConverterRegistry.booleanConverter;
    rightNode = ConverterRegistry.intConverter;
    bounds = ConverterRegistry.stringConverter;
    topNode = sink;
  }

  // Finds the outermost elements and stores their enclosing rectangle in bounds.
  public void computeBounds(List descriptors) {
    // The fields are cleared so the first element seeds all four extremes instead of results from
    // an earlier call.
    topNode = null;
    leftNode = null;
    bottomNode = null;
    rightNode = null;
    for (Object obj : descriptors) {
      Element element = (Element) obj;
      Element current = (Element) topNode;
      if (current == null) {
        topNode = element;
        leftNode = element;
        rightNode = element;
        bottomNode = element;
      } else {
        Vec2 pos = element.position;
        // Strict comparisons keep the earliest element when two share an edge. Right and bottom
        // edges are position plus size.
        if (pos.x < ((Element) leftNode).position.x) {
          leftNode = element;
        }
        if (pos.y < current.position.y) {
          topNode = element;
        }
        Vec2 size = element.size;
        float right = pos.x + size.x;
        Element rightElem = (Element) rightNode;
        if (right > rightElem.position.x + rightElem.size.x) {
          rightNode = element;
        }
        float bottom = pos.y + size.y;
        Element bottomElem = (Element) bottomNode;
        if (bottom > bottomElem.position.y + bottomElem.size.y) {
          bottomNode = element;
        }
      }
    }

    // The list must hold at least one Element, since an empty list leaves the fields null and
    // these reads then fail. Example: (0,10) size (5,5) and (3,2) size (10,4) give left 0, top 2,
    // right 13 and bottom 15, so the box is x 0, y 2, width 13, height 13.
    Rect2 box = (Rect2) bounds;
    float left = box.x = ((Element) leftNode).position.x;
    float top = box.y = ((Element) topNode).position.y;
    Element rightElem = (Element) rightNode;
    box.width = rightElem.position.x + rightElem.size.x - left;
    Element bottomElem = (Element) bottomNode;
    box.height = bottomElem.position.y + bottomElem.size.y - top;
  }

  @Override
  public Converter floatConverter() {
    return (Converter) leftNode;
  }

  @Override
  public Slot booleanPref(String key, boolean defaultVal) {
    // bottomNode holds the boolean converter when built with a Sink.
    return new ValueHolder<>(
        (Sink) topNode, key,
        defaultVal, (Converter) bottomNode);
  }

  @Override
  public Slot intPref(String key, int defaultVal, HasLabel label) {
    // rightNode holds the int converter, and the label is passed through to the scoped value.
    return new ScopedNumericValue<>(
        (Sink) topNode, key,
        defaultVal, (Converter) rightNode, label);
  }

  @Override
  public Slot resourcePref(int defaultVal, String key) {
    // The arguments are reordered and no Parameter2 is passed, so this is a scoped int pref
    // without a parameter.
    return scopedIntPref(key, defaultVal, null);
  }

  @Override
  public Slot scopedIntPref(String key, int defaultVal, Parameter2 param) {
    return new NumericValue<>(
        (Sink) topNode, key,
        defaultVal, (Converter) rightNode, param);
  }

  @Override
  public Slot scopedFloatPref(String key, float defaultVal, Parameter2 param) {
    return new NumericValue<>(
        (Sink) topNode, key,
        defaultVal, (Converter) leftNode, param);
  }

  @Override
  public Slot defaultFloatPref(String key, Parameter2 param) {
    return Log2.defaultFloatPref(this, key, param);
  }

  @Override
  public Slot stringPref(String key, String defaultVal, Validator[] validators) {
    // In Sink mode, bounds holds the string converter rather than a rectangle.
    return new StringValue((Sink) topNode, key, defaultVal, (Converter) bounds, validators);
  }

  public BindingFactory() {
    topNode = null;
    leftNode = null;
    bottomNode = null;
    rightNode = null;
    bounds = new Rect2();
  }
}
