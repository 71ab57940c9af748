/*
 * Stand-in for ksoap2-android's HttpTransportSE, which no registry here serves: POSTs the envelope
 * through java.net.HttpURLConnection and parses the answer.
 */
package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class HttpTransportSE {
    private final String url;

    public HttpTransportSE(String url) {
        this.url = url;
    }

    public void call(String soapAction, SoapEnvelope envelope) throws IOException {
        SoapSerializationEnvelope env = (SoapSerializationEnvelope) envelope;
        byte[] request = env.toXml().getBytes(StandardCharsets.UTF_8);
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(20000);
        connection.setReadTimeout(20000);
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
        connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(request);
        }
        int code = connection.getResponseCode();
        InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
        if (in == null) {
            throw new IOException("HTTP " + code + " with no body");
        }
        NodeList bodies;
        try (InputStream answer = in) {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            bodies = factory.newDocumentBuilder().parse(answer)
                    .getElementsByTagNameNS("http://schemas.xmlsoap.org/soap/envelope/", "Body");
        } catch (Exception e) {
            // A body that cannot be parsed as XML throws an IOException here, whereas ksoap2's
            // transport lets the parser's XmlPullParserException through to the caller.
            throw new IOException("HTTP " + code + ", unreadable answer: " + e, e);
        }
        if (bodies.getLength() == 0) {
            throw new IOException("HTTP " + code + ", no SOAP body");
        }
        env.parse((Element) bodies.item(0));
        if (code >= 400) {
            throw new IOException("HTTP " + code);
        }
    }
}
