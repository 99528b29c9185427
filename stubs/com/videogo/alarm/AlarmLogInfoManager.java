// Stand-in for the camera cloud SDK's alarm notification lists (notifications are not shown here).
package com.videogo.alarm;

public class AlarmLogInfoManager {
    private static final AlarmLogInfoManager INSTANCE = new AlarmLogInfoManager();

    public static AlarmLogInfoManager getInstance() {
        return INSTANCE;
    }

    public void clearAlarmListFromNotifier() {
    }

    public void clearDeviceOfflineAlarmList() {
    }

    public void clearAllOutsideAlarmList() {
    }
}
