/* Stand-in for the old Android support library (android.support.v4), not served on Maven: only what the daimajia slider 1.1.5 calls, over the framework / androidx. */
package android.support.v4.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.EdgeEffect;

/**
 * The glow at a scrolled-out edge, over the framework's EdgeEffect. The boolean answers say whether
 * the view has to be drawn again.
 */
public class EdgeEffectCompat {
    private final EdgeEffect effect;

    public EdgeEffectCompat(Context context) {
        effect = new EdgeEffect(context);
    }

    public void setSize(int width, int height) {
        effect.setSize(width, height);
    }

    public boolean isFinished() {
        return effect.isFinished();
    }

    public void finish() {
        effect.finish();
    }

    /** A pull by the given share of the view's size. */
    public boolean onPull(float deltaDistance) {
        effect.onPull(deltaDistance);
        return true;
    }

    /** The finger let go: the glow fades if it was showing. */
    public boolean onRelease() {
        effect.onRelease();
        return !effect.isFinished();
    }

    public boolean draw(Canvas canvas) {
        return effect.draw(canvas);
    }
}
