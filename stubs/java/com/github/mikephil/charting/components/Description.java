// Stand-in for MPAndroidChart's chart description: only whether it is drawn.
package com.github.mikephil.charting.components;

public class Description {

    private boolean enabled = true;

    /**
     * Only held here; MPAndroidChart draws the description text when it is enabled.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
