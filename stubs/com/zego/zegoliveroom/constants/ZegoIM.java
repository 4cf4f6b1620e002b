// Stand-in for the Zego live room SDK (a live video service, not rebuilt).
package com.zego.zegoliveroom.constants;

public final class ZegoIM {

    public static final class MessageType {
        public static final int Text = 1;
    }

    public static final class MessageCategory {
        public static final int Chat = 1;
    }

    public static final class UserUpdateType {
        public static final int Total = 1;
        public static final int Increase = 2;
    }

    public static final class UserUpdateFlag {
        public static final int Added = 1;
        public static final int Deleted = 2;
    }
}
