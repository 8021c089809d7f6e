/*
 * Builds a dialog from the invite_qq_dialog layout with a title, a text field and two buttons.
 * Callers attach the button actions through the setters and read the field through getInputField.
 * The content view is set once in the constructor through super, and the three setContentView
 * overrides are empty, so later calls cannot replace that layout.
 */
package com.zenmedor.shike.ui.profile;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zenmedor.shike.R;

public class InviteQqDialog extends Dialog {
    private EditText inputField;
    private TextView titleText;
    private Button positiveButton;
    private Button negativeButton;

    public InviteQqDialog(Context context) {
        super(context, R.style.Dialog);

        initViews();
    }

    private void initViews() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.invite_qq_dialog, null);
        titleText = (TextView) view.findViewById(R.id.title);
        inputField = (EditText) view.findViewById(R.id.number);
        positiveButton = (Button) view.findViewById(R.id.positiveButton);
        negativeButton = (Button) view.findViewById(R.id.negativeButton);

        // Calls super directly because this class's own setContentView overrides do nothing.
        super.setContentView(view);
    }

    /**
     * Returned as a View, so callers cast it to EditText to read the text.
     */
    public View getInputField() {
        return inputField;
    }

    public void setPositiveListener(View.OnClickListener listener) {
        positiveButton.setOnClickListener(listener);
    }

    public void setNegativeListener(View.OnClickListener listener) {
        negativeButton.setOnClickListener(listener);
    }

    @Override
    public void setContentView(int layoutResID) {
    }

    @Override
    public void setContentView(View view) {
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
    }
}
