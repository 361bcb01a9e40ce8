/*
 * Receives every RTC engine event it overrides and passes each one, unchanged, to the registered
 * AgoraInterface. The same null check guards all twelve overrides. Events that arrive before a
 * listener is set, or after it is set to null, are dropped rather than queued.
 */
package zalrevo.jalmetec.com.zalrevo.lessons;

import io.agora.rtc.IRtcEngineEventHandler;

public class MessageHandler extends IRtcEngineEventHandler {

    /**
     * Set through AgoraSDK.setAgoraInterface. A null value mutes all forwarding.
     */
    private AgoraInterface agoraInterface;

    /**
     * Replaces any earlier listener, so only one receives events at a time.
     */
    public void setAgoraInterface(AgoraInterface agoraInterface) {
        this.agoraInterface = agoraInterface;
    }

    @Override
    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
        if (agoraInterface != null) {
            agoraInterface.onFirstRemoteVideoDecoded(uid, width, height, elapsed);
        }
    }

    @Override
    public void onUserJoined(int uid, int elapsed) {
        if (agoraInterface != null) {
            agoraInterface.onUserJoined(uid, elapsed);
        }
    }

    @Override
    public void onUserOffline(int uid, int reason) {
        if (agoraInterface != null) {
            agoraInterface.onUserOffline(uid, reason);
        }
    }

    @Override
    public void onUserMuteVideo(int uid, boolean muted) {
        if (agoraInterface != null) {
            agoraInterface.onUserMuteVideo(uid, muted);
        }
    }

    @Override
    public void onRtcStats(RtcStats stats) {
        if (agoraInterface != null) {
            agoraInterface.onRtcStats(stats);
        }
    }

    @Override
    public void onLeaveChannel(RtcStats stats) {
        if (agoraInterface != null) {
            agoraInterface.onLeaveChannel(stats);
        }
    }
    @Override
    public void onError(int err) {
        if (agoraInterface != null) {
            agoraInterface.onError(err);
        }
    }

    @Override
    public void onLastmileQuality(int quality) {
        if (agoraInterface != null) {
            agoraInterface.onLastmileQuality(quality);
        }
    }

    @Override
    public void onConnectionLost() {
        if (agoraInterface != null) {
            agoraInterface.onConnectionLost();
        }
    }

    @Override
    public void onConnectionInterrupted() {
        if (agoraInterface != null) {
            agoraInterface.onConnectionInterrupted();
        }
    }

    /**
     * The same byte array the engine delivered is handed on, not a copy.
     */
    @Override
    public void onStreamMessage(int uid, int streamId, byte[] data) {
        if (agoraInterface != null) {
            agoraInterface.onStreamMessage(uid, streamId, data);
        }
    }

    @Override
    public void onStreamMessageError(int uid, int streamId, int error, int missed, int cached) {
        if (agoraInterface != null) {
            agoraInterface.onStreamMessageError(uid, streamId, error, missed, cached);
        }
    }

}
