/*
 * Wraps one account activation as a no-argument function: invoking it passes the stored code and
 * language to the shared AuthRepository's activateAccount and returns that call's result
 * unchanged.
 */
package com.sellara.rolly.ui.login.pro;

import app.repository.AuthRepository;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ActivateAction extends Lambda implements Function0 {
    public final String code;
    public final String language;

    public ActivateAction(String code, String language) {
        super(0);
        this.code = code;
        this.language = language;
    }

    @Override
    public final Object invoke() {
        AuthRepository repository = AuthRepository.instance;
        String code = this.code;
        String language = this.language;
        // Only the language is checked here, and a null value throws before any request is made.
        Intrinsics.checkNotNullExpressionValue(language, "lang");
        return repository.activateAccount(code, language);
    }
}
