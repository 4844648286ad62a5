// Stand-in for the office exchange server (kpk-server.example, server.example), for runs and tests on this machine.
package kpk;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

// Plain sockets rather than com.sun.net.httpserver: that server answers 400 to the raw '|' the app puts in its queries.
public final class KpkServer {
    private static final Set<String> FILES = Set.of("setup", "gtovar", "tovar", "gkontra", "kontra", "vozvrat",
            "dolgi", "akcii", "skikli", "etovar", "dvoz");
    // _fu_kodirovka's tokens and what they stand for
    private static final Map<Character, String> TOKENS = Map.of(
            '9', "-11e7-80ff-001e678b9c0c", '0', "-11e7-80ff-001e678b9c0c", 'a', "-80d9",
            '5', "a4bf0137", '8', "-a4bf0137", '1', "-11e8-", '6', "-001e678b9c0c",
            '3', "ee27", '4', "-11e7-", '2', "-11e6-");

    private final ServerSocket socket;
    private final Path dir;

    private KpkServer(ServerSocket socket, Path dir) {
        this.socket = socket;
        this.dir = dir;
    }

    public static KpkServer start(int port, Path dataDir) throws IOException {
        KpkServer s = new KpkServer(new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1")), dataDir);
        Thread t = new Thread(s::accept, "KpkServer");
        t.setDaemon(true);
        t.start();
        return s;
    }

    public int port() {
        return socket.getLocalPort();
    }

    public void stop() throws IOException {
        socket.close();
    }

    public static void main(String[] args) throws Exception {
        KpkServer s = start(Integer.parseInt(args[0]), Paths.get(args[1]));
        System.out.println("KpkServer listening on 127.0.0.1:" + s.port());
        Thread.currentThread().join();
    }

    private void accept() {
        while (!socket.isClosed()) {
            try {
                Socket c = socket.accept();
                Thread t = new Thread(() -> serve(c));
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                // closed by stop()
            }
        }
    }

    private void serve(Socket c) {
        try (c) {
            InputStream in = c.getInputStream();
            String requestLine = readLine(in);
            int length = 0;
            for (String h = readLine(in); !h.isEmpty(); h = readLine(in)) {
                if (h.toLowerCase().startsWith("content-length:")) length = Integer.parseInt(h.substring(15).trim());
            }
            in.readNBytes(length);
            String[] parts = requestLine.split(" ");
            String target = parts.length > 1 ? parts[1] : "/";
            if (target.startsWith("http://")) {
                int slash = target.indexOf('/', 7);
                target = slash < 0 ? "/" : target.substring(slash);
            }
            int qm = target.indexOf('?');
            String path = qm < 0 ? target : target.substring(0, qm);
            String query = qm < 0 ? "" : target.substring(qm + 1);
            answer(c.getOutputStream(), path, query);
        } catch (IOException e) {
            // client went away
        }
    }

    private void answer(OutputStream out, String path, String query) throws IOException {
        if (path.endsWith("/obmen2.htm") || path.endsWith("/obmen3.htm")) {
            Path page = dir.resolve(path.substring(path.lastIndexOf('/') + 1));
            if (Files.exists(page)) {
                reply(out, 200, "text/html; charset=UTF-8", Files.readString(page));
                return;
            }
        } else if (path.endsWith("/kpk_kpk2.php")) {
            Map<String, String> q = parseQuery(query);
            String data = q.getOrDefault("data", "");
            if (FILES.contains(data)) {
                reply(out, 200, "text/plain; charset=UTF-8", framed(data));
                return;
            }
            if (data.equals("zak") || data.equals("voz")) {
                String duid = q.getOrDefault("duid", "");
                String text = q.getOrDefault("text", "");
                if (data.equals("zak")) text = decodeLines(text);
                store(data, duid + "\t" + text);
                reply(out, 200, "text/plain; charset=UTF-8", "ok uid=" + duid);
                return;
            }
        }
        reply(out, 404, "text/plain; charset=UTF-8", "not found");
    }

    // The type's file, its lines joined with CR; "#" (no marker) when there is no file.
    private String framed(String type) throws IOException {
        Path f = dir.resolve(type + ".txt");
        if (!Files.exists(f)) return "#";
        return String.join("\r", Files.readString(f).split("\r\n|\r|\n"));
    }

    private synchronized void store(String type, String line) throws IOException {
        Path received = dir.resolve("received");
        Files.createDirectories(received);
        Files.writeString(received.resolve(type + ".txt"), line + "\n", StandardCharsets.UTF_8,
                StandardOpenOption.CREATE, StandardOpenOption.APPEND);
    }

    private static void reply(OutputStream out, int code, String type, String body) throws IOException {
        byte[] b = body.getBytes(StandardCharsets.UTF_8);
        String head = "HTTP/1.1 " + code + (code == 200 ? " OK" : " Not Found") + "\r\nContent-Type: " + type
                + "\r\nContent-Length: " + b.length + "\r\nConnection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.ISO_8859_1));
        out.write(b);
        out.flush();
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int b = in.read(); b >= 0 && b != '\n'; b = in.read()) {
            if (b != '\r') line.write(b);
        }
        return line.toString(StandardCharsets.ISO_8859_1);
    }

    // Split on '&' and the first '='; "text" is the last parameter and takes the rest of the query.
    static Map<String, String> parseQuery(String raw) {
        Map<String, String> q = new HashMap<>();
        int i = 0;
        while (i < raw.length()) {
            int amp = raw.indexOf('&', i);
            if (amp < 0 || raw.startsWith("text=", i)) amp = raw.length();
            String part = raw.substring(i, amp);
            int eq = part.indexOf('=');
            if (eq < 0) q.put(decode(part), "");
            else q.put(decode(part.substring(0, eq)), decode(part.substring(eq + 1)));
            i = amp + 1;
        }
        return q;
    }

    // Percent-decoding as UTF-8; '+' stays '+'.
    static String decode(String s) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char ch = s.charAt(i);
            if (ch == '%' && i + 2 < s.length() && isHex(s.charAt(i + 1)) && isHex(s.charAt(i + 2))) {
                b.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
                i += 2;
            } else {
                b.write(ch);
            }
        }
        return b.toString(StandardCharsets.UTF_8);
    }

    private static boolean isHex(char c) {
        return Character.digit(c, 16) >= 0;
    }

    // Undoes the order text's uid shortening (the lines part, after the header's closing '@').
    static String decodeLines(String text) {
        int first = text.indexOf('@');
        int second = first < 0 ? -1 : text.indexOf('@', first + 1);
        if (second < 0) return text;
        StringBuilder sb = new StringBuilder(text.substring(0, second + 1));
        for (int i = second + 1; i < text.length(); i++) {
            char ch = text.charAt(i);
            String r = ch == '!' && i + 1 < text.length() ? TOKENS.get(text.charAt(i + 1)) : null;
            if (r == null) {
                sb.append(ch);
            } else {
                sb.append(r);
                i++;
            }
        }
        return sb.toString();
    }
}
