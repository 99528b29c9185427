// Replacement for RongCloud IM kit's conversation screen (io.rong, not served), answering
// rong://<package>/conversation/private?targetId=&title=: the messages received from targetId,
// which are read once shown, and the time left for the chat (extra LeftTimeSec, counted down;
// the screen closes at 0). CallBackSessionID names the page's call that opened it.
package io.rong.imkit;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.Locale;

public class ConversationActivity extends Activity {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private TextView leftTime;
    private int leftTimeSec;
    String callBackSessionID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri uri = getIntent().getData();
        String targetId = uri.getQueryParameter("targetId");
        callBackSessionID = getIntent().getStringExtra("CallBackSessionID");
        leftTimeSec = getIntent().getIntExtra("LeftTimeSec", -1);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setFitsSystemWindows(true);
        TextView title = new TextView(this);
        title.setTextSize(22);
        title.setText(uri.getQueryParameter("title"));
        root.addView(title);
        leftTime = new TextView(this);
        root.addView(leftTime);
        StringBuilder lines = new StringBuilder();
        for (Message m : RongIMClient.getInstance().getMessages(targetId)) {
            lines.append(m).append('\n');
        }
        TextView messages = new TextView(this);
        messages.setText(lines);
        root.addView(messages);
        setContentView(root);

        RongIMClient.getInstance().clearMessagesUnreadStatus(Conversation.ConversationType.PRIVATE, targetId, System.currentTimeMillis(), new RongIMClient.OperationCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
        if (leftTimeSec >= 0) {
            tick.run();
        }
    }

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            leftTime.setText(String.format(Locale.ROOT, "剩余时间 %02d:%02d", leftTimeSec / 60, leftTimeSec % 60));
            if (leftTimeSec-- <= 0) {
                finish();
            } else {
                handler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(tick);
        super.onDestroy();
    }
}
