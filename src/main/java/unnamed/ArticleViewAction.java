package unnamed;

import android.view.View;

import com.sellara.rolly.ui.article.ArticleBaseFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Kotlin one-argument callback on an ArticleBaseFragment that receives the clicked View: kind 0
 * loads the next page, while kinds 1 and 2 both refresh. Each returns Unit. A null argument ends
 * in the Kotlin parameter-null check, and a kind outside 0 to 2 throws a NullPointerException.
 */
public final class ArticleViewAction extends Lambda implements Function1 {
    public final int kind;
    public final Object target;

    @Override
    public final Object invoke(Object obj) {
        if (this.kind != 0) {
            if (this.kind != 1) {
                if (this.kind != 2) {
                    throw null;
                }
                if (((View) obj) != null) {
                    ((ArticleBaseFragment) this.target).refresh();
                    return Unit.INSTANCE;
                }
                Intrinsics.checkParameterIsNotNull(obj, "it");
                throw null;
            } else if (((View) obj) != null) {
                ((ArticleBaseFragment) this.target).refresh();
                return Unit.INSTANCE;
            } else {
                Intrinsics.checkParameterIsNotNull(obj, "it");
                throw null;
            }
        } else if (((View) obj) != null) {
            // loadNextPage is a static helper that takes the fragment explicitly, rather than
            // being called on the instance.
            ArticleBaseFragment.loadNextPage((ArticleBaseFragment) this.target);
            return Unit.INSTANCE;
        } else {
            Intrinsics.checkParameterIsNotNull(obj, "it");
            throw null;
        }
    }

    public ArticleViewAction(int kind, Object target) {
        super(1);
        this.kind = kind;
        this.target = target;
    }
}
