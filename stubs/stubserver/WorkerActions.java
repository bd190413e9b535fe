/* The stand-in's workers: each user's invitation QR code. */
package stubserver;

import com.google.gson.JsonObject;

public class WorkerActions {

    public static void register(StubServer s) {
        s.on("V3Tj.Worker.GetQrcode", req -> {
            JsonObject data = new JsonObject();
            data.addProperty("qrcode", s.get("worker_qrcodes", "uid", req.uid()).get("qrcode").getAsString());
            return data;
        });
    }
}
