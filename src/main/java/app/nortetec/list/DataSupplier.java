package app.nortetec.list;

import com.sellara.rolly.App;
import com.sellara.rolly.entity.Group;

import java.util.List;

import app.article.dao.GroupRepository;

/**
 * Keeps no state, so one shared instance serves every load of the group list from the database
 * repository.
 */
public final class DataSupplier extends kotlin.jvm.internal.Lambda<List<Group>> implements kotlin.jvm.functions.Function0<List<Group>> {

    public static final DataSupplier INSTANCE = new DataSupplier();

    public DataSupplier() {
        super(0);
    }

    @Override
    public List<Group> invoke() {
        GroupRepository repository = (GroupRepository) App.Companion.getDatabase().groupDao();
        return repository.getAll();
    }
}
