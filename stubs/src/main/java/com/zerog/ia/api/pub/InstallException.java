// Stand-in for the InstallAnywhere API class of the same name: a custom code action throws it to
// report a failed step.
package com.zerog.ia.api.pub;

public class InstallException extends Exception {

	private static final long serialVersionUID = 1L;
}
