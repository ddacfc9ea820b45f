/*
 * Looks up translations of a word in the device's language and caches them in a static map. Only
 * successful results with data are cached; failures go back to the server on the next call.
 */
package app.repository;

import app.ui.helper.ApiClient;
import app.ui.helper.AppUtils;

import com.sellara.rolly.App;
import com.sellara.rolly.dto.DataResult;
import com.sellara.rolly.dto.Translation;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;

public final class TranslationRepository {

    public static final TranslationRepository INSTANCE = new TranslationRepository();

    public static final HashMap<String, DataResult<Translation>> translationCache = new HashMap<>(100);

    @NotNull
    public final DataResult<Translation> fetchTranslation(@NotNull String word) {
        // A cached result is returned with no network call.
        DataResult<Translation> current = translationCache.get(word);
        if (current != null) {
            return current;
        }

        DataResult result = AppUtils.INSTANCE.executeDataResult(
            ApiClient.instance.getDicApi().translate(
                word,
                App.Companion.getInstance().getResources().getConfiguration().locale.getLanguage(),
                "YOUR_TRANSLATION_KEY"
            )
        );
        // Failed or empty results are returned but not stored, so the next call retries them.
        if (result.isSuccess() && result.getData() != null) {
            translationCache.put(word, result);
        }

        return result;
    }
}
