/*
 * Screen for trimming stored articles: it shows the article count, reads how many articles to
 * keep, and runs the cleanup. Database work is wrapped in lambdas handed to
 * AppUtils.runWithFragment together with the fragment and its handler. One lambda produces a
 * result and a second receives it: CountLoader feeds CountChanged, and CleanupTask feeds
 * CleanupDone. After a cleanup the count is loaded again.
 */
package app.ui.cleanup;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.article.dao.ArticleDao;
import app.article.dao.FeedDao;
import app.article.dao.ItemDao;
import app.ui.helper.AppUtils;

import com.sellara.rolly.App;
import com.sellara.rolly.R;
import com.sellara.rolly.entity.Feed;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CleanupFragment extends Fragment {
    public HashMap viewCache;

    public EditText keepAmountInput;
    public Button cleanButton;
    public TextView countText;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment;
     * every runWithFragment call gets it.
     */
    public final Handler handler = new Handler();

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    @Nullable
    public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_cleanup_data, container, false);
        View findViewById = inflate.findViewById(R.id.btnClean);
        this.cleanButton = (Button) findViewById;
        View findViewById2 = inflate.findViewById(R.id.etKeepAmount);
        this.keepAmountInput = (EditText) findViewById2;
        View findViewById3 = inflate.findViewById(R.id.txtCount);
        this.countText = (TextView) findViewById3;
        Button button = this.cleanButton;
        button.setOnClickListener(new CleanClickListener(this));
        // Loads the count as soon as the view exists, so the text is filled in before any cleanup.
        updateCount();
        return inflate;
    }

    private EditText getKeepAmountInput() {
        return this.keepAmountInput;
    }

    public final void startCleanup(int i) {
        // A keep amount of 0 deletes every article; CleanClickListener never passes a negative
        // value.
        AppUtils.INSTANCE.runWithFragment(this, this.handler, new CleanupTask(i, App.Companion.getDatabase().articleDao()), new CleanupDone(), 0L);
    }

    public final void updateCount() {
        AppUtils.INSTANCE.runWithFragment(this, this.handler, new CountLoader(App.Companion.getDatabase().articleDao()), new CountChanged(), 0L);
    }

    /**
     * Static and given only the keep amount and the DAO, so it holds no reference to the fragment;
     * FeedKeepUpdater reads both fields.
     */
    public static final class CleanupTask extends Lambda implements Function0 {
        public final ItemDao itemDao;

        @Override
        public Object invoke() {
            // Orphans are deleted first for every keep amount, including 0.
            App.Companion.getDatabase().articleDao().deleteOrphans();
            if (keepAmount == 0) {
                ((ArticleDao) this.itemDao).deleteAll();
            } else {
                // The feed list is read before the transaction opens; all per-feed deletes then
                // run inside one runInTransaction call.
                List<Feed> all = App.Companion.getDatabase().feedDao().getAll();
                App.Companion.getDatabase().runInTransaction(new FeedKeepUpdater(this, all));
            }
            return Unit.INSTANCE;
        }

        public final int keepAmount;

        public CleanupTask(int i, ItemDao itemDao2) {
            super(0);
            keepAmount = i;
            itemDao = itemDao2;
        }
    }

    private final class CleanupDone extends Lambda implements Function1 {
        @Override
        public Object invoke(Object obj) {
            // The cleanup's result is ignored; the count is refreshed through a second run, and a
            // snackbar anchored to the input reports completion.
            updateCount();
            AppUtils.INSTANCE.showSnackbarRes(getKeepAmountInput(), R.string.cleanup_done);
            return Unit.INSTANCE;
        }

        CleanupDone() {
            super(1);
        }
    }

    private final class CountChanged extends Lambda implements Function1 {
        @Override
        public Object invoke(Object obj) {
            // The value comes from CountLoader; for example, 42 is passed to article_count_format
            // and the formatted text replaces the count label.
            int intValue = ((Number) obj).intValue();
            TextView countText = CleanupFragment.this.countText;
            String string = CleanupFragment.this.getString(R.string.article_count_format);
            Object[] objArr = {intValue};
            String format = String.format(string, Arrays.copyOf(objArr, objArr.length));
            countText.setText(format);
            return Unit.INSTANCE;
        }

        CountChanged() {
            super(1);
        }
    }

    public static final class CountLoader extends Lambda implements Function0 {
        public final ItemDao itemDao;

        @Override
        public Object invoke() {
            // Casts the DAO to ArticleDao, so the DAO passed in must be one; updateCount passes
            // the database's articleDao.
            return ((ArticleDao) this.itemDao).countArticles();
        }

        public CountLoader(ItemDao itemDao2) {
            super(0);
            this.itemDao = itemDao2;
        }
    }
}
