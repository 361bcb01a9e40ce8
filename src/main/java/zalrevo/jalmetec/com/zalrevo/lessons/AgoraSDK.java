/*
 * Enum singleton that holds one RtcEngine and the MessageHandler it reports to. init must run
 * first, because engine creation uses the stored context and handler. The engine is created lazily
 * by whichever of setRtcEngine or getRtcEngine runs first. Later calls reuse it, even when they
 * pass a different key.
 */
package zalrevo.jalmetec.com.zalrevo.lessons;

import android.content.Context;

import io.agora.rtc.RtcEngine;

public enum AgoraSDK {

    INSTANCE;

    public final static  String AGORA_APPID= "YOUR_AGORA_APP_ID";

    //密钥
    public static final String AGORA_APP_CERTIFICATION=  "YOUR_AGORA_APP_CERTIFICATE";

    public final static  String VENDOR_KEY = "YOUR_VENDOR_KEY";

    public final static  String AGORA_CHANNEL = "YOUR_AGORA_CHANNEL";
    public final static  int AGORA_EXPIREDTS=0;


    private Context context;
    private RtcEngine rtcEngine;
    private MessageHandler messageHandler;

    AgoraSDK() {
    }

    /**
     * Replaces the stored handler each time. An engine that already exists keeps the handler it
     * was created with.
     */
    public AgoraSDK init(Context context) {
        this.context = context;
        this.messageHandler = new MessageHandler();
        return this;
    }

    public void setRtcEngine(String vendorKey) {
        if (rtcEngine == null) {
            this.rtcEngine = RtcEngine.create(context, vendorKey, messageHandler);
        }
    }
    public void setRtcEngine() {
        if (rtcEngine == null) {
            this.rtcEngine = RtcEngine.create(context, AGORA_APPID, messageHandler);
        }
    }

    public RtcEngine getRtcEngine() {
        if (rtcEngine == null) {
            this.rtcEngine = RtcEngine.create(context, AGORA_APPID, messageHandler);
        }
        return rtcEngine;
    }

    /**
     * Does nothing before init, because messageHandler is still null then.
     */
    public void setAgoraInterface(AgoraInterface messageListenerInterface) {
        if (this.messageHandler != null) {
            this.messageHandler.setAgoraInterface(messageListenerInterface);
        }
    }

}
