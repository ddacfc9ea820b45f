/*
 * Comparator over Feed objects that sorts in ascending order: kind 0 compares getOrder values and
 * kind 1 compares getOrderInGroup values. For example, orders 3 and 1 give a positive result, so
 * the feed with 1 sorts first. Equal values give 0.
 */
package unnamed;

import com.sellara.rolly.entity.Feed;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

// Orders feeds by their overall order (kind 0) or by their order inside a group (kind 1).
public final class FeedOrderComparator<T> implements Comparator<T> {
    public final int kind;

    @Override
    public final int compare(T a, T b) {
        if (this.kind != 0) {
            if (this.kind != 1) {
                throw null;
            }
            return ComparisonsKt.compareValues(Integer.valueOf(((Feed) a).getOrderInGroup()), Integer.valueOf(((Feed) b).getOrderInGroup()));
        }
        return ComparisonsKt.compareValues(Integer.valueOf(((Feed) a).getOrder()), Integer.valueOf(((Feed) b).getOrder()));
    }

    public FeedOrderComparator(int kind) {
        this.kind = kind;
    }
}
