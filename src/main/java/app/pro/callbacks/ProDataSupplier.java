/*
 * A shared no-argument Kotlin function; every invocation returns the current result of
 * OptionsRepository.fetchOptions.
 */
package app.pro.callbacks;

import app.repository.OptionsRepository;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Lambda that loads its data from {@link OptionsRepository}.
 */
public final class ProDataSupplier extends Lambda implements Function0 {

    public static final ProDataSupplier INSTANCE = new ProDataSupplier();

    public ProDataSupplier() {
        // The 0 passed to Lambda is the function's arity.
        super(0);
    }

    @Override
    public Object invoke() {
        return OptionsRepository.INSTANCE.fetchOptions();
    }
}
