package app.dialog;

import com.jungly.gridpasswordview.GridPasswordView;

import i.b.k.i_2;

/**
 * Keeps only the dialog; the holder passed in is not stored.
 */
public class PasswordTextListener implements GridPasswordView.d_2 {
    public final i_2 dialog;

    public PasswordTextListener(DialogHolder dialogShowListener, i_2 dialog) {
        this.dialog = dialog;
    }
}
