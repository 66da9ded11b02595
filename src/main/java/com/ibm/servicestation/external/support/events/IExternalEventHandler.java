/*
 * Defines the callback the event server invokes once per received ExternalEvent; the returned
 * response is serialized back to the sender, and null sends nothing.
 */
package com.ibm.servicestation.external.support.events;

public interface IExternalEventHandler {

    // @formatter:off
	final static String COPYRIGHT = "IBM Confidential\n" //
			+ "Technical Support Appliance Version 2 Release 11 Modification 0\n" //
			+ "(C) Copyright IBM Corp. 2011, 2022";
	// @formatter:on

    /**
     * Event handler
     * 
     * @param event
     *            external event
     */
    ExternalEventResponse handleSend(ExternalEvent event);
}
