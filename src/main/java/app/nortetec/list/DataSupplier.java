package app.nortetec.list;

import com.sellara.rolly.App;
import com.sellara.rolly.entity.Group;

import java.util.List;

import app.article.dao.GroupRepository;

/**
 * Keeps no state, so one shared instance serves every load of the group list from the database
 * repository.
 */
public final class DataSupplier extends n.q.c.i implements n.q.b.a_2<List<Group>> {

    public static final DataSupplier INSTANCE = new DataSupplier();

    public DataSupplier() {
        super(0);
    }

    @Override
    public List<Group> a() {
        GroupRepository repository = (GroupRepository) App.companion.getDatabase().getGroupRepository();
        return repository.getGroups();
    }
}
