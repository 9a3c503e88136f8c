package com.lanteria.yz.moudel;

/**
 * Gson target of ThreePartCheckMobile: errorCode and the message in data, as in Status.
 */
public class CheckPhoneBean extends Status {
}
