package app.pro.callbacks;

import com.sellara.rolly.dto.DataResult;
import com.sellara.rolly.dto.RollyOptions;
import com.sellara.rolly.ui.login.pro.ProFragment;

import java.util.Objects;

import n.k_2;
import n.q.b.b;
import n.q.c.i;

public final class TaobaoKeyCallback extends i implements b {

    public final ProFragment fragment;

    public TaobaoKeyCallback(ProFragment fragment) {
        super(1);
        this.fragment = fragment;
    }

    @Override
    public Object invoke(Object o) {
        DataResult it = (DataResult) o;
        // On failure, both pendingCode and the displayed text stay unchanged.
        if (it.isSuccess()) {
            // A successful result must carry data, or this throws. The key is stored in
            // pendingCode and also displayed.
            fragment.pendingCode = ((RollyOptions) Objects.requireNonNull(it.getData())).getTaobaoKey();
            fragment.taobaoKeyText.setText(fragment.pendingCode);
        }
        return k_2.a;
    }
}
