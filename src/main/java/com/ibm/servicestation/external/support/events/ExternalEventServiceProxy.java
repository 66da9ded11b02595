/*
 * Gives callers a lazily created shared instance that sends each event over a new connection to
 * the default local server address and port. The connection is closed after the reply or after the
 * one-way write.
 */
package com.ibm.servicestation.external.support.events;

import java.io.IOException;
import java.util.Map;

public class ExternalEventServiceProxy implements IExternalEventConstants {

    final static String COPYRIGHT = "IBM Confidential\n" //
	    + "Technical Support Appliance Version 2 Release 11 Modification 0\n" //
	    + "(C) Copyright IBM Corp. 2011, 2022";

    private static ExternalEventServiceProxy service;

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized ExternalEventServiceProxy getService() {
	if (service == null) {
	    service = new ExternalEventServiceProxy();
	}
	return service;
    }

    public Object send(String source, String topic, Map<String, Object> properties) throws IOException {
	return send(new ExternalEvent(source, topic, properties));
    }

    public void sendOnly(String source, String topic, Map<String, Object> properties) throws IOException {
	sendOnly(new ExternalEvent(source, topic, properties));
    }

    /**
     * Returns the server's reply, or null if none arrives; close runs even when open or send
     * throws.
     */
    public Object send(ExternalEvent event) throws IOException {
	final ExternalEventClient client = new ExternalEventClient();
	try {
	    client.open(DEFAULT_SERVER_ADDRESS, DEFAULT_SERVER_PORT);
	    return client.send(event);
	} finally {
	    client.close();
	}
    }

    public void sendOnly(ExternalEvent event) throws IOException {
	final ExternalEventClient client = new ExternalEventClient();
	try {
	    client.open(DEFAULT_SERVER_ADDRESS, DEFAULT_SERVER_PORT);
	    client.sendOnly(event);
	} finally {
	    client.close();
	}
    }
}
