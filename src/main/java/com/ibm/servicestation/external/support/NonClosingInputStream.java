package com.ibm.servicestation.external.support;

import java.io.FilterInputStream;
import java.io.InputStream;

/**
 * Input stream that leaves the wrapped stream open when it is closed, so that a
 * stream made per message can be closed without closing the connection's stream
 */
public class NonClosingInputStream extends FilterInputStream {

    final static String COPYRIGHT = "IBM Confidential\n" //
	    + "Technical Support Appliance Version 2 Release 11 Modification 0\n" //
	    + "(C) Copyright IBM Corp. 2011, 2022";

    /**
     * Constructs an instance of NonClosingInputStream
     * 
     * @param in
     *            wrapped stream, left open by {@link #close()}
     */
    public NonClosingInputStream(InputStream in) {
	// Only close() is overridden, so reads, skips and marks still reach the wrapped stream through
	// FilterInputStream.
	super(in);
    }

    /**
     * Leaves the wrapped stream open
     */
    @Override
    public void close() {
    }
}
