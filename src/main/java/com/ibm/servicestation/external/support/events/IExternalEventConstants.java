package com.ibm.servicestation.external.support.events;

public interface IExternalEventConstants {

    // @formatter:off
	final static String COPYRIGHT = "IBM Confidential\n" //
			+ "Technical Support Appliance Version 2 Release 11 Modification 0\n" //
			+ "(C) Copyright IBM Corp. 2011, 2022";
	// @formatter:on

    /**
     * Default external event server address
     */
    String DEFAULT_SERVER_ADDRESS = "127.0.0.1";

    /**
     * Default external event server port
     */
    int DEFAULT_SERVER_PORT = 4444;

    /**
     * Event topics
     */

    String TOPIC_SENSOR_SUSPECT_DYNAMIC_SCOPE_CREATION_FOUND = "/sensor/suspect/found";

    /**
     * Event sources
     */

    String HMC_WRAP_DYNAMIC_SENSOR_SOURCE = "HMC_wrap_dynamic_sensor";

    String VMWARE_SENSOR_SOURCE = "VMware_sensor";

    /**
     * Event dynamic scope set topics
     */

    String TOPIC_DYNAMIC_SCOPE_SET_CHASE_ELEMENT = "/chaseElement";

    /**
     * Property names used as ExternalEvent keys.
     */
    String IP_ADDRESS = "ip.address";

    String USER_ID = "user.id";

    /**
     * ExternalEvent.toString() masks the value stored under this key.
     */
    String PASSWORD = "password";

    String SCOPESET_IPS_CONTEXT = "scopeset.ips.context";

    String SCOPESET_IPS_SCOPENAME = "scopeset.ips.name";

    String SCOPESET_LPARS_AIX_IPS = "scopeset.hmcdynamic.aix.ips";

    String SCOPESET_LPARS_LINUX_IPS = "scopeset.hmcdynamic.linux.ips";

    String SCOPESET_LPARS_VIOS_IPS = "scopeset.hmcdynamic.vios.ips";

    String SCOPESET_VMS_LINUX_IPS = "scopeset.vmwaredynamic.linux.ips";

    String SCOPESET_VMS_WINDOWS_IPS = "scopeset.vmwaredynamic.windows.ips";

    /**
     * Event response standard status codes
     */

    /**
     * No error
     */
    int STATUS_OK = 0;

    /**
     * Unsupported request
     */
    int STATUS_UNSUPPORTED_REQUEST = 1;

    /**
     * General internal error
     */
    int STATUS_INTERNAL_ERROR = 2;

    /**
     * More information is required to complete event processing
     */
    int STATUS_MORE_INFO_REQUIRED = 3;
}
