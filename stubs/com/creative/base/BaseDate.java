// Replacement for the oximeter maker's SDK data types (com.creative, not served): one wave point.
package com.creative.base;

public class BaseDate {
    public static class Wave {
        public int data;
        public int flag;

        public Wave(int data, int flag) {
            this.data = data;
            this.flag = flag;
        }
    }
}
