/*
 * Serves serialized events over TCP: a listening instance accepts connections on its own thread
 * and hands each socket to a new worker instance with the same handler. A worker reads one object,
 * passes an ExternalEvent to the handler, writes back any response and closes the connection. run
 * picks its role by whether serverSocket is set.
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
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.UnknownHostException;

public final class ExternalEventServer implements Runnable {

    final static String COPYRIGHT = "IBM Confidential\n" //
	    + "Technical Support Appliance Version 2 Release 11 Modification 0\n" //
	    + "(C) Copyright IBM Corp. 2011, 2022";

    private InputStream clientInput;
    private OutputStream clientOutput;
    private Socket clientSocket;
    private final IExternalEventHandler handler;

    /**
     * Cleared by close; the accept loop tests it only after each accept returns or fails.
     */
    private boolean loop;
    private ServerSocket serverSocket;
    private Thread thread;

    public ExternalEventServer(IExternalEventHandler handler) {
	if (handler == null) {
	    throw new IllegalArgumentException("Handler must be specified");
	}
	this.handler = handler;
    }

    public void close() {
	if (clientInput != null) {
	    try {
		clientInput.close();
	    } catch (final IOException ignore) {
	    }
	    clientInput = null;
	}

	if (clientOutput != null) {
	    try {
		clientOutput.close();
	    } catch (final IOException ignore) {
	    }
	    clientOutput = null;
	}

	if (clientSocket != null) {
	    try {
		clientSocket.close();
	    } catch (final IOException ignore) {
	    }
	    clientSocket = null;
	}

	// Closing serverSocket also makes a blocked accept throw, which lets the loop see that loop is
	// false and exit.
	if (serverSocket != null) {
	    loop = false;
	    try {
		serverSocket.close();
	    } catch (final IOException ignore) {
	    }
	}
    }

    /**
     * Binds to the given address with a backlog of 50 and starts the accept thread. A second open
     * on the same instance throws because thread is already set.
     */
    public void open(String address, int port) throws IOException, UnknownHostException {
	if (thread != null) {
	    throw new IllegalStateException("Thread is null");
	}

	loop = true;
	serverSocket = new ServerSocket(port, 50, InetAddress.getByName(address));

	thread = new Thread(this);
	thread.start();
    }

    /**
     * Unlike the client's version, read failures and rejected classes propagate as IOException to
     * run, which prints them and closes the connection.
     */
    private Object readObject() throws IOException {
	Object obj = null;
	ObjectInputStream is = null;

	log("Reading...");
	try {
	    is = new ObjectInputStream(new NonClosingInputStream(clientInput)) {
		@Override
		protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
		    if (!isAcceptedClass(desc.getName())) {
			throw new InvalidClassException(desc.getName(), "Unexpected class in event stream");
		    }
		    return super.resolveClass(desc);
		}
	    };
	    obj = is.readObject();
	} catch (final ClassNotFoundException e) {
	    throw new IOException(e);
	} finally {
	    if (is != null) {
		is.close();
	    }
	}

	log("Read: " + obj);
	return obj;
    }

    @Override
    public void run() {
	if (serverSocket != null) {
	    // Listening instance: accept connections and hand each one to its own worker
	    Thread.currentThread().setPriority(Thread.MAX_PRIORITY);

	    while (loop) {
		try {
		    log("Listening for connection: ");
		    final Socket socket = serverSocket.accept();

		    log("New connection: " + socket);
		    // The new instance's serverSocket stays null, so its run takes the worker branch on a
		    // thread of its own.
		    new ExternalEventServer(handler).start(socket);
		} catch (final Exception e) {
		    // A failed accept is printed and the loop tries again; after close, the closing
		    // exception lands here once before loop is tested.
		    System.err.println("Server failed");
		    e.printStackTrace();
		}
	    }

	    try {
		serverSocket.close();
	    } catch (final IOException ignore) {
	    }
	} else {
	    log("Servicing request: ");
	    try {
		// The finally close releases these streams and the socket whether or not the request
		// succeeded.
		clientOutput = new BufferedOutputStream(clientSocket.getOutputStream());
		clientInput = new BufferedInputStream(clientSocket.getInputStream());
		serviceRequest();
	    } catch (final Exception e) {
		System.err.println("Service handler failed");
		e.printStackTrace();
	    } finally {
		close();
	    }
	}
    }

    /**
     * Anything other than an ExternalEvent, including null, gets no reply, and so does a null
     * handler result. A handler exception becomes a STATUS_INTERNAL_ERROR response.
     */
    private void serviceRequest() throws IOException {
	final Object req = readObject();
	Object res = null;

	if (req instanceof ExternalEvent) {
	    try {
		res = handler.handleSend((ExternalEvent) req);
	    } catch (final Exception ignore) {
		res = new ExternalEventResponse(IExternalEventConstants.STATUS_INTERNAL_ERROR, "Internal error");
	    }
	}

	if (res != null) {
	    writeObject(res);
	}
    }

    /**
     * clientSocket must be set before the thread starts, since run reads it at once.
     */
    private void start(Socket socket) {
	clientSocket = socket;

	thread = new Thread(this);
	thread.start();
    }

    private void writeObject(Object object) throws IOException {
	ObjectOutputStream os = null;

	log("Writing: " + object);
	try {
	    os = new ObjectOutputStream(new NonClosingOutputStream(clientOutput));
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
	log("Written!");
    }

    private void log(String msg) {
	// Logging is disabled
    }

    /**
     * Uses the same package filter as the client, with the third package taken from ExternalEvent,
     * which lives in this package.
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
		|| pkg.equals(ExternalEvent.class.getPackage().getName());
    }
}
