package com.ibm.servicestation.external.support.events;

import java.io.Serializable;

/**
 * Encapsulates an event processing response
 */
public class ExternalEventResponse implements Serializable {

    /**
     * Status code uses the STATUS_* values; the server sends 2 when the handler throws.
     */
    final static String COPYRIGHT = "IBM Confidential\n" //
	    + "Technical Support Appliance Version 2 Release 11 Modification 0\n" //
	    + "(C) Copyright IBM Corp. 2011, 2022";

    /**
     * Must match on both ends, or the client cannot read the reply.
     */
    private static final long serialVersionUID = 1L;

    private int code;

    private String message;

    /**
     * Constructs an instance of ExternalEventResponse
     * 
     * @param code
     *            status code
     * @param message
     *            status message
     */
    public ExternalEventResponse(int code, String message) {
	this.code = code;
	this.message = message;
    }

    /**
     * Get the status code
     * 
     * @return status code
     */
    public int getStatusCode() {
	return code;
    }

    /**
     * Get the response (extended status) message
     * 
     * @return extended status message
     */
    public String getStatusMessage() {
	return message;
    }

    @Override
    public String toString() {
	return String.format("ExternalEventResponse [code=%s, message=%s]", code, message);
    }
}
