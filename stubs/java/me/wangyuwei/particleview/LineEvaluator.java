// Stand-in for the ParticleView library's me.wangyuwei.particleview.LineEvaluator: moves a particle along the
// straight line from the start particle to the end one, its radius changing in step.
package me.wangyuwei.particleview;

import android.animation.TypeEvaluator;

public class LineEvaluator implements TypeEvaluator<Particle> {

    @Override
    public Particle evaluate(float fraction, Particle startValue, Particle endValue) {
        return new Particle(
                startValue.x + (endValue.x - startValue.x) * fraction,
                startValue.y + (endValue.y - startValue.y) * fraction,
                startValue.radius + (endValue.radius - startValue.radius) * fraction);
    }
}
