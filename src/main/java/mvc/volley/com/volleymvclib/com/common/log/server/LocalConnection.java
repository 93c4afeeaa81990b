/*
 * Runs one thread per accepted local socket and reads request frames until the stream ends, an I/O
 * error occurs or a header fails validation. Each frame is a fixed-size header parsed by
 * ProtocolStruct.unmash, then exactly protocol.length data bytes. getHandler maps the cmd to a
 * handler instance, and the reply frame is written and flushed before the next header is read. The
 * finally block closes the socket however the loop ends.
 */
package mvc.volley.com.volleymvclib.com.common.log.server;

import android.net.LocalSocket;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;

import mvc.volley.com.volleymvclib.com.common.log.AndroidLog;
import mvc.volley.com.volleymvclib.com.common.log.LogConsts;
import mvc.volley.com.volleymvclib.com.common.log.entity.ProtocolStruct;
import mvc.volley.com.volleymvclib.com.common.log.entity.RequestEntity;
import mvc.volley.com.volleymvclib.com.common.log.entity.ResponseEntity;

/**
 * One client connection: reads frames (header, then length bytes of data), hands each to the
 * handler for its cmd and writes the handler's reply back. A header that is not valid leaves the
 * stream out of step, so it is answered with CMD_RESPONSE_ERROR_PROTOCOL_EXCEPTION and the
 * connection is closed.
 */
public class LocalConnection extends Thread {
    private static final String TAG = "LocalConnection";
    /**
     * Owned by this thread and closed when run ends.
     */
    private LocalSocket socket;

    public LocalConnection(LocalSocket socket) {
        super("local connection");
        this.socket = socket;
    }

    @Override
    public void run() {
        try {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            OutputStream out = socket.getOutputStream();
            // One buffer serves every frame, because readFully overwrites it completely each time.
            byte[] header = new byte[ProtocolStruct.getProtocolStructLength()];
            boolean valid = true;
            while (valid) {
                // Blocks until the whole header arrives. At the end of the stream it throws
                // EOFException, an IOException, which leaves the loop through the catch.
                in.readFully(header);
                ProtocolStruct protocol = ProtocolStruct.unmash(header);
                // The flag is taken from the header, so an invalid one still gets an error reply
                // and then ends the loop. Its length cannot be used to skip its data.
                valid = protocol.isValid();
                ResponseEntity response;
                if (!valid) {
                    response = new ResponseEntity(new ProtocolStruct(LogConsts.CMD_RESPONSE_ERROR_PROTOCOL_EXCEPTION, 0), null);
                } else {
                    // Exactly protocol.length bytes are read, so the next read starts at the next
                    // header.
                    byte[] data = new byte[protocol.length];
                    in.readFully(data);
                    RequestHandler handler = getHandler(protocol.cmd);
                    // An unknown cmd gets an error reply but the connection stays open: its data
                    // has already been read, so the stream is still in step.
                    response = handler == null
                            ? new ResponseEntity(new ProtocolStruct(LogConsts.CMD_RESPONSE_ERROR_NO_HANDLE, 0), null)
                            : handler.handleRequest(new RequestEntity(protocol, data));
                }
                // Flushing after each frame lets the client read its reply before it sends the
                // next request.
                out.write(response.toByteArray());
                out.flush();
            }
        } catch (IOException e) {
            // A client that closes the socket also ends up here, through the end-of-stream
            // exception.
            AndroidLog.d(TAG, "connection closed " + e);
        } finally {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private static RequestHandler getHandler(byte cmd) {
        switch (cmd) {
            case LogConsts.CMD_REQUEST_REPORT:
            case LogConsts.CMD_REQUEST_CHECK_FEEDBACK:
                return ReportRequestHandler.Instance;
            case LogConsts.CMD_REQUEST_LOG:
                return LogRequestHandler.getInstance();
            case LogConsts.CMD_REQUEST_SET_CONFIG:
                return ConfigRequestHandler.Instance;
            default:
                return null;
        }
    }
}
