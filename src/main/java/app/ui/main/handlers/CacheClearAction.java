package app.ui.main.handlers;

import app.repository.AuthRepository;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class CacheClearAction extends Lambda implements Function0<Unit> {
    /**
     * Shared instance; each call clears AuthRepository's cache.
     */
    public static final CacheClearAction INSTANCE = new CacheClearAction();

    public CacheClearAction() {
        super(0);
    }

    @Override
    public Unit invoke() {
        AuthRepository.instance.clearCache();
        return Unit.INSTANCE;
    }
}
