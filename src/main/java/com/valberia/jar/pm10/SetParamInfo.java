package com.valberia.jar.pm10;

/**
 * Settings to send with DeviceCommand.SET_PARAM. Same fields as QueryParamInfo, set by the
 * caller; the save time is TIME_10 and the rest 0 or false until their setters run.
 */
public class SetParamInfo
{
    private int language;
    private boolean filter;
    private boolean antialias;
    private boolean measureMode;
    private SaveTimeChoose saveTimeChoose = SaveTimeChoose.TIME_10;
    private boolean sound;
    private boolean shield;

    public int getCurrentLanguage()
    {
        return language;
    }
    public boolean getWaveFilter()
    {
        return filter;
    }
    public boolean getAntialias()
    {
        return antialias;
    }
    public boolean getMeasureMode()
    {
        return measureMode;
    }
    public SaveTimeChoose getSaveTime()
    {
        return saveTimeChoose;
    }
    public boolean getHeartbeatSound()
    {
        return sound;
    }
    public boolean getShieldAnalyseSet()
    {
        return shield;
    }
    public void setCurrentLanguage(int language)
    {
        this.language = language;
    }
    public void setWaveFilter(boolean filter)
    {
        this.filter = filter;
    }
    public void setAntialias(boolean antialias)
    {
        this.antialias = antialias;
    }
    public void setMeasureMode(boolean measureMode)
    {
        this.measureMode = measureMode;
    }
    public void setSaveTime(SaveTimeChoose saveTimeChoose)
    {
        this.saveTimeChoose = saveTimeChoose;
    }
    public void setHeartbeatSound(boolean b)
    {
        sound = b;
    }
    public void setShieldAnalyseSet(boolean b)
    {
        shield = b;
    }

    /**
     * enum 保存时长
     */
    public static enum SaveTimeChoose
    {
        TIME_10, TIME_15, TIME_30
    }
}
