package devices;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the Bluetooth (SPP) second-generation ID card reader ("cvr-100b"). Commands come as
 * frames AA AA AA 96 69 len len cmd para chk; every answer is AA AA AA 96 69 len len 00 00 sw
 * ... chk. Activating a card answers sw 9F (a card is there), selecting it 90, and reading it 90
 * with the card's text (256 bytes of UCS-2 LE: name 15, sex 1, nation 2, birth 8, address 35,
 * number 18, office 15, valid from 8, valid to 8, 18 spare) and its photo (1024 bytes), from the
 * card the run lays on it. With no card, activating answers 80.
 */
public class IdCardReader {

    private String text;

    /** Lays a card on the reader: sex "1" man, "2" woman; nation as its two-digit code. */
    public IdCardReader card(String name, String sex, String nation, String birth, String address, String number) {
        text = pad(name, 15) + pad(sex, 1) + pad(nation, 2) + pad(birth, 8) + pad(address, 35) + pad(number, 18)
                + pad("", 15) + pad("20200101", 8) + pad("20400101", 8) + pad("", 18);
        return this;
    }

    private static String pad(String s, int length) {
        StringBuilder b = new StringBuilder(s);
        while (b.length() < length) {
            b.append(' ');
        }
        return b.substring(0, length);
    }

    /** Answers the commands read from the link until it closes. */
    public void serve(InputStream commands, OutputStream answers) {
        byte[] frame = new byte[10];
        try {
            while (true) {
                int n = 0;
                while (n < 7) {
                    int r = commands.read(frame, n, 7 - n);
                    if (r < 0) {
                        return;
                    }
                    n += r;
                }
                int length = frame[6] & 0xff;
                byte[] rest = new byte[length];
                for (int i = 0; i < length; ) {
                    int r = commands.read(rest, i, length - i);
                    if (r < 0) {
                        return;
                    }
                    i += r;
                }
                answers.write(answer(rest[0] & 0xff, length > 1 ? rest[1] & 0xff : 0));
                answers.flush();
            }
        } catch (IOException e) {
            // the app closed the link
        }
    }

    private byte[] answer(int command, int parameter) {
        if (command == 0x20 && parameter == 0x01) {
            return frame(text == null ? 0x80 : 0x9F, new byte[4]);
        }
        if (command == 0x20 && parameter == 0x02) {
            return frame(text == null ? 0x81 : 0x90, new byte[8]);
        }
        if (command == 0x30 && text != null) {
            byte[] body = new byte[4 + 256 + 1024];
            body[0] = 0x01;
            body[2] = 0x04;
            byte[] ucs = text.getBytes(StandardCharsets.UTF_16LE);
            System.arraycopy(ucs, 0, body, 4, ucs.length);
            return frame(0x90, body);
        }
        return frame(0x41, new byte[0]);
    }

    private static byte[] frame(int sw, byte[] body) {
        byte[] f = new byte[10 + body.length + 1];
        f[0] = f[1] = f[2] = (byte) 0xAA;
        f[3] = (byte) 0x96;
        f[4] = 0x69;
        int length = f.length - 7;
        f[5] = (byte) (length >> 8);
        f[6] = (byte) length;
        f[9] = (byte) sw;
        System.arraycopy(body, 0, f, 10, body.length);
        byte check = 0;
        for (int i = 5; i < f.length - 1; i++) {
            check ^= f[i];
        }
        f[f.length - 1] = check;
        return f;
    }
}
