/*
 * OnListener is an inner, non-static class, so implementations need an enclosing instance, written
 * as model.new OnListener() { ... }.
 */
package com.ValvoTix.lr.Utils;

/**
 * One data request; its listener hears the answer.
 */
public class DataRequestModel {
    public abstract class OnListener {
        public abstract void OnDataRequestSuccess(DataRequestModel mDataRequestModel, String jsonString, String Descriptiong);

        public abstract void OnDataRequestFail(DataRequestModel mDataRequestModel, String jsonString, String Descriptiong);
    }
}
