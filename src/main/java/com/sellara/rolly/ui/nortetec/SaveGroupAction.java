package com.sellara.rolly.ui.nortetec;

import app.main.common.repository.GroupRepository;

import com.sellara.rolly.entity.Group;

import n.q.b.a_2;
import n.q.c.i;

/**
 * Returns the repository's save result, which SaveGroupCallback reads as a Boolean.
 */
public final class SaveGroupAction extends i implements a_2 {

    public final Group group;

    public SaveGroupAction(Group group) {
        super(0);
        this.group = group;
    }

    @Override
    public Object a() {
        return GroupRepository.instance.saveGroup(group);
    }
}
