/*
 * Sends four sample events to the local event server through the shared proxy. The first two are
 * built as event objects and the last two from source, topic and properties.
 */
package com.ibm.servicestation.external.support;

import com.ibm.servicestation.external.support.events.ExternalEvent;
import com.ibm.servicestation.external.support.events.ExternalEventServiceProxy;

public class Main {

    final static String COPYRIGHT = "IBM Confidential\n" //
	    + "Technical Support Appliance Version 2 Release 11 Modification 0\n" //
	    + "(C) Copyright IBM Corp. 2011, 2022";

    public static void main(String[] args) {
	String source = Main.class.getName();

	ExternalEventServiceProxy esp = ExternalEventServiceProxy.getService();
	try {
	    esp.send(new ExternalEvent(source, "/event/1", null));
	    esp.send(new ExternalEvent(source, "/event/2", null));
	    // The three-argument overload builds the event itself, and with null properties the event
	    // carries none.
	    esp.send(source, "/event/3", null);
	    esp.send(source, "/event/4", null);
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }
}
