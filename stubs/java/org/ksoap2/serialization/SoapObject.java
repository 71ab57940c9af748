/*
 * Stand-in for ksoap2-android's SoapObject, which no registry here serves: an element with named
 * properties in order. A parsed element with no children and no text prints as "anyType{}".
 */
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SoapObject {
    final String namespace, name;
    final List<String> names = new ArrayList<>();
    final List<Object> values = new ArrayList<>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public SoapObject addProperty(PropertyInfo property) {
        names.add(property.name);
        values.add(property.value);
        return this;
    }

    public int getPropertyCount() {
        return values.size();
    }

    public Object getProperty(int index) {
        return values.get(index);
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder(name).append('{');
        for (int i = 0; i < values.size(); i++) {
            b.append(names.get(i)).append('=').append(values.get(i)).append("; ");
        }
        return b.append('}').toString();
    }

    /** An element with child elements becomes a SoapObject of them, one with text a SoapPrimitive. */
    static Object of(Element element) {
        SoapObject o = new SoapObject(element.getNamespaceURI(), "anyType");
        for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                o.names.add(n.getLocalName());
                o.values.add(of((Element) n));
            }
        }
        String text = element.getTextContent();
        return o.values.isEmpty() && !text.isEmpty() ? new SoapPrimitive(text) : o;
    }
}
