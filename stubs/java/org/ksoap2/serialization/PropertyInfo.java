/*
 * Stand-in for ksoap2-android's PropertyInfo, which no registry here serves: a named parameter.
 */
package org.ksoap2.serialization;

public class PropertyInfo {
    String name;
    Object value;

    public void setName(String name) {
        this.name = name;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    /** Every parameter is written as text, so the type is not kept. */
    public void setType(Object type) {
    }
}
