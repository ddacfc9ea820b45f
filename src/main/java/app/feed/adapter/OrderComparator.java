/*
 * Orders feeds by their position within their group, lowest first. The type parameter is
 * unchecked, so non-Feed elements throw ClassCastException.
 */
package app.feed.adapter;

import com.sellara.rolly.entity.Feed;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class OrderComparator<T> implements Comparator<T> {
    @Override
    public final int compare(T t, T t2) {
        return ComparisonsKt.compareValues(Integer.valueOf(((Feed) t).getOrderInGroup()), Integer.valueOf(((Feed) t2).getOrderInGroup()));
    }
}
