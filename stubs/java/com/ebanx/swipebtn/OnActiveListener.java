// Stand-in for com.ebanx:swipe-button's OnActiveListener (the library is not served by any registry).
package com.ebanx.swipebtn;

public interface OnActiveListener {
    void onActive();
}
