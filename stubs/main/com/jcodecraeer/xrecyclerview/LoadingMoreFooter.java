// Stand-in for XRecyclerView 1.5.9 (com.jcodecraeer:xrecyclerview, JCenter only): the load-more
// footer, a progress bar with a text; style -1 is the system progress bar.
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class LoadingMoreFooter extends LinearLayout {
    private final ProgressBar progressBar;
    private final TextView textView;
    private int progressStyle = -1;

    public LoadingMoreFooter(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        progressBar = new ProgressBar(context);
        textView = new TextView(context);
        addView(progressBar);
        addView(textView);
    }

    public void setProgressStyle(int style) {
        this.progressStyle = style;
        progressBar.setIndeterminate(true);
    }

    public int getProgressStyle() {
        return progressStyle;
    }

    public void setLoadingHint(String hint) {
        textView.setText(hint);
    }
}
