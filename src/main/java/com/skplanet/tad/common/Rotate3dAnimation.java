/*
 * Rotates a view in 3D about its centre, around the X or Y axis, with a Camera, and can move it
 * along Z by depth. initialize must run before applyTransformation because it sets the centre and
 * creates the camera.
 */
package com.skplanet.tad.common;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class Rotate3dAnimation extends Animation {

	private float fromDegrees;

	private float toDegrees;

	private float centerX;

	private float centerY;

	private float depth;

	/**
	 * When false, the Z offset goes from depth to 0; when true, from 0 to depth.
	 */
	private boolean reverse;

	private Camera camera;

	private boolean rotateAroundY = false;

	public Rotate3dAnimation(float fromDegrees, float toDegrees, float depth,
			boolean reverse, boolean rotateAroundY) {

		this.fromDegrees = fromDegrees;

		this.toDegrees = toDegrees;

		this.depth = depth;

		this.reverse = reverse;

		this.rotateAroundY = rotateAroundY;

	}

	@Override
	public void initialize(int width, int height, int parentWidth,
			int parentHeight) {

		super.initialize(width, height, parentWidth, parentHeight);

		this.centerX = (float) (width / 2.0);

		this.centerY = (float) (height / 2.0);

		this.camera = new Camera();

	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {

		final float fromDegrees = this.fromDegrees;

		// For 270 to 360 at interpolatedTime 0.5, this gives 270 + 90 * 0.5 = 315.
		float degrees = (fromDegrees + ((toDegrees - fromDegrees) * interpolatedTime));

		final float centerX = this.centerX;

		final float centerY = this.centerY;

		final Camera camera = this.camera;

		final Matrix matrix = t.getMatrix();

		// save and restore wrap this frame's translate and rotate, so turns from past frames do
		// not add up on the reused camera.
		camera.save();

		if (reverse) {

			// 이동 거리
			camera.translate(0, 0, (depth * interpolatedTime));

		} else {

			// 이동 거리
			camera.translate(0, 0, (depth * (1.0f - interpolatedTime)));

		}

		if (rotateAroundY) {

			// y축을 기준으로 밀릴 때의 각도를 얻어옴
			camera.rotateY(degrees);

		} else {

			// x축을 기준으로 밀릴 때의 각도를 얻어옴
			camera.rotateX(degrees);

		}

		// The camera turns about the matrix origin, the view's top-left corner. The translates
		// below shift the pivot to the centre and back.
		camera.getMatrix(matrix);

		camera.restore();

		// 뷰 중심을 기준으로 변환
		matrix.preTranslate(-centerX, -centerY);

		matrix.postTranslate(centerX, centerY);

	}

}
