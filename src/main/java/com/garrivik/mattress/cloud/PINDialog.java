package com.garrivik.mattress.cloud;

import android.content.Context;

import com.garrivik.mattress.p2p.WIFIDialog;

/**
 * PIN dialog: the same input dialog as WIFIDialog, which checks that the PIN is not empty.
 */
public class PINDialog extends WIFIDialog {

    public PINDialog(Context context) {
        super(context);
    }

    public interface onYesOnclickListener extends WIFIDialog.onYesOnclickListener {
    }

    public interface onNoOnclickListener extends WIFIDialog.onNoOnclickListener {
    }
}
