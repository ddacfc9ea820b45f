package com.sellara.rolly.ui.login.pro;

import app.repository.AuthRepository;

import n.q.b.a_2;
import n.q.c.h;
import n.q.c.i;

/**
 * Takes no arguments. It sends the captured code and language to AuthRepository and returns that
 * call's result unchanged.
 */
public final class ActivateAction extends i implements a_2 {
    public final String code;
    public final String language;

    public ActivateAction(String code, String language) {
        super(0);
        this.code = code;
        this.language = language;
    }

    @Override
    public final Object a() {
        AuthRepository repository = AuthRepository.INSTANCE;
        String code = this.code;
        String language = this.language;
        h.a(language, "lang");
        return repository.activateCode(code, language);
    }
}
