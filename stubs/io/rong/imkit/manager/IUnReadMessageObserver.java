// Replacement for RongCloud IM kit's unread observer (io.rong, not served).
package io.rong.imkit.manager;

public interface IUnReadMessageObserver {
    void onCountChanged(int count);
}
