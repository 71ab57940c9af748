/*
 * Stand-in for ksoap2-android's org.ksoap2.SoapEnvelope, which no registry here serves.
 * Own code written from the app's calls: just the members it uses.
 */
package org.ksoap2;

public class SoapEnvelope {
    public static final int VER11 = 110;

    /** The request object that is sent, and the response object that was read. */
    public Object bodyOut, bodyIn;

    public SoapEnvelope(int version) {
    }
}
