package com.fenrevio.school;

import org.junit.runner.Description;
import org.junit.runner.Result;
import org.junit.runner.notification.RunListener;

import backend.StubServer;

/**
 * Starts the stub backend (stubs/server) on the port that the pom's proxy setting names before
 * the tests run, and stops it after them.
 */
public class StubServerListener extends RunListener {
    static StubServer server;

    @Override
    public void testRunStarted(Description description) throws Exception {
        server = StubServer.start(Integer.getInteger("http.proxyPort"));
    }

    @Override
    public void testRunFinished(Result result) {
        server.stop();
    }
}
