package cn.dradaria.flycow;

import cn.dradaria.flycow.model.NMessage;
import cn.dradaria.flycow.utils.JSONUtils;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

/**
 * The other phone at the exchange socket (TCP 9999), running this same app: one NMessage as JSON per line, as
 * SocketServer/SocketClient frame it; heartbeats ("0x11") are answered.
 */
public class Peer implements Closeable {
    private final Socket socket;
    private final BufferedReader in;
    private final PrintWriter out;

    public Peer(Socket socket) throws IOException {
        this.socket = socket;
        socket.setSoTimeout(10000);
        in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
        out = new PrintWriter(socket.getOutputStream());
    }

    /** The new phone: the old phone's socket if it has come, else null. */
    public static Peer poll(ServerSocket server) throws IOException {
        server.setSoTimeout(20);
        try {
            return new Peer(server.accept());
        } catch (SocketTimeoutException e) {
            return null;
        }
    }

    /** The old phone: connects to the new phone's server, which may still be starting. */
    public static Peer connect(int port) throws Exception {
        for (int i = 0; ; i++) {
            try {
                return new Peer(new Socket("127.0.0.1", port));
            } catch (IOException e) {
                if (i == 100) {
                    throw e;
                }
                Thread.sleep(100);
            }
        }
    }

    /** Sends type with data given as key, value, key, value, ... */
    public void send(int type, Object... data) {
        HashMap<Integer, Object> map = new HashMap<>();
        for (int i = 0; i < data.length; i += 2) {
            map.put((Integer) data[i], data[i + 1]);
        }
        out.print("\r\n" + JSONUtils.parseToJsonString(new NMessage(type, map)) + "\r\n");
        out.flush();
    }

    /** Reads up to the next message of this type. */
    public NMessage expect(int type) throws Exception {
        for (String line; (line = in.readLine()) != null; ) {
            if ("0x11".equals(line)) {
                out.print("\r\n0x12\r\n");
                out.flush();
            } else if (line.startsWith("{")) {
                NMessage m = JSONUtils.parseToNMessage(line);
                if (m.getmMessageType() == type) {
                    return m;
                }
            }
        }
        throw new IOException("closed before " + type);
    }

    /** Drops the link as a lost Wi-Fi does: the other side's next read or write fails. */
    public void reset() throws IOException {
        socket.setSoLinger(true, 0);
        socket.close();
    }

    @Override
    public void close() throws IOException {
        socket.close();
    }
}
