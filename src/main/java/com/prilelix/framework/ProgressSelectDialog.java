/*
 * Shows a titled dialog with a determinate progress bar and a message line, built from a layout
 * resource. Only the three-argument constructor inflates that layout. setProgress stores the new
 * value and posts a Repaint to the layout, so the bar is redrawn on the view's UI thread even when
 * progress is reported from another thread.
 */
package com.prilelix.framework;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prilelix.asudoku.GraphicsConstants;
import com.prilelix.asudoku.R;

public class ProgressSelectDialog extends Dialog {
    
    private ProgressBar progressBar;
    private TextView textLine;
    /**
     * Last value requested through setProgress; Repaint reads it when it runs.
     */
    private int progress;
    private Repaint repaint;
    private LinearLayout screenLayout;
    
    /**
     * Constructor.
     */
    public ProgressSelectDialog(Context context,String title,String text) {
        super(context);
        repaint = new Repaint();
        setContentView(R.layout.progress_select_dialog);
        screenLayout = findViewById(R.id.progress_select_dialog);
        screenLayout.setBackgroundResource(R.color.empty_background);
        progressBar = findViewById(R.id.progress_horizontal);
        progressBar.setIndeterminate(false);
        // Progress runs from 0 to 10000, so setProgress(2500) fills a quarter of the bar.
        progressBar.setMax(10000);
        progressBar.setProgress(0);
        progress = 0;
        progressBar.clearAnimation();
        progressBar.setPadding(GraphicsConstants.padding, GraphicsConstants.padding, GraphicsConstants.padding, GraphicsConstants.padding);
        progressBar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
        
        textLine = findViewById(R.id.progress_text);
        textLine.setIncludeFontPadding(true);
        textLine.setFocusable(false);
        textLine.setClickable(false);
        textLine.setText(text);
        textLine.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
        textLine.setPadding(GraphicsConstants.padding, GraphicsConstants.padding, GraphicsConstants.padding, GraphicsConstants.padding);
        textLine.setGravity( Gravity.LEFT );
        textLine.setBackgroundResource(R.color.empty_background);
        setTitle(title);
    }
    
    /**
     * This constructor and the cancel-listener one set no content and leave the view fields and
     * repaint null; the null checks in show, setMessage and setProgress keep those methods from
     * touching views.
     */
    public ProgressSelectDialog(Context context, int theme) {
        super(context,theme);
    }
    
    @Override
    public void show() {
        // Every showing starts from an empty bar, even when the same dialog object is shown again.
        progress = 0;
        if (progressBar != null) {
            progressBar.setProgress(progress);
        }
        super.show();
    }
    
    public ProgressSelectDialog(Context context,boolean cancelable,DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }
    
    public void setMessage(String s) {
        if (textLine != null) {
            textLine.setText(s);
        }
    }
    
    public void setProgress(int p) {
        progress = p;
        if (screenLayout != null && repaint != null) {
            // Several quick calls can queue several posts; each draws whatever progress holds when
            // it runs, so the latest value wins.
            screenLayout.post(repaint);
        }
    }
    
    class Repaint implements Runnable {
        
        public void run() {
            if (progressBar != null) {
                progressBar.setProgress(progress);
            }
            progressBar.invalidate();
        }
        
    }
}
