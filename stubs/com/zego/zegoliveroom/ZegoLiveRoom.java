// Stand-in for the Zego live room SDK's ZegoLiveRoom (a live video service, not rebuilt): an
// in-process room registry. Rooms keep their members and published streams; logins, stream
// changes, online counts and room messages reach the other members' callbacks on the main thread.
// No audio or video is carried.
package com.zego.zegoliveroom;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.zego.zegoliveroom.callback.IZegoLivePlayerCallback;
import com.zego.zegoliveroom.callback.IZegoLivePublisherExCallback;
import com.zego.zegoliveroom.callback.IZegoLoginCompletionCallback;
import com.zego.zegoliveroom.callback.IZegoRoomCallback;
import com.zego.zegoliveroom.callback.im.IZegoIMCallback;
import com.zego.zegoliveroom.callback.im.IZegoRoomMessageCallback;
import com.zego.zegoliveroom.constants.ZegoConstants;
import com.zego.zegoliveroom.constants.ZegoIM;
import com.zego.zegoliveroom.entity.ZegoRoomMessage;
import com.zego.zegoliveroom.entity.ZegoStreamInfo;
import com.zego.zegoliveroom.entity.ZegoUserState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ZegoLiveRoom {

    private static final int ERROR_NOT_IN_ROOM = 1;
    private static final int ERROR_NO_SUCH_STREAM = 2;

    private static final Map<String, Room> sRooms = new HashMap<>();
    private static String sUserID;
    private static String sUserName;
    private static long sMessageID;

    private static final class Room {
        final List<ZegoLiveRoom> members = new ArrayList<>();
        final List<ZegoStreamInfo> streams = new ArrayList<>();
    }

    private String mRoomID;
    private String mUserID;
    private String mUserName;
    private int mRole;
    private boolean mUserStateUpdate;
    private final Set<String> mPlaying = new HashSet<>();

    /**
     * Stored but never called here, whereas the SDK reports relay CDN state changes of published
     * streams to it.
     */
    private IZegoLivePublisherExCallback mPublisherExCallback;
    private volatile IZegoLivePlayerCallback mPlayerCallback;
    private volatile IZegoRoomCallback mRoomCallback;
    private volatile IZegoIMCallback mIMCallback;

    /** The user that the next logins run as. */
    public static boolean setUser(String userID, String userName) {
        sUserID = userID;
        sUserName = userName;
        return true;
    }

    /**
     * audienceCreateRoom has no effect here: an audience may enter a room no anchor has opened
     * and waits there. With userStateUpdate, members hear of users coming and going.
     */
    public boolean setRoomConfig(boolean audienceCreateRoom, boolean userStateUpdate) {
        mUserStateUpdate = userStateUpdate;
        return true;
    }

    public void setZegoLivePublisherExCallback(IZegoLivePublisherExCallback callback) {
        mPublisherExCallback = callback;
    }

    public void setZegoLivePlayerCallback(IZegoLivePlayerCallback callback) {
        mPlayerCallback = callback;
    }

    public void setZegoRoomCallback(IZegoRoomCallback callback) {
        mRoomCallback = callback;
    }

    public void setZegoIMCallback(IZegoIMCallback callback) {
        mIMCallback = callback;
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** Enters the room; the callback answers 0 with the streams now published there. */
    public boolean loginRoom(final String roomID, int role, final IZegoLoginCompletionCallback callback) {
        // Fails at once when this object is already in a room or no user was set; otherwise the
        // login always succeeds, since no server is asked, while the SDK can answer a nonzero
        // error.
        if (roomID == null || mRoomID != null || sUserID == null) {
            return false;
        }
        synchronized (sRooms) {
            Room room = sRooms.get(roomID);
            if (room == null) {
                room = new Room();
                sRooms.put(roomID, room);
            }
            mRoomID = roomID;
            mRole = role;
            mUserID = sUserID;
            mUserName = sUserName;
            room.members.add(this);
            final ZegoStreamInfo[] streams = room.streams.toArray(new ZegoStreamInfo[0]);
            post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onLoginCompletion(0, streams);
                    }
                }
            });
            notifyUsers(room, ZegoIM.UserUpdateFlag.Added);
        }
        return true;
    }

    /** Leaves the room, stopping what this member publishes and plays. */
    public boolean logoutRoom() {
        if (mRoomID == null) {
            return false;
        }
        stopPublishing();
        mPlaying.clear();
        synchronized (sRooms) {
            Room room = sRooms.get(mRoomID);
            room.members.remove(this);
            notifyUsers(room, ZegoIM.UserUpdateFlag.Deleted);
            if (room.members.isEmpty()) {
                sRooms.remove(mRoomID);
            }
        }
        mRoomID = null;
        return true;
    }

    /** Online count to every member; with userStateUpdate, the change of this user to the others. */
    private void notifyUsers(Room room, int flag) {
        final String roomID = mRoomID;
        final int count = room.members.size();
        final ZegoUserState state = new ZegoUserState();
        state.userID = mUserID;
        state.userName = mUserName;
        state.updateFlag = flag;
        state.roomRole = mRole;
        for (final ZegoLiveRoom member : room.members) {
            final boolean tellUser = member != this && member.mUserStateUpdate;
            post(new Runnable() {
                @Override
                public void run() {
                    IZegoIMCallback im = member.mIMCallback;
                    if (im != null) {
                        im.onUpdateOnlineCount(roomID, count);
                        if (tellUser) {
                            im.onUserUpdate(new ZegoUserState[]{state}, ZegoIM.UserUpdateType.Increase);
                        }
                    }
                }
            });
        }
    }

    /** Publishes a stream in the room; the other members get StreamUpdateType.Added. */
    public boolean startPublishing(String streamID, String title, int flag) {
        if (mRoomID == null || streamID == null) {
            return false;
        }
        // The title and flag are ignored, extraInfo is always empty and no publish state is
        // reported, whereas the SDK uses the title and picks the publishing mode, such as
        // join-live or single anchor, from flag.
        ZegoStreamInfo info = new ZegoStreamInfo();
        info.userID = mUserID;
        info.userName = mUserName;
        info.streamID = streamID;
        info.extraInfo = "";
        synchronized (sRooms) {
            Room room = sRooms.get(mRoomID);
            room.streams.add(info);
            notifyStreams(room, ZegoConstants.StreamUpdateType.Added, new ZegoStreamInfo[]{info});
        }
        return true;
    }

    /** Withdraws this member's streams; the other members get StreamUpdateType.Deleted. */
    public boolean stopPublishing() {
        if (mRoomID == null) {
            return false;
        }
        synchronized (sRooms) {
            Room room = sRooms.get(mRoomID);
            List<ZegoStreamInfo> removed = new ArrayList<>();
            for (Iterator<ZegoStreamInfo> it = room.streams.iterator(); it.hasNext(); ) {
                ZegoStreamInfo info = it.next();
                if (equal(info.userID, mUserID)) {
                    it.remove();
                    removed.add(info);
                }
            }
            if (!removed.isEmpty()) {
                for (ZegoLiveRoom member : room.members) {
                    for (ZegoStreamInfo info : removed) {
                        member.mPlaying.remove(info.streamID);
                    }
                }
                notifyStreams(room, ZegoConstants.StreamUpdateType.Deleted, removed.toArray(new ZegoStreamInfo[0]));
            }
        }
        return true;
    }

    private void notifyStreams(Room room, final int type, final ZegoStreamInfo[] streams) {
        final String roomID = mRoomID;
        for (final ZegoLiveRoom member : room.members) {
            if (member == this) {
                continue;
            }
            post(new Runnable() {
                @Override
                public void run() {
                    IZegoRoomCallback callback = member.mRoomCallback;
                    if (callback != null) {
                        callback.onStreamUpdated(type, streams, roomID);
                    }
                }
            });
        }
    }

    /**
     * Plays a stream of this member's room in the view; the player callback answers 0, or an
     * error when the room has no such stream.
     */
    public boolean startPlayingStream(final String streamID, View view) {
        if (streamID == null) {
            return false;
        }
        // The view is ignored and nothing is rendered, whereas the SDK draws the played stream
        // into it.
        final int errorCode;
        synchronized (sRooms) {
            Room room = mRoomID == null ? null : sRooms.get(mRoomID);
            if (room == null) {
                errorCode = ERROR_NOT_IN_ROOM;
            } else {
                int found = ERROR_NO_SUCH_STREAM;
                for (ZegoStreamInfo info : room.streams) {
                    if (equal(info.streamID, streamID)) {
                        found = 0;
                    }
                }
                errorCode = found;
            }
            if (errorCode == 0) {
                mPlaying.add(streamID);
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                IZegoLivePlayerCallback callback = mPlayerCallback;
                if (callback != null) {
                    callback.onPlayStateUpdate(errorCode, streamID);
                }
            }
        });
        return true;
    }

    public boolean stopPlayingStream(String streamID) {
        synchronized (sRooms) {
            return mPlaying.remove(streamID);
        }
    }

    /** Sends a message to the other members' IM callbacks; the callback answers 0 once sent. */
    public boolean sendRoomMessage(int type, int category, String content, final IZegoRoomMessageCallback callback) {
        final String roomID = mRoomID;
        final int errorCode;
        final ZegoRoomMessage message = new ZegoRoomMessage();
        synchronized (sRooms) {
            Room room = roomID == null ? null : sRooms.get(roomID);
            errorCode = room == null ? ERROR_NOT_IN_ROOM : 0;
            message.messageID = ++sMessageID;
            if (room != null) {
                message.userID = mUserID;
                message.userName = mUserName;
                message.roomRole = mRole;
                message.content = content;
                message.messageType = type;
                message.messageCategory = category;
                for (final ZegoLiveRoom member : room.members) {
                    if (member == this) {
                        continue;
                    }
                    post(new Runnable() {
                        @Override
                        public void run() {
                            IZegoIMCallback im = member.mIMCallback;
                            if (im != null) {
                                im.onRecvRoomMessage(roomID, new ZegoRoomMessage[]{message});
                            }
                        }
                    });
                }
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSendRoomMessage(errorCode, roomID, message.messageID);
                }
            }
        });
        return errorCode == 0;
    }

    private static boolean equal(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
