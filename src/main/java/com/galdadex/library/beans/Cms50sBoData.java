/*
 * Plain holder with public fields; nothing here ties dataLength to the sizes of the two lists.
 */
package com.galdadex.library.beans;

import java.util.List;

/**
 * A stored CMS50S record: its start time, its length and the PR and SpO2 values, one per second.
 */
public class Cms50sBoData {
    public String startDate;
    public int dataLength;
    public List<Integer> prDataList;
    public List<Integer> spo2DataList;
}
