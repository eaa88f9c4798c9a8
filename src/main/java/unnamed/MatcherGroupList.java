/*
 * Exposes a regex match's groups as a read-only Kotlin list backed by the Matcher in holder's
 * value, reading each group on access.
 */
package unnamed;

import java.util.regex.Matcher;

import kotlin.collections.AbstractList;

/**
 * The capturing groups of a match; index 0 is the whole match and an unmatched group reads as
 * an empty string.
 */
public final class MatcherGroupList extends AbstractList {

   public final MatchResultHolder matcher;

   public MatcherGroupList(MatchResultHolder holder) {
      this.matcher = holder;
   }

   @Override
   public final int getSize() {
      // groupCount excludes group 0, hence the +1; a pattern with two groups gives size 3.
      return ((Matcher) this.matcher.value).groupCount() + 1;
   }

   @Override
   public final boolean contains(Object object) {
      // Non-String arguments short-circuit to false or -1, since get only ever returns Strings.
      return !(object instanceof String) ? false : super.contains((String) object);
   }

   @Override
   public final Object get(int i) {
      String string = ((Matcher) this.matcher.value).group(i);
      return string == null ? "" : string;
   }

   @Override
   public final int indexOf(Object object) {
      return !(object instanceof String) ? -1 : super.indexOf((String) object);
   }

   @Override
   public final int lastIndexOf(Object object) {
      return !(object instanceof String) ? -1 : super.lastIndexOf((String) object);
   }
}
