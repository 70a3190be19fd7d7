// Stand-in for com.mukesh:otpview's OnOtpCompletionListener (the library is not served by any registry).
package com.mukesh;

public interface OnOtpCompletionListener {
    void onOtpCompleted(String otp);
}
