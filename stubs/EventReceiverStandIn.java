/*
 * Plain stand-in for the appliance's event receiver, which is not part of this project.
 * It opens the project's own ExternalEventServer at 127.0.0.1:4444, prints each event it
 * receives and answers STATUS_OK with a message naming the event's topic. Runs until ended.
 *
 * Start after the build: java -cp target/classes stubs/EventReceiverStandIn.java
 */
import com.ibm.servicestation.external.support.events.ExternalEventResponse;
import com.ibm.servicestation.external.support.events.ExternalEventServer;
import com.ibm.servicestation.external.support.events.IExternalEventConstants;

public class EventReceiverStandIn implements IExternalEventConstants {

    public static void main(String[] args) throws Exception {
	new ExternalEventServer(event -> {
	    System.out.println("Received: " + event);
	    return new ExternalEventResponse(STATUS_OK, "Received " + event.getTopic());
	}).open(DEFAULT_SERVER_ADDRESS, DEFAULT_SERVER_PORT);
	System.out.println("Listening at " + DEFAULT_SERVER_ADDRESS + ":" + DEFAULT_SERVER_PORT);
    }
}
