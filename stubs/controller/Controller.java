// Stand-in for the controller device that Control's MainActivity sends its frames to; the device
// itself is not rebuilt. It listens on a TCP port, reads one frame a connection, checks its 0x55
// header and CRC-32, prints what the frame holds and answers with 5 bytes in one write, which is
// what ends an exchange in the app's SendRec.
// Run: java stubs/controller/Controller.java [port]   (1000, the app's SERVER_PORT, by default)

import java.io.DataInputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.zip.CRC32;

public class Controller {
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 1000;
        try (ServerSocket server = new ServerSocket(port)) {
            System.out.println("controller listening on port " + server.getLocalPort());
            while (true) {
                try (Socket client = server.accept()) {
                    DataInputStream in = new DataInputStream(client.getInputStream());
                    byte[] frame = new byte[5];
                    in.readFully(frame);
                    if (frame[0] != 0x55) {
                        System.out.println("no 0x55 header");
                        continue;
                    }
                    // Byte 4 counts the bytes the CRC covers; the CRC's 4 bytes and CR LF follow.
                    int length = frame[4] & 0xff;
                    frame = Arrays.copyOf(frame, length + 6);
                    in.readFully(frame, 5, length + 1);
                    System.out.println(describe(frame, length));
                    client.getOutputStream().write(Arrays.copyOf(frame, 5));
                } catch (IOException e) {
                    System.out.println("connection ended: " + e);
                }
            }
        }
    }

    static String describe(byte[] frame, int length) {
        StringBuilder text = new StringBuilder("command ").append(frame[6]);
        if (frame[6] == 7) {
            text.append(" offset ").append(frame[7] & 0xff)
                .append(" setup ").append(hex(frame, 8, 13))
                .append(" sequence ").append(hex(frame, 13, 52))
                .append(" modifiers ").append(hex(frame, 52, 70));
        }
        CRC32 crc = new CRC32();
        crc.update(frame, 0, length);
        long sent = 0;
        for (int x = 0; x < 4; x++) sent = (sent << 8) | (frame[length + x] & 0xff);
        return text.append(crc.getValue() == sent ? ", CRC held" : ", CRC failed").toString();
    }

    static String hex(byte[] frame, int from, int to) {
        StringBuilder text = new StringBuilder();
        for (int x = from; x < to; x++) text.append(x == from ? "" : ",").append(String.format("%02X", frame[x]));
        return text.toString();
    }
}
