/*
 * Supplies, through invoke, the cached thread pool held by App's lazy executor; the pool adds
 * threads on demand and reuses idle ones.
 */
package com.sellara.rolly;

import java.util.concurrent.Executors;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ExecutorFactory extends Lambda implements Function0 {
    public static final ExecutorFactory INSTANCE = new ExecutorFactory();

    @Override
    public Object invoke() {
        return Executors.newCachedThreadPool();
    }

    public ExecutorFactory() {
        super(0);
    }
}
