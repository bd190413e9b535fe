/* The stand-in's workers: each user's invitation QR code, a real QR picture of the invite. */
package stubserver;

import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

public class WorkerActions {

    public static void register(StubServer s) {
        s.on("V3Tj.Worker.GetQrcode", req -> {
            String qrcode = s.get("worker_qrcodes", "uid", req.uid()).get("qrcode").getAsString();
            // The code invites workers to the team of the signed-in user.
            s.files.put(qrcode, qr("invite_worker?uid=" + req.uid(), qrcode));
            JsonObject data = new JsonObject();
            data.addProperty("qrcode", qrcode);
            return data;
        });
    }

    /** The QR code of the text, as the picture the name asks for. */
    static byte[] qr(String text, String name) {
        try {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
            return StubServer.image(300, 300, (x, y) -> matrix.get(x, y) ? 0 : 0xFFFFFF, name);
        } catch (WriterException e) {
            throw new IllegalStateException(e);
        }
    }
}
