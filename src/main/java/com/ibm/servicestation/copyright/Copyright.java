package com.ibm.servicestation.copyright;

public class Copyright
{
	// @formatter:off
	public static final String IBM_COPYRIGHT = "IBM Confidential\n"
			+ "Technical Support Appliance "
			+ "Version 2 Release 11 Modification 0\n"
			+ "(C) Copyright IBM Corp. 2011, 2022";
	// @formatter:on
}
