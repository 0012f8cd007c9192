/*
 * Loads the shake animation resource through the view's context; the caller starts the returned
 * animation.
 */
package com.fenrevio.school.utils;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.fenrevio.school.R;

public class AnimUtils {

    public static Animation shake(View view){
        return AnimationUtils.loadAnimation(view.getContext(), R.anim.shake);
    }
}
