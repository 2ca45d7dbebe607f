/*
 * Runs the pre-level shop screen, where the player fills up to five inventory slots with traps,
 * buys locked traps with silver coins and then starts the level. Each update maps the pointer into
 * an 800x480 virtual space and advances the slide tween. It then sends the touch to the tutorial
 * steps, to an open purchase prompt, or to the play, rate, trap-grid and inventory-removal
 * handlers. The inventory lives in game.rendG.trapsInventory, where -1 marks an empty slot, and
 * silver lives in rendG.silverCoins. trapsActive caches the count of filled slots and is refreshed
 * after each change. draw places every panel relative to tweenX, so it slides and fades together
 * with the tween.
 */
package com.torlatra.defensehome;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Align;

public class Shop
{
	AssetLoader assets;
	Game game;
	SpriteBatch batch;
	/**
	 * Length of the slide in or out, in seconds.
	 */
	protected static final float TWEEN_TIME = 1.5f;
	private float tweenT, tweenOffset, tweenTarget, tutPulse;
	float tweenX, x, y, delta;
	private int trapsActive, trapToUnlock;
	boolean justTouched, tweenIn, tweening, active, prompt;
	/**
	 * Indexed by trap id. Traps 0 and 1 cost nothing and start unlocked.
	 */
	protected static final int[] TRAP_SILVER_COST = new int[]{0, 0, 100, 150, 150, 150, 900, 900, 400, 450, 450, 450, 450, 450};
	boolean[] trapUnlocked = {true, true, false, false, false, false, false, false, false, false, false, false, false, false};
	
	/**
	 * trapCirc[i] is the touch area for trap i. Its coordinates match the shopNCirc field with the
	 * same index.
	 */
	Circle[] trapCirc = new Circle[14];
	Circle playCirc = new Circle(724, 58, 52);
	Circle shop6Circ = new Circle(295, 415, 50);
	Circle shop7Circ = new Circle(475, 414, 50);
	Circle shop0Circ = new Circle(98, 300, 50);
	Circle shop8Circ = new Circle(202, 300, 50);
	Circle shop1Circ = new Circle(344, 300, 50);
	Circle shop9Circ = new Circle(443, 300, 50);
	Circle shop2Circ = new Circle(584, 300, 50);
	Circle shop10Circ = new Circle(688, 300, 50);
	Circle shop3Circ = new Circle(98, 180, 50);
	Circle shop11Circ = new Circle(202, 180, 50);
	Circle shop4Circ = new Circle(344, 180, 50);
	Circle shop12Circ = new Circle(443, 180, 50);
	Circle shop5Circ = new Circle(584, 180, 50);
	Circle shop13Circ = new Circle(688, 180, 50);
	Circle purchaseCirc = new Circle(486, 213, 100);
	Circle declineCirc = new Circle(309, 213, 100);
	Circle rateCirc = new Circle(46, 432, 50);
	
	Communicator communicator;
	Preferences prefs;
	
	public Shop(Game g)
	{
		game = g;
		assets = g.a;
		communicator = game.communicator;
		prefs = game.prefs;
		active = true;
		batch = game.batch;
		// The shop begins sliding in as soon as it is created.
		startTween(true);
		trapCirc[0] = new Circle(98, 300, 50);
		trapCirc[1] = new Circle(344, 300, 50);
		trapCirc[2] = new Circle(584, 300, 50);
		trapCirc[3] = new Circle(98, 180, 50);
		trapCirc[4] = new Circle(344, 180, 50);
		trapCirc[5] = new Circle(584, 180, 50);
		trapCirc[6] = new Circle(295, 415, 50);
		trapCirc[7] = new Circle(475, 414, 50);
		trapCirc[8] = new Circle(202, 300, 50);
		trapCirc[9] = new Circle(443, 300, 50);
		trapCirc[10] = new Circle(688, 300, 50);
		trapCirc[11] = new Circle(202, 180, 50);
		trapCirc[12] = new Circle(443, 180, 50);
		trapCirc[13] = new Circle(688, 180, 50);
		// Unlock flags are loaded from preferences only for traps 2 to 13, because traps 0 and 1
		// are always unlocked.
		for (int i = 2; i < 14; i++)
			trapUnlocked[i] = prefs.getBoolean("trapUnlocked" + i);
	}
	
	void updateTutorial()
	{
		// The pulse angle is in degrees; at 180 degrees per second, one sine cycle takes 2
		// seconds.
		tutPulse += delta * 180f;
    	RenderGame rg = game.rendG;
    	if (justTouched)
    	{
    		// The tutorial forces a fixed order: equip trap 0, equip trap 1, then press play.
    		// Touches anywhere else are ignored.
    		if (rg.tutStep == 0 && trapCirc[0].contains(x, y))
    		{
    			rg.tutStep++;
    			equipTrap(0);
    		}
    		else if (rg.tutStep == 1 && trapCirc[1].contains(x, y))
    		{
    			rg.tutStep++;
    			equipTrap(1);
    		}
    		else if (rg.tutStep == 2 && playCirc.contains(x, y))
			{
    			rg.tutStep++;
    			startTween(false);
    			assets.playS.play();
			}
    	}
	}
	
	void drawTutorial()
	{
		RenderGame rg = game.rendG;
    	// The hand scale swings between 0.85 and 1.05. The first hand follows tweenX, so at tweenX
    	// = 800 it sits at x = 110.
    	if (rg.tutStep == 0)
    		batch.draw(assets.handR, tweenX - 690, 180, assets.w(assets.handR)/2f, assets.h(assets.handR)/2f, assets.w(assets.handR), assets.h(assets.handR), MathUtils.sinDeg(tutPulse) * .1f + .95f, MathUtils.sinDeg(tutPulse) * .1f + .95f, 0);
    	else if (rg.tutStep == 1)
    		batch.draw(assets.handR, 350, 180, assets.w(assets.handR)/2f, assets.h(assets.handR)/2f, assets.w(assets.handR), assets.h(assets.handR), MathUtils.sinDeg(tutPulse) * .1f + .95f, MathUtils.sinDeg(tutPulse) * .1f + .95f, 0);
    	else if (rg.tutStep == 2)
    		batch.draw(assets.handR, 620, 90, assets.w(assets.handR)/2f, assets.h(assets.handR)/2f, assets.w(assets.handR), assets.h(assets.handR), MathUtils.sinDeg(tutPulse) * .1f + .95f, MathUtils.sinDeg(tutPulse) * .1f + .95f, -200);
	}
	
	public void update(float d)
	{
		delta = d;
		// Converts the pointer to virtual 800x480 coordinates with y flipped to point up. On a
		// 1600x960 screen, a touch at (800, 240) becomes x = 400, y = 360.
		x = Gdx.input.getX() * 800f / Gdx.graphics.getWidth();
    	y = (Gdx.graphics.getHeight() - Gdx.input.getY()) * 480f / Gdx.graphics.getHeight();
    	justTouched = Gdx.input.justTouched();
    	tween();
    	if (game.rendG.tutorial)
    		updateTutorial();
    	else
    	{
    		if (justTouched && Gdx.app.getType() == Application.ApplicationType.Desktop)
    			System.out.println("x: " + x + " y: " + y);
    		if (prompt)
    			updatePrompt();
    		else
    		{
    			// Play works only when the shop is not sliding and at least one trap is equipped.
    			if (!tweening)
    				if (justTouched && playCirc.contains(x, y) && trapsActive > 0)
    				{
    					startTween(false);
    					assets.playS.play();
    				}
    			if (!tweening)
    			{
    				// The rate button opens a store listing through the communicator.
    				if (justTouched && rateCirc.contains(x, y))
    				{
    					communicator.openURL("market://details?id=com.example.defense");
    				}
    				selectTraps();
    				removeTraps();
    			}
    		}
    	}
	}
	
	public void updateAmountOfTraps()
	{
		// Any slot holding a value above -1 counts as filled.
		trapsActive = 0;
		for (int i = 0; i < 5; i++)
		{
			if (game.rendG.trapsInventory[i] > -1)
				trapsActive++;
		}
	}
	
	public void removeTraps()
	{
		if (justTouched)
		{
			// The areas inv0 to inv4 map to inventory slots 0 to 4; only the first area hit is
			// cleared.
			if (game.rendG.inv0.contains(x, y))
				removeInventory(0);
			else if (game.rendG.inv1.contains(x, y))
				removeInventory(1);
			else if (game.rendG.inv2.contains(x, y))
				removeInventory(2);
			else if (game.rendG.inv3.contains(x, y))
				removeInventory(3);
			else if (game.rendG.inv4.contains(x, y))
				removeInventory(4);
		}
	}
	
	public void removeInventory(int i)
	{
		game.rendG.trapsInventory[i] = -1;
		assets.trap_pickS.play();
		updateAmountOfTraps();
	}
	
	public void selectTraps()
	{
		// Grid touches are ignored once all five slots are full. A locked trap opens the prompt
		// only if it can be afforded: 120 silver opens it for trap 2 (cost 100) but not for trap 3
		// (cost 150).
		if (trapsActive < 5 && justTouched)
		{
			for (int i = 0; i < 14; i++)
			{
				if (trapCirc[i].contains(x, y))
				{
					if (trapUnlocked[i])
					{
						equipTrap(i);
					}
					else if (game.rendG.silverCoins >= TRAP_SILVER_COST[i])
					{
						promptPurchase(i);
					}
				}
			}
		}
	}
	
	void updatePrompt()
	{
		if (justTouched)
		{
			// Confirming closes the prompt, unlocks the trap, deducts its cost and equips it in
			// one step.
			if (purchaseCirc.contains(x, y))
			{
				assets.buyS.play();
				prompt = false;
				trapUnlocked[trapToUnlock] = true;
				game.rendG.silverCoins -= TRAP_SILVER_COST[trapToUnlock];
				equipTrap(trapToUnlock);
			}
			else if (declineCirc.contains(x, y))
				prompt = false;
		}
	}
	
	void drawPrompt()
	{
		// Dims the whole screen with an 80% black overlay before drawing the dialog.
		batch.setColor(1, 1, 1, .8f);
		batch.draw(assets.blackR, 0, 0, 800, 480);
		batch.setColor(1, 1, 1, 1);
		batch.draw(assets.promptBkR, 400 - assets.w(assets.promptBkR) / 2f, 290, assets.w(assets.promptBkR), assets.h(assets.promptBkR));
		assets.font.getData().setScale(1.5f);
		assets.font.draw(batch, Integer.toString(TRAP_SILVER_COST[trapToUnlock]), 175, 378, 400, Align.center, true);
		batch.draw(assets.promptAcceptR, 440, 160, assets.w(assets.promptAcceptR), assets.h(assets.promptAcceptR));
		batch.draw(assets.promptDeclineR, 260, 160, assets.w(assets.promptDeclineR), assets.h(assets.promptDeclineR));
	}
	
	void promptPurchase(int trap)
	{
		prompt = true;
		trapToUnlock = trap;
	}
	
	public void equipTrap(int trap)
	{
		// A trap that is already equipped leaves the inventory unchanged, so no trap can take two
		// slots.
		for (int i = 0; i < 5; i++)
		{
			if (game.rendG.trapsInventory[i] == trap)
				return;
		}
		// The trap goes into the first empty slot. If every slot is full, nothing changes and no
		// sound plays.
		for (int i = 0; i < 5; i++)
		{
			if (game.rendG.trapsInventory[i] == -1)
			{
				game.rendG.trapsInventory[i] = trap;
				assets.trap_pickS.play();
				break;
			}
		}
		updateAmountOfTraps();
	}
	
	public void startTween(boolean in)
	{
		// Both directions move 800 pixels: sliding in takes tweenX from 0 to 800, and sliding out
		// takes it from 800 to 1600.
		tweenIn = in;
		float target = 800;
		if (in)
		{
			tweenTarget = target;
			tweenOffset = 0;
		}
		else
		{
			tweenTarget = target;
			tweenOffset = 800f;
		}
		tweenX = tweenOffset;
		tweenT = 0;
		tweening = true;
	}
	
	/**
	 * Quadratic ease, where t is elapsed time, b the start, c the change and d the duration.
	 * Motion speeds up in the first half and slows in the second. With t = 0.375, d = 1.5 and c =
	 * 800, t becomes 0.5 and the result is 100; at t = d/2 the result is b + c/2.
	 */
	public float easeInOutQuad(float t, float b, float c, float d)
	{
		if ((t /= d / 2) < 1)
			return c / 2 * t * t + b;
		return -c / 2 * ((--t * (t - 2)) - 1) + b;
	}
	
	public void tween()
	{
		// tweenT is clamped at TWEEN_TIME. The end of a slide-out clears active.
		if (tweening && tweenT < TWEEN_TIME)
		{
			tweenT += delta;
			if (tweenT >= TWEEN_TIME)
			{
				tweenT = TWEEN_TIME;
				tweening = false;
				if (!tweenIn)
					active = false;
			}
			// For example, when sliding out at tweenT = 0.375, tweenX = 800 + 100 = 900.
			tweenX = tweenOffset + easeInOutQuad(tweenT, 0, tweenTarget, TWEEN_TIME);
		}
	}
	
	public void draw()
	{
		float first_Col, second_Col, third_Col, first, second;
		// Overlay alpha rises from 0 to 1 while sliding in and falls from 1 to 0 while sliding
		// out.
		if (tweenIn)
			batch.setColor(1, 1, 1, tweenX / 800);
		else
			batch.setColor(1, 1, 1, (1600 - tweenX) / 800);
		batch.draw(assets.blackR, 0, 0, 800, 480);
		batch.draw(assets.rateR, 7, 392, assets.w(assets.rateR), assets.h(assets.rateR));
		// The play button is dimmed to 40% while no trap is equipped, matching the trapsActive > 0
		// check in update.
		if (trapsActive < 1)
			batch.setColor(1, 1, 1, .4f);
		batch.draw(assets.playR, 678, 4, assets.w(assets.playR), assets.h(assets.playR));
		batch.setColor(1, 1, 1, 1);
		
		// first row traps
		first_Col = -760;
		// Panels are offset by tweenX, so at tweenX = 800 this column sits at x = 40. Each double
		// panel holds two traps 104 pixels apart.
		batch.draw(assets.shopBkR, tweenX + first_Col, 237, assets.w(assets.shopBkR), assets.h(assets.shopBkR));
		drawTrap(20 + first_Col + tweenX, 244, false, 0);
		drawTrap(124 + first_Col + tweenX, 244, false, 8);

		second_Col = -520;
		batch.draw(assets.shopBkR, tweenX + second_Col, 237, assets.w(assets.shopBkR), assets.h(assets.shopBkR));
		drawTrap(20 + second_Col + tweenX, 244, false, 1);
		drawTrap(124 + second_Col + tweenX, 244, false, 9);

		third_Col = -275;
		batch.draw(assets.shopBkR, tweenX + third_Col, 237, assets.w(assets.shopBkR), assets.h(assets.shopBkR));
		drawTrap(20 + third_Col + tweenX, 244, false, 2);
		drawTrap(124 + third_Col + tweenX, 244, false, 10);

		// second row of traps
		first_Col = -760;
		batch.draw(assets.shopBkR, tweenX + first_Col, 117, assets.w(assets.shopBkR), assets.h(assets.shopBkR));
		drawTrap(20 + first_Col + tweenX, 124, false, 3);
		drawTrap(124 + first_Col + tweenX, 124, false, 11);

		second_Col = -520;
		batch.draw(assets.shopBkR, tweenX + second_Col, 117, assets.w(assets.shopBkR), assets.h(assets.shopBkR));
		drawTrap(20 + second_Col + tweenX, 124, false, 4);
		drawTrap(124 + second_Col + tweenX, 124, false, 12);

		third_Col = -275;
		batch.draw(assets.shopBkR, tweenX + third_Col, 117, assets.w(assets.shopBkR), assets.h(assets.shopBkR));
		drawTrap(20 + third_Col + tweenX, 124, false, 5);
		drawTrap(124 + third_Col + tweenX, 124, false, 13);

		// third row of traps
		first = -570;
		batch.draw(assets.shopBkSingleR, tweenX + first, 359, assets.w(assets.shopBkSingleR), assets.h(assets.shopBkSingleR));
		drawTrap(27 + first + tweenX, 368, false, 6);

		second = -390;
		batch.draw(assets.shopBkSingleR, tweenX + second, 359, assets.w(assets.shopBkSingleR), assets.h(assets.shopBkSingleR));
		drawTrap(27 + second + tweenX, 368, false, 7);
		
		// The prompt and tutorial hand are drawn last so they lie on top of the grid.
		if (prompt)
			drawPrompt();
		
		if (game.rendG.tutorial)
			drawTutorial();
	}
	
	void drawTrap(float x, float y, boolean active, int trap)
	{
		if (!active)
		{
			// Traps already in the inventory are skipped, so equipped traps disappear from the
			// grid.
			for (int i = 0; i < 5; i++)
			{
				if (game.rendG.trapsInventory[i] == trap)
					return;
			}
			batch.draw(assets.trapsBoxR, x, y + 10, assets.w(assets.trapsBoxR), assets.h(assets.trapsBoxR));
			batch.draw(assets.trapR[trap], x + 39 - assets.w(assets.trapR[trap])/2f, y + 60 - assets.h(assets.trapR[trap])/2f, assets.w(assets.trapR[trap]), assets.h(assets.trapR[trap]));
			// Only locked traps show a price tag and a coin.
			if (!trapUnlocked[trap])
			{
				batch.draw(assets.trapsPriceR, x + 8, y + 5, assets.w(assets.trapsPriceR), assets.h(assets.trapsPriceR));
				assets.font.draw(batch, Integer.toString(TRAP_SILVER_COST[trap]), x - 859 + tweenX, y + 30, 200, Align.center, true);
				batch.draw(assets.coinR, x - 739 + tweenX, y + 1, assets.w(assets.coinR) * .7f, assets.h(assets.coinR) * .7f);
			}
		}
	}
}
