package app.nortetec.list;

import com.sellara.rolly.App;
import com.sellara.rolly.entity.Group;

import java.util.List;


/**
 * Keeps no state, so one shared instance serves every load of the group list from the groups
 * DAO.
 */
public final class DataSupplier extends kotlin.jvm.internal.Lambda<List<Group>> implements kotlin.jvm.functions.Function0<List<Group>> {

    public static final DataSupplier INSTANCE = new DataSupplier();

    public DataSupplier() {
        super(0);
    }

    @Override
    public List<Group> invoke() {
        return App.Companion.getDatabase().groupDao().getAll();
    }
}
