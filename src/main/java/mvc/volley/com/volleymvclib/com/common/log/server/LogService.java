/*
 * Runs a local-socket server that accepts client connections on a background thread and hands each
 * one to a LocalConnection. start loads configuration through ConfigRequestHandler, stops any
 * worker already running, binds a LocalServerSocket to SOCKET_FILE_NAME and starts a WorkThread,
 * and it returns false if binding fails. stop marks the worker to quit and closes its server
 * socket.
 */
package mvc.volley.com.volleymvclib.com.common.log.server;

import android.net.LocalServerSocket;
import android.net.LocalSocket;

import java.io.IOException;

import mvc.volley.com.volleymvclib.com.common.log.AndroidLog;

public class LogService {
    /**
     * Clients must connect using this same socket name.
     */
    public static final String SOCKET_FILE_NAME = "com.hunantv.imgo.log";

    private static final String TAG = "LocalService";
    private WorkThread workThread;

    public static LogService getInstance(){
        if(Instance == null){
            Instance = new LogService();
        }
        return Instance;
    }
    private static LogService Instance;

    private LogService(){
    }

    public boolean start(){

        // 初始化一些配置项参数
        ConfigRequestHandler.Instance.initConfig();

        // Restarting replaces the previous worker, whose socket is closed first so that the name
        // can be bound again.
        if(workThread != null){
            stop();
        }
        LocalServerSocket localServerSocket = this.createLocalServerSocket();
        if (localServerSocket != null) {
            workThread = new WorkThread(localServerSocket);
            workThread.start();
            return true;
        } else {
            return false;
        }
    }

    public void stop(){
        if(workThread != null){
            workThread.quit();
            workThread = null;
        }
    }

    private LocalServerSocket createLocalServerSocket() {
        AndroidLog.d(TAG, "createLocalServerSocket start");
        LocalServerSocket localServerSocket = null;
        try {

            localServerSocket = new LocalServerSocket(SOCKET_FILE_NAME);
            AndroidLog.d(TAG, "createLocalServerSocket success");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return localServerSocket;
    }

    private class WorkThread extends Thread{
        private LocalServerSocket localServerSocket;
        private boolean isQuit = false;

        public WorkThread(LocalServerSocket localServerSocket){
            this.localServerSocket = localServerSocket;
            setName("local service");
        }

        @Override
        public void run() {
            try{
                AndroidLog.d(TAG, "LocalService start");
                while (!isQuit){

                    // Each accepted socket is wrapped and started, and the loop goes straight back
                    // to accept.
                    LocalSocket socket = localServerSocket.accept();
                    LocalConnection logServerConnection = new LocalConnection(socket);

                    AndroidLog.i(TAG, "new connection come logServerConnection = " + logServerConnection);
                    logServerConnection.start();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }catch (Throwable e) {
                e.printStackTrace();
            } finally {
                // However the loop ends, normally or by an exception, the server socket is closed
                // here.
                try {
                    if (localServerSocket != null) {
                        localServerSocket.close();
                        localServerSocket = null;
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }

        public void quit(){
            // isQuit is read only before each accept, so a thread blocked in accept relies on the
            // close below to leave the loop.
            isQuit = true;
            try {
                if (localServerSocket != null) {
                    localServerSocket.close();
                }
            }catch (Throwable t){
                t.printStackTrace();
            }

        }
    }
}
