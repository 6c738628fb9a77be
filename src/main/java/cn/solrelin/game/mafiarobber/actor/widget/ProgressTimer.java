package cn.solrelin.game.mafiarobber.actor.widget;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.GL10;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes.Usage;
import com.badlogic.gdx.math.MathUtils;

/**
 * Draws a texture as a radial sector, a fan of iSegments triangles per full turn around (fCenterX,
 * fCenterY). The sector starts at iClock o'clock (3 is the positive x axis, 12 straight up) and
 * covers the drawn fraction of the turn, counterclockwise for direction 1 and clockwise for -1.
 * The texture's square is mapped onto the circle's.
 */
public class ProgressTimer {
	private Texture texture;
	private Mesh mesh;
	private float[] arrVertices;
	private float fCenterX, fCenterY, fRadius;
	private int iSegments;
	private float fStartAngle;
	private int iDirection;

	public ProgressTimer(AssetManager manager, float x, float y, float r, int segments, int clock,
			String texture, int direction) {
		this.texture = manager.get(texture, Texture.class);
		fCenterX = x;
		fCenterY = y;
		fRadius = r;
		iSegments = segments;
		fStartAngle = (3 - clock) * 30 * MathUtils.degreesToRadians;
		iDirection = direction;
		arrVertices = new float[(segments + 2) * 4];
		mesh = new Mesh(false, segments + 2, 0, new VertexAttribute(Usage.Position, 2, "a_position"),
				new VertexAttribute(Usage.TextureCoordinates, 2, "a_texCoord0"));
	}

	/**
	 * fraction 0 draws nothing, 1 the whole circle.
	 */
	public void draw(float fraction) {
		if (fraction <= 0) {
			return;
		}
		fraction = Math.min(fraction, 1);
		int iCount = Math.max(1, MathUtils.ceil(iSegments * fraction));
		float fSweep = iDirection * fraction * MathUtils.PI2;
		put(0, 0, 0);
		for (int i = 0; i <= iCount; i++) {
			float fAngle = fStartAngle + fSweep * i / iCount;
			put(i + 1, MathUtils.cos(fAngle), MathUtils.sin(fAngle));
		}
		mesh.setVertices(arrVertices, 0, (iCount + 2) * 4);
		Gdx.gl.glEnable(GL10.GL_TEXTURE_2D);
		texture.bind();
		mesh.render(GL10.GL_TRIANGLE_FAN, 0, iCount + 2);
	}

	/**
	 * Vertex index at (cos, sin) of the circle; (0, 0) is its centre.
	 */
	private void put(int index, float cos, float sin) {
		int i = index * 4;
		arrVertices[i] = fCenterX + fRadius * cos;
		arrVertices[i + 1] = fCenterY + fRadius * sin;
		arrVertices[i + 2] = 0.5f + 0.5f * cos;
		arrVertices[i + 3] = 0.5f - 0.5f * sin;
	}
}
