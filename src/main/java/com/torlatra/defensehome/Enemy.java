/*
 * Base for enemies: subclasses supply per-frame update, drawing, damage, freezing, push-back,
 * capture state and trap checks, while shared fields hold the active flag, health, speed, tile
 * position and a circle hitbox.
 */
package com.torlatra.defensehome;

import com.badlogic.gdx.math.Circle;

public abstract class Enemy {
    protected boolean active,carryingMoy;
    protected int health;
    protected float walkSpeed;
    protected int tileX,tileY;
    protected Circle bounds;

    public abstract void update(float delta);
    abstract float getX();
    public abstract void draw();
    public abstract void takeDamage(int netDamage);
    public abstract void freezeInPlace(float duration);
    public abstract void pushBack();
    public abstract void setMoyCaptured(boolean captureMoy);
    public abstract void destroy();
    public abstract void checkForTraps();
}
