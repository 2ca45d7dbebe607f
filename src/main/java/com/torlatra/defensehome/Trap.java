/*
 * Abstract base for tile-placed traps, holding shared position and flags plus per-frame update,
 * draw, activation and damage hooks.
 */
package com.torlatra.defensehome;

public abstract class Trap {

    protected boolean active, upgraded;

    protected int drawLevel;

    protected int tileX, tileY;

    abstract public void update(float delta);

    abstract public void draw();

    /**
     * Returns an integer result code; the implementations here use -1 when activation does
     * nothing.
     */
    abstract public int activateTrap();

    abstract public void attackTrap(int damage);
}
