// Stand-in for the particle renderer (no registry serves it). A renderer is not rebuilt here:
// it lets the app's calls run and draws nothing.
package com.plattysoft.leonids;

import android.app.Activity;
import android.view.View;

public class ParticleSystem {

    /**
     * All four arguments are dropped, whereas Leonids uses them to size the particle pool, pick
     * the particle drawable and set each particle's lifetime.
     */
    public ParticleSystem(Activity activity, int maxParticles, int drawableId, long timeToLive) {
    }

    public ParticleSystem setSpeedRange(float speedMin, float speedMax) {
        return this;
    }

    public void oneShot(View emitter, int numParticles) {
    }
}
