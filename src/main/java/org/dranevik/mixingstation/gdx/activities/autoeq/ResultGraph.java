/*
 * Supplies the non-editable target-curve graph that ResultStep shows; ResultStep builds it with
 * enabled false and resolution 50.
 */
package org.dranevik.mixingstation.gdx.activities.autoeq;

/** Read-only EQ graph: all touch input is ignored. */
public final class ResultGraph extends blob.eqview.EqGraphView {

   /**
    * Passes every argument to EqGraphView unchanged.
    */
   public ResultGraph(blob.screen.ActivityNavigator activityNavigator, blob.rta3.FrequencyGrid frequencyGrid, boolean enabled, int resolution, java.util.List labels) {
      super(activityNavigator, frequencyGrid, enabled, resolution, labels);
   }

   /**
    * Each touch callback answers false without calling super.
    */
   @Override
   public final boolean tryPress(int x, int y, int index, int button) {
      return false;
   }

   @Override
   public final boolean tryDrag(int x, int y, int index) {
      return false;
   }

   @Override
   public final boolean tryRelease(int x, int y, int index, int button) {
      return false;
   }
}
