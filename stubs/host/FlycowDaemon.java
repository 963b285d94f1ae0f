// Stand-in for the phone's native transfer daemon (sys.flycow_native) on its reserved local socket "flycow"
// (<root>/dev/socket/flycow): commands and answers are texts framed by a 2-byte little-endian length. The phone's
// paths lie under root. start_transfer_dir packs the given paths and sends them to the daemon at the remote address,
// whose receive thread (start_recv_thread) unpacks them into the ".backup" directory beside the named ".tar".
package host;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.StandardProtocolFamily;
import java.net.UnixDomainSocketAddress;
import java.nio.channels.Channels;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.LockSupport;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class FlycowDaemon {
    private final File root;
    private final int port;
    private final ServerSocketChannel control;
    private ServerSocket receiver;
    private Thread receiving;
    private volatile int status;
    private volatile String current = "";
    private final AtomicLong received = new AtomicLong();

    /** Listens on root/dev/socket/flycow; daemons reach each other on port. */
    public FlycowDaemon(File root, int port) throws IOException {
        this.root = root;
        this.port = port;
        File socket = at("/dev/socket/flycow");
        socket.getParentFile().mkdirs();
        control = ServerSocketChannel.open(StandardProtocolFamily.UNIX);
        control.bind(UnixDomainSocketAddress.of(socket.getPath()));
        run(() -> {
            while (true) {
                SocketChannel c = control.accept();
                run(() -> serve(c));
            }
        });
    }

    public void close() throws IOException {
        control.close();
        answer(new String[] {"stop_recv_thread"});
        Files.deleteIfExists(at("/dev/socket/flycow").toPath());
    }

    private void serve(SocketChannel c) throws IOException {
        try (InputStream in = Channels.newInputStream(c); OutputStream out = Channels.newOutputStream(c)) {
            DataInputStream d = new DataInputStream(in);
            for (int lo; (lo = d.read()) >= 0; ) {
                byte[] cmd = new byte[lo | d.readUnsignedByte() << 8];
                d.readFully(cmd);
                byte[] reply = answer(new String(cmd, StandardCharsets.UTF_8).split(" ")).getBytes(StandardCharsets.UTF_8);
                out.write(new byte[] {(byte) reply.length, (byte) (reply.length >> 8)});
                out.write(reply);
            }
        }
    }

    private synchronized String answer(String[] a) throws IOException {
        switch (a[0]) {
            case "start_recv_thread":
                if (receiver == null) {
                    ServerSocket r = receiver = new ServerSocket(port);
                    receiving = run(() -> {
                        while (true) {
                            try (Socket s = r.accept()) {
                                receive(new DataInputStream(s.getInputStream()));
                            }
                        }
                    });
                }
                return "0";
            case "stop_recv_thread":
                if (receiver != null) {
                    receiver.close();
                    receiver = null;
                    // the port is free only once the receive thread has ended (a receive under way finishes first)
                    while (receiving.isAlive()) {
                        LockSupport.parkNanos(1000000);
                    }
                }
                return "0";
            case "get_flycow_native_server_status":
                return "0 " + (receiver != null ? 1 : 0);
            case "set_flycow_transfer_status":
                status = Integer.parseInt(a[1]);
                return "0 " + status;
            case "get_transfer_status_ext":
                return "0 " + status;
            case "get_current_path":
                return current.isEmpty() ? "0" : "0 " + current;
            case "get_downloaded_size":
                return "0 " + received.get();
            case "get_send_totalsize":
            case "get_recv_totalsize":
                return "0 " + size(at(a[1]));
            case "start_transfer_dir": // from to package remoteIp paths("|"-joined)
                run(() -> send(a[3], a[2], a[4], a.length > 5 ? a[5] : a[1]));
                return "0";
            case "rename_dir":
                at(a[2]).getParentFile().mkdirs();
                return at(a[1]).renameTo(at(a[2])) ? "0" : "-1";
            case "restore_dir": // owners are not kept on this machine
                return at(a[1]).exists() ? "0" : "-1";
            case "delete_dir":
                delete(at(a[1]));
                return "0";
            default:
                return "-1";
        }
    }

    private void send(String pkg, String tar, String ip, String paths) throws IOException {
        try (Socket s = new Socket(ip, port); DataOutputStream out = new DataOutputStream(s.getOutputStream())) {
            out.writeUTF(pkg);
            out.writeUTF(tar);
            ZipOutputStream zip = new ZipOutputStream(out);
            for (String p : paths.split("\\|")) {
                if (!p.isEmpty()) {
                    pack(zip, at(p));
                }
            }
            zip.finish();
        }
    }

    private void pack(ZipOutputStream zip, File f) throws IOException {
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                pack(zip, c);
            }
        } else if (f.isFile()) {
            zip.putNextEntry(new ZipEntry(root.toPath().relativize(f.toPath()).toString()));
            Files.copy(f.toPath(), zip);
            zip.closeEntry();
        }
    }

    private void receive(DataInputStream in) {
        try {
            current = in.readUTF();
            received.set(0);
            File dir = at(in.readUTF().replaceAll("\\.tar$", ".backup"));
            ZipInputStream zip = new ZipInputStream(in);
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                File f = new File(dir, e.getName());
                f.getParentFile().mkdirs();
                received.addAndGet(Files.copy(zip, f.toPath(), StandardCopyOption.REPLACE_EXISTING));
            }
            status = 1;
        } catch (IOException e) {
            status = -1;
        }
    }

    private File at(String path) {
        return new File(root, path);
    }

    private static long size(File f) {
        File[] children = f.listFiles();
        long n = f.isFile() ? f.length() : 0;
        for (int i = 0; children != null && i < children.length; i++) {
            n += size(children[i]);
        }
        return n;
    }

    private static void delete(File f) {
        File[] children = f.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            delete(children[i]);
        }
        f.delete();
    }

    private interface Work {
        void run() throws IOException;
    }

    private static Thread run(Work w) {
        Thread t = new Thread(() -> {
            try {
                w.run();
            } catch (IOException e) {
                // closed
            }
        });
        t.setDaemon(true);
        t.start();
        return t;
    }
}
