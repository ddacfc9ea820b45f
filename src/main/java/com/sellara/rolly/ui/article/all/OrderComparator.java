/*
 * Orders Feed items by getOrderInGroup via compareValues, which places null orders first; non-Feed
 * items throw ClassCastException.
 */
package com.sellara.rolly.ui.article.all;

import com.sellara.rolly.entity.Feed;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class OrderComparator<T> implements Comparator<T> {
    @Override
    public final int compare(T p1, T p2) {
        return ComparisonsKt.compareValues(((Feed) p1).getOrderInGroup(), ((Feed) p2).getOrderInGroup());
    }
}
