/*
 * Kotlin Function0 that looks up the word fixed at construction through the shared
 * TranslationRepository and returns fetchTranslation's result unchanged, typed as Object.
 */
package app.reader.ui;

import app.repository.TranslationRepository;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class DictionaryLookup extends Lambda implements Function0 {
    public final String word;

    @Override
    public Object invoke() {
        TranslationRepository repository = TranslationRepository.INSTANCE;
        String query = this.word;
        return repository.fetchTranslation(query);
    }

    public DictionaryLookup(String word) {
        super(0);
        this.word = word;
    }
}
