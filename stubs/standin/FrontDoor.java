// Stand-in of the app's backend for tests and local runs (not the real service): the public socket in front of the HttpServer.
package standin;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The JDK HttpServer answers 400 to any request target that starts with "//" (and to targets that
 * are not valid URIs), but the app builds "//fileUpload" and "//v1/...". This door listens on the
 * configured host and port, rewrites each request line (repeated slashes collapsed, characters
 * that are illegal in a URI percent-encoded) and hands the request, one per connection, to the
 * HttpServer on an internal loopback port; the answer is copied back with "Connection: close".
 */
final class FrontDoor {
    private final ServerSocket socket;
    private final int backendPort;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "stand-in-door");
        t.setDaemon(true);
        return t;
    });

    FrontDoor(String host, int port, int backendPort) throws IOException {
        this.backendPort = backendPort;
        socket = new ServerSocket();
        socket.setReuseAddress(true);
        socket.bind(new InetSocketAddress(host, port), 50);
    }

    void start() {
        Thread t = new Thread(this::acceptLoop, "stand-in-door-accept");
        t.setDaemon(true);
        t.start();
    }

    private void acceptLoop() {
        while (!socket.isClosed()) {
            try {
                Socket client = socket.accept();
                pool.execute(() -> serve(client));
            } catch (IOException e) {
                if (!socket.isClosed()) System.err.println("stand-in: accept failed: " + e);
            }
        }
    }

    private void serve(Socket client) {
        try (Socket c = client) {
            c.setSoTimeout(60000);
            InputStream in = new BufferedInputStream(c.getInputStream());
            OutputStream out = c.getOutputStream();
            byte[] head = readHead(in);
            if (head == null) return;
            String[] lines = new String(head, StandardCharsets.ISO_8859_1).split("\r\n");
            StringBuilder req = new StringBuilder(fixRequestLine(lines[0])).append("\r\n");
            long length = 0;
            boolean chunked = false;
            for (int k = 1; k < lines.length; k++) {
                String line = lines[k];
                int colon = line.indexOf(':');
                if (line.isEmpty() || colon < 0) continue;
                String name = line.substring(0, colon).trim().toLowerCase();
                String value = line.substring(colon + 1).trim();
                if (name.equals("connection") || name.equals("keep-alive") || name.equals("proxy-connection")) continue;
                if (name.equals("expect")) {
                    // answer "100-continue" here, so the client sends its body before the backend sees the request
                    if (value.equalsIgnoreCase("100-continue")) {
                        out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                        out.flush();
                    }
                    continue;
                }
                if (name.equals("content-length")) length = Long.parseLong(value);
                if (name.equals("transfer-encoding") && value.toLowerCase().contains("chunked")) chunked = true;
                req.append(line).append("\r\n");
            }
            req.append("Connection: close\r\n\r\n");
            try (Socket backend = new Socket(InetAddress.getLoopbackAddress(), backendPort)) {
                backend.setSoTimeout(60000);
                OutputStream bout = backend.getOutputStream();
                bout.write(req.toString().getBytes(StandardCharsets.ISO_8859_1));
                if (chunked) copyChunked(in, bout); else copy(in, bout, length);
                bout.flush();
                InputStream bin = new BufferedInputStream(backend.getInputStream());
                byte[] rhead = readHead(bin);
                if (rhead == null) return;
                String[] rlines = new String(rhead, StandardCharsets.ISO_8859_1).split("\r\n");
                StringBuilder rsp = new StringBuilder(rlines[0]).append("\r\n");
                long rlength = -1;
                boolean rchunked = false;
                for (int k = 1; k < rlines.length; k++) {
                    String line = rlines[k];
                    int colon = line.indexOf(':');
                    if (line.isEmpty() || colon < 0) continue;
                    String name = line.substring(0, colon).trim().toLowerCase();
                    if (name.equals("connection")) continue;
                    if (name.equals("content-length")) rlength = Long.parseLong(line.substring(colon + 1).trim());
                    if (name.equals("transfer-encoding") && line.toLowerCase().contains("chunked")) rchunked = true;
                    rsp.append(line).append("\r\n");
                }
                rsp.append("Connection: close\r\n\r\n");
                out.write(rsp.toString().getBytes(StandardCharsets.ISO_8859_1));
                if (rchunked) copyChunked(bin, out);
                else if (rlength >= 0) copy(bin, out, rlength);
                else copy(bin, out, Long.MAX_VALUE);
                out.flush();
            }
        } catch (IOException | RuntimeException e) {
            // the client went away or sent garbage: nothing to answer
        }
    }

    /** "GET //v1/x?a=b c HTTP/1.1" -> "GET /v1/x?a=b%20c HTTP/1.1". */
    static String fixRequestLine(String line) {
        int first = line.indexOf(' ');
        int last = line.lastIndexOf(' ');
        if (first < 0 || last <= first) return line;
        String target = line.substring(first + 1, last);
        String prefix = "";
        if (target.startsWith("http://") || target.startsWith("https://")) {
            int slash = target.indexOf('/', target.indexOf("//") + 2);
            prefix = slash < 0 ? target : target.substring(0, slash);
            target = slash < 0 ? "/" : target.substring(slash);
        }
        int q = target.indexOf('?');
        String path = q < 0 ? target : target.substring(0, q);
        String query = q < 0 ? "" : target.substring(q);
        path = path.replaceAll("/{2,}", "/");
        if (!path.startsWith("/")) path = "/" + path;
        return line.substring(0, first + 1) + prefix + encodeIllegal(path + query) + line.substring(last);
    }

    /** Percent-encodes every character (ISO-8859-1 decoded request bytes) that java.net.URI refuses. */
    static String encodeIllegal(String s) {
        StringBuilder sb = new StringBuilder();
        for (int k = 0; k < s.length(); k++) {
            char ch = s.charAt(k);
            boolean ok = (ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z') || (ch >= '0' && ch <= '9')
                    || "-_.!~*'();/?:@&=+$,".indexOf(ch) >= 0;
            if (ch == '%' && k + 2 < s.length() && isHex(s.charAt(k + 1)) && isHex(s.charAt(k + 2))) ok = true;
            if (ok) sb.append(ch);
            else sb.append('%').append(String.format("%02X", ch & 0xFF));
        }
        return sb.toString();
    }

    private static boolean isHex(char c) {
        return (c >= '0' && c <= '9') || (c >= 'a' && c <= 'f') || (c >= 'A' && c <= 'F');
    }

    /** The bytes up to and including the blank line, or null at end of stream. */
    private static byte[] readHead(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int last4 = 0;
        while (true) {
            int b = in.read();
            if (b < 0) return head.size() == 0 ? null : head.toByteArray();
            head.write(b);
            last4 = (last4 << 8) | b;
            if (last4 == 0x0D0A0D0A) return head.toByteArray();
            if (head.size() > 1 << 20) throw new IOException("request head too long");
        }
    }

    private static void copy(InputStream in, OutputStream out, long length) throws IOException {
        byte[] buf = new byte[8192];
        long left = length;
        while (left > 0) {
            int n = in.read(buf, 0, (int) Math.min(buf.length, left));
            if (n < 0) break;
            out.write(buf, 0, n);
            left -= n;
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) >= 0) {
            line.write(b);
            if (b == '\n') break;
        }
        return new String(line.toByteArray(), StandardCharsets.ISO_8859_1);
    }

    /** Copies a chunked body as it is, through the last chunk and its trailer. */
    private static void copyChunked(InputStream in, OutputStream out) throws IOException {
        while (true) {
            String sizeLine = readLine(in);
            if (sizeLine.isEmpty()) return;
            out.write(sizeLine.getBytes(StandardCharsets.ISO_8859_1));
            String hex = sizeLine.trim();
            int semi = hex.indexOf(';');
            if (semi >= 0) hex = hex.substring(0, semi);
            long size = Long.parseLong(hex.trim(), 16);
            if (size == 0) {
                String trailer;
                do {
                    trailer = readLine(in);
                    out.write(trailer.getBytes(StandardCharsets.ISO_8859_1));
                } while (!trailer.isEmpty() && !trailer.equals("\r\n") && !trailer.equals("\n"));
                return;
            }
            copy(in, out, size);
            String crlf = readLine(in);
            out.write(crlf.getBytes(StandardCharsets.ISO_8859_1));
        }
    }
}
