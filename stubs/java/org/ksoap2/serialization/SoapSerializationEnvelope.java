/*
 * Stand-in for ksoap2-android's SoapSerializationEnvelope, which no registry here serves: writes a
 * SOAP 1.1 request from a SoapObject and reads the answer's body.
 */
package org.ksoap2.serialization;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SoapSerializationEnvelope extends SoapEnvelope {
    /** Parameters in the method's namespace, as an ASP.NET service reads them. */
    public boolean dotNet;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    /** The first child of the response element. */
    public Object getResponse() throws IOException {
        if (!(bodyIn instanceof SoapObject)) {
            throw new IOException("No response was read");
        }
        SoapObject response = (SoapObject) bodyIn;
        return response.getPropertyCount() == 0 ? null : response.getProperty(0);
    }

    public String toXml() {
        SoapObject request = (SoapObject) bodyOut;
        StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>");
        b.append('<').append(request.name).append(" xmlns=\"").append(escape(request.namespace)).append("\">");
        for (int i = 0; i < request.names.size(); i++) {
            String name = request.names.get(i);
            Object value = request.values.get(i);
            b.append('<').append(name).append(dotNet ? ">" : " xmlns=\"\">");
            b.append(value == null ? "" : escape(value.toString())).append("</").append(name).append('>');
        }
        return b.append("</").append(request.name).append("></soap:Body></soap:Envelope>").toString();
    }

    /** Reads the Body element of an answer; a SOAP fault throws with its faultstring. */
    public void parse(Element body) throws IOException {
        Element first = null;
        for (Node n = body.getFirstChild(); n != null && first == null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                first = (Element) n;
            }
        }
        if (first == null) {
            throw new IOException("Empty SOAP body");
        }
        if ("Fault".equals(first.getLocalName())) {
            throw new IOException("SOAP fault: " + first.getTextContent().trim());
        }
        bodyIn = SoapObject.of(first);
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
