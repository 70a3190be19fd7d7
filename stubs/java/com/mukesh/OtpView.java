// Stand-in for com.mukesh:otpview's OtpView (the library is not served by any registry): a plain
// EditText that calls its OnOtpCompletionListener with the code once 4 characters are in.
package com.mukesh;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class OtpView extends AppCompatEditText {
    /**
     * The length is fixed here. The library's OtpView takes it from its itemCount attribute and
     * calls the listener when the text reaches that count.
     */
    private static final int OTP_LENGTH = 4;

    private OnOtpCompletionListener mListener;

    public OtpView(Context context) {
        super(context);
        init();
    }

    public OtpView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public OtpView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mListener != null && s.length() == OTP_LENGTH) {
                    mListener.onOtpCompleted(s.toString());
                }
            }
        });
    }

    public void setOtpCompletionListener(OnOtpCompletionListener listener) {
        mListener = listener;
    }
}
