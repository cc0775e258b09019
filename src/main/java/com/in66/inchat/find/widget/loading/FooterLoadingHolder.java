/*
 * Holds a list footer row with a progress bar and a status text, found by id once and then shown,
 * hidden or changed by the adapter.
 */
package com.in66.inchat.find.widget.loading;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.in66.inchat.chat.R;

/**
 * The "load more" footer row: a spinner while loading and a status text.
 */
public class FooterLoadingHolder extends RecyclerView.ViewHolder {

    private final ProgressBar mProgress;
    private final TextView mText;

    public FooterLoadingHolder(View itemView) {
        super(itemView);
        mProgress = (ProgressBar) itemView.findViewById(R.id.find_footer_progress);
        mText = (TextView) itemView.findViewById(R.id.find_footer_text);
    }

    public void showProgress(boolean show) {
        // GONE frees the spinner's space in the layout, unlike INVISIBLE.
        mProgress.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setText(String text) {
        mText.setText(text);
    }
}
