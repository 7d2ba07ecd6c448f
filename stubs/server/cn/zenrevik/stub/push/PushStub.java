package cn.zenrevik.stub.push;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.Properties;

/**
 * Stand-in for the subscription push server (UDP, the app's pushservice.UdpPushClient): on 127.0.0.1:32578.
 * A query lists the client's favourite books as [tableId][chapter count] (int32 little-endian, 8 bytes each,
 * count in byte 16, records from byte 17); the reply lists, in the same form, every one of them whose count in
 * the stand-in's data (data/push.properties: tableId=count) is higher, after a header whose bytes 2 and 3 ask
 * for the next poll (delay unit and amount, from the same file).
 */
public final class PushStub {
    public static final int PORT = 32578;
    static final String DATA = "stubs/server/data/push.properties";
    private static DatagramSocket socket;

    private PushStub() {
    }

    /** Starts the server once per JVM; later calls do nothing. */
    public static synchronized void start() throws IOException {
        if (socket != null) {
            return;
        }
        socket = new DatagramSocket(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), PORT));
        Thread t = new Thread(PushStub::serve, "stub-push");
        t.setDaemon(true);
        t.start();
    }

    private static void serve() {
        byte[] buf = new byte[2048];
        while (true) {
            try {
                DatagramPacket in = new DatagramPacket(buf, buf.length);
                socket.receive(in);
                byte[] reply = answer(Arrays.copyOf(in.getData(), in.getLength()), load());
                if (reply != null) {
                    socket.send(new DatagramPacket(reply, reply.length, in.getSocketAddress()));
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    static byte[] answer(byte[] query, Properties data) {
        if (query.length < 17 || query[0] != 1) {
            return null;
        }
        int n = Math.min(query[16] & 0xFF, (query.length - 17) / 8);
        byte[] records = new byte[8 * n];
        int m = 0;
        for (int k = 0; k < n && m < 29; k++) {
            int id = readInt(query, 17 + 8 * k);
            int count = readInt(query, 21 + 8 * k);
            String known = data.getProperty(String.valueOf(id));
            if (known != null && Integer.parseInt(known.trim()) > count) {
                writeInt(records, 8 * m, id);
                writeInt(records, 8 * m + 4, Integer.parseInt(known.trim()));
                m++;
            }
        }
        byte[] reply = new byte[17 + 8 * m];
        reply[0] = 1;
        reply[1] = query[1];
        reply[2] = (byte) Integer.parseInt(data.getProperty("delay_unit", "2"));
        reply[3] = (byte) Integer.parseInt(data.getProperty("delay", "0"));
        reply[16] = (byte) m;
        System.arraycopy(records, 0, reply, 17, 8 * m);
        return reply;
    }

    private static Properties load() throws IOException {
        Properties data = new Properties();
        try (InputStream in = new FileInputStream(DATA)) {
            data.load(in);
        }
        return data;
    }

    private static int readInt(byte[] b, int pos) {
        return (b[pos] & 0xFF) | (b[pos + 1] & 0xFF) << 8 | (b[pos + 2] & 0xFF) << 16 | (b[pos + 3] & 0xFF) << 24;
    }

    private static void writeInt(byte[] b, int pos, int v) {
        for (int i = 0; i < 4; i++) {
            b[pos + i] = (byte) (v >> (8 * i));
        }
    }
}
