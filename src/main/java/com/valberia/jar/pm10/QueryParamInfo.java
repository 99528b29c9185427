/*
 * Plain holder for settings: language, save duration, waveform antialias and filter, measure mode,
 * heartbeat sound and analysis shielding, plus a type field. Nothing is validated, and unset
 * fields stay 0, false or null. getSaveTimeChoose and getSaveTime return the same field, which
 * only setSaveTime writes. getSupportLanguages ignores all stored state.
 */
package com.valberia.jar.pm10;

public class QueryParamInfo
{

    // 语言
    private int language;

    // 保存时间
    private SaveTimeChoose saveTimeChoose;

    public int getCurrentLanguage()
    {
        return language;
    }

    public SaveTimeChoose getSaveTimeChoose()
    {
        return saveTimeChoose;
    }

    // 波形抗频
    private boolean antialias;

    public boolean getAntialias()
    {
        return antialias;
    }

    // 波形滤波
    private boolean filter;

    public boolean getWaveFilter()
    {
        return filter;
    }

    // 测量模式
    private boolean measureMode;

    public boolean getMeasureMode()
    {
        return measureMode;
    }

    // 心跳音
    private boolean sound;

    public boolean getHeartbeatSound()
    {
        return sound;
    }

    // 分析屏蔽设置
    private boolean shield;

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

    private int mType;

    /**
     * The int is stored as given; this class does not interpret its values.
     */
    public void setQureyReturnOrSetReturn(int type)
    {
        mType = type;
    }

    public int getQureyReturnOrSetReturn()
    {
        return mType;
    }

    public SaveTimeChoose getSaveTime()
    {
        return saveTimeChoose;
    }

    /**
     * 获取所支持的语言编号
     */
    public byte[] getSupportLanguages()
    {
        // Builds a new 14-byte array holding 0 to 13 on each call, independent of the stored
        // language, so callers may change it without affecting later calls.
        byte[] temp = new byte[14];
        for (int i = 0; i < temp.length; i++)
        {
            temp[i] = (byte) i;
        }
        return temp;
    }
}
