// Stand-in for the ParticleView library's me.wangyuwei.particleview.Particle: a point with a radius.
package me.wangyuwei.particleview;

public class Particle {

    public float x;
    public float y;
    public float radius;

    public Particle(float x, float y, float radius) {
        this.x = x;
        this.y = y;
        this.radius = radius;
    }
}
