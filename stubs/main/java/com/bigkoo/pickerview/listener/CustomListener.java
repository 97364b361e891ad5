// Replaces Android-PickerView's CustomListener: set-up hook for the custom layout
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface CustomListener {
    void customLayout(View v);
}
