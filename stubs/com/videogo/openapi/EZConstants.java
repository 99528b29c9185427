// Stand-in for the camera cloud SDK's constants: the enums OblatixAPI takes, with their wire
// values.
package com.videogo.openapi;

public class EZConstants {
    public enum EZPlatformType { EZPlatformTypeNULL, EZPlatformTypeGLOBALSDK }

    public enum EZPTZAction { EZPTZActionSTART, EZPTZActionSTOP }

    public enum EZMessageStatus { EZMessageStatusRead, EZMessageStatusUnRead }

    public enum EZPTZCommand {
        EZPTZCommandUp(0), EZPTZCommandDown(1), EZPTZCommandLeft(2), EZPTZCommandRight(3),
        EZPTZCommandZoomIn(8), EZPTZCommandZoomOut(9);
        private final int command;
        EZPTZCommand(int command) { this.command = command; }
        public int getCommand() { return command; }
    }

    public enum EZPTZDisplayCommand {
        EZPTZDisplayCommandFlip(4);
        private final int command;
        EZPTZDisplayCommand(int command) { this.command = command; }
        public int getCommand() { return command; }
    }

    public enum EZAlarmType {
        EZAlarmTypeAll(-1), EZAlarmTypeMotion(1), EZAlarmTypeDoorbell(2);
        private final int typeId;
        EZAlarmType(int typeId) { this.typeId = typeId; }
        public int getTypeId() { return typeId; }
    }

    public enum EZAlarmStatus {
        EZAlarmStatusUnRead(0), EZAlarmStatusRead(1), EZAlarmStatusAll(2);
        private final int status;
        EZAlarmStatus(int status) { this.status = status; }
        public int getAlarmStatus() { return status; }
    }

    public enum EZSMSType {
        EZSMSTypeSecure(1), EZSMSTypeOperate(2);
        private final int type;
        EZSMSType(int type) { this.type = type; }
        public int getSmsType() { return type; }
    }

    public enum EZMessageType {
        EZMessageTypeAlarm(1), EZMessageTypeLeave(2);
        private final int type;
        EZMessageType(int type) { this.type = type; }
        public int getMessageType() { return type; }
    }

    public enum EZDefenceStatus {
        EZDefence_OFF(0), EZDefence_ON(1);
        private final int status;
        EZDefenceStatus(int status) { this.status = status; }
        public int getStatus() { return status; }
    }
}
