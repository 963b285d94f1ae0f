/*
 * Keeps a single TCP client connection to a server and exchanges line-based text messages over it.
 * connect() opens the socket, prepares a UTF-8 writer and starts a receive loop and a heartbeat
 * loop for it, either on the supplied executor or on two new threads. The receive loop answers
 * "0x11" with "0x12", stamps the time of every non-empty line and passes other lines through
 * receive() to the message handler. The heartbeat loop sends "0x11", closes the socket once no
 * line has arrived for 10 seconds or a send fails, and reports state changes through the status
 * callback.
 */
package cn.dradaria.flycow.controller.socket;

import android.content.Context;

import cn.dradaria.flycow.common.utils.ZLog;
import cn.dradaria.flycow.utils.JSONUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;

public class SocketClient implements ISocketControl {

    private ISocketStatusCallback mStatusCallback = null;

    private String mIpAddress;
    private int mPort;
    /**
     * Guards mSocketList and the mIsConnect flag against concurrent access by connect(), destroy()
     * and the heartbeat loop.
     */
    private Object mListLock = new Object();
    /**
     * Guards isStopSelf, which decides whether a lost connection still has to be reported with
     * state 2.
     */
    private Object mStopLock = new Object();
    private OutputStreamWriter mOsWriter = null;
    private PrintWriter mPrintWriter = null;

    private boolean mInetStatus = false;
    private SocketHandler mNmessageHandler;
    /**
     * Time of the last non-empty line read by the receive loop, or of the heartbeat start; the
     * heartbeat measures silence from it.
     */
    private Long mLastSendTime = 0l;
    /**
     * The newest socket; send() writes only to it, and a heartbeat loop whose socket is no longer
     * this one exits.
     */
    private Socket mLastSocket = null;
    private boolean mIsConnect = false;

    private ExecutorService mExecutor;
    /**
     * Every socket opened by connect() that is not yet closed; the heartbeat closes all but the
     * newest.
     */
    private ArrayList<Socket> mSocketList;
    /**
     * True while no connection is open or after a disconnection has already been reported, so that
     * state 2 or 3 goes out only once per connection.
     */
    private Boolean isStopSelf = true;

    /**
     * A received message containing this text makes receive() report state 3 to the callback.
     */
    String wifi_disconnection = "\"mMessageType\":" + String.valueOf(718);

    public SocketClient(Context context) {
        this(context, null);
    }

    public SocketClient(Context context, String mIpAddress) {
        // With no port given, 9999 is used.
        this(context, mIpAddress, 9999);
    }

    public SocketClient(Context context, String mIpAddress, int mPort) {
        this.mIpAddress = mIpAddress;
        this.mPort = mPort;

        mSocketList = new ArrayList<Socket>();
        mNmessageHandler = new ClientSocketHandler(context);

    }


    public void setServerIp(String mIpAddress) {
        this.mIpAddress = mIpAddress;
    }

    public String getServerIp() {
        return mIpAddress;
    }

    public void setExecutor(ExecutorService executor) {
        this.mExecutor = executor;
    }

    @Override
    public void setInternetState(boolean ableAccessInternet) {
        this.mInetStatus = ableAccessInternet;
    }


    @Override
    public void setPort(int port) {
        this.mPort = port;
    }

    @Override
    public void connect() {
        try {
            ZLog.i( "[socket client] start connect!");
            // Without an address the call returns with no callback at all.
            if (mIpAddress == null) {
                ZLog.e( "Server's ip is null, please set ip address.");
                return;
            }
            mLastSocket = new Socket(mIpAddress, mPort);
            // A 5000 ms read timeout makes readLine in the receive loop return every 5 seconds
            // even when nothing arrives, so it can recheck mIsConnect.
            mLastSocket.setSoTimeout(5000);
            initSendWriter(mLastSocket);

            synchronized (mListLock) {
                // Set before the loops start, because both of them exit at once while mIsConnect
                // is false.
                mIsConnect = true;
                mSocketList.add(mLastSocket);
            }

            if (mExecutor != null && !mExecutor.isShutdown()) {
                mExecutor.execute(new ReceiveRunnable(mLastSocket));
                mExecutor.execute(new HeartbeatRunnable(mLastSocket));
            } else {
                new Thread(new ReceiveRunnable(mLastSocket), "receive-thread").start();
                new Thread(new HeartbeatRunnable(mLastSocket), "heartbeat-thread").start();
            }
            synchronized (mStopLock) {
                // Cleared only after the loops have started; from now on the first heartbeat
                // failure reports state 2.
                isStopSelf = false;
            }
            ZLog.i( "[socket client] connect success and socket = [" + mLastSocket + "]");
            // State 1 means connected, 2 means failed or lost, and 3 means a disconnection message
            // was received.
            notifyCallback(1);
        } catch (Exception e) {
            ZLog.e( "[socket client] connect exception = " + e.toString());
            e.printStackTrace();
            notifyCallback(2);
        }

    }


    private void initSendWriter(Socket socket) {
        try {
            mOsWriter = new OutputStreamWriter(socket.getOutputStream(), "UTF-8");
            // Auto-flush is off, so send() flushes explicitly after each message.
            mPrintWriter = new PrintWriter(mOsWriter, false);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            safeCloseWriter();
            e.printStackTrace();
        }
    }

    /**
     * Synchronized on the instance like send(), so the writer is never closed in the middle of a
     * write.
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

    private class HeartbeatRunnable implements Runnable {

        private Socket mSocket;

        public HeartbeatRunnable(Socket socket) {
            this.mSocket = socket;
        }

        @Override
        public void run() {
            Thread.currentThread().setName("client-thread-pool-heartbeat");
            ZLog.i( ">>>>>>>>>>>[socket client] heartbeat thread start!");
            setLastSendTime(System.currentTimeMillis());
            // check socket status
            while (mIsConnect && !mSocketList.isEmpty()) {

                // close every socket except the latest one
                synchronized (mListLock) {
                    // Iterates backwards so that removing an element does not skip the next one.
                    for (int i = mSocketList.size() - 1; i >= 0; i--) {
                        Socket s = mSocketList.get(i);
                        if (s != null && !s.equals(mLastSocket)) {
                            ZLog.i( "[socket client] heartbeat thread disconnect socket:"
                                    + s.hashCode());
                            safeCloseSocket(s);
                            synchronized (mListLock) {
                                mSocketList.remove(s);
                            }
                        }
                    }
                }
                // check sleep
                Long lastTime = getLastSendTime();
                long currentTime = System.currentTimeMillis();
                // Paces the heartbeat to about one round every 3 seconds, counted from the last
                // received line. For example, if a line arrived 1000 ms ago, the loop sleeps 2000
                // ms.
                if (currentTime - lastTime < 3000) {
                    safeSleep(3000 - (currentTime - lastTime));
                }

                // check current socket
                Socket socket = mLastSocket;
                if (socket != mSocket) {
                    break;
                }
                // currentTime was taken before the sleep, so the silence limit of 10000 ms is
                // checked on the pre-sleep time. A send failure also counts as lost, and it has
                // already closed the writer.
                if (currentTime - lastTime >= 10000 || !send("0x11")) {
                    ZLog.e( "[socket client] [Heartbeat] socket disconnect so take care!!!");
                    safeCloseSocket(socket);
                    synchronized (mListLock) {
                        mIsConnect = false;
                        if (mSocketList.contains(socket)) {
                            mSocketList.remove(socket);
                        }

                    }
                    synchronized (mStopLock) {
                        // Skipped when a disconnection message or an earlier failure has already
                        // been reported.
                        if (!isStopSelf) {
                            isStopSelf = true;
                            notifyCallback(2);

                        }
                    }
                    break;
                }
                safeSleep(200);
            }
            ZLog.i( ">>>>>>>>>>>[socket client] heartbeat thread died.");
        }
    }

    private synchronized void setLastSendTime(long currentTime) {
        this.mLastSendTime = currentTime;
    }

    private synchronized long getLastSendTime() {
        return mLastSendTime;
    }

    @Override
    public synchronized boolean send(String message) {
        boolean isSendSuccess = true;
        final Socket socket = mLastSocket;
        // Any failed precondition also closes the writer, so later sends fail too until connect()
        // builds a new one.
        if (!mIsConnect || message == null || (socket != null && socket.isClosed()) || mPrintWriter == null || socket == null) {
            ZLog.e( "[socket client] [send fail:] "
                    + "mIsConnect:" + mIsConnect
                    + ", message:" + (message == null ? "NULL" : message)
                    + ", socket.isClosed():" + (socket == null ? true : socket.isClosed())
                    + ", mPrintWriter:" + mPrintWriter);
            safeCloseWriter();
            return false;
        }

        try {
            // Each message goes out as "\r\n" + message + "\r\n". For example, send("abc") writes
            // "\r\nabc\r\n", and the reader sees an empty line, which it skips, followed by "abc".
            mPrintWriter.print("\r\n");
            mPrintWriter.print(message);
            mPrintWriter.print("\r\n");
            mPrintWriter.flush();
            // PrintWriter does not throw on write errors, so its error flag is checked before the
            // flush on the raw stream.
            if (mPrintWriter.checkError()) {
                throw new IOException("write error");
            }
            // Flushes the socket stream itself after the PrintWriter has passed its data down.
            socket.getOutputStream().flush();
        } catch (IOException e) {
            ZLog.e( "[socket client] send message failure e = " + e);
            isSendSuccess = false;
            safeCloseWriter();
            e.printStackTrace();

        }

        return isSendSuccess;
    }

    private class ReceiveRunnable implements Runnable {

        private Socket socket;

        public ReceiveRunnable(Socket socket) {
            this.socket = socket;
        }

        @Override
        public void run() {
            InputStreamReader isr = null;
            BufferedReader br = null;
            Thread.currentThread().setName("client-thread-pool-receive");
            ZLog.i( ">>>>>>>>>>>[socket client] receive thread start and mIsConnect:"
                    + mIsConnect + "socket:" + socket);

            while (mIsConnect && socket != null && !socket.isClosed()) {
                try {
                    if (isr == null) {
                        // The reader is built lazily inside the loop and kept across iterations,
                        // so buffered data survives read timeouts.
                        isr = new InputStreamReader(socket.getInputStream(), "UTF-8");
                    }
                    if (br == null) {
                        br = new BufferedReader(isr);
                    }
                    String command = br.readLine();
                    if (command != null && !"".equals(command)) {
                        // Any non-empty line, heartbeat or data, proves the link is alive and
                        // resets the heartbeat's silence timer.
                        setLastSendTime(System.currentTimeMillis());
                        // answer heartbeat requests, ignore heartbeat replies
                        if ("0x11".equals(command)) {
                            send("0x12");
                        } else if (!"0x12".equals(command)){
                            receive(command);
                        }
                    }

                } catch (SocketTimeoutException e) {
                    //  socket read timeout need wait again
                    ZLog.e( "[socket client]receive thread socket read SocketTimeoutException and e = " + e);
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    ZLog.e( "[socket client]receive thread socket read IOException e = " + e);
                    e.printStackTrace();
                    safeCloseReader(isr, br);
                    // socket close has exception don't make fast fast circle
                    safeSleep(10);
                }
            }
            // Also runs when the loop ends because destroy() cleared mIsConnect or the socket was
            // closed.
            safeCloseReader(isr, br);
            ZLog.i( ">>>>>>>>>>>[socket client] receive thread died.");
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
    }

    @Override
    public void receive(String message) {
        try {
            // A parse or handler exception is only printed, so the disconnection check below still
            // runs for every message.
            mNmessageHandler.handleMessage(JSONUtils.parseToNMessage(message));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (message.contains(wifi_disconnection)) {
            synchronized (mStopLock) {
                // Setting this first keeps a later heartbeat failure from also reporting state 2.
                isStopSelf = true;
            }
            ZLog.i("[socket client] receive wifi_disconnection message take care!!!");
            notifyCallback(3);
        }

    }

    @Override
    public void destroy() {
        // Clearing the flag makes both loops leave their next iteration, and clearing mLastSocket
        // makes send() fail from now on.
        mIsConnect = false;
        mLastSocket = null;
        synchronized (mListLock) {
            Iterator<Socket> it = mSocketList.iterator();
            while (it.hasNext()) {
                Socket s = it.next();
                safeCloseSocket(s);
            }
            mSocketList.clear();
            safeCloseWriter();
        }
        // Cleared last so that no callback fires after destroy(), including from loops that are
        // still finishing.
        mStatusCallback = null;
    }

    @Override
    public void setSocketStatusCallback(ISocketStatusCallback callback) {
        this.mStatusCallback = callback;
    }

    private void safeCloseSocket(Socket socket) {
        // A null or already closed socket is ignored, so the same socket can be passed more than
        // once.
        if (socket != null && !socket.isClosed()) {
            try {
                socket.close();
                ZLog.i( "[socket client]safeCloseSocket socket = ["
                        + socket.hashCode() + "]");
            } catch (IOException e) {
                e.printStackTrace();
                ZLog.e( "[socket client]safeCloseSocket socket:["
                        + socket + "] and e = " + e.toString());
            }
        }
    }

    private void notifyCallback(int connectState) {
        if (mStatusCallback != null)
            mStatusCallback.connectCallback(connectState);
    }

    private void safeSleep(long time) {
        try {
            Thread.sleep(time);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
