// Replacement for RongCloud call kit's single video call screen (io.rong, not served), answering
// io.rong.intent.action.voip.SINGLEVIDEO: an outgoing call to targetId is placed with the call
// library and rings until it is hung up. No camera or media is run.
package io.rong.callkit;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.rong.calllib.RongCallClient;

public class SingleCallActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String targetId = getIntent().getStringExtra("targetId");
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setFitsSystemWindows(true);
        TextView state = new TextView(this);
        state.setTextSize(22);
        root.addView(state);
        // Only an outgoing call does anything here; an incoming call shows no state and cannot be
        // answered, unlike the call kit's screen.
        if (RongCallAction.ACTION_OUTGOING_CALL.getName().equals(getIntent().getStringExtra("callAction"))) {
            RongCallClient.getInstance().startCall(targetId);
            state.setText(getString(R.string.rc_voip_call_dialing, targetId));
        }
        Button hangUp = new Button(this);
        hangUp.setText(R.string.rc_voip_call_hang_up);
        hangUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RongCallClient.getInstance().hangUpCall();
                finish();
            }
        });
        root.addView(hangUp);
        setContentView(root);
    }
}
