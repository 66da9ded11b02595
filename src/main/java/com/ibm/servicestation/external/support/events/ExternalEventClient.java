/*
 * Exchanges Java-serialized objects with an event server over one TCP connection: open connects
 * and wraps the socket in buffered streams, send writes one object and reads one reply, and close
 * releases everything. Each message uses a fresh object stream over the shared buffered streams,
 * closed after that single object. Incoming class names are filtered by package before
 * deserialization.
 */
package com.ibm.servicestation.external.support.events;

import com.ibm.servicestation.external.support.NonClosingInputStream;
import com.ibm.servicestation.external.support.NonClosingOutputStream;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public class ExternalEventClient {

    final static String COPYRIGHT = "IBM Confidential\n" //
	    + "Technical Support Appliance Version 2 Release 11 Modification 0\n" //
	    + "(C) Copyright IBM Corp. 2011, 2022";

    /**
     * Timeouts are in milliseconds; a negative value skips setting that timeout, so connect blocks
     * without limit and reads use the socket default.
     */
    private int connectTmo_ = DEFAULT_CONNECT_TIMEOUT;
    private int readTmo_ = DEFAULT_READ_TIMEOUT;

    private InputStream serverInput_;
    private OutputStream serverOutput_;
    private Socket serverSocket_;

    private static final int ONE_SEC = 1000;

    /**
     * 10 * 1000 = 10000 ms to connect; the read default is 4 * 60 * 1000 = 240000 ms.
     */
    public static final int DEFAULT_CONNECT_TIMEOUT = 10 * ONE_SEC;
    public static final int DEFAULT_READ_TIMEOUT = 4 * 60 * ONE_SEC;

    /**
     * Each field is nulled even if its close fails, so close can be repeated and open called
     * again.
     */
    public void close() throws IOException {
	if (serverInput_ != null) {
	    try {
		serverInput_.close();
	    } catch (final Exception ignore) {
	    }
	    serverInput_ = null;
	}

	if (serverOutput_ != null) {
	    try {
		serverOutput_.close();
	    } catch (final Exception ignore) {
	    }
	    serverOutput_ = null;
	}

	if (serverSocket_ != null) {
	    try {
		serverSocket_.close();
	    } catch (final Exception ignore) {
	    }
	    serverSocket_ = null;
	}
    }

    private Socket connect(String host, int port) throws IOException, UnknownHostException {
	final Socket s = new Socket();
	if (connectTmo_ >= 0) {
	    s.connect(new InetSocketAddress(host, port), connectTmo_);
	} else {
	    s.connect(new InetSocketAddress(host, port));
	}
	if (readTmo_ >= 0) {
	    s.setSoTimeout(readTmo_);
	}
	return s;
    }

    public int getConnectTimeout() {
	return connectTmo_;
    }

    public int getReadTimeout() {
	return readTmo_;
    }

    public void open(String server, int port) throws IOException {
	// One connection per client; close must run before reopening.
	if (serverSocket_ != null) {
	    throw new IllegalStateException();
	}
	serverSocket_ = connect(server, port);
	serverOutput_ = new BufferedOutputStream(serverSocket_.getOutputStream());
	serverInput_ = new BufferedInputStream(serverSocket_.getInputStream());
    }

    /**
     * A timeout, a rejected class or any other failure except an unknown class is printed and
     * yields null, so callers see null rather than an exception.
     */
    private Object readObject() throws IOException {
	Object obj = null;
	ObjectInputStream is = null;

	System.out.println("Reading...");
	try {
	    is = new ObjectInputStream(new NonClosingInputStream(serverInput_)) {
		@Override
		protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
		    // Rejected names throw InvalidClassException before the class is loaded, and the
		    // Throwable catch below turns that into a null result.
		    if (!isAcceptedClass(desc.getName())) {
			throw new InvalidClassException(desc.getName(), "Unexpected class in event stream");
		    }
		    return super.resolveClass(desc);
		}
	    };
	    obj = is.readObject();
	} catch (final SocketTimeoutException e) {
	    System.out.println("Read object timed out: " + readTmo_);
	} catch (final ClassNotFoundException e) {
	    throw new IOException(e);
	} catch (final Throwable t) {
	    System.out.println("Unexpected exception");
	    t.printStackTrace();
	} finally {
	    if (is != null) {
		is.close();
	    }
	}

	System.out.println("Read: " + obj);
	return obj;
    }

    public Object send(Serializable object) throws IOException {
	Object res = null;
	writeObject(object);

	if (serverInput_ != null) {
	    res = readObject();
	}

	return res;
    }

    public void sendOnly(Serializable object) throws IOException {
	writeObject(object);
    }

    /**
     * Strips leading array markers: "[[Ljava.util.Map;" becomes "java.util.Map" and passes, and
     * primitive arrays such as "[I" leave one letter and pass outright. The package must equal
     * java.lang, java.util or this event package exactly, so java.util.concurrent classes fail.
     */
    private static boolean isAcceptedClass(String name) {
	String n = name;
	boolean array = false;
	while (n.startsWith("[")) {
	    n = n.substring(1);
	    array = true;
	}
	if (array) {
	    if (n.length() == 1) {
		return true;
	    }
	    if (n.startsWith("L") && n.endsWith(";")) {
		n = n.substring(1, n.length() - 1);
	    }
	}
	final int dot = n.lastIndexOf('.');
	final String pkg = dot < 0 ? "" : n.substring(0, dot);
	return pkg.equals("java.lang") || pkg.equals("java.util")
		|| pkg.equals(ExternalEventResponse.class.getPackage().getName());
    }

    public void setConnectTimeout(int tmo) {
	connectTmo_ = tmo;
    }

    /**
     * Applies at once to an open socket, while a new connect timeout only matters at the next
     * open.
     */
    public void setReadTimeout(int tmo) {
	readTmo_ = tmo;
	if (serverSocket_ != null && tmo >= 0) {
	    try {
		serverSocket_.setSoTimeout(tmo);
	    } catch (final IOException ignore) {
	    }
	}
    }

    private void writeObject(Serializable object) throws IOException {
	ObjectOutputStream os = null;

	System.out.println("Writing: " + object);
	try {
	    // A fresh ObjectOutputStream writes its own stream header, matching the fresh
	    // ObjectInputStream the peer creates per read; the first flush pushes that header out.
	    os = new ObjectOutputStream(new NonClosingOutputStream(serverOutput_));
	    os.flush();
	    os.writeObject(object);
	    os.flush();
	} finally {
	    if (os != null) {
		try {
		    os.close();
		} catch (final Exception ignore) {
		}
	    }
	}
	System.out.println("Written!");
    }
}
