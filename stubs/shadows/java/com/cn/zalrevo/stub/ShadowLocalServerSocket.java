// Stand-in for the host's android.net.LocalServerSocket (Robolectric has no Unix sockets), installed
// as a Robolectric shadow: the socket name is bound to a TCP port on 127.0.0.1 that
// ShadowLocalSocket.connect looks up, and accept hands back a LocalSocket over that connection.
package com.cn.zalrevo.stub;

import android.net.LocalServerSocket;
import android.net.LocalSocket;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

@Implements(LocalServerSocket.class)
public class ShadowLocalServerSocket {
    static final Map<String, Integer> PORTS = new ConcurrentHashMap<>();
    private String name;
    private ServerSocket server;

    @Implementation
    protected void __constructor__(String name) throws IOException {
        this.name = name;
        server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        // Reusing a name silently replaces the earlier entry, where Android fails the bind
        // instead.
        PORTS.put(name, server.getLocalPort());
    }

    @Implementation
    protected LocalSocket accept() throws IOException {
        LocalSocket socket = new LocalSocket();
        ((ShadowLocalSocket) Shadow.extract(socket)).socket = server.accept();
        return socket;
    }

    @Implementation
    protected void close() throws IOException {
        PORTS.remove(name, server.getLocalPort());
        server.close();
    }
}
