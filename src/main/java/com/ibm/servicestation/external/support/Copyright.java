package com.ibm.servicestation.external.support;

/**
 * Project-wide IBM copyright statement.
 */
public class Copyright {
  /** IBM Copyright string. */
  public final static String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n"
      + "\n"
      + "(C) Copyright IBM Corp. 2011. All Rights Reserved.\n"
      + "\n"
      + "US Government Users Restricted Rights - Use, duplication or\n"
      + "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

  /** Short IBM copyright string. */
  public final static String IBM_COPYRIGHT_SHORT = "IBM Confidential\n"
      + "Service Station Version 1 Release 1\n" + "(C) Copyright IBM Corp. 2011";
}
