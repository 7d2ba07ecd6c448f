/*
 * Asks the push server, in one UDP request and reply, how many episodes each favourite book now
 * has. fetchBatch reads the favourites from BookDatabase, buildRequest packs their ids and counts,
 * and sendUdp exchanges the datagram with the server named in preferences. parseResponse then
 * matches the reply back to the same BookInfo objects.
 */
package cn.zenrevik.tingshuls.pushservice;

import android.util.SparseArray;

import cn.zenrevik.tingshuls.db.BookDatabase;
import cn.zenrevik.tingshuls.model.BookInfo;
import cn.zenrevik.tingshuls.util.AppConstants;
import cn.zenrevik.tingshuls.util.PreferenceUtil;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

public class UdpPushClient {
    private final static int MAX_ITEMS = 10;
    private String serverIp;
    private int serverPort;
    private List items = null;

    /**
     * Unit code 2 means minutes, 3 hours, 4 days and 5 weeks; any other code gives 0. For example,
     * unit 3 with amount 2 gives 120.
     */
    private int toMinutes(int unitType, int delay) {
        int result = 0;
        switch (unitType) {
            case 2:
                result = delay;
                break;

            case 3:
                result = delay * 60;
                break;

            case 4:
                result = delay * 60 * 24;
                break;

            case 5:
                result = delay * 60 * 24 * 7;
                break;

            default:
                break;
        }
        return result;
    }

    private PushBatch parseResponse(byte[] data, List list) {
        if (data == null || data.length < 16 || list == null) {
            return null;
        }

        PushBatch result = new PushBatch();
        result.kind = data[1];
        result.delayMinutes = toMinutes(data[2], data[3]);

        // 每条记录 8 字节: 4 字节 id 和 4 字节数量, 均为小端序
        int count = Math.min(data[16], (data.length - 17) / 8);
        SparseArray serverBooks = new SparseArray();
        for (int i = 0, pos = 17; i < count && i + 7 < data.length; i++, pos += 8) {
            BookInfo info = new BookInfo();
            int tableId = 0;
            // Reading bytes pos+3 down to pos while shifting left puts byte pos in the lowest
            // position.
            for (int j = 3; j >= 0; j--) {
                tableId = tableId << 8 | (data[pos + j + 0] & 0xFF);
            }
            int serverCount = 0;
            for (int j = 7; j >= 4; j--) {
                serverCount = serverCount << 8 | (data[pos + j + 0] & 0xFF);
            }
            info.tableId = tableId;
            info.count = serverCount;
            serverBooks.append(tableId, info);
        }

        result.items = new ArrayList();
        // A favourite is reported when the server count exceeds its stored count plus the
        // pageCount already noted, and pageCount becomes the full gap. For example, stored 10,
        // pageCount 0 and server 13 give pageCount 3. The passed BookInfo objects are changed in
        // place.
        for (Object o : list) {
            BookInfo bi = (BookInfo) o;
            BookInfo ri = (BookInfo) serverBooks.get(bi.tableId);
            if (ri == null) {
                continue;
            }

            if (ri.count > bi.count + bi.pageCount) {
                bi.pageCount = ri.count - bi.count;
                result.items.add(bi);
            }
        }

        return result;
    }

    private byte[] sendUdp(byte[] request) {
        byte[] rev = null;
        // The address and port are reread from preferences on each request, with the app defaults
        // as fallback.
        serverIp = PreferenceUtil.getString(AppConstants.PUSH_IP_KEY,
                AppConstants.DEFAULT_PUSH_SERVER_IP);
        serverPort = PreferenceUtil.getInt(AppConstants.PUSH_PORT_KEY,
                AppConstants.DEFAULT_PUSH_SERVER_PORT);

        InetAddress address;
        try {
            address = InetAddress.getByName(serverIp);
        } catch (UnknownHostException e) {
            e.printStackTrace();
            return rev;
        }

        DatagramSocket socket;
        try {
            socket = new DatagramSocket();
            // Receive waits at most 10 seconds. A timeout or a send failure returns null, and once
            // opened the socket is closed on every path.
            socket.setSoTimeout(10000);
        } catch (Exception e) {
            e.printStackTrace();
            return rev;
        }

        DatagramPacket packet = new DatagramPacket(request, request.length, address, serverPort);
        byte[] buffer = new byte[256];
        DatagramPacket revPacket = new DatagramPacket(buffer, buffer.length);

        try {
            socket.send(packet);
            socket.receive(revPacket);
        } catch (Exception e) {
            e.printStackTrace();
            return rev;
        } finally {
            socket.disconnect();
            socket.close();
        }

        // getData returns the whole 256-byte buffer rather than just the received length, so
        // parseResponse sees zeros past the end of the reply.
        rev = revPacket.getData();
        return rev;
    }

    public final PushBatch fetchBatch() {
        items = BookDatabase.getInstance().getAllFavorites();

        if (items == null || items.size() == 0) {
            return null;
        }

        return parseResponse(sendUdp(buildRequest(items)), items);
    }

    private static byte[] buildRequest(List list) {
        if (list == null) {
            return null;
        }

        // Bytes 0 and 1 are 1, bytes 2 to 15 stay 0, byte 16 holds the list size as a byte, and
        // each book then takes 8 bytes. For example, two books give 17 + 16 = 33 bytes.
        byte[] bytes = new byte[17 + list.size() * 8];
        int countIndex = 16;
        bytes[0] = 1;
        bytes[1] = 1;
        bytes[countIndex] = (byte) list.size();

        // 每条记录 8 字节: 4 字节 id 和 4 字节数量, 均为小端序
        int no = 0;
        for (Object o : list) {
            BookInfo item = (BookInfo) o;

            int tableId = item.tableId;
            // The id goes least significant byte first: id 0x01020304 puts 04, 03, 02, 01 into
            // bytes 17 to 20, and the count follows in bytes 21 to 24.
            bytes[no + countIndex + 4] = (byte) (tableId >> 24);
            bytes[no + countIndex + 3] = (byte) (tableId << 8 >> 24);
            bytes[no + countIndex + 2] = (byte) (tableId << 16 >> 24);
            bytes[no + countIndex + 1] = (byte) (tableId << 24 >> 24);

            int count = item.count;
            bytes[no + countIndex + 8] = (byte) (count >> 24);
            bytes[no + countIndex + 7] = (byte) (count << 8 >> 24);
            bytes[no + countIndex + 6] = (byte) (count << 16 >> 24);
            bytes[no + countIndex + 5] = (byte) (count << 24 >> 24);

            no += 8;
        }

        return bytes;
    }
}
