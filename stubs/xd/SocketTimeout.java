/* Stand-in for okio's socket timeout (made-up name): an AsyncTimeout that closes the socket when it fires. */
package xd;

import java.io.IOException;
import java.net.Socket;

import okio.AsyncTimeout;

public class SocketTimeout extends AsyncTimeout {
    private final Socket socket;

    public SocketTimeout(Socket socket) {
        this.socket = socket;
    }

    @Override
    protected void timedOut() {
        try {
            socket.close();
        } catch (IOException e) {
            ge.IoLoggers.logger.warning("Failed to close timed out socket " + socket + ": " + e);
        }
    }
}
