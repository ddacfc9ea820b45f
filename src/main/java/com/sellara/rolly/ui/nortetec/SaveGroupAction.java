/*
 * Writes one Group through GroupRepository. `NorteTecFragment.saveGroup` runs it with
 * `SaveGroupCallback`, which handles the returned result.
 */
package com.sellara.rolly.ui.nortetec;

import app.repository.GroupRepository;

import com.sellara.rolly.entity.Group;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class SaveGroupAction extends Lambda implements Function0 {

    public final Group group;

    public SaveGroupAction(Group group) {
        super(0);
        this.group = group;
    }

    @Override
    public Object invoke() {
        return GroupRepository.INSTANCE.saveGroup(group);
    }
}
