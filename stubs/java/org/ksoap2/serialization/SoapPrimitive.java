/*
 * Stand-in for ksoap2-android's SoapPrimitive, which no registry here serves: an element's text.
 */
package org.ksoap2.serialization;

public class SoapPrimitive {
    private final String text;

    SoapPrimitive(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return text;
    }
}
