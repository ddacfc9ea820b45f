package app.pro.callbacks;

import com.sellara.rolly.dto.DataResult;
import com.sellara.rolly.dto.RollyOptions;
import com.sellara.rolly.ui.login.pro.ProFragment;

import java.util.Objects;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class TaobaoKeyCallback extends Lambda implements Function1 {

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
        return Unit.INSTANCE;
    }
}
