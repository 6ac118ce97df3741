/*
 * Dialog that plays the anim_loading frame animation while it is on screen. onCreate inflates the
 * layout and takes the AnimationDrawable from the image's background; the animation starts when
 * the window is attached and stops in dismiss.
 */
package org.vv.festivalSMSGP;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.annotation.NonNull;

public class LoadingDialog extends Dialog {
    ImageView iv;
    AnimationDrawable animationDrawable;

    public LoadingDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loading);

        iv = findViewById(R.id.iv_loading);
        iv.setBackgroundResource(R.drawable.anim_loading);
        // The background set just above is the animation that onAttachedToWindow starts.
        animationDrawable = (AnimationDrawable) iv.getBackground();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        animationDrawable.start();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void dismiss() {
        // Stops the frames before the dialog closes; animationDrawable exists only after onCreate
        // has run.
        animationDrawable.stop();
        super.dismiss();
    }

}
