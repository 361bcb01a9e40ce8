/*
 * Callbacks that MessageHandler forwards RTC engine events to, one method per event with the same
 * arguments. An implementation hears events only after it is registered through
 * AgoraSDK.setAgoraInterface.
 */
package zalrevo.jalmetec.com.zalrevo.lessons;

import io.agora.rtc.IRtcEngineEventHandler;

/**
 * subclass implement
 */
public interface AgoraInterface {

    void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed);

    void onUserJoined(int uid, int elapsed);

    void onUserOffline(int uid, int reason);

    void onUserMuteVideo(int uid, boolean muted);

    void onRtcStats(IRtcEngineEventHandler.RtcStats rtcStats);

    void onLeaveChannel(IRtcEngineEventHandler.RtcStats rtcStats);

    void onError(int err);

    void onLastmileQuality(int quality);

    void onConnectionLost();

    void onConnectionInterrupted();

    void onStreamMessage(int uid, int streamId, byte[] data);

    void onStreamMessageError(int uid, int streamId, int error, int missed, int cached);

}
