// Stand-in for the Animatoo library (com.blogspot.atifsoftwares.animatoolib), which
// no registry here serves: activity transitions using framework animations.
package com.blogspot.atifsoftwares.animatoolib;

import android.app.Activity;
import android.content.Context;

public class Animatoo {

    public static void animateDiagonal(Context context) {
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }
}
