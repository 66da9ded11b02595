/*
 * Checks ExternalEvent's property reading and its text form without any network. Typed getters
 * fall back to the given default, getString turns any stored value into text, the property map
 * refuses changes, and toString masks the password.
 */
package com.ibm.servicestation.external.support.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class ExternalEventTest {

    @Test
    public void propertiesFallBackToDefaultAndConvertToText() {
	Map<String, Object> props = new HashMap<String, Object>();
	props.put("count", 7);
	props.put("name", "disk");
	ExternalEvent event = new ExternalEvent("source", "/topic", props);

	assertEquals(7, event.getInt("count", -1));
	// "disk" is not an int, so getInt gives the default -1 rather than throwing.
	assertEquals(-1, event.getInt("name", -1));
	assertEquals(-1, event.getInt("missing", -1));
	assertEquals("7", event.getString("count", null));
	assertEquals("disk", event.getString("name", null));
	assertEquals("none", event.getString("missing", "none"));
	try {
	    // getProperties must refuse writes, so this put has to throw
	    // UnsupportedOperationException.
	    event.getProperties().put("other", 1);
	    fail("properties must be read-only");
	} catch (UnsupportedOperationException expected) {
	}

	// A null map gives an empty one, so every getter returns its default.
	ExternalEvent empty = new ExternalEvent("source", "/topic", null);
	assertTrue(empty.getProperties().isEmpty());
	assertEquals(3, empty.getInt("count", 3));
	assertEquals("none", empty.getString("name", "none"));
    }

    @Test
    public void toStringHidesPassword() {
	Map<String, Object> props = new HashMap<String, Object>();
	props.put(IExternalEventConstants.PASSWORD, "secret");
	props.put(IExternalEventConstants.USER_ID, "admin");
	String text = new ExternalEvent("source", "/topic", props).toString();

	// Only the password value is masked; other properties such as user.id still appear as
	// key=value.
	assertFalse(text.contains("secret"));
	assertTrue(text.contains("password=**password suppressed**"));
	assertTrue(text.contains("user.id=admin"));
    }
}
