// Stand-in for libGDX's native 4x4 matrix routines (column-major float[16]), done in Java with
// the library's own Matrix4 and Vector3 arithmetic.
package device;

import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Matrix4.class)
public class ShadowMatrix4 {
	/** mata = mata * matb. */
	@Implementation
	protected static void mul(float[] mata, float[] matb) {
		float[] arrResult = new float[16];
		for (int col = 0; col < 4; col++) {
			for (int row = 0; row < 4; row++) {
				float fSum = 0;
				for (int k = 0; k < 4; k++) {
					fSum += mata[k * 4 + row] * matb[col * 4 + k];
				}
				arrResult[col * 4 + row] = fSum;
			}
		}
		System.arraycopy(arrResult, 0, mata, 0, 16);
	}

	@Implementation
	protected static boolean inv(float[] values) {
		Matrix4 matrix = new Matrix4(values);
		if (matrix.det() == 0) {
			return false;
		}
		System.arraycopy(matrix.inv().val, 0, values, 0, 16);
		return true;
	}

	@Implementation
	protected static float det(float[] values) {
		return new Matrix4(values).det();
	}

	@Implementation
	protected static void mulVec(float[] mat, float[] vec) {
		each(mat, vec, 0, 1, 3, 0);
	}

	@Implementation
	protected static void mulVec(float[] mat, float[] vecs, int offset, int numVecs, int stride) {
		each(mat, vecs, offset, numVecs, stride, 0);
	}

	@Implementation
	protected static void prj(float[] mat, float[] vec) {
		each(mat, vec, 0, 1, 3, 1);
	}

	@Implementation
	protected static void prj(float[] mat, float[] vecs, int offset, int numVecs, int stride) {
		each(mat, vecs, offset, numVecs, stride, 1);
	}

	@Implementation
	protected static void rot(float[] mat, float[] vec) {
		each(mat, vec, 0, 1, 3, 2);
	}

	@Implementation
	protected static void rot(float[] mat, float[] vecs, int offset, int numVecs, int stride) {
		each(mat, vecs, offset, numVecs, stride, 2);
	}

	/** kind 0 multiplies, 1 projects (divides by w), 2 rotates (upper 3x3 only). */
	private static void each(float[] mat, float[] vecs, int offset, int numVecs, int stride, int kind) {
		Matrix4 matrix = new Matrix4(mat);
		Vector3 v = new Vector3();
		for (int i = offset; i < offset + numVecs * stride; i += stride) {
			v.set(vecs[i], vecs[i + 1], vecs[i + 2]);
			if (kind == 0) {
				v.mul(matrix);
			} else if (kind == 1) {
				v.prj(matrix);
			} else {
				v.rot(matrix);
			}
			vecs[i] = v.x;
			vecs[i + 1] = v.y;
			vecs[i + 2] = v.z;
		}
	}
}
