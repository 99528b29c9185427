/*
 * Public fields only: record counters and project, the date as text, the patient's sex, age and
 * height, way and drug as ints, and the measured values as floats.
 */
package com.galdadex.library.beans;

/**
 * A stored SP80B spirometer record.
 */
public class PF_SP80BData {
    public int total;
    public int curSn;
    public int curProject;
    public String curdate;
    public int sex;
    public int age;
    public int height;
    public int way;
    public int drug;
    public float FVC;
    public float FEV05;
    public float FEV1;
    public float FEV1_FVC;
    public float FEV3;
    public float FEV6;
    public float PEF;
    public float FEF25;
    public float FEF50;
    public float FEF75;
    public float FEF2575;
    public float PEFT;
    public float EVOL;
}
