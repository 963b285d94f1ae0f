/*
 * Runs a TCP server that accepts clients on a port and exchanges CRLF-framed UTF-8 text lines with
 * one "current" client socket. connect() blocks the calling thread in an accept loop. For each
 * accepted socket that becomes current, it binds the shared PrintWriter to that socket and starts
 * two workers. AcceptRunnable reads lines, answers "0x11" probes, and passes other lines through
 * receive() to ServerSocketHandler. HeartbeatRunnable closes non-current sockets, probes the peer
 * when it goes quiet, and drops the connection after 10 s of silence. mSocketList's monitor guards
 * the socket list and connection flags, and the instance lock guards the writer and the activity
 * timestamp.
 */
package cn.dradaria.flycow.controller.socket;

import android.content.Context;

import cn.dradaria.flycow.common.utils.ZLog;
import cn.dradaria.flycow.model.NMessage;
import cn.dradaria.flycow.utils.JSONUtils;
import cn.dradaria.flycow.utils.PreferenceUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * connect() does not return until the server socket closes or fails, so it has to run on a
 * background thread. Set the executor and status callback before calling it.
 */
public class SocketServer implements ISocketControl {
    /**
     * whether the server socket already has a connected client.
     */
    private static boolean mIsServerSocketAlive = false;

    private int mPort = 0;
    /**
     * Holds every accepted socket, current or not. Its monitor also guards changes to mCurrSocket,
     * mIsConnect and the static alive flag.
     */
    private ArrayList<Socket> mSocketList;
    private ExecutorService mExecutor = null;
    private Context context;

    private ISocketStatusCallback mStatusCallback = null;

    /**
     * Bound to the current socket's output stream by initSendWriter(). After safeCloseWriter()
     * nulls it, send() fails until a new current socket arrives.
     */
    private OutputStreamWriter mOsWriter = null;
    private PrintWriter mPrintWriter = null;
    /**
     * Despite its name, this is refreshed whenever a non-empty line is received and when a
     * heartbeat worker starts. The heartbeat measures peer silence from it.
     */
    private Long mLastSendTime = 0L;
    private SocketHandler mNmessageHandler = null;

    public ServerSocket mServerSocket = null;
    private Socket mCurrSocket = null;

    private Socket mNewSocket = null;
    private boolean mIsConnect = false;
    private boolean mInetStatus = false;

    public SocketServer(Context context, int pot) {
        mPort = pot;
        mSocketList = new ArrayList<Socket>();
        this.context = context;
        mNmessageHandler = new ServerSocketHandler(context);
        // Field initializers run before the constructor body, so mIsDestoryFlag already exists
        // here even though it is declared further down.
        mIsDestoryFlag.set(false);
    }

    public SocketServer(Context context) {
        // Uses the default port 9999.
        this(context, 9999);
    }

    /**
     * If the executor is set and not shut down, the reader and heartbeat workers run on it;
     * otherwise each gets a new named thread.
     */
    public void setExecutor(ExecutorService executor) {
        mExecutor = executor;
    }

    @Override
    public void setInternetState(boolean isConnect) {
        mInetStatus = isConnect;
    }

    @Override
    public void setPort(int port) {
        mPort = port;
    }

    /**
     * the flag before destory!
     */
    private AtomicBoolean mIsDestoryFlag = new AtomicBoolean(false);

    /**
     * connect thread.
     */
    @Override
    public void connect() {
        try {
            ZLog.i("[socket server]>>>>>>>>>>>connect thread start!");
            if (mIsServerSocketAlive) {
                ZLog.e(
                        "[socket server]>>>>>>>>>>>connect thread exit because mIsServerSocketAlive is true now!!!");
            } else {
                // The server socket is created once per instance until destroy() nulls it. The
                // list is cleared so sockets from an earlier run are not tracked.
                if (mServerSocket == null) {
                    mServerSocket = new ServerSocket(mPort);
                    synchronized (mSocketList) {
                        mSocketList.clear();
                    }
                }

                ZLog.i("[socket server] start connect and blocked to wait for client connecting!");
                // connect blocked...
                while (mServerSocket != null && !mServerSocket.isClosed()) {
                    // Blocks until a client connects. When destroy() closes the server socket,
                    // this throws and control jumps to the catch below.
                    Socket socket = mServerSocket.accept();
                    // The 5000 ms read timeout makes the reader's readLine() return control
                    // regularly, so its loop can re-check mIsConnect.
                    socket.setSoTimeout(5000);
                    ZLog.i("[socket server] connect get socket:[" + socket.hashCode()
                            + "] getHostAddress = " + socket.getInetAddress().getHostAddress());

                    synchronized (mSocketList) {
                        // A new socket becomes current when there is none, or when it comes from
                        // the same host address as the current one, so a reconnecting peer
                        // replaces itself. A socket from another host is only listed, and the
                        // heartbeat later closes it after sending a 718 message.
                        if (mCurrSocket == null || (mCurrSocket != null && socket != null
                                && mCurrSocket.getInetAddress().getHostAddress()
                                .equals(socket.getInetAddress().getHostAddress()))) {
                            mCurrSocket = socket;
                            mIsConnect = true;
                            mIsServerSocketAlive = true;
                        }
                        mSocketList.add(socket);
                    }

                    // Only the current socket gets the shared writer and workers. A replaced
                    // socket's heartbeat stops because its socket no longer equals mCurrSocket.
                    if (mCurrSocket != null && mCurrSocket.equals(socket)) {
                        PreferenceUtils.setPrefString(context, "remote_ip",
                                mCurrSocket.getInetAddress().getHostAddress());
                        initSendWriter(socket);
                        // begin send and receive data.
                        if (mExecutor != null && !mExecutor.isShutdown()) {
                            mExecutor.execute(new AcceptRunnable(socket));
                            mExecutor.execute(new HeartbeatRunnable(socket));
                        } else {
                            new Thread(new AcceptRunnable(socket), "accept-thread").start();
                            new Thread(new HeartbeatRunnable(socket), "heartbeat-thread").start();
                        }
                        ZLog.i("[socket server] socket connected success!!!");
                        // Status 1 is reported for a new current connection; status 2 is reported
                        // for a failure or a heartbeat timeout.
                        notifyCallback(1);
                    }
                } // while

                ZLog.i("[socket server]>>>>>>>>>>>connect thread died!");
            }
        } catch (Exception e) {
            ZLog.i("[socket server]>>>>>>>>>>>connect thread died because e = " + e
                    + " mIsDestoryFlag = " + mIsDestoryFlag.get());
            e.printStackTrace();

            // Closing the server socket in destroy() also lands here, and the flag stops that from
            // being reported as a failure.
            if (!mIsDestoryFlag.get()) {
                notifyCallback(2);
            }
        }
    }

    /**
     * init socketWriter.
     *
     * @param socket
     */
    private void initSendWriter(Socket socket) {
        try {
            mOsWriter = new OutputStreamWriter(socket.getOutputStream(), "UTF-8");
            mPrintWriter = new PrintWriter(mOsWriter, false);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            // On an I/O error the previous writer is closed too, so send() refuses until the next
            // connection.
            safeCloseWriter();
            e.printStackTrace();
        }
    }

    /**
     * safe close writer and osWriter.
     */
    private synchronized void safeCloseWriter() {
        if (mPrintWriter != null) {
            mPrintWriter.close();
            mPrintWriter = null;
        }

        if (mOsWriter != null) {
            try {
                mOsWriter.close();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                mOsWriter = null;
            }
        }
    }

    @Override
    public boolean isConnect() {
        return mIsConnect;
    }

    private synchronized void setLastSendTime(long time) {
        mLastSendTime = time;
    }

    private synchronized long getLastSendTime() {
        return mLastSendTime;
    }

    @Override
    public synchronized boolean send(String message) {
        Socket socket = mCurrSocket;
        boolean isSend = true;

        if (mIsConnect && message != null
                && (socket == null || (socket != null && !socket.isClosed()))
                && mPrintWriter != null && socket != null) {
            try {
                mPrintWriter.print("\r\n");
                mPrintWriter.print(message);
                // Add newline, use pair with reader readLine().
                mPrintWriter.print("\r\n");
                mPrintWriter.flush();
                socket.getOutputStream().flush();
                if (mPrintWriter.checkError()) {
                    ZLog.e("[socket server] send error in print writer");
                    safeCloseWriter();
                    isSend = false;
                }
            } catch (IOException e) {
                ZLog.e("[socket server] send IOException e = " + e);
                safeCloseWriter();
                e.printStackTrace();
                isSend = false;
            }
        } else {
            ZLog.e("[socket server] mIsConnect:" + mIsConnect + ", message:"
                    + (message == null ? "NULL" : message) + ", socket.isClosed():"
                    + (socket != null ? socket.isClosed() : true) + ", mPrintWriter:"
                    + mPrintWriter);
            safeCloseWriter();
            isSend = false;
        }

        return isSend;
    }

    @Override
    public void receive(String message) {
        // The line is parsed as JSON into an NMessage and dispatched to the handler, and type 720
        // additionally asks the callback to jump the UI. Parse or handler exceptions are logged
        // and the line is dropped.
        try {
            NMessage msg = JSONUtils.parseToNMessage(message);
            mNmessageHandler.handleMessage(msg);
            if (msg.getmMessageType() == 720
                    && mStatusCallback != null) {
                mStatusCallback.notifyUiJump();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void destroy() {
        ZLog.i("[socket server] destroy!");
        // The flag is set first so the accept loop's exception from the closed server socket is
        // not reported as status 2.
        mIsDestoryFlag.set(true);

        // safeClose cursocket;
        mCurrSocket = null;
        synchronized (mSocketList) {
            if (mSocketList.size() > 0) {
                for (int i = mSocketList.size() - 1; i >= 0; i--) {
                    Socket socket = mSocketList.get(i);
                    safeCloseSocket(socket);
                }
            }
        }

        synchronized (mSocketList) {
            mSocketList.clear();
            mIsConnect = false;
            // Resetting the static flag lets a later connect() on any instance start accepting
            // again.
            mIsServerSocketAlive = false;
        }

        // Closing the server socket unblocks accept() in connect().
        safeCloseSocket(mServerSocket);
        safeCloseWriter();

        mServerSocket = null;
        // The callback is cleared last, so no notification fires after destroy().
        mStatusCallback = null;
    }

    @Override
    public void setSocketStatusCallback(ISocketStatusCallback callback) {
        mStatusCallback = callback;
    }

    /**
     * accept data runnable.
     *
     */
    private class AcceptRunnable implements Runnable {
        private Socket socket;

        public AcceptRunnable(Socket socket) {
            this.socket = socket;
        }

        private void safeCloseReader(InputStreamReader isr, BufferedReader br) {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (isr != null) {
                try {
                    isr.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void run() {
            Thread.currentThread().setName("server-thread-pool-accept");
            InputStreamReader isr = null;
            BufferedReader br = null;
            ZLog.i("[socket server]>>>>>>>>>>> receive thread start.");
            // After the heartbeat or destroy() clears mIsConnect, the loop exits within one 5 s
            // read timeout.
            while (mIsConnect && socket != null && !socket.isClosed()) {
                try {
                    // try to create InputStreamReader.
                    if (isr == null) {
                        isr = new InputStreamReader(socket.getInputStream(), "UTF-8");
                    }

                    if (br == null) {
                        br = new BufferedReader(isr);
                    }

                    // Lines that are null or empty do not update the activity time, so they never
                    // postpone a heartbeat probe.
                    String command = br.readLine();
                    if (command == null || "".equals(command)) {
                        continue;
                    }
                    setLastSendTime(System.currentTimeMillis());

                    // A "0x11" probe from the peer is answered with "0x12". An incoming "0x12" is
                    // the reply to this side's own probe, and its only effect is the timestamp
                    // refresh above.
                    if ("0x11".equals(command)) {
                        send("0x12");
                    } else if ("0x12".equals(command)) {
                        // do nothing
                    } else {
                        receive(command);
                    }
                } catch (SocketTimeoutException e) {
                    // socket read blocks at most 5 seconds, then throws
                    // SocketTimeoutException(socket read time out).
                    ZLog.i(
                            "[socket server] receive thread socket read SocketTimeoutException and e = "
                                    + e);
                    // This is caught before IOException, of which it is a subclass, so a read
                    // timeout keeps the loop running instead of ending it.
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e1) {
                    e1.printStackTrace();
                } catch (IOException e) {
                    ZLog.e("[socket server]receive thread socket read IOException e = " + e);
                    e.printStackTrace();
                    // Any other read error closes the streams and ends the worker; the heartbeat
                    // then notices the silence.
                    safeCloseReader(isr, br);
                    // reset InputStreamReader and BufferedReader.
                    isr = null;
                    br = null;
                    break;
                }
            }

            safeCloseReader(isr, br);
            ZLog.i("[socket server]>>>>>>>>>>> receive thread died.");
        }
    }

    /**
     * the runnable for send heartbeat.
     */
    private class HeartbeatRunnable implements Runnable {
        private Socket mSocket;

        public HeartbeatRunnable(Socket socket) {
            mSocket = socket;
        }

        @Override
        public void run() {
            Thread.currentThread().setName("server-thread-pool-heartbeat");
            ZLog.i("[socket server]>>>>>>>>>>> heartbeat thread start.");
            // Seeding the timestamp makes the first probe wait a full 3 s of silence.
            setLastSendTime(System.currentTimeMillis());
            while (mIsConnect && !mSocketList.isEmpty() && mSocket == mCurrSocket) {

                // delete not currsocket
                synchronized (mSocketList) {
                    if (mSocketList.isEmpty()) {
                        break;
                    }
                    // Walking backwards keeps indices valid while non-current sockets are removed.
                    for (int i = mSocketList.size() - 1; i >= 0; i--) {
                        Socket socket = mSocketList.get(i);
                        if (socket != null && !socket.equals(mCurrSocket)) {
                            ZLog.e("[socket server] disconnect socket: [" + socket.hashCode()
                                    + "] because is not mCurrSocket!!!");
                            sendDisconnectMessage(socket);
                            safeCloseSocket(socket);
                            mSocketList.remove(socket);
                        }
                    }
                }

                Long lastTime = getLastSendTime();
                long currTime = System.currentTimeMillis();
                // Example: with 1000 ms since the last line, it sleeps 2000 ms and re-checks. From
                // 3000 to 9999 ms of silence, it sends "0x11" every 200 ms until a reply refreshes
                // the time. At 10000 ms or more, the socket is treated as dead.
                if (currTime - lastTime < 3000L) {
                    safeSleep(3000L - (currTime - lastTime));
                    continue;
                }

                // else heart beat.
                Socket socket = mCurrSocket;
                send("0x11");
                if (currTime - lastTime < 10000L) {
                    // socket maybe is still alive.
                    safeSleep(200);
                } else {
                    // socket dead.
                    if (socket != null) {
                        ZLog.e("[socket server] heartbeat cursocket = [" + socket.hashCode()
                                + "] closed so take care!!!");
                    }
                    safeCloseSocket(socket);

                    // The state is cleared under the list lock, so connect() cannot install a new
                    // current socket halfway through.
                    synchronized (mSocketList) {
                        mCurrSocket = null;
                        mIsConnect = false;
                        if (!mSocketList.isEmpty() && mSocketList.contains(socket)) {
                            mSocketList.remove(socket);
                        }
                    }

                    notifyCallback(2);
                    break;
                }
            }

            ZLog.i("[socket server]>>>>>>>>>>> heartbeat thread died.");
        }

        /**
         * safe sleep ms.
         */
        private void safeSleep(long ms) {
            try {
                // An interrupt is logged and just shortens the sleep; the loop then re-checks its
                // conditions.
                Thread.sleep(ms);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        /**
         * send disconnect message.
         *
         * @param socket
         * @return
         */
        private boolean sendDisconnectMessage(Socket socket) {
            boolean isSucc = false;
            // An already closed socket is skipped.
            if (socket != null && socket.isClosed()) {
                ZLog.e("[socket server] send fail.  socket:" + socket
                        + ", socket.isClosed():" + socket.isClosed());
                return isSucc;
            }

            // Builds a type-718 NMessage as JSON and frames it like send(). It uses its own writer
            // so the current socket's shared writer is untouched.
            NMessage nMessage = new NMessage(718);
            String command = JSONUtils.parseToJsonString(nMessage);
            // create new send writer.
            PrintWriter printWriter = null;
            OutputStreamWriter osWriter = null;
            try {
                osWriter = new OutputStreamWriter(socket.getOutputStream(), "UTF-8");
                printWriter = new PrintWriter(osWriter, false);
                printWriter.print("\r\n");
                printWriter.print(command);
                // Add newline, use pair with reader readLine().
                printWriter.print("\r\n");
                printWriter.flush();
                socket.getOutputStream().flush();
                isSucc = true;
            } catch (IOException e) {
                ZLog.e("[socket server] send message failure.");
                e.printStackTrace();
                isSucc = false;
            } finally {
                if (printWriter != null) {
                    // Closing these writers closes the socket's output stream and thus the socket,
                    // so the caller's later safeCloseSocket() finds it already closed.
                    printWriter.close();
                }

                if (osWriter != null) {
                    try {
                        osWriter.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            return isSucc;
        }
    }

    /**
     * safe close socket.
     *
     * @param socket
     */
    private void safeCloseSocket(Socket socket) {
        // A socket that is null or already closed is skipped, and close errors are only logged.
        if (socket != null && !socket.isClosed()) {
            try {
                socket.close();
            } catch (IOException e) {
                ZLog.i("[socket server]safe close socket. socket:[" + socket + "]");
                e.printStackTrace();
            }
        }
    }

    /**
     * safe close server socket.
     *
     * @param socket
     */
    private void safeCloseSocket(ServerSocket socket) {
        // This overload handles the ServerSocket; closing it ends a blocked accept().
        if (socket != null && !socket.isClosed()) {
            try {
                socket.close();
            } catch (IOException e) {
                ZLog.i("[socket server]safe close server socket. socket:[" + socket + "]");
            }
        }
    }

    private void notifyCallback(int status) {
        // The callback runs on whichever thread reports the status: connect()'s thread or a
        // heartbeat worker.
        if (mStatusCallback != null) {
            mStatusCallback.connectCallback(status);
        }
    }
}
