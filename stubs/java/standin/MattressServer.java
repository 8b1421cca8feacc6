/*
 * Stand-in for the smart mattress device, which can't be had here. A plain TCP server that speaks
 * the frame protocol of com.welrelor (0xA5, 6-byte SN, instruct, length, content, check code, 0x16)
 * and answers what PtoPMain sends from a small in-memory state. It uses none of the app's classes.
 */
package standin;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MattressServer {
    private final ServerSocket server;
    private final List<Closeable> sockets = new ArrayList<Closeable>();

    // measured values (fixed) and what the app can set
    private int temperature = 28, humidity = 45;
    private int fan, mode, function, targetTemperature, targetHumidity, hostPort;
    private String sn = "000000", password, groupKey, host, apName, wifiName, wifiPassword;
    private boolean exitedP2P;

    private MattressServer(ServerSocket server) {
        this.server = server;
        restore();
    }

    public static MattressServer start(int port) throws IOException {
        final MattressServer s = new MattressServer(
                new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1")));
        daemon("mattress-accept", s::acceptLoop);
        return s;
    }

    private static void daemon(String name, Runnable r) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        t.start();
    }

    public static void main(String[] args) throws Exception {
        MattressServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("MattressServer listening on 127.0.0.1:" + s.port());
        Thread.currentThread().join();
    }

    public int port() {
        return server.getLocalPort();
    }

    /** Closes the listening socket and every open connection. */
    public void stop() {
        synchronized (sockets) {
            sockets.add(server);
            for (Closeable c : sockets) {
                try {
                    c.close();
                } catch (IOException ignored) {
                }
            }
            sockets.clear();
        }
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                final Socket c = server.accept();
                synchronized (sockets) {
                    sockets.add(c);
                }
                daemon("mattress-conn", () -> serve(c));
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        try (Socket c = socket) {
            DataInputStream in = new DataInputStream(new BufferedInputStream(c.getInputStream()));
            OutputStream out = c.getOutputStream();
            int b;
            while ((b = in.read()) != -1) {
                if (b != 0xA5)
                    continue;
                in.mark(300); // to rescan from here if this frame is bad
                byte[] head = new byte[8]; // SN, instruct, length
                in.readFully(head);
                if (!validSN(head)) {
                    in.reset();
                    continue;
                }
                byte[] content = new byte[head[7] & 0xFF];
                in.readFully(content);
                byte check = in.readByte();
                byte tail = in.readByte();
                if (check != check(head, content) || tail != 0x16) {
                    in.reset();
                    continue;
                }
                byte[] reply = answer(head[6], content);
                if (reply != null) {
                    out.write(frame(Arrays.copyOf(head, 6), head[6], reply));
                    out.flush();
                }
            }
        } catch (IOException ignored) {
        }
    }

    /** The app's decoder takes only '0'-'9' and 'A'-'Z' in the SN; anything else is no frame start. */
    private static boolean validSN(byte[] head) {
        for (int i = 0; i < 6; i++)
            if (!(head[i] >= '0' && head[i] <= '9' || head[i] >= 'A' && head[i] <= 'Z'))
                return false;
        return true;
    }

    /** Bitwise NOT of the byte sum of SN, instruct, length and content (CommonUtils). */
    private static byte check(byte[] head, byte[] content) {
        byte sum = 0;
        for (byte x : head)
            sum += x;
        for (byte x : content)
            sum += x;
        return (byte) ~sum;
    }

    private static byte[] frame(byte[] sn, byte instruct, byte[] content) {
        byte[] head = Arrays.copyOf(sn, 8);
        head[6] = instruct;
        head[7] = (byte) content.length;
        ByteArrayOutputStream f = new ByteArrayOutputStream();
        f.write(0xA5);
        f.write(head, 0, 8);
        f.write(content, 0, content.length);
        f.write(check(head, content));
        f.write(0x16);
        return f.toByteArray();
    }

    /** Reply content for one request, or null for an instruct the app never sends. */
    private synchronized byte[] answer(byte instruct, byte[] c) {
        boolean ok;
        switch (instruct) {
        case 0x00: // open contact: version bytes, then connect mode (0x80 point-to-point)
            return new byte[] { 1, 0, 1, 0, (byte) (exitedP2P ? 0 : 0x80) };
        case 0x01: // reset
            return status(c.length == 4 && pass(c));
        case 0x02: // restore default config
            ok = c.length == 4 && pass(c);
            if (ok)
                restore();
            return status(ok);
        case 0x03: // password: old + new
            ok = c.length == 8 && pass(c);
            if (ok)
                password = str(c, 4, 8);
            return status(ok);
        case 0x08: // set host (CTRL_07_SET_HOST_ADDRESS): password, master IPv4 + port, spare IPv4 + port
            ok = c.length == 16 && pass(c);
            if (ok) {
                host = (c[4] & 0xFF) + "." + (c[5] & 0xFF) + "." + (c[6] & 0xFF) + "." + (c[7] & 0xFF);
                hostPort = (c[8] & 0xFF) << 8 | (c[9] & 0xFF);
            }
            return status(ok);
        case 0x09: // get host: IPv4 + big-endian port
            byte[] r = new byte[6];
            String[] parts = host.split("\\.");
            for (int i = 0; i < 4; i++)
                r[i] = (byte) Integer.parseInt(parts[i]);
            r[4] = (byte) (hostPort >> 8);
            r[5] = (byte) hostPort;
            return r;
        case 0x20: // group password: password + key
            ok = c.length == 8 && pass(c);
            if (ok)
                groupKey = str(c, 4, 8);
            return status(ok);
        case 0x21: // device info
            return new byte[] { 0, (byte) (temperature + 40), (byte) humidity, (byte) fan, (byte) mode };
        case 0x22: // temperature/humidity: password, key, function, temperature + 40, humidity
            ok = c.length == 11 && pass(c) && key(c);
            if (ok) {
                function = c[8];
                targetTemperature = c[9] - 40;
                targetHumidity = c[10];
            }
            return status(ok);
        case 0x23: // temperature/humidity read
            return new byte[] { (byte) function, (byte) (targetTemperature + 40), (byte) targetHumidity };
        case 0x31: // mode: password, key, flag, mode
        case 0x32: // fan: password, key, flag, state
            ok = c.length == 10 && pass(c) && key(c);
            if (ok && instruct == 0x31)
                mode = c[9];
            else if (ok)
                fan = c[9];
            return status(ok);
        case 0x40: // new SN
            ok = c.length == 6;
            if (ok)
                sn = str(c, 0, 6);
            return status(ok);
        case 0x41:
            apName = str(c, 0, c.length);
            return status(true);
        case 0x42:
            wifiName = str(c, 0, c.length);
            return status(true);
        case 0x43:
            wifiPassword = str(c, 0, c.length);
            return status(true);
        case 0x44:
            exitedP2P = true;
            return status(true);
        default:
            return null;
        }
    }

    /** Back to the state it starts with, for tests that share one stand-in. */
    public synchronized void reset() {
        restore();
    }

    private void restore() {
        fan = 1;
        mode = 0;
        function = 0;
        targetTemperature = 30;
        targetHumidity = 50;
        host = "127.0.0.1";
        hostPort = 8081;
        password = "0000";
        groupKey = "0000";
        apName = "";
        wifiName = "";
        wifiPassword = "";
        exitedP2P = false;
    }

    private boolean pass(byte[] c) {
        return str(c, 0, 4).equals(password);
    }

    private boolean key(byte[] c) {
        return str(c, 4, 8).equals(groupKey);
    }

    private static String str(byte[] c, int from, int to) {
        return new String(c, from, to - from, StandardCharsets.UTF_8);
    }

    private static byte[] status(boolean ok) {
        return new byte[] { (byte) (ok ? 1 : 0) };
    }

    public synchronized int mode() { return mode; }
    public synchronized int fan() { return fan; }
    public synchronized int targetTemperature() { return targetTemperature; }
    public synchronized int targetHumidity() { return targetHumidity; }
    public synchronized String password() { return password; }
    public synchronized String sn() { return sn; }
    public synchronized String host() { return host; }
    public synchronized int hostPort() { return hostPort; }
    public synchronized String apName() { return apName; }
    public synchronized String wifiName() { return wifiName; }
    public synchronized String wifiPassword() { return wifiPassword; }
    public synchronized boolean exitedP2P() { return exitedP2P; }
}
