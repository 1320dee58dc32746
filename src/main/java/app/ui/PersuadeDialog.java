/*
 * Dialog using the persuade-to-stay layout. After the base content setup, it writes the
 * subscription price text from SubscriptionManager into dlg_tips_4.
 */
package app.ui;

import android.view.ViewGroup;
import android.widget.TextView;

import app.billing.SubscriptionManager;
import app.ui.dialog2.BaseDialog;

import com.qualazo.keyboard.R;

public class PersuadeDialog extends BaseDialog {
    public PersuadeDialog() {
        super(0, 0);
    }

    @Override
    public int getDefaultLayoutId() {
        return R.layout.dialog_persuade_to_stay;
    }

    @Override
    public void setupContent(ViewGroup contentView) {
        super.setupContent(contentView);
        // The layout must contain dlg_tips_4, or the next line gets a null view.
        TextView tips4 = contentView.findViewById(R.id.dlg_tips_4);
        tips4.setText( SubscriptionManager.getInstance().getPriceText());
    }
}
