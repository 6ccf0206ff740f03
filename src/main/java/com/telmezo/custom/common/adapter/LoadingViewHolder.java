/*
 * Holder for the full-width progress row whose spinner the status adapter tints on bind.
 */
package com.telmezo.custom.common.adapter;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telmezo.custom.prod.app_c_44864.R;

class LoadingViewHolder extends BaseViewHolder {
    @BindView(R.id.list_status_progress)
    public ProgressBar progress;

    public LoadingViewHolder(View itemView) {
        // Full span stretches the spinner row across all grid columns.
        super(itemView, true);
        ButterKnife.bind(this, itemView);
    }
}
