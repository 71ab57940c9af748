/*
 * Stub server standing in for the four SOAP web services that Echo Map calls and that can't be had
 * here: www.mapgroup.example/GroupService.asmx, www.soap-host.example/GroupService.asmx and
 * www.webservice.example/matrimonyservice.asmx (both over https), and
 * www.mapvendor.example/EchoGroupService.asmx. One store of users and track points serves all four.
 * The app reaches it through the JVM's proxy settings: plain requests come with the full URL, https
 * ones as CONNECT, answered with TLS under the certificate in stubs/soap-host.p12, which names both
 * https hosts.
 *
 * Start: java -cp target/classes stubserver.EchoServer PORT DATA_FOLDER
 * The data folder gets a copy of stubs/seed first (one admin account), and keeps every change.
 */
package stubserver;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class EchoServer {
    /** The app's zcommon.seedWith16Chars: the AES key of uids and passwords on the wire. */
    static final String KEY = "SEED_PLACEHOLDER";
    static final int SN = 0, UID = 1, PWD = 2, ROLE = 3, GROUP = 4, MOBILE = 5, DEVICE = 6, LAT = 7, LON = 8;
    static final String[] USER_COLUMNS = {"sn", "uid", "pwd", "role", "groupx", "mobile", "ipx", "latx", "lonx"};

    private final File dir;
    private final List<String[]> users = new ArrayList<>();
    /** device id, latitude, longitude, time; oldest first. */
    private final List<String[]> tracks = new ArrayList<>();
    private final ServerSocket socket;
    private final SSLContext tls;

    public EchoServer(int port, File dir) throws Exception {
        this.dir = dir;
        dir.mkdirs();
        File seed = new File(System.getProperty("stub.seed", "stubs/seed"));
        for (String name : new String[] {"users.txt", "tracks.txt"}) {
            File file = new File(dir, name);
            if (!file.exists()) {
                Files.copy(new File(seed, name).toPath(), file.toPath());
            }
        }
        read("users.txt", users);
        read("tracks.txt", tracks);
        char[] password = "stubpass".toCharArray();
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("stub.keystore", "stubs/soap-host.p12"))) {
            store.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, password);
        tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);
        socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(this::accept, "echo-stub-server");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public static void main(String[] args) throws Exception {
        EchoServer server = new EchoServer(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("Echo Map stub server on 127.0.0.1:" + server.port() + ", data in " + args[1]);
        Thread.currentThread().join();
    }

    /** Starts a server on a free loopback port and points this JVM's http and https proxies at it. */
    public static EchoServer startForThisJvm(File dir) throws Exception {
        EchoServer server = new EchoServer(0, dir);
        for (String scheme : new String[] {"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", "127.0.0.1");
            System.setProperty(scheme + ".proxyPort", String.valueOf(server.port()));
        }
        return server;
    }

    public int port() {
        return socket.getLocalPort();
    }

    public void stop() throws IOException {
        socket.close();
    }

    private void accept() {
        while (!socket.isClosed()) {
            try {
                Socket client = socket.accept();
                new Thread(() -> serve(client, true)).start();
            } catch (IOException closed) {
                // stop() closed the socket
            }
        }
    }

    private void serve(Socket client, boolean plain) {
        try (Socket s = client) {
            InputStream in = s.getInputStream();
            String request = line(in);
            int length = 0;
            String action = "";
            for (String header = line(in); !header.isEmpty(); header = line(in)) {
                String name = header.substring(0, header.indexOf(':')).trim();
                String value = header.substring(header.indexOf(':') + 1).trim();
                if (name.equalsIgnoreCase("Content-Length")) {
                    length = Integer.parseInt(value);
                } else if (name.equalsIgnoreCase("SOAPAction")) {
                    action = value.replace("\"", "");
                }
            }
            OutputStream out = s.getOutputStream();
            // A CONNECT is not tunnelled to the host it names, as a real proxy would do: this
            // server ends the TLS itself with its own certificate for any target and answers the
            // SOAP call in place of the remote service.
            if (plain && request.startsWith("CONNECT ")) {
                out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                out.flush();
                SSLSocket secure = (SSLSocket) tls.getSocketFactory().createSocket(s, "www.soap-host.example", 443, true);
                secure.setUseClientMode(false);
                serve(secure, false);
                return;
            }
            String status = "200 OK";
            String body;
            try {
                // Only a Content-Length body is read, while an HTTP/1.1 server would also accept a
                // chunked one. A chunked request leaves length at zero, so an empty body is parsed
                // and the request gets the fault answer below.
                body = envelope(answer(action, in.readNBytes(length)));
            } catch (Exception e) {
                status = "500 Internal Server Error";
                body = envelope("<soap:Fault><faultcode>soap:Server</faultcode><faultstring>" + escape(String.valueOf(e.getMessage()))
                        + "</faultstring></soap:Fault>");
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // Each connection carries one request and is then closed, while HTTP/1.1 keeps
            // connections open by default.
            out.write(("HTTP/1.1 " + status + "\r\nContent-Type: text/xml; charset=utf-8\r\nContent-Length: " + bytes.length
                    + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
            out.write(bytes);
            out.flush();
        } catch (Exception e) {
            System.err.println("stub server: " + e);
        }
    }

    private static String line(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int c = in.read(); c != -1 && c != '\n'; c = in.read()) {
            if (c != '\r') {
                b.write(c);
            }
        }
        return b.toString(StandardCharsets.ISO_8859_1);
    }

    private static String envelope(String body) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
                + body + "</soap:Body></soap:Envelope>";
    }

    /** The response element for one SOAP request; throws for an unknown method or a bad request. */
    String answer(String action, byte[] request) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        Element body = (Element) factory.newDocumentBuilder().parse(new ByteArrayInputStream(request))
                .getElementsByTagNameNS("http://schemas.xmlsoap.org/soap/envelope/", "Body").item(0);
        Element method = firstElement(body);
        String ns = method.getNamespaceURI(), name = method.getLocalName();
        if (!action.equals(ns + name)) {
            throw new IOException("SOAPAction " + action + " does not name " + ns + name);
        }
        Map<String, String> p = new LinkedHashMap<>();
        for (Node n = method.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                p.put(n.getLocalName(), n.getTextContent().replaceAll("[\t\r\n]", " "));
            }
        }
        String result;
        synchronized (this) {
            result = call(name, p);
        }
        return "<" + name + "Response xmlns=\"" + ns + "\"><" + name + "Result>" + result + "</" + name + "Result></" + name + "Response>";
    }

    private String call(String method, Map<String, String> p) throws Exception {
        String[] user;
        List<String[]> rows = new ArrayList<>();
        switch (method) {
            case "knowuser":
                user = find(UID, p.get("uid"));
                return escape(user != null && user[PWD].equals(p.get("pwd")) ? user[ROLE] : "-");
            case "registeruser":
                if (find(UID, p.get("uid")) != null) {
                    return escape("User name " + p.get("uid") + " is taken");
                }
                int sn = 0;
                for (String[] u : users) {
                    sn = Math.max(sn, Integer.parseInt(u[SN]));
                }
                users.add(new String[] {String.valueOf(sn + 1), p.get("uid"), p.get("pwd"), "member", p.get("groupx"), p.get("mobile"),
                        p.get("ipx"), "0", "0"});
                save();
                return escape("Registered");
            case "updatelocation":
                tracks.add(new String[] {p.get("ipx"), p.get("latx"), p.get("lonx"), String.valueOf(System.currentTimeMillis())});
                for (String[] u : users) {
                    if (u[DEVICE].equals(p.get("ipx"))) {
                        u[LAT] = p.get("latx");
                        u[LON] = p.get("lonx");
                    }
                }
                save();
                return escape("Location updated");
            case "deleteoldrecord":
                int removed = remove(users, DEVICE, p.get("ipx"));
                return escape("Removed " + removed + " user(s) and " + remove(tracks, 0, p.get("ipx")) + " track point(s)");
            case "deletetrackrecord":
                return escape("Removed " + remove(tracks, 0, p.get("ipx")) + " track point(s)");
            case "fillgroup":
                TreeSet<String> groups = new TreeSet<>();
                for (String[] u : users) {
                    groups.add(u[GROUP]);
                }
                for (String g : groups) {
                    rows.add(new String[] {g});
                }
                return table(new String[] {"groupx"}, rows);
            case "fillallgroupdataasperaddx":
                user = find(UID, p.get("uidx"));
                return members(user == null ? null : user[GROUP]);
            case "filldataaspergroup":
                return members(p.get("groupx"));
            case "getlatlongasperipxx":
                for (int i = tracks.size() - 1; i >= 0; i--) {
                    if (tracks.get(i)[0].equals(p.get("ipx"))) {
                        rows.add(new String[] {tracks.get(i)[1], tracks.get(i)[2]});
                    }
                }
                return table(new String[] {"latx", "lonx"}, rows);
            case "fillsn":
            case "filluidofuser":
                boolean sns = method.equals("fillsn");
                for (String[] u : users) {
                    rows.add(new String[] {sns ? u[SN] : aes(Cipher.ENCRYPT_MODE, u[UID])});
                }
                return table(new String[] {sns ? "sn" : "uid"}, rows);
            case "getpwdasperuid":
                user = find(UID, aes(Cipher.DECRYPT_MODE, p.get("uid")));
                return escape(user == null ? "-" : aes(Cipher.ENCRYPT_MODE, user[PWD]));
            case "changepassword":
                user = find(UID, aes(Cipher.DECRYPT_MODE, p.get("uid")));
                if (user == null) {
                    return escape("-");
                }
                user[PWD] = aes(Cipher.DECRYPT_MODE, p.get("pwd"));
                save();
                return escape("Password changed for " + user[UID]);
            case "deleteuid":
                String uid = aes(Cipher.DECRYPT_MODE, p.get("uid"));
                return escape("Removed " + remove(users, UID, uid) + " user(s) named " + uid);
            case "copyfile":
                String copy = "users-" + new SimpleDateFormat("yyyyMMdd-HHmmss-SSS").format(new Date()) + ".txt";
                Files.copy(new File(dir, "users.txt").toPath(), new File(dir, copy).toPath());
                return escape(copy);
            case "fillfilenameforadmin":
                String[] names = dir.list();
                Arrays.sort(names);
                for (String n : names) {
                    rows.add(new String[] {n});
                }
                return table(new String[] {"filename"}, rows);
            case "GetXMLdatax":
                return escape(table(USER_COLUMNS, users));
            default:
                throw new IOException("Unknown web method " + method);
        }
    }

    private String members(String group) {
        List<String[]> rows = new ArrayList<>();
        for (String[] u : users) {
            if (u[GROUP].equals(group)) {
                rows.add(new String[] {u[SN], u[MOBILE], u[LAT], u[LON], u[DEVICE], u[UID]});
            }
        }
        return table(new String[] {"sn", "mobile", "latx", "lonx", "ipx", "uidx"}, rows);
    }

    private String[] find(int column, String value) {
        for (String[] u : users) {
            if (u[column].equals(value)) {
                return u;
            }
        }
        return null;
    }

    private int remove(List<String[]> rows, int column, String value) throws IOException {
        int before = rows.size();
        rows.removeIf(r -> r[column].equals(value));
        save();
        return before - rows.size();
    }

    private static String aes(int mode, String text) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"));
        if (mode == Cipher.ENCRYPT_MODE) {
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        }
        return new String(cipher.doFinal(Base64.getDecoder().decode(text.trim())), StandardCharsets.UTF_8);
    }

    /** A .NET DataSet as the app reads it: one Table element per row, its columns in order. */
    private static String table(String[] columns, List<String[]> rows) {
        StringBuilder b = new StringBuilder("<NewDataSet>");
        for (String[] row : rows) {
            b.append("<Table>");
            for (int i = 0; i < columns.length; i++) {
                b.append('<').append(columns[i]).append('>').append(escape(row[i])).append("</").append(columns[i]).append('>');
            }
            b.append("</Table>");
        }
        return b.append("</NewDataSet>").toString();
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static Element firstElement(Element parent) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                return (Element) n;
            }
        }
        throw new IllegalArgumentException("No element in " + parent.getLocalName());
    }

    private void read(String name, List<String[]> rows) throws IOException {
        for (String line : Files.readAllLines(new File(dir, name).toPath(), StandardCharsets.UTF_8)) {
            if (!line.isEmpty()) {
                rows.add(line.split("\t", -1));
            }
        }
    }

    private void save() throws IOException {
        write("users.txt", users);
        write("tracks.txt", tracks);
    }

    private void write(String name, List<String[]> rows) throws IOException {
        StringBuilder b = new StringBuilder();
        for (String[] row : rows) {
            b.append(String.join("\t", row)).append('\n');
        }
        Files.write(new File(dir, name).toPath(), b.toString().getBytes(StandardCharsets.UTF_8));
    }
}
