/*
 * Uses one static ClsReadCard for the whole process. onCreate installs a listener that writes
 * status and card data to the two text views, then forwards both to mOnListener if it is set. It
 * then calls init, and the button triggers ReadCard.
 */
package com.acs.btdemo;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * The card reader screen: shows the reader's state and the card read, and hands both on to
 * mOnListener (set by whoever opens the screen).
 */
public class CardReaderActivity extends Activity {
    public static ClsReadCard mClsReadCard = new ClsReadCard();
    public static ClsReadCard.OnListener mOnListener;

    private TextView mState;
    private TextView mData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.card_reader_view);
        mState = findViewById(R.id.card_reader_state);
        mData = findViewById(R.id.card_reader_data);
        findViewById(R.id.btn_read).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mClsReadCard.ReadCard();
            }
        });
        // ClsReadCard.OnListener is an inner class, hence mClsReadCard.new OnListener(). Each
        // onCreate replaces the previous listener with one bound to the new views.
        mClsReadCard.SetOnListener(mClsReadCard.new OnListener() {
            @Override
            public void OnStatueChange(ClsReadCard reader, String StatueMsg) {
                mState.setText(StatueMsg);
                if (mOnListener != null)
                    mOnListener.OnStatueChange(reader, StatueMsg);
            }

            @Override
            public void OnReadData(ClsReadCard reader, String Data) {
                mData.setText(Data);
                if (mOnListener != null)
                    mOnListener.OnReadData(reader, Data);
            }
        });
        // The listener is set before init, so it is in place for anything init reports.
        mClsReadCard.init(this);
    }
}
