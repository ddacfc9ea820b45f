package app.pro.callbacks;

import app.repository.OptionsRepository;
import n.q.b.a_2;
import n.q.c.i;

/**
 * Lambda that loads its data from {@link OptionsRepository}.
 */
public final class ProDataSupplier extends i implements a_2 {

    /**
     * Holds no state, so this one shared INSTANCE can serve every caller.
     */
    public static final ProDataSupplier INSTANCE = new ProDataSupplier();

    public ProDataSupplier() {
        super(0);
    }

    @Override
    public Object a() {
        return OptionsRepository.instance.fetchOptions();
    }
}
