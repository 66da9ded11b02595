package com.ibm.servicestation.external.support;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Output stream that leaves the wrapped stream open when it is closed, so that a
 * stream made per message can be closed without closing the connection's stream
 */
public class NonClosingOutputStream extends FilterOutputStream {

    final static String COPYRIGHT = "IBM Confidential\n" //
	    + "Technical Support Appliance Version 2 Release 11 Modification 0\n" //
	    + "(C) Copyright IBM Corp. 2011, 2022";

    /**
     * Constructs an instance of NonClosingOutputStream
     * 
     * @param out
     *            wrapped stream, left open by {@link #close()}
     */
    public NonClosingOutputStream(OutputStream out) {
	super(out);
    }

    /**
     * Flushes the wrapped stream and leaves it open
     * 
     * @throws IOException
     *             if the flush fails
     */
    @Override
    public void close() throws IOException {
	// FilterOutputStream.close() would flush and then close the wrapped stream. Flushing alone
	// stops written bytes from being held back while the connection stays open.
	flush();
    }
}
