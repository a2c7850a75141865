/*
 * Orders items of four kinds, chosen by sortKey. Map entries are ordered by their String key,
 * options by key and pairs by first, all ignoring case, while match entries go by their node
 * model's order number.
 */
package blob.coloreditor;

import blob.filter3.ResultCollector;
import blob.model.Node2;
import blob.settings7.Option;
import blob.e4.Pair2;

import java.util.Comparator;
import java.util.Map;

public final class EntryComparator implements Comparator {
   /**
    * 0 means map entries, 1 options, 2 match entries and any other value pairs; items of another
    * type cause ClassCastException.
    */
   public final int sortKey;

   public EntryComparator(int sortKey) {
      this.sortKey = sortKey;
   }

   @Override
   public final int compare(Object first, Object second) {
      switch (this.sortKey) {
         case 0: {
            Map.Entry left = (Map.Entry)first;
            Map.Entry right = (Map.Entry)second;
            return ((String)left.getKey()).compareToIgnoreCase((String)right.getKey());
         }
         case 1: {
            Option left = (Option)first;
            Option right = (Option)second;
            return left.key.compareToIgnoreCase(right.key);
         }
         case 2: {
            ResultCollector.MatchEntry left = (ResultCollector.MatchEntry)first;
            ResultCollector.MatchEntry right = (ResultCollector.MatchEntry)second;
            // Ascending order: the smaller order value sorts first.
            return ((Node2)left.node).getModel().order - ((Node2)right.node).getModel().order;
         }
         default: {
            Pair2 left = (Pair2)first;
            Pair2 right = (Pair2)second;
            return ((String)left.first).compareToIgnoreCase((String)right.first);
         }
      }
   }
}
