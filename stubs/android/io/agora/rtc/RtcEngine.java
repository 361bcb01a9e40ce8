/*
 * Stand-in for RtcEngine of the Agora RTC SDK (a native video service), which no registry serves.
 * No audio or video: engines in this process that join the same channel name see each other join
 * and leave and get each other's data-stream messages. Callbacks run on the calling thread.
 */
package io.agora.rtc;

import android.content.Context;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.agora.rtc.video.VideoCanvas;

public class RtcEngine {
    private static final int ERR_INVALID_ARGUMENT = -2;
    private static final int ERR_REFUSED = -5;
    private static final int ERR_NOT_IN_CHANNEL = -113;
    private static final Map<String, List<RtcEngine>> CHANNELS = new HashMap<>();

    private final IRtcEngineEventHandler handler;
    private final List<Integer> streams = new ArrayList<>();
    private String channel;
    private int uid;

    private RtcEngine(IRtcEngineEventHandler handler) {
        this.handler = handler;
    }

    public static RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) {
        return new RtcEngine(handler);
    }

    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    public int enableVideo() {
        return 0;
    }

    public int setEnableSpeakerphone(boolean enabled) {
        return 0;
    }

    public void setPreferHeadset(boolean prefer) {
    }

    public void monitorBluetoothHeadsetEvent(boolean monitor) {
    }

    public void monitorHeadsetEvent(boolean monitor) {
    }

    /** Joins channelName as uid; the others already there are reported to this engine and it to them. */
    public int joinChannel(String channelKey, String channelName, String optionalInfo, int uid) {
        List<RtcEngine> others;
        synchronized (CHANNELS) {
            if (channel != null) {
                return ERR_REFUSED;
            }
            if (channelName == null || channelName.isEmpty()) {
                return ERR_INVALID_ARGUMENT;
            }
            List<RtcEngine> members = CHANNELS.computeIfAbsent(channelName, k -> new ArrayList<>());
            others = new ArrayList<>(members);
            members.add(this);
            this.channel = channelName;
            this.uid = uid;
        }
        if (handler != null) {
            handler.onJoinChannelSuccess(channelName, uid, 0);
        }
        for (RtcEngine other : others) {
            if (other.handler != null) {
                other.handler.onUserJoined(uid, 0);
            }
            if (handler != null) {
                handler.onUserJoined(other.uid, 0);
            }
        }
        return 0;
    }

    public int renewChannelKey(String channelKey) {
        return channel == null ? ERR_NOT_IN_CHANNEL : 0;
    }

    /** A new stream id (> 0) for sendStreamMessage. */
    public int createDataStream(boolean reliable, boolean ordered) {
        int id = streams.size() + 1;
        streams.add(id);
        return id;
    }

    /** Hands data to every other engine in the channel, as from this engine's uid. */
    public int sendStreamMessage(int streamId, byte[] data) {
        if (!streams.contains(streamId) || data == null) {
            return ERR_INVALID_ARGUMENT;
        }
        for (RtcEngine other : others()) {
            if (other.handler != null) {
                other.handler.onStreamMessage(uid, streamId, data.clone());
            }
        }
        return channel == null ? ERR_NOT_IN_CHANNEL : 0;
    }

    public int setupRemoteVideo(VideoCanvas canvas) {
        if (canvas == null || canvas.view == null) {
            return ERR_INVALID_ARGUMENT;
        }
        return 0;
    }

    /** Leaves the channel: the others see this uid go offline, this engine gets onLeaveChannel. */
    public int leaveChannel() {
        List<RtcEngine> others = others();
        IRtcEngineEventHandler.RtcStats stats = new IRtcEngineEventHandler.RtcStats();
        synchronized (CHANNELS) {
            if (channel == null) {
                return 0;
            }
            List<RtcEngine> members = CHANNELS.get(channel);
            stats.users = members.size();
            members.remove(this);
            if (members.isEmpty()) {
                CHANNELS.remove(channel);
            }
            channel = null;
        }
        for (RtcEngine other : others) {
            if (other.handler != null) {
                other.handler.onUserOffline(uid, 0);
            }
        }
        if (handler != null) {
            handler.onLeaveChannel(stats);
        }
        return 0;
    }

    private List<RtcEngine> others() {
        synchronized (CHANNELS) {
            List<RtcEngine> out = new ArrayList<>();
            if (channel != null) {
                out.addAll(CHANNELS.get(channel));
                out.remove(this);
            }
            return out;
        }
    }
}
