/*
 * Holder for the full-width error row whose message text the status adapter sets on bind.
 */
package com.telmezo.custom.common.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telmezo.custom.prod.app_c_44864.R;

class ErrorViewHolder extends BaseViewHolder {
    @BindView(R.id.list_status_error_message)
    public TextView message;

    public ErrorViewHolder(View itemView) {
        // Full span keeps the error row across all grid columns.
        super(itemView, true);
        ButterKnife.bind(this, itemView);
    }
}
