/*
 * Asks for the next page when a RecyclerView's scrolling comes to rest near the end of its list.
 * The list's last entry is expected to be a FooterState marker. When that marker is Idle, the
 * entry just before it goes to loadMoreData as the anchor for the next page, unless the optional
 * isLoading check reports that a request is already running.
 */
package app.article.list;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.color.FooterViewHolder.FooterState;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class InfiniteScrollListener<E> extends RecyclerView.OnScrollListener {
   @NotNull
   public final List<Object> items;
   public final LinearLayoutManager layoutManager;
   @NotNull
   public final Function1<E, Unit> loadMoreData;
   /**
    * May be null, in which case only the footer state decides whether to load.
    */
   public final Function0<Boolean> isLoading;

   public InfiniteScrollListener(@NotNull List<? extends Object> list, @NotNull LinearLayoutManager manager,
         @NotNull Function1<? super E, Unit> loadMoreData, @Nullable Function0<Boolean> isLoading) {
      super();
      Intrinsics.checkParameterIsNotNull(list, "list");
      Intrinsics.checkParameterIsNotNull(manager, "manager");
      Intrinsics.checkParameterIsNotNull(loadMoreData, "loadMoreData");
      // Kept by reference, not copied.
      this.items = (List<Object>) list;
      this.layoutManager = manager;
      this.loadMoreData = (Function1<E, Unit>) loadMoreData;
      this.isLoading = isLoading;
   }

   @Override
   public void onScrollStateChanged(@NotNull RecyclerView recyclerView, int newState) {
      Intrinsics.checkParameterIsNotNull(recyclerView, "recyclerView");
      // This checks only once scrolling stops and not on every scroll frame.
      if (newState == RecyclerView.SCROLL_STATE_IDLE) {
         Function0<Boolean> loading = this.isLoading;
         if (loading != null && loading.invoke().booleanValue()) {
            return;
         }

         if (!this.items.isEmpty()) {
            int lastIndex = this.items.size() - 1;
            Object lastItem = this.items.get(lastIndex);
            Object footer = lastItem;
            // Any other last entry leaves state null, which never equals Idle.
            if (!(lastItem instanceof FooterState)) {
               footer = null;
            }

            FooterState state = (FooterState) footer;
            // Load the next page once the idle footer is within ten items of the last visible one
            if (state == FooterState.Idle && this.items.size() >= 2 && this.items.size() - this.layoutManager.findLastVisibleItemPosition() <= 10) {
               List<Object> current = this.items;
               // With 25 items and last visible position 16, 25 - 16 = 9 passes and items.get(23)
               // is sent; the size check keeps that index valid.
               this.loadMoreData.invoke((E) this.items.get(current.size() - 2));
            }
         }
      }

   }
}
