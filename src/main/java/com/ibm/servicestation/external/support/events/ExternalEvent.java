package com.ibm.servicestation.external.support.events;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Encapsulates an event message received from an external source
 */
public class ExternalEvent implements Serializable {

    final static String COPYRIGHT = "IBM Confidential\n" //
	    + "Technical Support Appliance Version 2 Release 11 Modification 0\n" //
	    + "(C) Copyright IBM Corp. 2011, 2022";

    /**
     * Both ends must use the same value, or deserializing the event fails.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Stays null when no properties were given; every getter treats null as an empty map.
     */
    private Map<String, Object> props;
    /**
     * Not serialized, so it is rebuilt lazily on the receiving side.
     */
    private transient Map<String, Object> readonlyProps;
    private final String source;
    private final String topic;

    /**
     * Constructs an instance of ExternalEvent
     * 
     * @param source
     *            source of event (i.e. Java handler name or package)
     * @param topic
     *            event topic
     * @param properties
     *            event properties (data)
     */
    public ExternalEvent(String source, String topic, Map<String, Object> properties) {
	this.source = source;
	this.topic = topic;
	// The copy keeps later changes to the caller's map out of the event. Values must be
	// serializable, and the receiver accepts only java.lang, java.util and this package's classes.
	if (properties != null) {
	    props = new HashMap<String, Object>(properties);
	}
    }

    /**
     * Get integer property
     * 
     * @param name
     *            property name
     * @param defValue
     *            default value
     * 
     * @return property value or default value if not found
     */
    public int getInt(String name, int defValue) {
	Object o = getProperty(name);
	// Only Integer values qualify; a Long or the String "5" returns defValue.
	if (o instanceof Integer) {
	    return ((Integer) o).intValue();
	}
	return defValue;
    }

    /**
     * Get event properties
     * 
     * @return read-only Map of event properties
     */
    public Map<String, Object> getProperties() {
	// This empty map is not the props view, so it never reflects later state.
	if (props == null) {
	    return Collections.emptyMap();
	}
	if (readonlyProps == null) {
	    readonlyProps = Collections.unmodifiableMap(props);
	}
	return readonlyProps;
    }

    /**
     * Get property by name
     * 
     * @param name
     *            property name
     * 
     * @return property value or <tt>null</tt> if not found
     */
    public Object getProperty(String name) {
	if (props == null) {
	    return null;
	}
	return props.get(name);
    }

    /**
     * Get the name of the source of the event (i.e. Java handler name or package)
     * 
     * @return name of the source of the event
     */
    public final String getSource() {
	return source;
    }

    /**
     * Get String property
     * 
     * @param name
     *            property name
     * @param defValue
     *            default value
     * 
     * @return property value or default value if not found
     */
    public String getString(String name, String defValue) {
	Object o = getProperty(name);
	if (o instanceof String) {
	    return (String) o;
	}
	// Non-String values are returned through toString(), e.g. Integer 5 gives "5".
	if (o != null) {
	    return o.toString();
	}
	return defValue;
    }

    /**
     * Get the name of the event topic
     * 
     * @return event topic
     */
    public final String getTopic() {
	return topic;
    }

    @Override
    public String toString() {
	StringBuilder s = new StringBuilder();

	s.append("Event ");
	s.append("[");
	s.append("source=");
	s.append(source);
	s.append(", topic=");
	s.append(topic);
	s.append(", properties=");
	s.append("{");
	// Null until the first key is written, so the separator goes only between entries.
	String propName = null;
	if (props != null) {
	    for (final Iterator<String> iterator = props.keySet().iterator(); iterator.hasNext();) {
		if (propName != null) {
		    s.append(", ");
		}
		propName = iterator.next();
		s.append(propName);
		s.append("=");
		// Matches IExternalEventConstants.PASSWORD, so the value never reaches logs through
		// toString().
		if (propName.equals("password")) {
		    s.append("**password suppressed**");
		} else {
		    s.append(props.get(propName));
		}
	    }
	}
	s.append("}");
	s.append("]");
	return s.toString();
    }
}
