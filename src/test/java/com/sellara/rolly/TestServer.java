package com.sellara.rolly;

import accountserver.AccountServer;
import java.nio.file.Files;

/**
 * Starts the account server's stand-in once, in-process on a free port, and points the app's
 * server setting at it before ApiClient is first loaded.
 */
public final class TestServer {
    public static final AccountServer SERVER;

    static {
        try {
            SERVER = AccountServer.start(0, Files.createTempDirectory("rolly-server"));
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
        System.setProperty("rolly.server", SERVER.getBaseUrl());
    }

    private TestServer() {
    }
}
