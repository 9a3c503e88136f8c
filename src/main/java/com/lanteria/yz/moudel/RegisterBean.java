package com.lanteria.yz.moudel;

/**
 * Gson target of the Register reply: errorCode and data, as in Status.
 */
public class RegisterBean extends Status {
}
