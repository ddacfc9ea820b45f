/*
 * Background WorkManager job that loads every stored feed from the database and passes the list to
 * ArticleService.syncFeeds, reporting success once that call returns.
 */
package com.sellara.rolly.service;


import android.content.Context;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.sellara.rolly.App;

import org.jetbrains.annotations.NotNull;

public final class SyncJob extends Worker {
    public SyncJob(@NotNull Context appContext, @NotNull WorkerParameters workerParams) {
        super(appContext, workerParams);
    }

    @Override
    @NotNull
    public Result doWork() {
        ArticleService.INSTANCE.syncFeeds(App.Companion.getDatabase().feedDao().getAll());
        return Result.success();
    }
}
