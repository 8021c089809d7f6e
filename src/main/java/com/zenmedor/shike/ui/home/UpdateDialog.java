/*
 * Update prompt dialog with a message and two buttons whose click handlers the caller supplies.
 * Its layout is installed once in the constructor, and the three setContentView overrides do
 * nothing, so any later attempt to replace the content is ignored.
 */
package com.zenmedor.shike.ui.home;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zenmedor.shike.R;

public class UpdateDialog extends Dialog {
    public Button updateNowButton;
    public Button updateLaterButton;

    private TextView messageView;
    private TextView titleView;

    public UpdateDialog(Context context) {
        // The constructor applies the Dialog style and builds the views at once, so the setters
        // can be called right after construction.
        super(context, R.style.Dialog);
        initViews();
    }

    private void initViews() {
        View layout = LayoutInflater.from(getContext()).inflate(R.layout.update_dialog_advice, null);
        titleView = (TextView) layout.findViewById(R.id.update_app_dialog_title);
        messageView = (TextView) layout.findViewById(R.id.tv_update_msg);
        updateNowButton = (Button) layout.findViewById(R.id.updateNOWBtn);
        updateLaterButton = (Button) layout.findViewById(R.id.updateTHENBtn);
        // The super call is needed here because this class's own setContentView methods are empty.
        super.setContentView(layout);
    }

    @Override
    public void setContentView(int layout) {

    }

    @Override
    public void setContentView(View view) {

    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {

    }

    public void setUpdateNowListener(View.OnClickListener listener) {
        updateNowButton.setOnClickListener(listener);
    }

    public void setMessage(String msg) {
        // A null message and an empty message both clear the text to "".
        if(TextUtils.isEmpty(msg)){
            messageView.setText("");
        }else{
            messageView.setText(msg);
        }
    }

    public void setUpdateLaterListener(View.OnClickListener listener) {
        updateLaterButton.setOnClickListener(listener);
    }


}
