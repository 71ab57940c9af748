/*
 * Wraps each service operation as one static call that builds a SOAP 1.1 request through ksoap2,
 * posts it to the fixed service address and returns the response as text. Each public method only
 * names its parameters and hands them to call. The SOAP action is the namespace text followed by
 * the method name, which the caller supplies as the last argument.
 */
package in.net.lansarex.www.echomap;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Calls of the EchoGroupService web service. Each returns the answer's text, or the failure's
 * message when the call fails.
 */
public class webservice {
    private static String NAMESPACE = "http://www.mapvendor.example/";
    private static String URL = "http://www.mapvendor.example/EchoGroupService.asmx";
    private static String SOAP_ACTION = "http://www.mapvendor.example/";

    public static String checkusertype(String uid, String pwd, String ip, String webmethod) {
        return call(webmethod, "uid", uid, "pwd", pwd, "ip", ip);
    }

    public static String deleteolddata(String ip, String webmethod) {
        return call(webmethod, "ipx", ip);
    }

    public static String getpwdclass(String ip, String webmethod) {
        return call(webmethod, "ip", ip);
    }

    public static String getxml(String webmethod) {
        return call(webmethod);
    }

    public static String copyfile(String webmethod) {
        return call(webmethod);
    }

    public static String registeruser(String uid, String pwd, String groupx, String mobile, String ip, String webmethod) {
        // Example: registeruser("sita", "sita-pwd", "Family", "55501004", "device-2",
        // "registeruser") sends uid, pwd, groupx, mobile and ipx in that order, all as strings.
        return call(webmethod, "uid", uid, "pwd", pwd, "groupx", groupx, "mobile", mobile, "ipx", ip);
    }

    public static String updatelocation(String ip, String latx, String lonx, String webmethod) {
        return call(webmethod, "ipx", ip, "latx", latx, "lonx", lonx);
    }

    public static String changepassword(String uid, String pwd, String webmethod) {
        return call(webmethod, "uid", uid, "pwd", pwd);
    }

    /** namesandvalues: each parameter's name followed by its value. */
    private static String call(String webmethod, String... namesandvalues) {
        SoapObject request = new SoapObject(NAMESPACE, webmethod);
        // Entries are read in pairs, so the array must hold an even count; an odd count would
        // index past its end.
        for (int i = 0; i < namesandvalues.length; i += 2) {
            PropertyInfo property = new PropertyInfo();
            property.setName(namesandvalues[i]);
            property.setValue(namesandvalues[i + 1]);
            property.setType(String.class);
            request.addProperty(property);
        }
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        // dotNet makes ksoap2 write the request in the style a .NET service expects.
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
        try {
            androidHttpTransport.call(SOAP_ACTION + webmethod, envelope);
            // String.valueOf here and in the catch means callers always get a String. It is the
            // text "null" when there is no response or the error has no message.
            return String.valueOf(envelope.getResponse());
        } catch (Exception e) {
            return String.valueOf(e.getMessage());
        }
    }
}
