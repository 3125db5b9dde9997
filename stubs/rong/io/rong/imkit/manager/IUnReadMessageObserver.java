// Stand-in for the RongCloud IM SDK 2.x: only the members this app calls.
package io.rong.imkit.manager;

public interface IUnReadMessageObserver {
    void onCountChanged(int count);
}
