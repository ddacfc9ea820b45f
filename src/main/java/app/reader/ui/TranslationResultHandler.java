package app.reader.ui;

import com.sellara.rolly.R;
import com.sellara.rolly.dto.DataResult;
import com.sellara.rolly.dto.Translation;
import com.sellara.rolly.ui.text.TextActivity;

import app.translate.TranslationView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Shows a translation result, unless the activity is already destroyed. In that case the result is
 * dropped.
 */
public final class TranslationResultHandler extends Lambda implements Function1<Object, Unit> {
    public final TextActivity activity;
    public final TranslationView translationView;

    @Override
    public Unit invoke(Object o) {
        DataResult it = (DataResult) o;
        if (!this.activity.isDestroyed()) {
            if (it.isSuccess()) {
                this.translationView.showTranslation((Translation)it.getData());
            } else {
                // A failure goes through the same view as a Translation whose query is the error
                // message. The view therefore needs no separate error state.
                Translation translation = new Translation();
                translation.setQuery(this.activity.getString(R.string.something_wrong));
                this.translationView.showTranslation(translation);
            }
        }
        return Unit.INSTANCE;
    }

    public TranslationResultHandler(TextActivity activity, TranslationView translationView) {
        super(1);
        this.activity = activity;
        this.translationView = translationView;
    }
}
