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
        // On failure, both taobaoKey and the displayed text stay unchanged.
        if (it.isSuccess()) {
            // A successful result must carry data, or this throws. The key is stored in
            // taobaoKey and also displayed.
            fragment.taobaoKey = ((RollyOptions) Objects.requireNonNull(it.getData())).getTaobaoKey();
            fragment.txtTaobaoKey.setText(fragment.taobaoKey);
        }
        return Unit.INSTANCE;
    }
}
