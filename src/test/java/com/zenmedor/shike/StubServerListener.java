package com.zenmedor.shike;

import org.junit.runner.Description;
import org.junit.runner.Result;
import org.junit.runner.notification.RunListener;

import stubserver.StubServer;

/** Brings the backend stand-in (stubs/server) up before the tests and down after them. */
public class StubServerListener extends RunListener {

    @Override
    public void testRunStarted(Description description) throws Exception {
        StubServer.start(System.getProperty("stub.hosts"), "target/stub.p12", "changeit",
                "target/stub-server.log");
    }

    @Override
    public void testRunFinished(Result result) {
        StubServer.stop();
    }
}
