/*
 * Base actor exposing public position and size fields for drawing and collision checks.
 */
package cn.solrelin.game.mafiarobber.actor;

import com.badlogic.gdx.scenes.scene2d.Actor;

public class MyActor extends Actor
{
	public float width;
	public float height;
	
	public float x;
	public float y;
}
