/*
 * Inflates the scan-mode dialog layout and looks up its close icon and the single-code and
 * multiple-code rows and icons once, in the constructor, so callers read them as plain fields. The
 * view is inflated with no parent, and the caller attaches getRoot itself.
 */
package com.lorsavia.scanner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lorsavia.scanner.R;

/** View binding for layout/dialog_scan_mode_set. */
public final class DialogScanModeSetBinding {
    private final View rootView;
    public final ImageView ivClose;
    public final LinearLayout llMoreCode;
    public final LinearLayout llSingleCode;
    public final ImageView ivSingleCode;
    public final ImageView ivMoreCode;

    private DialogScanModeSetBinding(View rootView) {
        this.rootView = rootView;
        // findViewById returns null for an id missing from the layout, so each field is null
        // rather than failing if the layout lacks that view.
        ivClose = rootView.findViewById(R.id.ivClose);
        llMoreCode = rootView.findViewById(R.id.llMoreCode);
        llSingleCode = rootView.findViewById(R.id.llSingleCode);
        ivSingleCode = rootView.findViewById(R.id.ivSingleCode);
        ivMoreCode = rootView.findViewById(R.id.ivMoreCode);
    }

    public View getRoot() {
        return rootView;
    }

    public static DialogScanModeSetBinding inflate(LayoutInflater inflater) {
        // With a null parent and attachToRoot false, the root comes back unattached and its own
        // layout_ attributes are dropped, since there is no parent to build LayoutParams from.
        return new DialogScanModeSetBinding(inflater.inflate(R.layout.dialog_scan_mode_set, null, false));
    }
}
