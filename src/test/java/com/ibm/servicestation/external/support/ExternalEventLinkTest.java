/*
 * Runs the event link end to end over a real socket. Each test gets a fresh ExternalEventServer on
 * the default address and port, then sends through the proxy, a bare ExternalEventClient or Main.
 * It checks both the reply and what the server's handler saw. The handler queues each event in
 * received and then delegates to the swappable answer, so a test can change the reply without
 * reopening the server. After every test the server is closed and the port is polled until it
 * refuses connections, so the next test can bind it.
 */
package com.ibm.servicestation.external.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.math.BigInteger;
import java.net.ConnectException;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.ibm.servicestation.external.support.events.ExternalEvent;
import com.ibm.servicestation.external.support.events.ExternalEventClient;
import com.ibm.servicestation.external.support.events.ExternalEventResponse;
import com.ibm.servicestation.external.support.events.ExternalEventServer;
import com.ibm.servicestation.external.support.events.ExternalEventServiceProxy;
import com.ibm.servicestation.external.support.events.IExternalEventConstants;
import com.ibm.servicestation.external.support.events.IExternalEventHandler;

/**
 * Sends events through the proxy, the client and Main to an ExternalEventServer
 * opened at the address the proxy talks to.
 */
public class ExternalEventLinkTest implements IExternalEventConstants {

    /** A response class outside the packages that the client accepts */
    static class ForeignResponse extends ExternalEventResponse {
	private static final long serialVersionUID = 1L;

	ForeignResponse() {
	    super(STATUS_OK, "foreign");
	}
    }

    /**
     * Filled from the server's handler. Tests take from it with poll and a 5 second limit, so a
     * missing event gives null and the test fails on that null rather than hanging.
     */
    private final BlockingQueue<ExternalEvent> received = new LinkedBlockingQueue<ExternalEvent>();
    /**
     * Read afresh for each event, so a test may replace it after the server is open. It is
     * volatile so that the test thread's write is seen by whichever thread the server calls the
     * handler on.
     */
    private volatile IExternalEventHandler answer = event -> new ExternalEventResponse(STATUS_OK, event.getTopic());
    private ExternalEventServer server;
    private final ExternalEventServiceProxy proxy = ExternalEventServiceProxy.getService();

    @Before
    public void openServer() throws IOException {
	// The event is queued before answer runs, so it is recorded even when answer throws.
	server = new ExternalEventServer(event -> {
	    received.add(event);
	    return answer.handleSend(event);
	});
	server.open(DEFAULT_SERVER_ADDRESS, DEFAULT_SERVER_PORT);
    }

    @After
    public void closeServer() throws Exception {
	server.close();
	// Waiting here keeps the next test's open from racing the old listener for the same port.
	awaitRefused();
    }

    /** The listening socket may outlive close() by a moment: wait until connections are refused */
    private static void awaitRefused() throws Exception {
	// Up to 100 attempts, with a 50 ms pause after each accepted connection, about 5 seconds in
	// all; the first refused connection ends the wait.
	for (int i = 0; i < 100; i++) {
	    try (Socket socket = new Socket(DEFAULT_SERVER_ADDRESS, DEFAULT_SERVER_PORT)) {
		Thread.sleep(50);
	    } catch (ConnectException refused) {
		return;
	    }
	}
	fail("server still listening after close");
    }

    @Test
    public void sendReturnsHandlersResponseWithPropertiesIntact() throws Exception {
	Map<String, Object> props = new HashMap<String, Object>();
	props.put("count", 7);
	props.put(IP_ADDRESS, "10.0.0.1");

	// The proxy returns Object, so the reply is cast; the default answer echoes the topic back as
	// the status message.
	ExternalEventResponse res = (ExternalEventResponse) proxy.send("test", "/send", props);

	assertEquals(STATUS_OK, res.getStatusCode());
	assertEquals("/send", res.getStatusMessage());
	ExternalEvent event = received.poll(5, TimeUnit.SECONDS);
	assertEquals("test", event.getSource());
	// 7 was stored as an Integer and must come back as 7; getting -1 would mean the key was lost
	// on the way.
	assertEquals(7, event.getInt("count", -1));
	assertEquals("10.0.0.1", event.getString(IP_ADDRESS, null));
    }

    @Test
    public void sendOnlyDeliversEventToHandler() throws Exception {
	proxy.sendOnly("test", "/sendOnly", null);

	assertEquals("/sendOnly", received.poll(5, TimeUnit.SECONDS).getTopic());
    }

    @Test
    public void handlerThatThrowsGivesInternalError() throws Exception {
	answer = event -> {
	    throw new IllegalStateException("handler failed");
	};

	// A throwing handler still produces a reply: status internal error with a fixed message, not
	// the exception's text.
	ExternalEventResponse res = (ExternalEventResponse) proxy.send(new ExternalEvent("test", "/fail", null));

	assertEquals(STATUS_INTERNAL_ERROR, res.getStatusCode());
	assertEquals("Internal error", res.getStatusMessage());
    }

    @Test
    public void eventHoldingForeignClassIsRefused() throws Exception {
	Map<String, Object> props = new HashMap<String, Object>();
	props.put("big", BigInteger.ONE);

	// With a BigInteger property, send gives null, and the empty queue shows the event did not
	// reach the handler.
	assertNull(proxy.send("test", "/foreign", props));
	assertTrue(received.isEmpty());
    }

    @Test
    public void closeStopsListening() throws Exception {
	// The @After method closes the server again, so this test also needs a second close to pass
	// without throwing.
	server.close();
	awaitRefused();
    }

    @Test(expected = IllegalArgumentException.class)
    public void nullHandlerIsRefused() {
	new ExternalEventServer(null);
    }

    @Test
    public void clientGivesNullOnReadTimeoutOrForeignResponse() throws Exception {
	// The handler sleeps 1000 ms, well past the 200 ms read timeout, so send gives null instead of
	// the late reply.
	answer = event -> {
	    try {
		Thread.sleep(1000);
	    } catch (InterruptedException ignore) {
	    }
	    return new ExternalEventResponse(STATUS_OK, "late");
	};
	ExternalEventClient client = new ExternalEventClient();
	client.setReadTimeout(200);
	client.open(DEFAULT_SERVER_ADDRESS, DEFAULT_SERVER_PORT);
	try {
	    assertNull(client.send(new ExternalEvent("test", "/slow", null)));
	} finally {
	    client.close();
	}

	answer = event -> new ForeignResponse();
	// The same client is opened again after close, which must succeed for this half of the test to
	// run.
	client.open(DEFAULT_SERVER_ADDRESS, DEFAULT_SERVER_PORT);
	try {
	    assertNull(client.send(new ExternalEvent("test", "/foreign", null)));
	} finally {
	    client.close();
	}
    }

    @Test(expected = IllegalStateException.class)
    public void clientOpenedTwiceThrows() throws Exception {
	ExternalEventClient client = new ExternalEventClient();
	client.open(DEFAULT_SERVER_ADDRESS, DEFAULT_SERVER_PORT);
	try {
	    // A second open on an open client throws; finally still closes the first connection so the
	    // port is freed.
	    client.open(DEFAULT_SERVER_ADDRESS, DEFAULT_SERVER_PORT);
	} finally {
	    client.close();
	}
    }

    @Test
    public void mainSendsFourEvents() throws Exception {
	// Main's four events must arrive in order, each with Main's class name as source and topics
	// /event/1 to /event/4.
	Main.main(new String[0]);

	for (int i = 1; i <= 4; i++) {
	    ExternalEvent event = received.poll(5, TimeUnit.SECONDS);
	    assertEquals(Main.class.getName(), event.getSource());
	    assertEquals("/event/" + i, event.getTopic());
	}
    }
}
