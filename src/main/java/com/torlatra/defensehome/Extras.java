/*
 * Base for collectible items; subclasses share the active and coin flags.
 */
package com.torlatra.defensehome;

public abstract class Extras {
    public boolean active, coin;
    public abstract void update(float delta);
    public abstract void draw();
    public abstract void pickUpExtra(boolean sound);
}
